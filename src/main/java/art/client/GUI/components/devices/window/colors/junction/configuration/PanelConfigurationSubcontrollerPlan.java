/*
 * Shows one plan or structure of a subcontroller in a vertical split. DiagramPlan is on top. Below
 * it are a small read-only phase/cycle table and a DiagramALUVISAPhases built over the plan's
 * lPhase list. DiagramPlan is given the phases diagram at construction, so both work on the same
 * plan and phases. initialise() decides once whether the plan is a structure, which changes the
 * phase fields shown and the DiagramPlan mode. grants() passes the editable flag to both diagrams.
 * timer(phase, cycle) fills the table and reselects a phase only when the phase number changes.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramALUVISAPhases;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlan;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlanListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * A structure or plan of a subcontroller: its phase diagram (DiagramPlan) above the colours of its
 * phases. In the status views timer(phase, cycle) marks the phase running now.
 */
public class PanelConfigurationSubcontrollerPlan extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	private ALUVISA_Plan plan = null;
	private DiagramPlan diagramPlan = null;
	private DiagramALUVISAPhases diagramPhases = null;
	private FlatTableInput table = null;
	/**
	 * Starts at -1, so the first timer call with a real phase selects it. A first call with -1
	 * changes nothing in the diagram.
	 */
	private int currentPhase = -1;

	public PanelConfigurationSubcontrollerPlan(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Plan plan, DiagramPlanListener listener) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		// A null plan is replaced by an empty one, so initialise() can always read plan.lPhase.
		this.plan = (plan != null) ? plan : new ALUVISA_Plan();
		initialise();
		// The listener can only be set after initialise() has created diagramPlan. A null listener
		// is simply not set.
		if (listener != null) diagramPlan.setDiagramPlanListener(listener);
	}

	public ALUVISA_Plan getPlan() {
		return plan;
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		grants();
	}

	@Override
	public void grants() {
		try {
			diagramPlan.editable(isEditable());
			diagramPhases.editable(isEditable());
		} catch (Exception exception) {
		}
	}

	/** Marks the running phase (-1 none) and shows the second of the cycle. */
	public void timer(int phase, int cycle) {
		try {
			// Negative values show as empty text; for example, timer(-1, 37) leaves Phase blank
			// and shows 37 as the cycle.
			table.setValue(Shared.getMessage("Phase"), phase < 0 ? "" : "" + phase);
			table.setValue(Shared.getMessage("Cycle"), cycle < 0 ? "" : "" + cycle);
			// The phases diagram is reselected only when the phase number differs from the last
			// call, not on every tick of the same phase.
			if (phase != currentPhase) {
				currentPhase = phase;
				ALUVISA_Phase selected = null;
				// The loop does not stop at a match, so if two phases share a number the last one
				// is selected. With no match, null is passed to selectPhase.
				for (ALUVISA_Phase p : plan.lPhase) {
					if (p.number == phase) selected = p;
				}
				diagramPhases.selectPhase(selected);
			}
		} catch (Exception exception) {
		}
	}

	private void initialise() {
		// A null subcontroller makes the plan count as a plan rather than a structure. Otherwise,
		// membership is tested with contains on listStructure.
		boolean isStructure = m_subcontrollerConfiguration != null && m_subcontrollerConfiguration.listStructure.contains(plan);
		diagramPhases = new DiagramALUVISAPhases(m_controllerConfiguration, m_subcontrollerConfiguration, plan.lPhase);
		// Of the five flags, the first two are always on. The third and fourth are on only for
		// plans, and the fifth is always off.
		diagramPhases.showFields(new boolean[] { true, true, !isStructure, !isStructure, false });
		diagramPlan = new DiagramPlan(m_controllerConfiguration, m_subcontrollerConfiguration, plan, diagramPhases, isStructure);

		table = new FlatTableInput(200);
		table.addTextField(Shared.getMessage("Phase"), 22);
		table.addTextField(Shared.getMessage("Cycle"), 22);
		table.setEditable(false);
		table.revalidate();
		FlatPanel panelTable = new FlatPanel();
		panelTable.setLayout(new BorderLayout());
		panelTable.add(table.getScrollPane(), BorderLayout.CENTER);
		// The table panel is sized to the table's own height plus one pixel, and a one-pixel
		// bottom border is added next.
		panelTable.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
		panelTable.setRaisedBorder(0, 0, 1, 0);

		FlatPanel panelPhases = new FlatPanel();
		panelPhases.setLayout(new BorderLayout());
		panelPhases.add(panelTable, BorderLayout.NORTH);
		panelPhases.add(diagramPhases, BorderLayout.CENTER);
		// Zero minimum sizes let the split divider move all the way up or down, because JSplitPane
		// respects its components' minimum sizes.
		panelPhases.setMinimumSize(new Dimension(0, 0));
		diagramPlan.setMinimumSize(new Dimension(0, 0));

		FlatSplitPane splitPane = new FlatSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable();
		splitPane.changeDividerSize(16);
		splitPane.setTopComponent(diagramPlan);
		splitPane.setBottomComponent(panelPhases);
		// The plan diagram takes 60% of any extra height when the split is resized.
		splitPane.setResizeWeight(0.6);

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		// The inherited editable flag starts false, so both diagrams begin read-only until
		// editable(true) is called.
		grants();
	}
}
