package art.client.GUI.components.devices.window.Abstract.Actions;

import art.client.GUI.components.ArticFlatPanel;
import art.library.model.devices.Device;

/**
 * A panel of one device. The constructor builds it (initialise()) before the subclass
 * constructor goes on, so a subclass may use what initialise() made right after super(device).
 * saveChanges() is called when the window saves the device.
 */
public abstract class AbstractGenericDevicePanel<T extends Device> extends ArticFlatPanel {

	protected T device;

	public AbstractGenericDevicePanel(T device) {
		super();
		this.device = device;
		initialise();
	}

	protected abstract void initialise();

	/** Saves what the panel keeps apart from the device; nothing by default. */
	public void saveChanges() {
	}

	public T getDevice() {
		return device;
	}
}
