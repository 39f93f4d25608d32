/*
 * Builds a PanelDeviceCommands for a customs post with a CustomsCommands object and then calls
 * initialise. The one-argument constructor starts from a new CustomsCommands with no results table
 * and no tabbed pane.
 */
package art.client.GUI.components.devices.window.customs.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.rzeszow.customs.CustomsCommands;

/**
 * The commands of a customs post, edited and sent as PanelDeviceCommands does.
 */
public class PanelCustomsCommands extends PanelDeviceCommands {

	public PanelCustomsCommands(Customs device) {
		this(device, new CustomsCommands(), null, null);
	}

	public PanelCustomsCommands(Customs device, CustomsCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Called after the parent constructor, so the device and commands are already stored when
		// the panel is built.
		initialise();
	}
}
