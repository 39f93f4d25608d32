/*
 * Shows one subcontroller's live status in a vertical split. The top half holds the general status
 * panel beside the maps panel, and the bottom half is a tab area that shows either the phase
 * diagram of the active plan or the stripes view. The constructor builds the layout and then calls
 * reload, because reload fills the tab area that initialise creates. timer pushes realtime phase
 * and cycle into the children on each tick. reload re-reads status and configuration, and keeps
 * the last plan and mode so that it rebuilds the tab contents only when one of them changes.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPlan;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerStatusSubcontroller;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;

public class PanelJunctionStatusSubcontrollerAll extends FlatPanel {

	private M_Controller controller = null;
	private int subcontrollerNumber = 0;
	private FlatTabbedPane tabbedPane = null;
	private PanelJunctionStatusSubcontrollerGeneral1 panelJunctionStatusSubcontrollerGeneral = null;
	private PanelConfigurationSubcontrollerPlan panelConfigurationSubcontrollerPlan = null;
	private PanelJunctionStatusMaps panelJunctionStatusMaps = null;
	/**
	 * The last plan put into the tab area. reload compares against it with Serialization.equals,
	 * and resets it to null after a failed reload.
	 */
	private ALUVISA_Plan currentPlan = null;
	private PanelRealtimeControllerBands panelRealtimeBands = null;
	/**
	 * The view the tab area shows: true for stripes, false for the phase diagram.
	 */
	private boolean currentRealtimeBands = false;

	public PanelJunctionStatusSubcontrollerAll(M_Controller controller, int subcontrollerNumber) {
		this.controller = controller;
		this.subcontrollerNumber = subcontrollerNumber;
		initialise();
		reload();
	}

	public void timer() {
		if (panelJunctionStatusMaps != null) {
			panelJunctionStatusMaps.timer();
		}
		if (panelConfigurationSubcontrollerPlan != null) {
			// Phase and cycle are read from this subcontroller's realtime data on every tick. This
			// method has no try block, so an exception from that lookup reaches the caller.
			panelConfigurationSubcontrollerPlan.timer(controller.getDeviceRealtime()
									.getRealtimeSubcontroller(subcontrollerNumber).phase, controller
									.getDeviceRealtime().getRealtimeSubcontroller(subcontrollerNumber).cycle);
		}
		
		// This reaches the bands panel's timer, which only calls its empty reload. The stripes
		// themselves are refreshed by that panel's own Swing Timer.
		if (panelRealtimeBands != null) {
			panelRealtimeBands.timer();
		}
	}

	/**
	 * The status read for realtimeBands sits outside both try blocks, so a failure there
	 * propagates to the caller and leaves the tabs unchanged.
	 */
	public void reload() {
		// The operation mode is read for this panel's subcontroller. Any
		// non-zero mode selects the stripes tab instead of the phase diagram.
		boolean realtimeBands = controller.getDeviceStatus()
								.getStatusSubcontroller(subcontrollerNumber).operationMode != 0;		
		
		// A failure in the general panel is ignored, so the plan part below still runs.
		try {
			panelJunctionStatusSubcontrollerGeneral.reload();
		} catch (Exception e) {
			// no hacer nada...
		}

		try {
			// cargar el plano
			ALUVISA_Plan plan = null;
			M_ControllerStatusSubcontroller subcontrollerStatus = controller.getDeviceStatus().getStatusSubcontroller(
									subcontrollerNumber);
			M_SubcontrollerConfiguration subcontrollerConfiguration = controller.getDeviceConfiguration()
									.getSubcontroller(subcontrollerNumber);

			// Plan number 0 together with a recordable plan means the status carries its own plan,
			// which is converted against the subcontroller configuration. Any other number, or no
			// recordable plan, looks the plan up by number in the configuration. For example, plan
			// 3 always comes from the configuration, even when a recordable plan is set.
			if ((subcontrollerStatus.recordablePlan != null) && (subcontrollerStatus.plan == 0)) {
				plan = subcontrollerStatus.recordablePlan.toAluvisaPlan(subcontrollerConfiguration);
			} else {
				plan = subcontrollerConfiguration.getPlan(subcontrollerStatus.plan);
			}
			// Both panels are rebuilt only when the plan content or the operation mode's view
			// changes.
			if (Serialization.equals(plan, currentPlan) == false || realtimeBands != currentRealtimeBands) {
				panelConfigurationSubcontrollerPlan = new PanelConfigurationSubcontrollerPlan(controller
										.getDeviceConfiguration(), controller.getDeviceConfiguration().getSubcontroller(
										subcontrollerNumber), plan, null);

				// The old bands panel must be closed to stop its Swing Timer, because dropping the
				// reference alone would leave that timer firing. A fresh bands panel with a
				// running timer is built on every rebuild, even when the phase-diagram tab is the
				// one shown.
				if (panelRealtimeBands != null)
					panelRealtimeBands.close();
				panelRealtimeBands = new PanelRealtimeControllerBands(controller, controller
										.getDeviceConfiguration());

				// After a rebuild, exactly one tab is shown.
				tabbedPane.removeAll();
				if (realtimeBands == false) {
					tabbedPane.addTab(Shared.getMessage("Phase diagram"), panelConfigurationSubcontrollerPlan);
				} else {
					tabbedPane.addTab(Shared.getMessage("Stripes"), panelRealtimeBands);	
				}
	
				// These are stored only after the tab is in place, so a failure above keeps the
				// old values and the next reload tries again.
				currentPlan = plan;
				currentRealtimeBands = realtimeBands;
			}
		} catch (Exception exception) {
			// Any failure empties the tab area. Nulling currentPlan makes the next reload compare
			// its plan against no plan at all.
			tabbedPane.removeAll();
			currentPlan = null;
		}
	}

	/**
	 * Any exception here is swallowed, so the panel may stay partly laid out.
	 */
	private void initialise() {
		try {
			final FlatSplitPane outerSplitPane = new FlatSplitPane();

			FlatPanel topPanel = new FlatPanel();

			final FlatSplitPane innerSplitPane = new FlatSplitPane();

			panelJunctionStatusSubcontrollerGeneral = new PanelJunctionStatusSubcontrollerGeneral1(controller,
									subcontrollerNumber);
			// Zero minimum sizes let the split-pane dividers move all the way to either edge. The
			// 640-pixel preferred width matches the inner divider position that is set on resize.
			panelJunctionStatusSubcontrollerGeneral.setMinimumSize(new java.awt.Dimension(0, 0));
			panelJunctionStatusSubcontrollerGeneral.setPreferredSize(new java.awt.Dimension(640, 0));
			panelJunctionStatusMaps = new PanelJunctionStatusMaps(controller, subcontrollerNumber);
			panelJunctionStatusMaps.setMinimumSize(new java.awt.Dimension(0, 0));
			panelJunctionStatusMaps.setPreferredSize(new java.awt.Dimension(0, 0));
			innerSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			innerSplitPane.setOneTouchExpandable();
			innerSplitPane.changeDividerSize(16);
			innerSplitPane.setLeftComponent(panelJunctionStatusSubcontrollerGeneral);
			innerSplitPane.setRightComponent(panelJunctionStatusMaps);

			// Las medidas se calculan una vez se ha creado la ventana y se ha
			// redimensionado
			innerSplitPane.addComponentListener(new java.awt.event.ComponentAdapter() {
				public void componentResized(java.awt.event.ComponentEvent e) {
					// The divider is put back at 640 pixels from the left on every resize, so a
					// manual drag lasts only until the next resize.
					if (innerSplitPane != null)
						innerSplitPane.setDividerLocation(640);
				}
			});

			topPanel.setMinimumSize(new java.awt.Dimension(0, 0));
			topPanel.setPreferredSize(new java.awt.Dimension(0, 0));
			topPanel.setLayout(new java.awt.BorderLayout());
			topPanel.add(innerSplitPane, BorderLayout.CENTER);

			tabbedPane = new FlatTabbedPane();
			tabbedPane.allowTitleChange(false);
			tabbedPane.setMinimumSize(new java.awt.Dimension(0, 0));
			tabbedPane.setPreferredSize(new java.awt.Dimension(0, 0));
			tabbedPane.revalidate();

			outerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			outerSplitPane.setOneTouchExpandable();
			outerSplitPane.changeDividerSize(16);
			outerSplitPane.setTopComponent(topPanel);
			outerSplitPane.setBottomComponent(tabbedPane);

			// Las medidas se calculan una vez se ha creado la ventana y se ha
			// redimensionado
			outerSplitPane.addComponentListener(new java.awt.event.ComponentAdapter() {
				public void componentResized(java.awt.event.ComponentEvent e) {
					// 0.5 is a proportion, not pixels, so each half gets half the height.
					// JSplitPane ignores a proportional location until the pane has a size, which
					// is why it is set on resize.
					if (outerSplitPane != null)
						outerSplitPane.setDividerLocation(0.5);
				}
			});

			this.setLayout(new BorderLayout());
			this.add(outerSplitPane, BorderLayout.CENTER);
		} catch (Exception exception) {
			// No hacer nada
		}
	}
}
