/*
 * Shows one tab per phase of a phase sequence, titled "Phase n", and passes selection down to the
 * visible phase panel. The selected flag records whether this panel is selected. While it is set,
 * changing tabs selects the newly shown phase. Deselection clears the flag and deselects every
 * phase.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationPhaseSequence;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSequence;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * One tab per phase of a phase sequence of a junction structure.
 */
public class PanelAreaConfigurationJunctionStructureSequence extends FlatPanel {

	private FlatTabbedPane tabbedPane = null;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionStructureSequence(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationSequence sequenceConfiguration, boolean editing) {
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		// If building a phase panel fails, no further tabs are added, and the ones already added
		// remain.
		try {
			for (AreaConfigurationPhaseSequence phase : sequenceConfiguration.lphase) {
				tabbedPane.addTab(Shared.getMessage("Phase") + " " + phase.number,
						new PanelAreaConfigurationJunctionStructureSequencePhase(areaConfiguration, junctionConfiguration, phase, editing));
			}
		} catch (Exception ex) {
		}
		tabbedPane.addChangeListener(e -> {
			// While this panel is not selected, a tab change does nothing and every phase stays
			// deselected.
			if (selected) selection();
		});
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void selection() {
		selected = true;
		// All phases are deselected first, so only the visible one ends up selected.
		deselectAll();
		try {
			Component component = tabbedPane.getSelectedComponent();
			if (component != null) ((PanelAreaConfigurationJunctionStructureSequencePhase) component).selection();
		} catch (Exception ex) {
		}
	}

	@Override
	public void deselection() {
		selected = false;
		deselectAll();
	}

	private void deselectAll() {
		try {
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				((PanelAreaConfigurationJunctionStructureSequencePhase) tabbedPane.getComponentAt(i)).deselection();
			}
		} catch (Exception ex) {
		}
	}
}
