/*
 * Shows a route's per-measurement-point traffic, one row per entry of the route's traffic list, as
 * a read-only table. The constructor builds the table and then fills it. The first column's text
 * comes from getMeasurementPoint, which resolves each row's measurement point identifier against
 * the configuration of the area device in the enclosing device window. Calling reload again
 * replaces the rows with the route's current traffic list.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.traffic;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.model.devices.colors.area.status.AreaStatusRoute;
import art.library.model.devices.colors.area.status.AreaStatusTraffic;

import java.awt.Dimension;

public class PanelAreaStatusAlgorithmTraffic extends ArticFlatPanel {

	/**
	 * Holds the route whose traffic list is read on every reload. It is final, so this panel
	 * always shows the same route.
	 */
	private final AreaStatusRoute route;
	private FlatTableVerticalFilter tableTraffic;

	public PanelAreaStatusAlgorithmTraffic(final AreaStatusRoute route) {
		this.route = route;

		// initialise must run before reload, because reload writes into the table that initialise
		// creates.
		initialise();
		reload();
	}

	public void reload() {
		// Replaces all rows with a fresh array of the list's current entries, so entries removed
		// from the list also disappear from the table.
		this.tableTraffic.tableData.setData(this.route.ltraffic.toArray());
		this.tableTraffic.repaint();
	}

	private void initialise() {
		// structure

		final ArticFlatPanel panel = new ArticFlatPanel();
		this.tableTraffic = new FlatTableVerticalFilter();

		// The column gets this panel and the method name, so getMeasurementPoint below supplies
		// each row's text instead of a field read from the row.
		this.tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(
				Shared.getMessage("Measurement point"), this, "getMeasurementPoint", 0.4F, false, true, 2));

		this.tableTraffic.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Intensity (veh /h)"), "intensity",
						0.1F, true, true,
						2));

		this.tableTraffic.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Occupancy (%)"), "occupancy",
						0.1F, true, true,
						2));

		this.tableTraffic.initialise();

		// Sets sorting after initialise, ascending on the measurement point column; the name must
		// be the same translated title used when the column was added.
		this.tableTraffic.tableData.properties.sortAscendent = true;
		this.tableTraffic.tableData.properties.sortNameColumn = Shared.getMessage("Measurement point");

		// A zero preferred size lets the surrounding layout decide the table's size.
		this.tableTraffic.setPreferredSize(new Dimension(0, 0));
		this.tableTraffic.allowEditing(false);
		this.tableTraffic.setEditable(false);

		panel.setCenterComponent(this.tableTraffic);

		this.setCenterComponent(panel);

	}
	/**
	 * Each row object must be an AreaStatusTraffic, and the panel must sit inside a DeviceWindow
	 * whose device is an Area. The row is matched on measurementPoint against the identifier of
	 * each configured measurement point. Optional.get throws NoSuchElementException when no
	 * configured point matches.
	 */
	private String getMeasurementPoint(Object obj) {
		final AreaStatusTraffic measurementPoint=(AreaStatusTraffic) obj;
		final Device dev= ((DeviceWindow) this.getParentWindow().get()).getDevice();
		final Area area=(Area) dev;

		return ((AreaConfigurationMeasurementPoint)area.getDeviceConfiguration().currentConfiguration.lmeasurementPoint.stream().filter(mp->mp.identifier.equals(measurementPoint.measurementPoint)).findAny().get()).toString();
	}







}
