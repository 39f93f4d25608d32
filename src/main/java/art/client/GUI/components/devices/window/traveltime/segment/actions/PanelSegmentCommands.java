/*
 * Gives a travel-time segment the shared command editor and sender of PanelDeviceCommands, typed
 * to SegmentCommands so that only segment commands can be handed in.
 */
package art.client.GUI.components.devices.window.traveltime.segment.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.traveltime.segment.Segment;
import art.library.model.devices.traveltime.segment.SegmentCommands;

/**
 * The commands of a travel-time segment, edited and sent as PanelDeviceCommands does.
 */
public class PanelSegmentCommands extends PanelDeviceCommands {

	public PanelSegmentCommands(Segment device) {
		// Starts from fresh commands, with no results table and no tabbed pane.
		this(device, new SegmentCommands(), null, null);
	}

	public PanelSegmentCommands(Segment device, SegmentCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the device and commands the parent already
		// holds.
		initialise();
	}
}
