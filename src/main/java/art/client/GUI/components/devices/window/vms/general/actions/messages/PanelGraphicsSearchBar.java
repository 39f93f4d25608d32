package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.client.models.Shared;
import art.library.gui.flat.FlatTextField;

import java.awt.Dimension;

/**
 * The search field over the message tiles: Enter (its action) searches the folder by name.
 */
public class PanelGraphicsSearchBar extends FlatTextField {

	public PanelGraphicsSearchBar() {
		super();
		setToolTipText(Shared.getMessage("Search messages by name"));
		setPreferredSize(new Dimension(0, 28));
	}
}
