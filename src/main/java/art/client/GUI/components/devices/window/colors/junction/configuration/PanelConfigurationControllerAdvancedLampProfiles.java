/*
 * Edits the list of lamp profiles in the shared controller configuration, with one tab per
 * profile. reload rebuilds every tab from llampProfiles, and the add and remove buttons change
 * that list and then call reload. selection and deselection add the two buttons to the enclosing
 * window's menu or remove them, and forward the call to the current profile tab. The add button
 * shows while there are fewer than 16 profiles, and the remove button shows while there is at
 * least one.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_LampProfile;
import art.library.utils.resources.Resources;

import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * A tabbed panel used to configure the controller lamp profiles.
 * </p>
 */

public class PanelConfigurationControllerAdvancedLampProfiles extends PanelConfigurationGeneric {

	/**
	 * Shared configuration; profiles are added to and removed from its llampProfiles directly.
	 */
	private M_ControllerConfiguration m_controllerConfiguration = null;
		// components
	private FlatTabbedPane flatTabbedPane = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;
		//
	private PanelConfigurationGeneric panelSelected = null;
	/**
	 * Kept in a field so reload can detach and reattach this same listener instance.
	 */
	private ChangeListener myChangeListener = null;
	
	/**
	 * initialise must run first, because reload uses the tabbed pane and the listener it creates.
	 */
	public PanelConfigurationControllerAdvancedLampProfiles (M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
		reload();
	}
	
	/**
	 * The flag is not used; grants and the tab rebuild run whatever its value.
	 */
	@Override
	public void editable(boolean flag) {
		grants();
		reload();
	}
	
	@Override
	public void selection() {
		// Fails silently and adds no buttons when the panel has no window yet or its root is not a
		// FlatWindow.
		try { FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this); window.addButtonSeparator(); window.addButtonMenu(buttonAdd); window.addButtonMenu(buttonRemove); } catch (Exception exception) { }
		if (this.panelSelected != null) {
			this.panelSelected.selection();
		}
	}

	@Override
	public void deselection() {
		try { FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this); window.removeComponentMenu(buttonAdd); window.removeComponentMenu(buttonRemove); } catch (Exception exception) { }
		if (this.panelSelected != null) {
			this.panelSelected.deselection();
		}
	}

	@Override
	public void grants() {
		
		try {

			// With 16 profiles only remove is shown; with 0 profiles only add is shown; a failure
			// such as a null list leaves visibility unchanged.
			this.buttonAdd.setVisible(this.m_controllerConfiguration.llampProfiles.size() < 16);
			this.buttonRemove.setVisible(this.m_controllerConfiguration.llampProfiles.size() > 0);

		} catch (Exception ex) {
		}
		
	}
	
	private void reload () {

		// The listener is detached while tabs are removed and added, so the selection events fired
		// then do not reach panels being discarded. Afterwards panelSelected becomes whatever tab
		// the pane now selects, null when there are no profiles, without its selection being
		// called.
		try {

			// detach listener while the tabs are rebuilt
			this.flatTabbedPane.removeChangeListener(this.myChangeListener);

			// remove previous tabs
			this.flatTabbedPane.removeAll();

			// fill the list with lamp profile panels
			for (M_LampProfile m_lamp_profile : m_controllerConfiguration.llampProfiles) {
				// New profile panels are built on every reload, so earlier panels and their state
				// are dropped; the tab title is the profile number padded with a space on each
				// side.
				PanelConfigurationControllerAdvancedLampProfile panelConfigurationLampProfile = new PanelConfigurationControllerAdvancedLampProfile(m_controllerConfiguration, m_lamp_profile);
				this.flatTabbedPane.addTab(" " + m_lamp_profile.number + " ", panelConfigurationLampProfile);
			}

		} catch (Exception ex) {
		}
		
		// grants
		grants();
		// current selection
		this.panelSelected = (PanelConfigurationGeneric) this.flatTabbedPane.getSelectedComponent();
		// set back listener
		this.flatTabbedPane.addChangeListener(this.myChangeListener);
		// update panel
		this.revalidate();
		this.repaint();

	}

	private void initialise() {

		// create components
		this.buttonAdd = new FlatButton(Shared.getMessage("&Add lamp profile"));
		this.buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		// Width comes from the caption text; a height of 0 leaves the height to the window's
		// layout.
		this.buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		this.buttonAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addLampProfile();
			}
		});
		this.buttonRemove = new FlatButton(Shared.getMessage("&Remove lamp profile"));
		this.buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		this.buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		this.buttonRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeLampProfile();
			}
		});
		this.flatTabbedPane = new FlatTabbedPane();
		this.flatTabbedPane.allowTitleChange(false);
		// Deselects the previous profile tab before selecting the new one, so only one profile
		// panel is active at a time.
		this.flatTabbedPane.addChangeListener(this.myChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (panelSelected != null) {
					panelSelected.deselection();
				}
				panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
				if (panelSelected != null) {
					panelSelected.selection();
				}	
			}
		});

		// set up this panel
		setLayout(new BorderLayout());
		add(this.flatTabbedPane, BorderLayout.CENTER);

	}

	private void addLampProfile () {
		// The model adds the profile; reload then shows its tab and updates which buttons are
		// visible.
		this.m_controllerConfiguration.addLampProfile();
		this.reload();
	}

	public void removeLampProfile () {

		try {

			// Removes the profile shown in the selected tab; with no tab selected, calling
			// getLampProfile on null throws, the exception is caught, and nothing is removed or
			// reloaded.
			this.m_controllerConfiguration.removeLampProfile(((PanelConfigurationControllerAdvancedLampProfile) this.panelSelected).getLampProfile());
			this.reload();

		} catch (Exception ex) {
		}

	}

}
