package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;

/**
 * Macro commands of one RTZ32 controller: two tabs, online actions and forcings, over the same
 * commands object.
 */
public class RTZ32_PanelMacroCommands extends PanelDeviceCommands {
	private final RTZ32_PanelCommandsOnline panelCommandsOnline;
	private final RTZ32_PanelCommandsForcings panelCommandsForcings;

	public RTZ32_PanelMacroCommands(RTZ32_Controller device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults,
			FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// The sub-panels get the commands the base settled on (new empty ones when none were given)
		this.panelCommandsOnline = new RTZ32_PanelCommandsOnline(device, (RTZ32_ControllerCommands) this.commands, tableResults, flatTabbedPane);
		this.panelCommandsForcings = new RTZ32_PanelCommandsForcings(device, (RTZ32_ControllerCommands) this.commands, tableResults,
				flatTabbedPane);
		initialise();
	}

	@Override
	public void initialise() {
		// The base builds nothing before both sub-panels exist
		if (panelCommandsOnline == null || panelCommandsForcings == null) {
			return;
		}
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTabbedPane tabbedPaneCommands = new FlatTabbedPane();
		tabbedPaneCommands.allowTitleChange(false);
		tabbedPaneCommands.addTab(Shared.getMessage("Online actions"), panelCommandsOnline);
		tabbedPaneCommands.addTab(Shared.getMessage("Forcings"), panelCommandsForcings);
		panel.setCenterComponent(tabbedPaneCommands);

		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
	}

	/** Each button of the sub-panels already wrote its part of the commands. */
	@Override
	public void fillCommands() {
	}
}
