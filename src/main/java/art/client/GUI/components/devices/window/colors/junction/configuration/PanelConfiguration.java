/*
 * Builds the controller configuration editor as a set of tabs. The controller's device
 * configuration is kept as a baseline, and a serialized deep copy is made for editing. That single
 * copy goes to every sub-panel, so all tabs edit the same object. The tab change listener runs
 * deselection on the old tab and then selection on the new one, so each tab can add and remove its
 * own menu buttons. hasChanges compares the copy with the baseline, and save makes the copy the
 * new baseline.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * A tabbed panel used to configure the controller.
 * </p>
 */

public class PanelConfiguration extends ArticPanel {

	/**
	 * Baseline as last loaded or saved; hasChanges compares the working copy against it and save
	 * replaces it with a fresh clone.
	 */
	private M_ControllerConfiguration original = null;
	/**
	 * Working copy shared by every sub-panel built in initialise; edits made in any tab land on
	 * this one object.
	 */
	private M_ControllerConfiguration configuration = null;
	private FlatTabbedPane flatTabbedPane = null;
		// components
	private FlatPanel panelContent = null;
	protected PanelConfigurationControllerGroups panelConfigurationGroups = null;
	protected PanelConfigurationControllerDetectors panelConfigurationDetectors = null;
	private PanelConfigurationControllerDetectors_K panelConfigurationDetectors_K = null;
	protected PanelConfigurationControllerDemands panelConfigurationDemands = null;
	protected PanelConfigurationControllerOutputs panelConfigurationOutputs = null;
	protected PanelConfigurationControllerConflicts panelConfigurationConflicts = null;
	protected PanelConfigurationControllerGeneral1 panelConfigurationGeneral1 = null;
	protected PanelConfigurationControllerGeneral2 panelConfigurationGeneral2 = null;
	protected PanelConfigurationControllerCalendar panelConfigurationControllerCalendar = null;
	protected PanelConfigurationAlarms panelConfigurationAlarms = null;
	protected PanelConfigurationSubcontrollers panelConfigurationSubcontrollers = null;
	protected PanelConfigurationControllerAdvanced panelConfigurationAdvanced = null;
		// currently selected panel
	private PanelConfigurationGeneric selectedPanel = null;
	
	/**
	 * If reading, cloning or building the tabs throws, the trace is printed and the panel stays
	 * partly built, with flatTabbedPane possibly still null.
	 */
	public PanelConfiguration (M_Controller M_Controller) {

		try {

			this.original = M_Controller.getDeviceConfiguration();
			// The clone keeps edits away from the baseline until save, so the two can be compared
			// later.
			this.configuration = (M_ControllerConfiguration) Serialization.clone(original);
			// Done before initialise so every sub-panel is built from the converted copy.
			this.configuration.toAluvisa();
			initialise();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public M_ControllerConfiguration getConfiguration() {
		return this.configuration;
	}

	/**
	 * Only the reference is replaced; the sub-panels were given the previous object when they were
	 * built, and this setter does not rebuild them.
	 */
	public void setConfiguration(M_ControllerConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void reload() {

	}

	@Override
	public void grants() {

	}

	@Override
	public void help() {

	}

	@Override
	public void timer() {

	}
	
	@Override
	public void edit(boolean flag) {

	}
	
	/**
	 * Forwards the flag to every tab, casting each tab component to PanelConfigurationGeneric, so
	 * any tab added here must be of that type.
	 */
	public void editable(boolean flag) {
		for (int i = 0; i < this.flatTabbedPane.getTabCount(); i++) {
			PanelConfigurationGeneric panel = (PanelConfigurationGeneric) this.flatTabbedPane.getComponentAt(i);
			if (panel != null) {
				panel.editable(flag);
			}	
		}
	}

	@Override
	public void print() {

	}

	@Override
	public void selection() {
		// Records the visible tab so the next deselection reaches the same panel that was
		// selected.
		this.selectedPanel = (PanelConfigurationGeneric) this.flatTabbedPane.getSelectedComponent();
		this.selectedPanel.selection();
	}

	@Override
	public void deselection() {
		// selectedPanel starts as the General tab at the end of initialise, so it is null only if
		// construction failed before that point.
		if (this.selectedPanel != null) {
			this.selectedPanel.deselection();
		}
	}
	
	public boolean hasChanges() {

		try {

			// True when the copy differs from the baseline; any serialization failure is reported
			// as no changes rather than thrown.
			return !Serialization.equals(this.original, (M_ControllerConfiguration) Serialization.clone(this.configuration));

		} catch (Exception ex) {
			return false;
		}

	}

	public void save() {

		try {

			// Stores a clone rather than the reference, so later edits to configuration show up as
			// changes again.
			this.original = (M_ControllerConfiguration) Serialization.clone(this.configuration);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	private void initialise() {

		this.panelConfigurationGroups = new PanelConfigurationControllerGroups(this.configuration);
		this.panelConfigurationDetectors = new PanelConfigurationControllerDetectors(this.configuration);
		this.panelConfigurationDetectors_K = new PanelConfigurationControllerDetectors_K(this.configuration);
		this.panelConfigurationDemands = new PanelConfigurationControllerDemands(this.configuration);
		// The Outputs and Advanced panels exist only for version 3 or 4; otherwise their fields
		// stay null and the same test at the addTab calls keeps their tabs out.
		if (this.configuration.version == 3 || this.configuration.version == 4) {
			this.panelConfigurationOutputs = new PanelConfigurationControllerOutputs(this.configuration);
		}
		this.panelConfigurationConflicts = new PanelConfigurationControllerConflicts(this.configuration);
		this.panelConfigurationGeneral1 = new PanelConfigurationControllerGeneral1(this.configuration);
		this.panelConfigurationGeneral2 = new PanelConfigurationControllerGeneral2(this.configuration);
		this.panelConfigurationControllerCalendar = new PanelConfigurationControllerCalendar(this.configuration);
		this.panelConfigurationAlarms = new PanelConfigurationAlarms(this.configuration);
		this.panelConfigurationSubcontrollers = new PanelConfigurationSubcontrollers(this.configuration);
		if (this.configuration.version == 3 || this.configuration.version == 4) {
			this.panelConfigurationAdvanced = new PanelConfigurationControllerAdvanced(this.configuration);
		}
		
		// Fixed tab order: General, Advanced, Inputs, Groups, Conflicts, Detectors, Demands,
		// Outputs, Calendars, Alarms, Subcontrollers. Version 3 or 4 gives all 11 tabs; any other
		// version drops Advanced and Outputs, leaving 9.
		this.flatTabbedPane = new FlatTabbedPane();
		this.flatTabbedPane.addTab(Shared.getMessage("General"), this.panelConfigurationGeneral1);
		if (this.configuration.version == 3 || this.configuration.version == 4) {
			this.flatTabbedPane.addTab(Shared.getMessage("Advanced"), this.panelConfigurationAdvanced);
		}
		this.flatTabbedPane.addTab(Shared.getMessage("Inputs"), this.panelConfigurationGeneral2);
		this.flatTabbedPane.addTab(Shared.getMessage("Groups"), this.panelConfigurationGroups);
		this.flatTabbedPane.addTab(Shared.getMessage("Conflicts"), this.panelConfigurationConflicts);
		// Version 4 shows the Detectors_K panel under the Detectors title; every other version
		// shows the standard detectors panel, although both panels are built.
		if (this.configuration.version == 4) {
			this.flatTabbedPane.addTab(Shared.getMessage("Detectors"), this.panelConfigurationDetectors_K);
		} else {
			this.flatTabbedPane.addTab(Shared.getMessage("Detectors"), this.panelConfigurationDetectors);
		}
		if (this.configuration.version == 4) {
			this.flatTabbedPane.addTab(Shared.getMessage("Demands"), this.panelConfigurationDemands);
		} else {
			this.flatTabbedPane.addTab(Shared.getMessage("Demands"), this.panelConfigurationDemands);
		}
		if (this.configuration.version == 3 || this.configuration.version == 4) {
			this.flatTabbedPane.addTab(Shared.getMessage("Outputs"), this.panelConfigurationOutputs);
		}
		this.flatTabbedPane.addTab(Shared.getMessage("Calendars"), this.panelConfigurationControllerCalendar);
		this.flatTabbedPane.addTab(Shared.getMessage("Alarms"), this.panelConfigurationAlarms);
		this.flatTabbedPane.addTab(Shared.getMessage("Subcontrollers"), this.panelConfigurationSubcontrollers);
		this.flatTabbedPane.allowTitleChange(false);
		// Deselection runs first, while selectedPanel still points at the old tab, so its buttons
		// are removed before the new tab adds its own.
		this.flatTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				deselection();
				selection();
			}
		});

		this.panelContent = new FlatPanel();
		this.panelContent.setLayout(new BorderLayout());
		this.panelContent.add(this.flatTabbedPane, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		// Only the tabbed pane is placed in this panel's layout.
		add(this.flatTabbedPane, BorderLayout.CENTER);
			// set initial values
		this.selectedPanel = this.panelConfigurationGeneral1;

	}
	
}
