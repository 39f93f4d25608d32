package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;

/**
 * The status tab of a device. A subclass builds its tabs into flatTabbedPane (in its initialise(),
 * which its constructor calls) and keeps the shown one in panelSelected.
 */
public abstract class PanelDeviceStatus extends ArticFlatPanel {

	protected Device device = null;
	protected FlatTabbedPane flatTabbedPane = null;
	protected FlatPanel panelSelected = null;

	public PanelDeviceStatus() {
		super();
	}

	public PanelDeviceStatus(Device device) {
		super();
		this.device = device;
	}

	protected void initialise() {
	}

	public Device getDevice() {
		return device;
	}
}
