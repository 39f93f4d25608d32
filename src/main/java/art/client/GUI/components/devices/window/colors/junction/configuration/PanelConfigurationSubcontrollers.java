/*
 * Builds two levels of tabs. Each outer tab is titled with a subcontroller's number and holds an
 * inner tab set: the phases, each structure, each plan, and for version 4 the conflictive
 * transitions. Every inner panel is also stored in lpanel, so editable() can pass the flag to all
 * of them. Both tab levels use the same kind of listener, which calls deselection() and then
 * selection(). As a result, only the panel on the visible inner tab is told it is shown, and the
 * one shown before is told it was left.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subcontrollers tab of the controller configuration: one tab per subcontroller, each with its
 * phases, structures, plans and (version 4) conflictive transitions.
 */
public class PanelConfigurationSubcontrollers extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTabbedPane flatTabbedPane = null;
	/**
	 * Holds every inner panel of every subcontroller in creation order. Only addPanel() adds to
	 * it.
	 */
	private List<PanelConfigurationGeneric> lpanel = new ArrayList<PanelConfigurationGeneric>();
	private PanelConfigurationGeneric selectedPanel = null;

	public PanelConfigurationSubcontrollers(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		// The flag also reaches panels on hidden tabs, so they are already in the right mode when
		// selected.
		for (PanelConfigurationGeneric panel : lpanel) panel.editable(value);
	}

	@Override
	public void selection() {
		try {
			// The outer selected component is cast to FlatTabbedPane. With no subcontrollers it is
			// null, the exception is swallowed, and no panel is notified.
			FlatTabbedPane inner = (FlatTabbedPane) flatTabbedPane.getSelectedComponent();
			selectedPanel = (PanelConfigurationGeneric) inner.getSelectedComponent();
			if (selectedPanel != null) selectedPanel.selection();
		} catch (Exception exception) {
		}
	}

	@Override
	public void deselection() {
		// The field is cleared after notifying, so a second deselection() call does nothing.
		if (selectedPanel != null) selectedPanel.deselection();
		selectedPanel = null;
	}

	private ChangeListener newChangeListener() {
		return new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The old panel must be told it was left before selection() replaces selectedPanel
				// with the newly visible one.
				deselection();
				selection();
			}
		};
	}

	private void addPanel(FlatTabbedPane pane, String title, PanelConfigurationGeneric panel) {
		lpanel.add(panel);
		pane.addTab(title, panel);
	}

	private void initialise() {
		flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		for (M_SubcontrollerConfiguration m_subcontroller : m_controllerConfiguration.lsubcontroller) {
			FlatTabbedPane inner = new FlatTabbedPane();
			inner.allowTitleChange(false);
			addPanel(inner, Shared.getMessage("Phases"), new PanelConfigurationSubcontrollerPhases(m_controllerConfiguration, m_subcontroller));
			for (ALUVISA_Plan structure : m_subcontroller.listStructure) {
				// Titles use the plan numbers, for example "Structure 1" or "Plan 3". No
				// DiagramPlanListener is passed from here.
				addPanel(inner, Shared.getMessage("Structure") + " " + structure.number, new PanelConfigurationSubcontrollerPlan(m_controllerConfiguration, m_subcontroller, structure, null));
			}
			for (ALUVISA_Plan plan : m_subcontroller.listPlan) {
				addPanel(inner, Shared.getMessage("Plan") + " " + plan.number, new PanelConfigurationSubcontrollerPlan(m_controllerConfiguration, m_subcontroller, plan, null));
			}
			if (m_controllerConfiguration.version == 4) {
				addPanel(inner, Shared.getMessage("Conflictive transitions"), new PanelConfigurationSubcontrollerConflictivesTransitions_K(m_controllerConfiguration, m_subcontroller));
			}
			inner.addChangeListener(newChangeListener());
			// The number is padded with spaces, for example " 2 ".
			flatTabbedPane.addTab(" " + m_subcontroller.number + " ", inner);
		}
		// Listeners are attached only after the tabs exist, so selecting the first tab while the
		// tabs are being built notifies no panel.
		flatTabbedPane.addChangeListener(newChangeListener());
		setLayout(new BorderLayout());
		add(flatTabbedPane, BorderLayout.CENTER);
	}
}
