package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;

/**
 * The status tab of a device. A subclass builds its tabs into flatTabbedPane (in its initialise(),
 * which its constructor calls) and keeps the shown one in panelSelected.
 */
public abstract class PanelDeviceStatus extends ArticPanel {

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
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
