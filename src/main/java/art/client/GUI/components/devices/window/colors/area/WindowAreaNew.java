/*
 * A device window for an area, with four tabs: information, configuration, status and commands.
 * When the tab selection changes, the window deselects the panel that was selected before and then
 * selects the new one. The base window class holds the device, the tabbed pane and the current
 * panel.
 */
package art.client.GUI.components.devices.window.colors.area;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.colors.area.actions.PanelAreaCommands;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfiguration;
import art.client.GUI.components.devices.window.colors.area.information.PanelAreaInformation;
import art.client.GUI.components.devices.window.colors.area.status.PanelAreaStatus;
import art.client.models.Shared;
import art.library.model.devices.Device;

public class WindowAreaNew extends AbstractDeviceWindow implements WindowArea {
	public WindowAreaNew (final Device device) {
		super(device);
	}
	@Override
	protected String getWindowIcon () {
		return "data/art.client/icons/24x24/security-camera.png";
	}
	@Override
	protected void initialise () {

		addTab(PanelAreaInformation.class, PANEL_TYPE.INFORMATION);
		addTab(PanelAreaConfiguration.class, Shared.getMessage("Configuration"));
		addTab(PanelAreaStatus.class, Shared.getMessage("Status"));
		addTab(PanelAreaCommands.class, PANEL_TYPE.ACTION);
	}
	@Override
	protected void selection () {
		// The old panel is deselected before the field is replaced, so only one panel is active at
		// a time. An exception from either call is swallowed.
		try {
			if (panelSelected != null)
				panelSelected.deselection();
			panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
			if (panelSelected != null)
				panelSelected.selection();
		} catch (Exception ignore) {}
	}
	@Override
	public void help () {
		
	}
	@Override
	public void dispose () {
		super.dispose();
	}
	
}
