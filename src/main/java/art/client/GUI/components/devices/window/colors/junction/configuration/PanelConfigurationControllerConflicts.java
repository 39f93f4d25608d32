/*
 * Conflicts tab that wraps the intergreens matrix panel and forwards its editable, selection and
 * deselection calls unchanged, so that panel handles all loading and editing.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * Conflicts tab of the controller configuration: the conflicts and intergreens matrix.
 */
public class PanelConfigurationControllerConflicts extends PanelConfigurationGeneric {

	private PanelConfigurationControllerConflictsIntergreens panelIntergreens = null;

	public PanelConfigurationControllerConflicts(M_ControllerConfiguration m_controllerConfiguration) {
		panelIntergreens = new PanelConfigurationControllerConflictsIntergreens(m_controllerConfiguration);
		setLayout(new BorderLayout());
		add(panelIntergreens, BorderLayout.CENTER);
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		// The child keeps its own editable state, so it must be told as well.
		panelIntergreens.editable(value);
	}

	@Override
	public void selection() {
		panelIntergreens.selection();
	}

	@Override
	public void deselection() {
		panelIntergreens.deselection();
	}
}
