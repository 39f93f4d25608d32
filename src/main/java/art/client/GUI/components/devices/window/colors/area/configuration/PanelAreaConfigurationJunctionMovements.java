/*
 * Shows one tab per movement of each access of the junction, titled " access.movement ". For
 * example, access 2, movement 3 gives " 2.3 ". The tabs are built at construction and rebuilt each
 * time the panel is shown, creating new movement panels each time. Selection is passed down only
 * to the visible tab: every tab is deselected, then the selected one is selected when this panel
 * is selected. A tab change reruns this with the last stored state.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.configuration.AreaConfigurationAccess;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMovement;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * One tab per movement of the junction's accesses, titled access.movement.
 */
public class PanelAreaConfigurationJunctionMovements extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private AreaConfigurationJunction junctionConfiguration = null;
	private FlatTabbedPane tabbedPane = null;
	private boolean editing = false;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionMovements(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration = junctionConfiguration;
		this.editing = editing;
		initialise();
		reload();
	}

	public void selection(boolean value) {
		// The value is stored so that the change listener can replay it when the user switches
		// tabs.
		selected = value;
		try {
			// Deselecting every tab first leaves at most the visible movement selected. A tab of
			// another class makes the cast fail, which silently ends the pass.
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				((PanelAreaConfigurationJunctionMovement) tabbedPane.getComponentAt(i)).selection(false);
			}
			Component component = tabbedPane.getSelectedComponent();
			if (value && component != null) ((PanelAreaConfigurationJunctionMovement) component).selection(true);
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

	/** Tabs are rebuilt each time the tab is shown, so accesses read from the map appear. */
	private void reload() {
		try {
			// The previous movement panels are discarded. If building fails part-way, the tabs
			// added so far remain.
			tabbedPane.removeAll();
			for (AreaConfigurationAccess access : junctionConfiguration.laccess) {
				for (AreaConfigurationMovement movement : access.lmovement) {
					// Access and movement numbers are joined with a dot and padded with a space on
					// each side.
					tabbedPane.addTab(" " + access.number + "." + movement.number + " ",
							new PanelAreaConfigurationJunctionMovement(areaConfiguration, junctionConfiguration, movement, editing));
				}
			}
		} catch (Exception ex) {
		}
		revalidate();
		repaint();
	}

	private void initialise() {
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		// A tab change replays the stored flag, so the newly shown movement is selected only while
		// this panel is selected.
		tabbedPane.addChangeListener(e -> selection(selected));
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentShown(java.awt.event.ComponentEvent e) {
				reload();
			}
		});
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}
}
