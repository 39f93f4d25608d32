/*
 * Shows a window where the user enters a description, up to 18 distribution descriptions and a
 * timestamp, then asks an RTZ32 controller to read its configuration with those values. initialise
 * builds the form and binds each text row to a field or setter of this window by name, while the
 * date picker's listener keeps distributionTimestamp current. Pressing Accept runs
 * retrieveDistributions, which fills the shared commands object, checks the timestamp and the
 * description, and sends the commands through InvokesColorsRTZ32. The window is disposed after a
 * send attempt, but stays open when a check fails.
 */
package art.client.GUI.components.devices.window.colors.rtz.send.retrieve;

import art.client.GUI.components.ArticFlatPanel;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Configuration_Read;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.SwingConstants;

public class RTZ32_PanelRetrieveTables extends FlatWindow {

	private final java.awt.Component parent;
	private final RTZ32_Controller device;
	/**
	 * One commands object serves every Accept press; retrieveDistributions replaces its online
	 * part each time, so nothing from an earlier attempt is carried over.
	 */
	private final RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
	/**
	 * Bound to the Description row; stays null until the user types, and Accept refuses to send
	 * while it is null or empty.
	 */
	private String description = null;
	/**
	 * Slot i holds the row labelled Distribution i+1, so slot 0 is Distribution 1; slots the user
	 * never edits stay null.
	 */
	private final String[] descriptions = new String[18];
	/**
	 * Starts at the moment the window is built and changes only through the date picker's
	 * timeChanged callback.
	 */
	private long distributionTimestamp = System.currentTimeMillis();

	public RTZ32_PanelRetrieveTables(java.awt.Component parent, RTZ32_Controller device) {
		this.parent = parent;
		this.device = device;
		initialise();
	}

	private void initialise() {
		ArticFlatPanel main = new ArticFlatPanel();

		ArticFlatPanel panel = new ArticFlatPanel();

		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addTextField(Shared.getMessage("Description"));
		tableInput.setField(Shared.getMessage("Description"), this, "description");

		// each distribution row is bound by name to setDescription0..setDescription17
		for (int i = 0; i < 18; ++i) {
			tableInput.addTextField(Shared.getMessage("Distribution") + " " + (i + 1));
			// The bound name is built as "setDescription" + i, so each private setDescriptionN
			// below must keep exactly that name for its row to reach the array.
			tableInput.setField(Shared.getMessage("Distribution") + " " + (i + 1), this, "setDescription" + i);
		}

		FlatDatePicker datePicker = new FlatDatePicker((byte) 0, 2, true, false);
		datePicker.setTimestamp(distributionTimestamp);
		datePicker.addListener(datePicker.new DatePickerListener() {
			@Override
			public void timeChanged(long timestamp) {
				// Only timeChanged records the chosen time; search and time are left empty, so
				// they change nothing here.
				distributionTimestamp = timestamp;
			}

			@Override
			public void search(long timestamp) {

			}

			@Override
			public void time(long timestamp) {

			}
		});
		tableInput.addComponent(Shared.getMessage("Timestamp"), datePicker);
		tableInput.setEditable(true);
		tableInput.revalidate();
		panel.setCenterComponent(tableInput.getScrollPane());
		panel.setPreferredSize(new Dimension(0, tableInput.getDimensionHeight()));

		ArticFlatPanel panelAccept = new ArticFlatPanel();
		FlatButton buttonAccept = new FlatButton(Shared.getMessage("Accept"));
		buttonAccept.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonAccept.revalidate();
		buttonAccept.addActionListener(this::retrieveDistributions);
		panelAccept.setCenterComponent(buttonAccept);
		panelAccept.setPreferredSize(new Dimension(0, 35));

		main.setLayout(new BorderLayout());
		main.add(panel.withBottomBorder(), BorderLayout.CENTER);
		main.add(panelAccept.withTopBorder(), BorderLayout.SOUTH);
		// Width is fixed at 800; height is the button strip (35) plus the form's own height plus
		// 40, so a form of 600 gives 675.
		main.setPreferredSize(new Dimension(800, panelAccept.getPreferredSize().height + panel.getPreferredSize().height + 40));

		this.setSize(main.getPreferredSize());
		this.setContent(main);
		this.setResizable(false);
		this.hideMenuWindow();
		this.setTitle(device.toString() + " " + Shared.getMessage("retrieve distributions"));
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.toFront();
		this.setVisible(true);
		ArticSwingUtils.Coordinates.setToCenterScreen(this);
	}

	private void setDescription0(String str) {
		this.setDescription(0, str);
	}

	private void setDescription1(String str) {
		this.setDescription(1, str);
	}

	private void setDescription2(String str) {
		this.setDescription(2, str);
	}

	private void setDescription3(String str) {
		this.setDescription(3, str);
	}

	private void setDescription4(String str) {
		this.setDescription(4, str);
	}

	private void setDescription5(String str) {
		this.setDescription(5, str);
	}

	private void setDescription6(String str) {
		this.setDescription(6, str);
	}

	private void setDescription7(String str) {
		this.setDescription(7, str);
	}

	private void setDescription8(String str) {
		this.setDescription(8, str);
	}

	private void setDescription9(String str) {
		this.setDescription(9, str);
	}

	private void setDescription10(String str) {
		this.setDescription(10, str);
	}

	private void setDescription11(String str) {
		this.setDescription(11, str);
	}

	private void setDescription12(String str) {
		this.setDescription(12, str);
	}

	private void setDescription13(String str) {
		this.setDescription(13, str);
	}

	private void setDescription14(String str) {
		this.setDescription(14, str);
	}

	private void setDescription15(String str) {
		this.setDescription(15, str);
	}

	private void setDescription16(String str) {
		this.setDescription(16, str);
	}

	private void setDescription17(String str) {
		this.setDescription(17, str);
	}

	/**
	 * program must be 0 to 17; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private void setDescription(int program, String str) {
		this.descriptions[program] = str;
	}

	/**
	 * Builds the configuration-read command first, then validates, so a rejected attempt leaves
	 * commands filled but unsent until the next press rebuilds it.
	 */
	private void retrieveDistributions(java.awt.event.ActionEvent evt) {
		commands.online = new RTZ32_Commands_Online();
		commands.online.configurationRead = new RTZ32_Commands_Configuration_Read();
		commands.online.configurationRead.update = true;
		commands.online.configurationRead.description = description;
		commands.online.configurationRead.timestamp = distributionTimestamp;
		// Arrays.asList gives a fixed-size view of the array, and the next line copies it into a
		// new list with "" turned into null. A row the user cleared is therefore sent exactly like
		// one never typed in.
		commands.online.configurationRead.programsDescriptions = Arrays.asList(descriptions);
		commands.online.configurationRead.programsDescriptions = commands.online.configurationRead.programsDescriptions.stream().map(val -> "".equals(val) ? null : val).collect(Collectors.toList());

		// The timestamp check runs only when the configuration has an rtz32 section. With a
		// recordingTimestamp of 1000 and a picked time of 900, the attempt is rejected and the
		// window stays open.
		if (device.getDeviceConfiguration().rtz32 != null) {
			if (distributionTimestamp < device.getDeviceConfiguration().rtz32.recordingTimestamp) {
				// flat dialog
				FlatDialog.showDialog(this, Shared.getMessage("Invalid timestamp"), Shared.getMessage("Timestamp cannot be lesser than last distribution timestamp"), true, (byte) 3);

				return;
			}
		}

		// An empty description is rejected with the same keep-open behaviour as a bad timestamp.
		if (description == null || description.isEmpty()) {
			// flat dialog
			FlatDialog.showDialog(this, Shared.getMessage("Invalid description"), Shared.getMessage("Specify a a valid description"), true, (byte) 0);

			return;
		}
		try {
			InvokesColorsRTZ32.sendCommands(device, commands);
		} catch (Exception ex) {
			ArticSwingUtils.showDialogError(this, Shared.getMessage("Error"), ex.getMessage());
		}
		// Reached whether the send worked or threw; after a failure the error dialog appears
		// first, then the window closes.
		this.setVisible(false);
		this.dispose();
	}
}
