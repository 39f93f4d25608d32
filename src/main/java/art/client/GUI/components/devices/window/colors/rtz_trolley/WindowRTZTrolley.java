/*
 * Lets the user view and edit the trolley configuration of the first RTZ32_Area device, in a
 * window with a single Trolley tab. Reload, timer and save go through panelSelected, and the edit
 * flag in isEditing is reapplied on tab changes and reloads. Pending changes are held by the
 * device's configuration manager. Leaving edit mode asks whether to save or discard them, and
 * closing the window discards them.
 */
package art.client.GUI.components.devices.window.colors.rtz_trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_PanelConfigurationTrolley;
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

public class WindowRTZTrolley extends ArticWindow implements IAsyncInit {

	// Variables
	private ArticPanel panelSelected;
	private final Device device;
	private FlatSyncButton buttonSave;
	private FlatToggleButton buttonEdit;

	private RTZ32_Area_PanelConfigurationTrolley panelAreaRTZConfigurationTrolley;

	private boolean isEditing = false;

	// Structure
	private FlatTabbedPane tabbedPane;

	public WindowRTZTrolley() {
		device = getAreaDevice();
		setTitle(Shared.getMessage("Trolley configuration"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/trolley_config.png"));
		menuButtons();
		// Edit and save are added to the menu only after the async build, since both are created
		// in getPanelContent; Reload is added before them by menuButtons.
		buildContentAsync().thenRun(this::selected);
		events();
	}

	private void selected() {
		addButtonMenu(buttonEdit);
		addButtonMenu(buttonSave);		
	}

	@Override
	public Component getPanelContent() {

		buttonSave = new FlatSyncButton(Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonSave.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonSave.addActionListener(this::save);
		// Stays hidden until edit(true), so Save is only reachable in edit mode.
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

		// Trolley panel
		panelAreaRTZConfigurationTrolley = new RTZ32_Area_PanelConfigurationTrolley(
				(RTZ32_Area) device);

		// Adding panels to tabbedpane
		tabbedPane.addTab(Shared.getMessage("Trolley"), panelAreaRTZConfigurationTrolley);


		// Deselects the previous tab, selects the new one and passes it the current edit flag;
		// tabs must be ArticPanel instances for the casts.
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
		// Assigned here because the listener was attached after the Trolley tab was added and
		// never saw that selection.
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
				// Reloads only the selected tab; with no selection it falls back to the window's
				// reload.
				if (panelSelected != null) {
					panelSelected.reload();
				} else {
					WindowRTZTrolley.this.reload();
				}
			}
		});
		addButtonMenu(buttonReload);

	}

	private void save(ActionEvent evt) {
		// Calls saveChanges by reflection on the selected panel, so the panel class only needs a
		// method of that name.
		ArticSwingUtils.Reflection.callMethod("saveChanges", panelSelected);
		
	}

	private void edit(ActionEvent evt) {
		FlatToggleButton buttonSource = (FlatToggleButton) evt.getSource();
		edit(buttonSource.isSelected());
	}

	@Override
	public void timer() {
		// Skips the tick while no panel is selected.
		if (panelSelected != null) {
			panelSelected.timer();
		}
	}

	@Override
	public void edit(boolean value) {
		isEditing = value;
		panelSelected.edit(value);
		buttonSave.setVisible(value);

		// For example, unchecking Edit with pending changes shows the dialog. An answer of 0 calls
		// saveChanges and anything else calls undoChanges, then every tab is reloaded by
		// reflection. Without pending changes no dialog appears.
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

		// Pushes the mode to every ArticPanel tab, not only the selected one.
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
			// Calling edit again after the reload lets the pending-changes prompt run when the
			// window is not in edit mode.
			edit(isEditing);
		}
	}

	@Override
	public void help() {

	}

	private static Device getAreaDevice() {
		// Uses the first RTZ32_Area device in the model, so one must be registered before the
		// window opens.
		return (Device) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
	}

	private void events() {
		// Listener (Window close)
		addWindowListener(new WindowAdapter() {
			// Undoes pending changes without asking when the window closes, so unsaved edits are
			// dropped.
			@Override
			public void windowClosing(WindowEvent e) {
				// Clear configuration changes
				AreaRTZConfigurationManager
						.getConfigurationManagerInstanceNoSuscription((RTZ32_Area) device).undoChanges();
			}
		});
	}
}
