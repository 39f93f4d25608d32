/*
 * Device window for an RTZ32 area, with tabs for general information, routes, zones and
 * timetables, plus a status tab that lists RTZ32 controllers. Cancelling edit mode undoes the
 * changes held by the area's configuration manager and reloads the window. The status panel wraps
 * each controller in a bean. On each timer tick it rebuilds the rows only when the number of
 * controllers has changed; otherwise it just repaints.
 */
package art.client.GUI.components.devices.window.colors.area_rtz;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.routes.PanelAreaRTZConfigurationRoutes;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.PanelAreaRTZConfigurationTimetables;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.zones.PanelAreaRTZConfigurationZones;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;
import java.util.List;

/**
 * The RTZ32 area window: information, routes, zones, timetables and the status of its
 * controllers. Edit and Save act on the area's working configuration (AreaRTZConfigurationManager).
 */
public class WindowArea_RTZ extends AbstractDeviceWindow {

	public WindowArea_RTZ(RTZ32_Area area) {
		super(area);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/semaphore.png";
	}

	@Override
	protected void initialise() {
		addTab(PanelDeviceInformationGeneral.class, PANEL_TYPE.INFORMATION);
		addTab(PanelAreaRTZConfigurationRoutes.class, Shared.getMessage("Routes"));
		addTab(PanelAreaRTZConfigurationZones.class, Shared.getMessage("Zones"));
		addTab(PanelAreaRTZConfigurationTimetables.class, Shared.getMessage("Timetables"));
		// The status panel is passed as a ready-made instance, not by class like the tabs above.
		setPanelComponent(new PanelStatus(), Shared.getMessage("Status"), null);
	}

	/** Leaving edit mode without saving drops the edits of the area's working configuration. */
	@Override
	protected void cancelEdit() {
		super.cancelEdit();
		// Runs after the base class has left edit mode; the reload that follows then shows the
		// restored configuration.
		AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device).undoChanges();
		reload();
	}

	@Override
	public void help() {
	}

	/** One row per RTZ32 controller with its state, plan, cycle, control and synchronism. */
	private static class PanelStatus extends ArticFlatPanel {
		private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
		/**
		 * Controller count at the last reload; the timer compares against it to decide between a
		 * rebuild and a repaint.
		 */
		private int rows = -1;

		PanelStatus() {
			// These column keys are getter names of RTZ32_Status_Bean.
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Number"), "getNumber", 0.1F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), "getName", 0.25F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("State"), "getState", 0.15F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Plan"), "getPlan", 0.1F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Cycle"), "getCycle", 0.1F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control type"), "getControlMode", 0.15F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Manual connection"), "getCentralizedStatus", 0.15F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Alarms"), "getTotalAlarms", 0.1F, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Sync type"), "getSynchroType", 0.15F, false, true, 2));
			table.initialise();
			table.setEditable(false);
			table.allowEditing(false);
			// The default sort, ascending by Number, is set by its translated column title.
			table.tableData.properties.sortNameColumn = Shared.getMessage("Number");
			table.tableData.properties.sortAscendent = true;
			setLayout(new BorderLayout());
			add(table, BorderLayout.CENTER);
			reload();
		}

		@Override
		public void reload() {
			List<Device> lcontroller = Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName());
			// Takes every controller of that class in the client model, with no filter by area,
			// and gives each its own bean.
			table.tableData.setData(lcontroller.stream().map(device -> new RTZ32_Status_Bean((RTZ32_Controller) device)).toArray());
			rows = lcontroller.size();
			table.repaint();
		}

		@Override
		public void timer() {
			// The beans read the controllers live: new rows only when controllers come or go
			if (rows != Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()).size()) {
				reload();
			} else {
				table.repaint();
			}
		}
	}
}
