package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.library.gui.flat.FlatPanel;

/**
 * Base of the controller configuration tabs: an editable flag that grants() reads, and the
 * selection hooks the tabbed panes call.
 */
public class PanelConfigurationGeneric extends FlatPanel {

	/** Whether the panel may add its buttons to the window menu (set by the panel holding it). */
	protected boolean enableMenuButtons = true;

	private boolean editable = false;

	public PanelConfigurationGeneric() {
		super();
	}

	public void editable(boolean value) {
		this.editable = value;
	}

	public boolean isEditable() {
		return editable;
	}

	public void enableMenuButtons(boolean value) {
		this.enableMenuButtons = value;
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}

	public void grants() {
	}

	public void timer() {
	}
}
