package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceConfiguration;

/**
 * The configuration tab of a device: a subclass shows getDeviceConfiguration() in flatTabbedPane
 * (built by its initialise()) and follows the edit mode.
 */
public abstract class PanelDeviceConfiguration extends ArticFlatPanel {

	protected Device device;
	protected FlatTabbedPane flatTabbedPane = null;
	private boolean editing = false;

	public PanelDeviceConfiguration(Device device) {
		super();
		this.device = device;
	}

	protected void initialise() {
	}

	public DeviceConfiguration getDeviceConfiguration() {
		return device.getDeviceConfiguration();
	}

	public boolean isEditing() {
		return editing;
	}

	@Override
	public void edit(boolean value) {
		editing = value;
	}
}
