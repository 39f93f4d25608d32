/*
 * Tree selections go through choose(), which stores the chosen ETD identifier and optional lane
 * number and then calls timer(). timer() runs from the constructor, from choose() and wherever
 * ArticWindow calls it. It rebuilds the map's device list, the single map mark and the table rows
 * from the model each time, so the view follows the ETD's latest status rather than the status at
 * the moment of selection. The tree itself is filled once, at construction.
 */
package art.client.GUI.components.window.map;

import art.client.GUI.components.FlatTreeDeviceListener;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneralDevices;
import art.client.models.Shared;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.status.EtdStatusLane;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

/**
 * Map traffic data: the ETDs on a map beside the ETD lane tree. Choosing an ETD shows the latest
 * traffic of its lanes from its status, choosing a lane that lane's; the ETD is marked on the map.
 */
public class WindowEtdsLanesMap extends ArticWindow {

	/**
	 * Built in lanes mode; its mLaneEtd map gives the ETD that owns each lane object shown in the
	 * tree.
	 */
	private final PanelTreeEtdsRTZ treeEtds = new PanelTreeEtdsRTZ();
	private final MapTileGeneralDevices map;
	private final FlatTable tableTraffic = new FlatTable();
	/**
	 * Null means no ETD has been chosen yet, which leaves the table empty and nothing marked.
	 */
	private String etdIdentifier = null;
	/**
	 * Null means every lane of the chosen ETD is shown; a number keeps only the status lanes with
	 * that number.
	 */
	private Integer laneNumber = null;

	public WindowEtdsLanesMap() {
		super();
		setTitle(Shared.getMessage("Map traffic data"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mappoint.png"));

		map = new MapTileGeneralDevices(this, new OSM());
		treeEtds.reload((List) Shared.model.modelDevices.getDevices(Etd.class.getName()), PanelTreeEtdsRTZ.CASE_LANES);
		treeEtds.treeFilter.addListener(new FlatTreeDeviceListener() {
			@Override
			public void selected(List<Object> listObjects) {
				// Only the first selected object counts; an empty selection or another object type
				// leaves the previous choice in place.
				if (!listObjects.isEmpty() && listObjects.get(0) instanceof Etd) {
					choose(((Etd) listObjects.get(0)).getIdentifier(), null);
				} else if (!listObjects.isEmpty() && listObjects.get(0) instanceof EtdInformationLane) {
					EtdInformationLane lane = (EtdInformationLane) listObjects.get(0);
					// A lane object carries no ETD of its own, so the owning ETD is looked up in
					// the tree's lane map.
					choose(treeEtds.mLaneEtd.get(lane).getIdentifier(), lane.number);
				}
			}

			@Override
			public void center(List<Object> ldevices) {
				map.focusDevices(ldevices);
			}
		});

		// Each column names a field of the row objects, which timer() supplies as EtdStatusLane
		// entries.
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Lane"), "number", 0.25f, false, true, 0));
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Counting"), "counting", 0.25f, false, true, 0));
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Occupancy"), "occupancy", 0.25f, false, true, 1));
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Speed"), "speed", 0.25f, false, true, 1));
		// Called only after every column has been added.
		tableTraffic.initialise();
		tableTraffic.setEditable(false);

		FlatSplitPane splitRight = new FlatSplitPane();
		splitRight.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitRight.setTopComponent(map);
		splitRight.setBottomComponent(tableTraffic);
		splitRight.setDividerLocation(500);
		FlatSplitPane split = new FlatSplitPane();
		split.setLeftComponent(treeEtds);
		split.setRightComponent(splitRight);
		split.setDividerLocation(300);
		setContent(split);
		// The first call fills the map's device list and the empty table before the window is
		// shown.
		timer();
	}

	/** Shows the traffic of this ETD (of one lane when a number is given) and marks the ETD. */
	private void choose(String etdIdentifier, Integer laneNumber) {
		this.etdIdentifier = etdIdentifier;
		this.laneNumber = laneNumber;
		timer();
	}

	/** The ETDs as the model holds them now, and the chosen traffic from the latest status. */
	@Override
	public void timer() {
		// Replaced on every call so ETDs added to or removed from the model appear on the map.
		map.ldevice = (List) Shared.model.modelDevices.getDevices(Etd.class.getName());
		List<EtdStatusLane> llane = new ArrayList<EtdStatusLane>();
		// Cleared each time, so a previous ETD loses its mark, and an ETD no longer in the model
		// is left unmarked.
		map.data.listMarkedDevices.clear();
		Device device = etdIdentifier == null ? null : Shared.model.modelDevices.getDevice(etdIdentifier);
		// Also false for null, and for a device with that identifier that is not an Etd.
		if (device instanceof Etd) {
			map.data.listMarkedDevices.add(device);
			// An ETD without a status yet stays marked but leaves the table empty.
			if (((Etd) device).getDeviceStatus() != null && ((Etd) device).getDeviceStatus().llane != null) {
				for (EtdStatusLane lane : ((Etd) device).getDeviceStatus().llane) {
					// With laneNumber 2 only the rows of lane 2 are kept; with null every lane of
					// the status is kept.
					if (laneNumber == null || lane.number == laneNumber) {
						llane.add(lane);
					}
				}
			}
		}
		// Set even when the list is empty, so old rows are cleared.
		tableTraffic.tableData.setData(llane.toArray());
		tableTraffic.repaint();
		// Runs after the device list and marks are set, so the refresh uses them.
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
