/*
 * Builds the commands editor by reflection. initialise() walks the class chain of the commands up
 * to DeviceCommands, adds an input for each qualifying field and records that field in lfield in
 * row order. fillCommands() reads the inputs back under the same labels into those fields. Until
 * initialise() has run, lfield is empty and fillCommands() writes nothing. A send works on a
 * serialized copy: it runs the server call off the Swing event thread, then posts the answer back
 * to that thread for the results table, the results panel and the toast.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Edits the commands of one device. In a device window the Send button (tool bar, while the tab is
 * shown) sends them (Invokes.sendCommands) and the results are listed below and shown as a toast;
 * in a macro (isMacroCommands(true)) the panel only fills the commands. The default editor has one
 * input per plain command field of the commands (a number left empty or -1 is no command).
 * Subclass constructors call initialise() once their own parts exist.
 */
public abstract class PanelDeviceCommands extends ArticFlatPanel {

	/**
	 * Before each send, the identifier of this device is stamped onto the commands.
	 */
	protected Device device;
	/**
	 * Object the inputs are written into; when the caller passes null, the device's empty commands
	 * are used instead.
	 */
	protected DeviceCommands commands;
	/**
	 * A table passed in by the caller keeps its rows, so several panels can add their results to
	 * one list.
	 */
	protected FlatTableVerticalFilter tableResults;
	protected FlatTabbedPane flatTabbedPane;
	protected boolean macroCommands = false;
	/**
	 * Not placed inside this panel: selection() puts it on the tool bar of the enclosing
	 * FlatWindow.
	 */
	protected FlatButton buttonSend;

	private ArticFlatPanel panelResults;
	private FlatTableInput tableCommands;
	/**
	 * Fields that received an input, in row order; fillCommands() walks exactly these, so a field
	 * skipped in initialise() is never written.
	 */
	private final List<Field> lfield = new ArrayList<>();

	public PanelDeviceCommands(Device device, DeviceCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super();
		this.device = device;
		this.commands = commands != null ? commands : device.getDeviceCommandsEmpty();
		this.tableResults = tableResults != null ? tableResults : new FlatTableVerticalFilter("actions.results");
		this.flatTabbedPane = flatTabbedPane != null ? flatTabbedPane : new FlatTabbedPane();
		this.flatTabbedPane.allowTitleChange(false);

		// Columns are added only while the table has no more than its internal ones, so a table
		// that is already set up does not get them twice. The keys name the properties of the
		// DeviceActionBean rows that sendCommands() adds.
		if (this.tableResults.tableData.columns.size() <= FlatTable.INTERNAL_COLUMNS) {
			this.tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Time"), "time", 0.2F, false, true, 2));
			this.tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Device"), "deviceIdentifier", 0.2F, false, true, 2));
			this.tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Result"), "resultCode", 0.1F, false, true, 2));
			this.tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Message"), "resultMessage", 0.5F, false, true, 2));
			this.tableResults.initialise();
			this.tableResults.setEditable(false);
		}
		panelResults = ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Results"), this.tableResults);
		// Width 0 leaves the width to BorderLayout's SOUTH area, and the height is 160. The panel
		// stays hidden until a first answer arrives outside a macro.
		panelResults.setPreferredSize(new Dimension(0, 160));
		panelResults.setVisible(false);

		buttonSend = new FlatButton(Shared.getMessage("&Send"));
		buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		// Width is taken from the text of the label.
		buttonSend.setPreferredSize(new Dimension(buttonSend.getStringWidth(), 0));
		buttonSend.addActionListener(evt -> sendCommands());
	}

	/** Builds the panel: by default one input per plain field of the commands. */
	public void initialise() {
		tableCommands = new FlatTableInput(200);
		tableCommands.addTitle(Shared.getMessage("Commands"), 26);
		// Stops at DeviceCommands, so fields declared there get no input. A subclass's fields come
		// before those of its superclass.
		for (Class<?> type = commands.getClass(); type != null && type != DeviceCommands.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || Modifier.isTransient(modifiers)) {
					continue;
				}
				Class<?> kind = field.getType();
				String name = getLabel(field.getName());
				if (kind == boolean.class || kind == Boolean.class) {
					tableCommands.addCheckBox(name, Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
				} else if (kind == String.class) {
					tableCommands.addTextField(name, 24);
				} else if (kind.isPrimitive() || Number.class.isAssignableFrom(kind)) {
					tableCommands.addNumericTextField(name, 0.0, 0.0, 24);
				} else {
					continue;
				}
				lfield.add(field);
				try {
					Object value = field.get(commands);
					// A stored -1 is shown as an empty input, and fillCommands() turns an empty
					// input back into -1. For example, an int field holding -1 appears blank,
					// while 0 shows as 0.
					tableCommands.setValue(name, value instanceof Number && ((Number) value).doubleValue() == -1 ? "" : value);
				} catch (IllegalAccessException e) {
				}
			}
		}
		tableCommands.setEditable(true);
		setLayout(new BorderLayout());
		// When no field qualified, a message replaces the table; the results panel is still added
		// below it.
		if (lfield.isEmpty()) {
			FlatLabel label = new FlatLabel(Shared.getMessage("This device has no commands"));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			add(label, BorderLayout.CENTER);
		} else {
			add(tableCommands, BorderLayout.CENTER);
		}
		add(panelResults, BorderLayout.SOUTH);
	}

	/** Writes the inputs into the commands; an empty number is no command (-1, or null). */
	public void fillCommands() {
		for (Field field : lfield) {
			try {
				Object value = tableCommands.getValue(getLabel(field.getName()));
				// Anything other than String or boolean was given a numeric input in initialise(),
				// so it counts as a number here.
				boolean number = field.getType() != String.class && field.getType() != boolean.class && field.getType() != Boolean.class;
				if (number && (value == null || value.toString().trim().isEmpty())) {
					// An empty number becomes "-1" for a primitive field, which cannot hold null,
					// and null for a boxed one. FlatGUI.setValue then writes it by field name. A
					// failure is printed for that field only, and the remaining fields are still
					// written.
					value = field.getType().isPrimitive() ? "-1" : null;
				}
				FlatGUI.setValue(field.getName(), value, commands);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With true, the panel only collects commands: the results panel is hidden and the Send button
	 * is taken off the window's tool bar.
	 */
	public void isMacroCommands(boolean value) {
		macroCommands = value;
		if (value) {
			panelResults.setVisible(false);
			deselection();
		}
	}

	/** Sends the commands to the device; the answer goes to the results and to a toast. */
	public void sendCommands() {
		fillCommands();
		commands.deviceIdentifier = device.getIdentifier();
		Window window = SwingUtilities.getWindowAncestor(this);
		// The check runs on the freshly filled commands. When it fails, nothing is sent and the
		// button stays enabled.
		if (commands.isEmpty()) {
			FlatToast.showToast(window, Shared.getMessage("There are no commands to send"), (byte) 1);
			return;
		}
		// The serialized clone is what goes to the server and into the result row, so edits made
		// during the call do not change what was sent.
		DeviceCommands sent = Serialization.clone(commands);
		// Stays disabled until the answer comes back, so a panel has only one send in flight at a
		// time.
		buttonSend.setEnabled(false);
		// supplyAsync without an executor runs the blocking Invokes call on the common ForkJoin
		// pool, not on the Swing event thread.
		CompletableFuture.supplyAsync(() -> {
			try {
				return new DeviceActionBean(sent, Invokes.sendCommands("unknown", device, sent).getValue());
			} catch (Exception e) {
				// A thrown exception becomes a result with code 0 and its message, so it is listed
				// and shown like any other failed answer, and the button is re-enabled.
				return new DeviceActionBean(sent, new Object[] { 0, e.getMessage() == null ? Shared.getMessage("Unknown error") : e.getMessage() });
			}
		}).thenAccept(bean -> SwingUtilities.invokeLater(() -> {
			buttonSend.setEnabled(true);
			tableResults.tableData.addData(bean);
			tableResults.repaint();
			panelResults.setVisible(!macroCommands);
			revalidate();
			// Only result code 1 counts as sent. Any other code, including the 0 from a failed
			// call, shows the device and its message.
			if (bean.getResultCode() == 1) {
				FlatToast.showToast(window, device.toString() + " " + Shared.getMessage("commands succesfully sent"), (byte) 0);
			} else {
				FlatToast.showToast(window, device.toString() + ": " + (bean.getResultMessage() == null ? Shared.getMessage("Unknown error") : bean.getResultMessage()), (byte) 2);
			}
		}));
	}

	protected ArticFlatPanel getPanelResults() {
		return panelResults;
	}

	/** "turnOff" -> the message of "Turn off". */
	private static String getLabel(String fieldName) {
		// Splits the camel case and then capitalises the first letter. For example,
		// "turnOffLights_now" becomes "turn Off Lights now", then "turn off lights now", then
		// "Turn off lights now" before translation. initialise() and fillCommands() both use this
		// as the input key, so the two must produce the same label.
		String words = fieldName.replaceAll("([a-z0-9])([A-Z])", "$1 $2").replace('_', ' ').toLowerCase();
		return Shared.getMessage(Character.toUpperCase(words.charAt(0)) + words.substring(1));
	}

	@Override
	public void selection() {
		// In a macro the button is never put on the tool bar.
		if (macroCommands) {
			return;
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof FlatWindow) {
			((FlatWindow) window).removeComponentMenu(buttonSend);
			((FlatWindow) window).addButtonMenu(buttonSend);
			window.revalidate();
		}
	}

	@Override
	public void deselection() {
		// Also called from isMacroCommands(true). A window that is not a FlatWindow, or no window
		// yet, is left untouched.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof FlatWindow) {
			((FlatWindow) window).removeComponentMenu(buttonSend);
			window.revalidate();
		}
	}
}
