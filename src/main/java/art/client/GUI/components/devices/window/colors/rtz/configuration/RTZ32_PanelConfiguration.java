/*
 * Shows an RTZ32 controller's configuration as two tabs, distributions (programs) and tables,
 * built from the result of Serialization.clone on the controller's device configuration. Both
 * reload and selection fetch that configuration again, call deselection and then initialise, which
 * discards the old tab pane and creates fresh sub-panels. The selected flag records whether this
 * panel is active and is passed on to whichever sub-panel is current. Every step swallows
 * exceptions, so a failure leaves the panel as it was at that point.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_PanelConfiguration extends ArticPanel {

	private RTZ32_Controller controller = null;

	private RTZ32_ControllerConfiguration configuration = null;

	private FlatTabbedPane flatTabbedPane = null;

	private PanelConfigurationGeneric selectedPanel = null;

	private RTZ32_PanelConfiguration_Programs panelConfiguration_Programs = null;

	private RTZ32_PanelConfiguration_Tables panelConfiguration_Tables = null;

	/**
	 * True while this panel is active; initialise reads it to decide whether the new Distributions
	 * sub-panel is selected at once.
	 */
	private boolean selected = false;

	private boolean enableMenuButtons = true;

	private boolean isTablePreview = false;

	public RTZ32_PanelConfiguration(RTZ32_Controller controller) {
		super();
		this.controller = controller;
		reload();
	}

	public RTZ32_ControllerConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(RTZ32_ControllerConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void reload() {
		try {
			// Saved because deselection clears the field; it decides whether the rebuilt panel is
			// selected again.
			boolean selected = this.selected;
			deselection();
			configuration = (RTZ32_ControllerConfiguration) Serialization.clone(controller.getDeviceConfiguration());
			initialise();
			if (selected)
				selection();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	private boolean readMonitor = false;

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	public void enableMenuButtons(boolean enable) {
		enableMenuButtons = enable;
	}

	public void setTablePreview(boolean value) {
		isTablePreview = value;
	}

	public boolean isTablePreview() {
		return isTablePreview;
	}

	@Override
	public void selection() {
		try {
			selected = true;
			// Without a FlatWindow root this line throws, and the empty catch skips the rest of
			// selection.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			if (enableMenuButtons) {
			}
			configuration = (RTZ32_ControllerConfiguration) Serialization.clone(controller.getDeviceConfiguration());
			// Deselects the old sub-panels before initialise replaces them; this also sets
			// selected to false, so initialise does not select the new sub-panel itself.
			deselection();
			initialise();
			// Restored after deselection cleared it.
			selected = true;
			// The current tab of the new pane becomes selectedPanel, which is refreshed through a
			// reflective call to its reload method and then selected.
			selectedPanel = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
			selectedPanel.enableMenuButtons(enableMenuButtons);
			ArticSwingUtils.Reflection.callMethod("reload", selectedPanel);
			selectedPanel.selection();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void deselection() {
		try {
			selected = false;
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			panelConfiguration_Programs.deselection();
			panelConfiguration_Tables.deselection();
			window.addButtonSeparator();
			selectedPanel.deselection();
		} catch (Exception ignored) {
		}
	}

	private void initialise() {
		if (configuration == null)
			return;
		// Drops the previous tab pane so each rebuild leaves one child in this panel.
		removeAll();
		panelConfiguration_Programs = new RTZ32_PanelConfiguration_Programs(controller, configuration);
		panelConfiguration_Tables = new RTZ32_PanelConfiguration_Tables(controller, configuration);

		flatTabbedPane = new FlatTabbedPane();

		flatTabbedPane.addTab(Shared.getMessage("Distributions"), panelConfiguration_Programs);
		flatTabbedPane.addTab(Shared.getMessage("Tables"), panelConfiguration_Tables);

		flatTabbedPane.allowTitleChange(false);
		// Any tab change deselects everything; choosing Distributions runs the outer selection,
		// which rebuilds the whole pane from a new clone, while choosing Tables only selects that
		// sub-panel.
		flatTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				RTZ32_PanelConfiguration.this.deselection();
				{
					if (RTZ32_PanelConfiguration.this.flatTabbedPane
							.getSelectedComponent() == panelConfiguration_Programs)
						RTZ32_PanelConfiguration.this.selection();
					else
						panelConfiguration_Tables.selection();
				}
			}
		});

		setLayout(new BorderLayout());
		add(flatTabbedPane);

		// Distributions counts as current right after a rebuild.
		selectedPanel = panelConfiguration_Programs;

		if (selected)
			selectedPanel.selection();

	}

}
