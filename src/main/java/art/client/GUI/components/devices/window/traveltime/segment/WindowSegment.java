/*
 * Opens a travel-time segment in the common device window, adds a commands tab after the inherited
 * ones, and uses the same line icon as a route.
 */
package art.client.GUI.components.devices.window.traveltime.segment;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.traveltime.segment.actions.PanelSegmentCommands;
import art.library.model.devices.traveltime.segment.Segment;

/**
 * Device window of a travel-time segment: the common tabs and its commands.
 */
public class WindowSegment extends AbstractDeviceWindow {

	public WindowSegment(Segment device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/line20.png";
	}

	@Override
	protected void initialise() {
		super.initialise();
		// Comes after super.initialise() so the commands tab follows the common tabs; the panel is
		// given as a class, not as an instance.
		addTab(PanelSegmentCommands.class, PANEL_TYPE.ACTION);
	}
}
