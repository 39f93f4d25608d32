/*
 * Shows a device's general state as a read-only table, with a 6-pixel strip on the left coloured
 * by status. reload() reads the status, alarm severity, active-alarm count and two update times
 * from the device. It writes them into the rows the constructor created, addressing each row by
 * the same translated label. Callers run reload() again to refresh the panel. A status or severity
 * code outside its table falls back to the first entry.
 */
package art.client.GUI.components.devices.window;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceGraphics;

import java.awt.BorderLayout;
import java.awt.Dimension;


/**
 * The general state of a device: its status (with the status colour on the left edge), the
 * severity and number of its active alarms and the times of its last updates.
 */
public class PanelDeviceStatusGeneral extends FlatPanel {

	/**
	 * Indexed by the code from device.getStatus(); SEVERITY below is indexed the same way by the
	 * severity code.
	 */
	private static final String[] STATUS = { "Unknown", "Correct", "Warning", "Alarm", "Maintenance", "Disabled", "Simulation", "Offline",
			"Out of service" };
	private static final String[] SEVERITY = { "None", "Low", "Medium", "High" };

	private final Device device;
	private final FlatTableInput tableGeneralState;
	private final FlatPanel panelStatusColor = new FlatPanel();

	public PanelDeviceStatusGeneral(Device device) {
		this(device, false);
	}

	/** fill: the table takes all the height of the panel instead of its own. */
	public PanelDeviceStatusGeneral(Device device, boolean fill) {
		super();
		this.device = device;
		tableGeneralState = new FlatTableInput(200);
		tableGeneralState.addTitle(Shared.getMessage("General state"), 26);
		tableGeneralState.addTextField(Shared.getMessage("Status"), 24);
		tableGeneralState.addTextField(Shared.getMessage("Alarm severity"), 24);
		tableGeneralState.addNumericTextField(Shared.getMessage("Active alarms"), 0.0, 0.0, 24);
		tableGeneralState.addTextField(Shared.getMessage("Last status update"), 24);
		tableGeneralState.addTextField(Shared.getMessage("Last information update"), 24);
		tableGeneralState.setEditable(false);
		// Width is fixed at 6 pixels, and BorderLayout's WEST area stretches the height.
		panelStatusColor.setPreferredSize(new Dimension(6, 0));
		setLayout(new BorderLayout());
		add(panelStatusColor, BorderLayout.WEST);
		add(tableGeneralState, BorderLayout.CENTER);
		if (!fill) {
			// Without fill, the panel's preferred height is the table's own height plus 2.
			setPreferredSize(new Dimension(0, getTableDimensionHeight() + 2));
		}
		reload();
	}

	public static String getStatusText(int status) {
		// A code outside the array, for example -1 or 9, gives "Unknown".
		return Shared.getMessage(status >= 0 && status < STATUS.length ? STATUS[status] : STATUS[0]);
	}

	public void reload() {
		try {
			int status = device.getStatus();
			tableGeneralState.setValue(Shared.getMessage("Status"), getStatusText(status));
			int severity = device.getServerityAlarm();
			tableGeneralState.setValue(Shared.getMessage("Alarm severity"),
					Shared.getMessage(severity >= 0 && severity < SEVERITY.length ? SEVERITY[severity] : SEVERITY[0]));
			DeviceAlarms alarms = device.getDeviceAlarms();
			tableGeneralState.setValue(Shared.getMessage("Active alarms"),
					alarms == null ? 0 : alarms.getAlarms().stream().filter(DeviceAlarms.MyAlarm::isActive).count());
			tableGeneralState.setValue(Shared.getMessage("Last status update"), getDate(device.getLastTimestampStatusUpdate()));
			tableGeneralState.setValue(Shared.getMessage("Last information update"), getDate(device.getLastTimestampInformationUpdate()));
			// The colour comes from the raw status code, not from the clamped text.
			panelStatusColor.setBackground(DeviceGraphics.getColorStatus(status));
			panelStatusColor.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getDate(long timestamp) {
		// A timestamp of 0 or less shows as blank.
		return timestamp > 0 ? Device.getDate(timestamp) : "";
	}

	public FlatTableInput getGeneralStateTable() {
		return tableGeneralState;
	}

	public int getTableDimensionHeight() {
		return tableGeneralState.getDimensionHeight();
	}

	public Dimension getTableDimensionWith() {
		// The width is fixed at 400 and the height follows the table.
		return new Dimension(400, getTableDimensionHeight());
	}
}
