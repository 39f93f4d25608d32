/*
 * Form for exporting a recorder's footage between two dates into a named file at a given speed.
 * The constructor builds two date pickers set to today's midnight, the file name and speed fields,
 * and an export button. actualizar then pre-fills the name from the recorder's information and the
 * speed as 1.0. The button is not added to the panel itself: selection puts it in the parent
 * window's menu after a separator, and deselection removes it. export reads the form, parses the
 * speed as a float, calls InvokesRecorder.export, and reports success or the exception message in
 * a dialog.
 */
package art.client.GUI.components.devices.window.recorder.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.recorder.InvokesRecorder;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Optional;

public class PanelExportation extends ArticFlatPanel {
	private final Recorder recorder;

	private FlatDatePicker flatDatePicker1 = null;
	private FlatDatePicker flatDatePicker2 = null;
	private FlatTableInput tabla1 = null;
	private FlatSyncButton buttonExport = null;



	public PanelExportation(Recorder recorder) {
		this.recorder = recorder;
		inicializar();
		actualizar();
	}


	/**
	 * Accepts a listener but stores nothing, so no ListenerDevice callbacks come from this panel.
	 */
	public void setListener(ListenerDevice listenerDevice) {
	}

	private void inicializar() {
		// Truncated to the start of the current day, so both pickers open at the same midnight and
		// the default range is empty until the user changes it.
		Calendar date = Calendar.getInstance();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		tabla1 = new FlatTableInput(200);
		flatDatePicker1 = new FlatDatePicker((byte) 0, 0, true);
		flatDatePicker2 = new FlatDatePicker((byte) 0, 0, true);
		flatDatePicker1.setTimestamp(date.getTimeInMillis());
		flatDatePicker2.setTimestamp(date.getTimeInMillis());
		tabla1.addComponent(Shared.getMessage("Start date"), flatDatePicker1, 32);
		tabla1.addComponent(Shared.getMessage("End date"), flatDatePicker2, 32);
		tabla1.addTextField(Shared.getMessage("File name"), 24);
		tabla1.addTextField(Shared.getMessage("Speed"), 24);
		tabla1.setEditable(true);
		tabla1.revalidate();
		buttonExport = new FlatSyncButton(Shared.getMessage("Export"));
		// The button is configured here but shown only while the panel is selected, through the
		// parent window's menu.
		buttonExport.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonExport.getLook().horizontalAlignment = 0;
		buttonExport.revalidate();
		buttonExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				export();
			}
		});
		setLayout(new BorderLayout());
		add(tabla1.getScrollPane(), BorderLayout.CENTER);
	}

	@Override
	public void selection() {
		Optional<ArticWindow> parentWindow = getParentWindow();
		if (parentWindow.isPresent()) {
			parentWindow.get().addButtonSeparator();
			parentWindow.get().addButtonMenu(buttonExport);
		}
	}

	@Override
	public void deselection() {
		Optional<ArticWindow> parentWindow = getParentWindow();
		if (parentWindow.isPresent()) {
			parentWindow.get().removeComponentMenu(buttonExport);
		}
	}

	public void actualizar() {
		// Without a recorder, the form is blanked and locked so export cannot be filled in.
		if (recorder == null) {
			clear();
			tabla1.setEditable(false);
			return;
		}
		try {
			tabla1.setEditable(true);
			if (recorder == recorder) {
				String currentName = (String) (tabla1.getValue(Shared.getMessage("File name")));
				// The name is filled only when the field is empty, so a name the user has typed
				// survives later calls. A null value throws, and the catch below blanks the form.
				if (currentName.length() == 0){
					tabla1.setValue(Shared.getMessage("File name"), ((DeviceInformation) recorder.information).name);
				}
			} else {
				tabla1.setValue(Shared.getMessage("File name"), ((DeviceInformation) recorder.information).name);
			}
			// The speed is reset to 1.0 on every call, unlike the file name.
			tabla1.setValue(Shared.getMessage("Speed"), "1.0");
		} catch (Exception exception) {
			// Any failure, such as missing recorder information, leaves both text fields empty.
			clear();
		}
	}

	@Override
	public void timer() {
	}


	private void clear() {
		tabla1.setValue(Shared.getMessage("File name"), "");
		tabla1.setValue(Shared.getMessage("Speed"), "");
	}

	private void export() {
		try {
			// A non-numeric speed such as "fast" makes Float.parseFloat throw
			// NumberFormatException, which ends in the error dialog with that exception's message.
			InvokesRecorder.export(recorder,
					(String) tabla1.getValue(Shared.getMessage("File name")),
					Float.parseFloat((String) tabla1.getValue(Shared.getMessage("Speed"))), false,
					flatDatePicker1.getTimestamp(), flatDatePicker2.getTimestamp());
			
			// Shown once InvokesRecorder.export returns without throwing.
			ArticSwingUtils.showDialogInformation(this, Shared.getMessage("Export"), Shared.getMessage("Exporting file"));
		} catch (Exception exception) {
			ArticSwingUtils.showDialogError(this, Shared.getMessage("Cannot export file"),
					exception.getMessage());
		}
	}

}
