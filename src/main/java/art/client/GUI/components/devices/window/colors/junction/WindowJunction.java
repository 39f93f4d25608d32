/*
 * Device window for an M controller with three tabs: Configuration, whose PanelConfiguration sits
 * in a holder panel so it can be swapped; Status, a nested tab for each subcontroller in the
 * configuration; and Actions. The content is built asynchronously, and once it is ready the
 * selected tab is told it is selected. After that every tab change calls selection, which
 * deselects the previous panel before selecting the new one. Save copies the edited configuration
 * into the controller, while cancel rebuilds the configuration panel from the controller.
 */
package art.client.GUI.components.devices.window.colors.junction;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.colors.junction.actions.PanelJunctionCommands;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfiguration;
import art.client.GUI.components.devices.window.colors.junction.status.PanelJunctionStatusSubcontrollerAll;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerCommands;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Device window of an M controller (junction): Configuration (edited in edit mode and saved with
 * the device), Status (one tab per subcontroller) and Actions.
 */
public class WindowJunction extends DeviceWindow {

	private PanelConfiguration panelConfiguration = null;
	private FlatTabbedPane tabbedPaneStatus = null;
	/**
	 * Holds one panel for each subcontroller, filled in getPanelContent; reload walks through all
	 * of them, shown or not.
	 */
	private List<PanelJunctionStatusSubcontrollerAll> lpanelStatus = new ArrayList<PanelJunctionStatusSubcontrollerAll>();
	private PanelJunctionCommands panelCommands = null;
	/**
	 * The tab keeps this holder for good, so the configuration can be rebuilt by replacing its
	 * child without touching the tab pane.
	 */
	private FlatPanel panelConfigurationHolder = null;

	public WindowJunction(M_Controller controller) {
		super(controller);
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/semaphore.png"));
		setTitle(Shared.getMessage(controller.getClassName()) + " " + controller.getDeviceInformation().getName());
		// selection runs only after the content has been built, since it reads the tab pane made
		// there.
		buildContentAsync().thenRun(() -> selection());
	}

	private M_Controller getController() {
		return (M_Controller) getDevice();
	}

	@Override
	public void reload() {
		for (PanelJunctionStatusSubcontrollerAll panel : lpanelStatus) {
			try {
				// Each panel reloads inside its own try, so one failure does not stop the others.
				panel.reload();
			} catch (Exception exception) {
			}
		}
	}

	@Override
	public void timer() {
		super.timer();
		try {
			// Only the status subtab on screen gets the tick, so hidden subcontrollers are not
			// refreshed.
			if (tabbedPaneStatus != null && tabbedPaneStatus.isShowing()) {
				Component selected = tabbedPaneStatus.getSelectedComponent();
				if (selected instanceof PanelJunctionStatusSubcontrollerAll) ((PanelJunctionStatusSubcontrollerAll) selected).timer();
			}
		} catch (Exception exception) {
		}
		try {
			// The commands panel ticks whichever tab is showing.
			if (panelCommands != null) panelCommands.timer();
		} catch (Exception exception) {
		}
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		try {
			if (panelConfiguration != null) panelConfiguration.editable(value);
		} catch (Exception exception) {
		}
	}

	/** Leaving edit mode without saving drops the configuration edits too. */
	@Override
	protected void cancelEdit() {
		super.cancelEdit();
		// A new PanelConfiguration built from the controller replaces the edited one, so the
		// unsaved edits are discarded.
		rebuildConfiguration();
	}

	/** The edited configuration goes into the device that Save sends. */
	@Override
	protected void saveChanges() {
		try {
			// Without changes the controller keeps its current configuration.
			if (panelConfiguration != null && panelConfiguration.hasChanges()) {
				M_ControllerConfiguration configuration = (M_ControllerConfiguration) Serialization.clone(panelConfiguration.getConfiguration());
				getController().configuration = configuration;
				// save runs only after the controller holds the new configuration; an exception is
				// printed and the window stays open.
				panelConfiguration.save();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected void selection() {
		try {
			if (panelSelected != null) panelSelected.deselection();
			panelSelected = null;
			// A tab that is itself an ArticPanel is selected directly; for the configuration
			// holder, the PanelConfiguration inside it is selected instead.
			if (flatTabbedPane.getSelectedComponent() instanceof ArticPanel) {
				panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
				panelSelected.selection();
			} else if (flatTabbedPane.getSelectedComponent() == panelConfigurationHolder && panelConfiguration != null) {
				panelSelected = panelConfiguration;
				panelSelected.selection();
			}
		} catch (Exception exception) {
		}
	}

	@Override
	public void help() {
	}

	private void rebuildConfiguration() {
		try {
			// The old panel is deselected before it is replaced, and the new one takes the current
			// edit state so a rebuild during editing stays editable.
			if (panelConfiguration != null) panelConfiguration.deselection();
			panelConfiguration = new PanelConfiguration(getController());
			panelConfiguration.editable(isEditing());
			panelConfigurationHolder.removeAll();
			panelConfigurationHolder.add(panelConfiguration, BorderLayout.CENTER);
			panelConfigurationHolder.revalidate();
			panelConfigurationHolder.repaint();
			// selection runs again only while the Configuration tab is showing, so the new panel
			// becomes panelSelected.
			if (flatTabbedPane.getSelectedComponent() == panelConfigurationHolder) selection();
		} catch (Exception exception) {
		}
	}

	@Override
	public Component getPanelContent() {
		try {
			M_Controller controller = getController();
			FlatPanel panel = new FlatPanel();

			panelConfigurationHolder = new FlatPanel();
			panelConfigurationHolder.setLayout(new BorderLayout());
			panelConfiguration = new PanelConfiguration(controller);
			panelConfiguration.editable(isEditing());
			panelConfigurationHolder.add(panelConfiguration, BorderLayout.CENTER);

			tabbedPaneStatus = new FlatTabbedPane();
			tabbedPaneStatus.allowTitleChange(false);
			// One status subtab for each subcontroller in the device configuration, titled with
			// its number.
			for (M_SubcontrollerConfiguration subcontroller : controller.getDeviceConfiguration().lsubcontroller) {
				PanelJunctionStatusSubcontrollerAll panelStatus = new PanelJunctionStatusSubcontrollerAll(controller, subcontroller.number);
				lpanelStatus.add(panelStatus);
				tabbedPaneStatus.addTab(Shared.getMessage("Subcontroller") + " " + subcontroller.number, panelStatus);
			}

			// The commands panel starts from the controller's empty command set.
			panelCommands = new PanelJunctionCommands(controller, (M_ControllerCommands) controller.getDeviceCommandsEmpty(), null, null);

			flatTabbedPane = new FlatTabbedPane();
			flatTabbedPane.addTab(Shared.getMessage("Configuration"), panelConfigurationHolder);
			flatTabbedPane.addTab(Shared.getMessage("Status"), tabbedPaneStatus);
			flatTabbedPane.addTab(Shared.getMessage("Actions"), panelCommands);
			flatTabbedPane.allowTitleChange(false);
			// The first tab is selected before the change listener is added, so this setup does
			// not call selection; the constructor does that once the build finishes.
			flatTabbedPane.setSelectedIndex(0);
			flatTabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					selection();
				}
			});

			panel.setLayout(new BorderLayout());
			panel.add(flatTabbedPane, BorderLayout.CENTER);
			return panel;
		} catch (Exception e) {
			// Any error while building shows an exception panel in place of the tabs.
			return new ArticExceptionPanel(Shared.getMessage("Device cannot be loaded"), e);
		}
	}
}
