/*
 * Shows one subcontroller's plan. A titled header holds the general status panel, and below it a
 * tab area shows either the phase diagram of the active plan or the stripes view. The constructor
 * lays out the panel and then calls reload, which chooses the plan and the view and rebuilds the
 * tab only when one of them changes. timer refreshes the header and feeds realtime phase and cycle
 * to the phase diagram on each tick, passing -1 for both if anything fails.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPlan;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerStatusSubcontroller;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.BorderLayout;

public class PanelJunctionStatusSubcontrollerPlan extends FlatPanel {

	private M_Controller controller = null;
	private int subcontrollerNumber = 0;
	private FlatTableInput table1 = null;
	private FlatTableInput table2 = null;
	private FlatTabbedPane tabbedPane = null;
	private PanelJunctionStatusSubcontrollerGeneral2 panelJunctionStatusSubcontrollerGeneral = null;
	private PanelConfigurationSubcontrollerPlan panelConfigurationSubcontrollerPlan = null;
	/**
	 * The last plan shown. It is compared by serialized content in reload and set to null after a
	 * failed reload.
	 */
	private ALUVISA_Plan currentPlan = null;
	private PanelRealtimeControllerBands panelRealtimeBands = null;
	/**
	 * True while the stripes tab is shown, false while the phase diagram is shown.
	 */
	private boolean currentRealTimeBands = false;

	public PanelJunctionStatusSubcontrollerPlan(M_Controller controller, int subcontrollerNumber) {
		this.controller = controller;
		this.subcontrollerNumber = subcontrollerNumber;
		initialise();
		reload();
	}

	public void timer() {
		try {
			// Unlike the split-pane status panel, the general status panel here is reloaded on
			// every tick rather than in reload.
			if (panelJunctionStatusSubcontrollerGeneral != null)
				panelJunctionStatusSubcontrollerGeneral.reload();
			if (panelConfigurationSubcontrollerPlan != null)
				panelConfigurationSubcontrollerPlan.timer(controller.getDeviceRealtime().getRealtimeSubcontroller(
										subcontrollerNumber).phase, controller.getDeviceRealtime()
										.getRealtimeSubcontroller(subcontrollerNumber).cycle);
			if (panelRealtimeBands != null)
				panelRealtimeBands.timer();
		} catch (Exception exc) {
			// On any failure, including a missing realtime entry, the phase diagram gets -1 for
			// phase and cycle. If the header reload itself failed, the bands update of that tick
			// is also skipped.
			if (panelConfigurationSubcontrollerPlan != null)
				panelConfigurationSubcontrollerPlan.timer(-1, -1);
		}
	}

	public void reload() {
		// The operation mode is read inside this try block, so a failure there also empties the
		// tab area.
		try {
			// cargar el plano
			ALUVISA_Plan plan = null;
			// Any non-zero operation mode of this panel's subcontroller selects stripes over the
			// phase diagram.
			boolean realTimeBands = controller.getDeviceStatus()
									.getStatusSubcontroller(subcontrollerNumber).operationMode != 0;

			M_ControllerStatusSubcontroller subcontrollerStatus = controller.getDeviceStatus().getStatusSubcontroller(
									subcontrollerNumber);
			M_SubcontrollerConfiguration subcontrollerConfiguration = controller.getDeviceConfiguration()
									.getSubcontroller(subcontrollerNumber);

			// A recordable plan in the status is used only when plan number 0 is reported.
			// Otherwise the configured plan with that number is shown.
			if ((subcontrollerStatus.recordablePlan != null) && (subcontrollerStatus.plan == 0)) {
				plan = subcontrollerStatus.recordablePlan.toAluvisaPlan(subcontrollerConfiguration);
			} else {
				plan = subcontrollerConfiguration.getPlan(subcontrollerStatus.plan);
			}
			// Panels and the tab are rebuilt only when the plan content or the view mode changes.
			if (Serialization.equals(plan, currentPlan) == false || realTimeBands != currentRealTimeBands) {
				panelConfigurationSubcontrollerPlan = new PanelConfigurationSubcontrollerPlan(controller
										.getDeviceConfiguration(), controller.getDeviceConfiguration().getSubcontroller(
										subcontrollerNumber), plan, null);

				// Closing stops the old bands panel's timer before its reference is replaced.
				if (panelRealtimeBands != null)
					panelRealtimeBands.close();
				panelRealtimeBands = new PanelRealtimeControllerBands(controller, controller
										.getDeviceConfiguration());

				tabbedPane.removeAll();
				if (realTimeBands == false) {
					tabbedPane.addTab(Shared.getMessage("Phase diagram"), panelConfigurationSubcontrollerPlan);
				} else {
					tabbedPane.addTab(Shared.getMessage("Stripes"), panelRealtimeBands);	
				}
				// These are saved last, so a failure during the rebuild makes the next reload try
				// again.
				currentPlan = plan;
				currentRealTimeBands = realTimeBands;
			}
		} catch (Exception ex) {
			// A failure leaves no tab and forgets the plan, so the next reload rebuilds from
			// scratch.
			tabbedPane.removeAll();
			currentPlan = null;
		}
	}

	private void initialise() {
		try {
			FlatPanel headerPanel = new FlatPanel();

			panelJunctionStatusSubcontrollerGeneral = new PanelJunctionStatusSubcontrollerGeneral2(controller,
									subcontrollerNumber);

			headerPanel.setMinimumSize(new java.awt.Dimension(0, 0));
			headerPanel.setPreferredSize(new java.awt.Dimension(0, 0));
			headerPanel.setLayout(new java.awt.BorderLayout());
			headerPanel.add(new FlatTitle(Shared.getMessage("General status"), 28), BorderLayout.NORTH);
			// The preferred height set below is the general panel's own height plus 1 for the
			// border and 30 for the title row. For example, a height of 200 gives a 231-pixel
			// header. In BorderLayout's NORTH slot, only that height counts, and the width is
			// stretched.
			headerPanel.add(panelJunctionStatusSubcontrollerGeneral, BorderLayout.CENTER);
			// +1 es por el borde
			headerPanel.setPreferredSize(new java.awt.Dimension(0, panelJunctionStatusSubcontrollerGeneral
									.getDimensionHeight()
									+ 1 + 30));
			headerPanel.setRaisedBorder(0, 0, 1, 0);

			tabbedPane = new FlatTabbedPane();
			tabbedPane.allowTitleChange(false);
			tabbedPane.setMinimumSize(new java.awt.Dimension(0, 0));
			tabbedPane.setPreferredSize(new java.awt.Dimension(0, 0));
			tabbedPane.revalidate();

			this.setLayout(new BorderLayout());
			this.add(headerPanel, BorderLayout.NORTH);
			this.add(tabbedPane, BorderLayout.CENTER);
		} catch (Exception exception) {
			// No hacer nada
		}
	}
}
