package art.client.GUI.components.devices.window.ventilationZone;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.ventilationZone.actions.PanelVentilationZoneCommands;
import art.library.model.devices.tunnel.ventilationzone.VentilationZone;

/**
 * Device window of a tunnel ventilation zone: the common tabs and its commands.
 */
public class WindowVentilationZone extends AbstractDeviceWindow {

	public WindowVentilationZone(VentilationZone device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelVentilationZoneCommands.class, PANEL_TYPE.ACTION);
	}
}
