/*
 * Commands panel for an M controller: it hands the controller, its command set, the results table
 * and the tab pane to the generic device commands panel, then calls initialise() once the
 * superclass holds them.
 */
package art.client.GUI.components.devices.window.colors.junction.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerCommands;

/**
 * Commands of an M controller (junction): the plan to force on its subcontroller.
 */
public class PanelJunctionCommands extends PanelDeviceCommands {

	public PanelJunctionCommands(M_Controller controller, M_ControllerCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(controller, commands, tableResults, flatTabbedPane);
		// Called after super() has stored the controller and commands.
		initialise();
	}
}
