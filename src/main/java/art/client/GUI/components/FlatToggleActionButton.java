package art.client.GUI.components;

import art.library.gui.flat.FlatToggleButton;

/**
 * A flat toggle button used as an action of a panel's toolbar.
 */
public class FlatToggleActionButton extends FlatToggleButton {

	public FlatToggleActionButton(String text) {
		super(text);
	}
}
