package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceConfiguration;

/**
 * The configuration tab of a device: a subclass shows getDeviceConfiguration() in flatTabbedPane
 * (built by its initialise()) and follows the edit mode.
 */
public abstract class PanelDeviceConfiguration extends ArticPanel {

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

	@Override
	public void reload() {
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
