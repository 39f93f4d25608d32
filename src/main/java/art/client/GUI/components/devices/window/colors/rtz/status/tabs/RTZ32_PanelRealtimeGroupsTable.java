/*
 * Shows the colour pairs from RTZ32_PanelMaps.getGroupColors as a table of translated colour
 * names. The table is rebuilt only when the count of used groups changes; otherwise only the
 * values are refreshed, on reload and on each timer tick.
 */
package art.client.GUI.components.devices.window.colors.rtz.status.tabs;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;

/**
 * The current colour of each used group of an RTZ32 controller, as a table.
 */
public class RTZ32_PanelRealtimeGroupsTable extends ArticFlatPanel {

	private final RTZ32_Controller controller;
	private FlatTableInput table = null;
	private int rows = -1;

	public RTZ32_PanelRealtimeGroupsTable(RTZ32_Controller controller) {
		this.controller = controller;
		setLayout(new BorderLayout());
		reload();
	}

	@Override
	public void reload() {
		java.util.List<int[]> groups = RTZ32_PanelMaps.getGroupColors(controller);
		// A table is built on the first call (table null, rows -1) and again whenever the count of
		// used groups differs from the last build.
		if (table == null || rows != groups.size()) {
			removeAll();
			table = new FlatTableInput(200);
			table.addTitle(Shared.getMessage("Groups"), 26);
			for (int[] group : groups) {
				table.addTextField("G" + group[0], 24);
			}
			table.setEditable(false);
			rows = groups.size();
			add(table.getScrollPane(), BorderLayout.CENTER);
			revalidate();
		}
		for (int[] group : groups) {
			// Rows are addressed by the same "G" plus group number label they were created with.
			table.setValue("G" + group[0], Shared.getMessage(getColorName(group[1])));
		}
	}

	@Override
	public void timer() {
		reload();
	}

	/**
	 * Codes map to message keys, which the caller translates. For example, 15 gives "Flashing
	 * green", and any code not listed gives "Off".
	 */
	private static String getColorName(int color) {
		switch (color) {
		case 1:
			return "Green";
		case 2:
			return "Amber";
		case 3:
			return "Red";
		case 4:
		case 15:
			return "Flashing green";
		case 20:
		case 21:
		case 22:
			return "Trolley go";
		default:
			return "Off";
		}
	}
}
