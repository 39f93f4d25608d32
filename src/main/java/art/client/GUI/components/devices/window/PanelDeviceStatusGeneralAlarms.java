package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The alarms of a device, one row per alarm: whether it is on and since when. The rows are made on
 * the first reload and updated in place afterwards; a subclass may choose the alarms it lists.
 */
public class PanelDeviceStatusGeneralAlarms extends FlatPanel {

	protected final Device device;
	protected final FlatTableVerticalFilter outputTable;

	public PanelDeviceStatusGeneralAlarms(Device device) {
		super();
		this.device = device;
		outputTable = new FlatTableVerticalFilter();
		outputTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Alarm"), "name", 0.4F, false, true, 2));
		outputTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Active"), "active", 0.2F, false, true, 0));
		outputTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Activation"), "activation", 0.4F, false, true, 2));
		outputTable.initialise();
		outputTable.setEditable(false);
		setLayout(new BorderLayout());
		add(ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Alarms"), outputTable), BorderLayout.CENTER);
		reload();
	}

	public void reload() {
		if (device == null || device.getDeviceAlarms() == null) {
			return;
		}
		List<DeviceAlarms.MyAlarm> deviceAlarms = device.getDeviceAlarms().getAlarms();
		if (outputTable.tableData.getData().length > 0) {
			Stream.of(outputTable.tableData.getData()).map(obj -> (MyAlarmBean) obj).forEach(alarmBean -> alarmBean.updateAlarm(deviceAlarms));
		} else {
			outputTable.tableData.setData(deviceAlarms.stream().map(MyAlarmBean::new).collect(Collectors.toList()).toArray());
		}
		outputTable.repaint();
	}

	public Dimension getTableDimensionWith() {
		return new Dimension(400, 0);
	}

	/** One row of the alarms table. */
	public static class MyAlarmBean {

		public String alarm;
		public String name;
		public boolean active;
		public String activation;

		public MyAlarmBean(DeviceAlarms.MyAlarm alarm) {
			this.alarm = alarm.name;
			this.name = Shared.getMessage(alarm.name);
			set(alarm);
		}

		/** Takes the state of the alarm of the same name from the list (off when it is not there). */
		public void updateAlarm(List<DeviceAlarms.MyAlarm> lalarm) {
			DeviceAlarms.MyAlarm found = lalarm.stream().filter(a -> alarm.equals(a.name)).findFirst().orElse(null);
			if (found != null) {
				set(found);
			} else {
				active = false;
				activation = "";
			}
		}

		private void set(DeviceAlarms.MyAlarm alarm) {
			active = alarm.isActive();
			activation = active && alarm.value > 1 ? Device.getDate(alarm.value) : "";
		}
	}
}
