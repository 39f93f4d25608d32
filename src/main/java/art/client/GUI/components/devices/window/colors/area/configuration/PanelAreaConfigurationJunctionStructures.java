/*
 * Shows one tab per structure of the junction, titled "Structure n", each holding a structure
 * panel. Selection is passed down: every structure is deselected, then the visible one is selected
 * when the value is true. A tab change replays the last stored value, so switching tabs while this
 * panel is selected selects the new structure.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStructure;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * One tab per structure of the junction.
 */
public class PanelAreaConfigurationJunctionStructures extends FlatPanel {

	private FlatTabbedPane tabbedPane = null;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionStructures(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		// If building a structure panel fails, no further tabs are added, and the ones already
		// added remain.
		try {
			for (AreaConfigurationStructure structure : junctionConfiguration.lstructure) {
				tabbedPane.addTab(Shared.getMessage("Structure") + " " + structure.number,
						new PanelAreaConfigurationJunctionStructure(areaConfiguration, junctionConfiguration, structure, editing));
			}
		} catch (Exception ex) {
		}
		tabbedPane.addChangeListener(e -> selection(selected));
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}

	public void selection(boolean value) {
		selected = value;
		// Any failure, such as a tab that is not a structure panel, ends the pass silently.
		try {
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				((PanelAreaConfigurationJunctionStructure) tabbedPane.getComponentAt(i)).selection(false);
			}
			Component component = tabbedPane.getSelectedComponent();
			if (value && component != null) ((PanelAreaConfigurationJunctionStructure) component).selection(true);
		} catch (Exception ex) {
		}
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}
}
