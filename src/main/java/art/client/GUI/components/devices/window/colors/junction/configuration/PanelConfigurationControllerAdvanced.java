/*
 * Advanced tab that holds an I/O cards panel and a lamp profiles panel in its own tabbed pane and
 * forwards the tab events to them. On a tab change the panel tracked in selectedPanel is
 * deselected first, then selection() reads the newly shown tab and selects it. editable() is
 * passed to both child panels.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Advanced tab of the controller configuration (versions 3 and 4): I/O cards and lamp profiles.
 */
public class PanelConfigurationControllerAdvanced extends PanelConfigurationGeneric {

	private FlatTabbedPane flatTabbedPane = null;
	private PanelConfigurationControllerAdvancedCardsIO panelCardsIO = null;
	private PanelConfigurationControllerAdvancedLampProfiles panelLampProfiles = null;
	private PanelConfigurationGeneric selectedPanel = null;

	public PanelConfigurationControllerAdvanced(M_ControllerConfiguration m_controllerConfiguration) {
		panelCardsIO = new PanelConfigurationControllerAdvancedCardsIO(m_controllerConfiguration);
		panelLampProfiles = new PanelConfigurationControllerAdvancedLampProfiles(m_controllerConfiguration);
		flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.addTab(Shared.getMessage("I/O cards"), panelCardsIO);
		flatTabbedPane.addTab(Shared.getMessage("Lamp profiles"), panelLampProfiles);
		flatTabbedPane.allowTitleChange(false);
		flatTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Order matters: deselection must reach the old panel before selection()
				// overwrites selectedPanel.
				deselection();
				selection();
			}
		});
		// Starts on the first tab, so the first deselection has a panel to reach.
		selectedPanel = panelCardsIO;
		setLayout(new BorderLayout());
		add(flatTabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		panelCardsIO.editable(value);
		panelLampProfiles.editable(value);
	}

	@Override
	public void selection() {
		// The cast requires every tab to be a PanelConfigurationGeneric; both tabs added in the
		// constructor are.
		selectedPanel = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
		if (selectedPanel != null) selectedPanel.selection();
	}

	@Override
	public void deselection() {
		if (selectedPanel != null) selectedPanel.deselection();
	}
}
