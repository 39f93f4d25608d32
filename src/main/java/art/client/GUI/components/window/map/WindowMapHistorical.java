/*
 * show() stores the chosen time and asks the server for alarms over the zero-length interval from
 * that time to itself. It keeps only the alarms active at that instant and rebuilds both the text
 * list and the map marks. timer() passes the same time to the map, so the allowed devices are
 * taken as of that moment. The constructor shows the current time, and the Show button shows the
 * picker's time.
 */
package art.client.GUI.components.window.map;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Historical map: the map in its historical mode at a chosen time. The devices whose alarms were
 * on at that time (the transactions server's alarm history) are listed and marked on the map.
 */
public class WindowMapHistorical extends ArticWindow {

	private final FlatDateTimePicker picker = new FlatDateTimePicker();
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final MapTileGeneral map;
	/**
	 * Starts as the opening time; show() replaces it, and timer() reads it.
	 */
	private long timestamp = System.currentTimeMillis();

	public WindowMapHistorical() {
		super();
		setTitle(Shared.getMessage("Historical map"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map-hourglass.png"));

		picker.setTimestamp(timestamp);
		addButtonMenu(picker);
		FlatButton buttonShow = new FlatButton(Shared.getMessage("Show"));
		buttonShow.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/search.png"));
		buttonShow.addActionListener(evt -> show(picker.getTimestamp()));
		addButtonMenu(buttonShow);

		map = new MapTileGeneral(this, new OSM());
		// Set before the first show(), so the opening view is already historical.
		map.setHistoricalMode(true);

		FlatSplitPane split = new FlatSplitPane();
		split.setLeftComponent(new JScrollPane(new JList<String>(listModel)));
		split.setRightComponent(map);
		split.setDividerLocation(300);
		setContent(split);
		show(timestamp);
	}

	/** Reads the alarms that were on at that time and marks their devices. */
	public void show(long timestamp) {
		this.timestamp = timestamp;
		// List and marks are both cleared first, so a failed read shows nothing from the previous
		// time.
		listModel.clear();
		map.data.listMarkedDevices.clear();
		try {
			for (DeviceAlarmHistorical alarm : InvokesTransactions.getAlarmsHistorical(timestamp, timestamp)) {
				// An alarm still on has no deactivation time (0)
				if (alarm.timestampActivation > timestamp || (alarm.timestampDeactivation != 0 && alarm.timestampDeactivation < timestamp)) {
					continue;
				}
				Device device = Shared.model.modelDevices.getDevice(alarm.deviceIdentifier);
				// A device the model no longer holds is listed by its identifier and is not
				// marked.
				listModel.addElement((device != null ? device.toString() : alarm.deviceIdentifier) + ": " + Shared.getMessage(alarm.alarmName));
				// A device with several active alarms is listed once per alarm but marked once.
				if (device != null && !map.data.listMarkedDevices.contains(device)) {
					map.data.listMarkedDevices.add(device);
				}
			}
		} catch (Exception e) {
			FlatToast.showToast(this, Shared.getMessage("Alarms not read") + ": " + e.getMessage(), (byte) 2);
		}
		// Runs after timestamp is updated, so the map's allowed devices use the new time.
		timer();
		map.repaint();
	}

	@Override
	public void timer() {
		map.setDevicesAllowed(Shared.model.modelDevices.getAllDevices(), timestamp);
		map.timer();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void dispose() {
		map.dispose();
		super.dispose();
	}
}
