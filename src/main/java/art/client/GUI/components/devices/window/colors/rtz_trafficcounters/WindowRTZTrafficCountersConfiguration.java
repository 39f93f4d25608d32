/*
 * Lets the user view and edit the traffic-counter configuration of the first RTZ32_Area device
 * through three tabs: holidays, data ignore and time tables. Each tab is built on the device's
 * configuration manager. The window tracks the shown tab in panelSelected and the edit mode in
 * isEditing. Reload, timer and save go to the selected tab, while edit mode is applied to every
 * tab. Leaving edit mode with pending changes asks the user to save or discard them, and closing
 * the window discards them.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.PanelAreaRTZConfigurationTimetables;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_PanelConfigurationTrolley;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays.RTZ32_Area_PanelConfigurationTrolleyDataIgnore;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays.RTZ32_Area_PanelConfigurationTrolleyHolidays;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowRTZTrafficCountersConfiguration extends ArticWindow implements IAsyncInit {

	// Variables
	private ArticPanel panelSelected;
	/**
	 * Resolved once in the constructor, and cast to RTZ32_Area wherever a panel or the
	 * configuration manager needs it.
	 */
	private final Device device;
	private FlatButton buttonSave;
	private FlatToggleButton buttonEdit;

	private RTZ32_Area_PanelConfigurationTrolley panelAreaRTZConfigurationTrolley;
	private PanelAreaRTZConfigurationTimetables panelAreaRTZConfigurationTimetables;
	private RTZ32_Area_PanelConfigurationTrolleyHolidays panelConfigurationTrolleyHolidays;
	private RTZ32_Area_PanelConfigurationTrolleyDataIgnore panelConfigurationTrolleyDataIgnore;

	/**
	 * Kept so that a newly selected tab or a reload picks up the current mode; it starts false, so
	 * tabs open out of edit mode.
	 */
	private boolean isEditing = false;

	// Structure
	private FlatTabbedPane tabbedPane;

	public WindowRTZTrafficCountersConfiguration() {
		device = getAreaDevice();
		setTitle(Shared.getMessage("Traffic counters configuration"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/car-configuration.png"));
		menuButtons();
		// selected runs only after the async build completes, because buttonEdit and buttonSave
		// are only created in getPanelContent.
		buildContentAsync().thenRun(this::selected);
		events();
	}

	private void selected() {
		addButtonMenu(buttonEdit);
		addButtonMenu(buttonSave);
	}

	@Override
	public Component getPanelContent() {

		buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonSave.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonSave.addActionListener(this::save);
		// Hidden until edit(true) shows it, so saving is only offered in edit mode.
		buttonSave.setVisible(false);
		buttonSave.revalidate();

		buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
		buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonEdit.addActionListener(this::edit);
		buttonEdit.revalidate();

		// Panels-Panel
		ArticFlatPanel panel = new ArticFlatPanel();
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);

		// Configuration panels
		panelAreaRTZConfigurationTimetables = new PanelAreaRTZConfigurationTimetables(
				(RTZ32_Area) device);
		panelConfigurationTrolleyHolidays = new RTZ32_Area_PanelConfigurationTrolleyHolidays(
				(RTZ32_Area) device);
		panelConfigurationTrolleyDataIgnore = new RTZ32_Area_PanelConfigurationTrolleyDataIgnore(
				(RTZ32_Area) device);

		// Adding panels to tabbedpane
		tabbedPane.addTab(Shared.getMessage("Holidays"), panelConfigurationTrolleyHolidays);
		tabbedPane.addTab(Shared.getMessage("Data ignore"), panelConfigurationTrolleyDataIgnore);
		tabbedPane.addTab(Shared.getMessage("Time tables"), panelAreaRTZConfigurationTimetables);

		// On each tab switch the old tab is deselected, and the new one is selected and given the
		// current edit flag; every tab must be an ArticPanel or the cast fails.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (panelSelected != null) {
					panelSelected.deselection();
				}

				panelSelected = (ArticPanel) tabbedPane.getSelectedComponent();
				panelSelected.selection();
				panelSelected.edit(isEditing);
			}
		});
		// Set directly because the listener was attached after the tabs were added, so it never
		// saw the initial selection.
		panelSelected = (ArticPanel) tabbedPane.getSelectedComponent();

		panel.setCenterComponent(tabbedPane);

		return panel;
	}

	private void menuButtons() {
		// Reload
		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
		buttonReload.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (panelSelected != null) {
					panelSelected.reload();
				} else {
					WindowRTZTrafficCountersConfiguration.this.reload();
				}
			}
		});
		addButtonMenu(buttonReload);

	}

	private void save(ActionEvent evt) {
		// Invoked by name through reflection, so it works on any tab class that declares
		// saveChanges.
		ArticSwingUtils.Reflection.callMethod("saveChanges", panelSelected);
	}

	private void edit(ActionEvent evt) {
		FlatToggleButton buttonSource = (FlatToggleButton) evt.getSource();
		edit(buttonSource.isSelected());
	}

	@Override
	public void timer() {
		panelSelected.timer();
	}

	@Override
	public void edit(boolean value) {
		// Stored first so the tab change listener and reload reuse the same mode.
		isEditing = value;
		panelSelected.edit(value);
		buttonSave.setVisible(value);

		
		// Turning edit off while the manager has pending changes shows a prompt. A response of 0
		// saves the changes and any other response undoes them. Each tab is then reloaded by
		// reflection to show the resulting state.
		if (!value) {
			// not editing
			if (AreaRTZConfigurationManager
					.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device).hasChanges()) {
				String message = Shared.getMessage("There are pending changes") + "\n";
				message += Shared.getMessage("Do you want to save?");

				int response = FlatDialog.showDialog(this, Shared.getMessage("Unsaved changes"), message,
						true, (byte) 1);

				if (response == 0) {
					AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device)
							.saveChanges();
				}
				else {
					AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device)
							.undoChanges();
				}
				
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					ArticSwingUtils.Reflection.callMethod("reload", tabbedPane.getTab(i).componente);
				}
			}
		}

		// Applies the mode to every ArticPanel tab, including tabs not currently shown.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if (tabbedPane.getComponentAt(i) instanceof ArticPanel) {
				((ArticPanel) ArticPanel.class.cast(tabbedPane.getComponentAt(i))).edit(value);
			}
		}
	}

	@Override
	public void reload() {
		if (panelSelected != null) {
			panelSelected.reload();
			// Reapplying the mode after the panel reload means that, when not editing, pending
			// changes still trigger the save-or-discard prompt.
			edit(isEditing);
		}
	}

	@Override
	public void help() {

	}

	private static Device getAreaDevice() {
		// Takes the first registered RTZ32_Area device, so at least one must exist when the window
		// is built.
		return (Device) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
	}

	private void events() {
		// Listener (Window close)
		addWindowListener(new WindowAdapter() {
			// Discards unsaved changes on close without prompting, unlike leaving edit mode.
			@Override
			public void windowClosing(WindowEvent e) {
				// Clear configuration changes
				AreaRTZConfigurationManager
						.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device).undoChanges();
			}
		});
	}
}
