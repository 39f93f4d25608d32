/*
 * Command panel of an SOS post. The one-argument constructor supplies fresh SosCommands and no
 * results table or tabbed pane, and initialise runs after the superclass constructor.
 */
package art.client.GUI.components.devices.window.vms.sos.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.sos.Sos;
import art.library.model.devices.sos.SosCommands;

/**
 * The commands of an SOS post, edited and sent as PanelDeviceCommands does.
 */
public class PanelSosCommands extends PanelDeviceCommands {

	public PanelSosCommands(Sos device) {
		this(device, new SosCommands(), null, null);
	}

	public PanelSosCommands(Sos device, SosCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
