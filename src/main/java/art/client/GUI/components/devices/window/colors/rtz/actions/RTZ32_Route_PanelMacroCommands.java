/*
 * Groups the route commands into two tabs, online actions and forcings. Each tab is a separate
 * panel built from the same route, commands object, results table and tabbed pane. The shorter
 * constructors delegate with null for the arguments they lack.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.models.Shared;
import art.client.utils.virtualdevice.VirtualRoute;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;

public class RTZ32_Route_PanelMacroCommands extends PanelDeviceCommands
{
	private final RTZ32_PanelCommandsOnlineRoute panelCommandsOnline;
	private final RTZ32_PanelCommandsForcingsRoute panelCommandsForcings;

	public RTZ32_Route_PanelMacroCommands(VirtualRoute device)
	{
		this(device, null, null, null);
	}

	public RTZ32_Route_PanelMacroCommands(VirtualRoute device, RTZ32_ControllerCommands commands)
	{
		this(device, commands, null, null);
	}

	public RTZ32_Route_PanelMacroCommands(VirtualRoute device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane)
	{
		super(device, commands, tableResults, flatTabbedPane);
		// Both tabs receive the same commands object, so edits in either one change a single
		// RTZ32_ControllerCommands.
		this.panelCommandsOnline = new RTZ32_PanelCommandsOnlineRoute(device, commands, tableResults, flatTabbedPane);
		this.panelCommandsForcings = new RTZ32_PanelCommandsForcingsRoute(device, commands, tableResults, flatTabbedPane);
		// initialise runs only after both panel fields are assigned, because it adds them as tabs.
		initialise();
	}

	@Override
	public void initialise()
	{
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTabbedPane tabbedPaneCommands = new FlatTabbedPane();
		tabbedPaneCommands.allowTitleChange(false);
		tabbedPaneCommands.addTab(Shared.getMessage("Online actions"), panelCommandsOnline);
		tabbedPaneCommands.addTab(Shared.getMessage("Forcings"), panelCommandsForcings);
		panel.setCenterComponent(tabbedPaneCommands);

		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void fillCommands()
	{
	}
}
