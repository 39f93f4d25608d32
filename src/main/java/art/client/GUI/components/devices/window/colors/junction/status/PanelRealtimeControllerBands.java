/*
 * Shows a stripes view with one tab per subcontroller of the configuration, each tab a scroll pane
 * wrapping a per-subcontroller band panel. The constructor builds the tabs and then starts a Swing
 * Timer whose period follows the device's simulation speed. On each tick, on the event thread, the
 * timer asks every band panel to update its bands. The timer keeps running until close is called,
 * so an owner replacing this panel must call close.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.models.Shared;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

public class PanelRealtimeControllerBands extends PanelConfigurationGeneric {

	private M_Controller m_controller = null;
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private Timer timer = null;
	private FlatTabbedPane tabbedPane = null;
	/**
	 * Starts at 1, the speed at which the period is one second.
	 */
	private float currentSimulationSpeed = 1;

	public PanelRealtimeControllerBands(M_Controller m_controller, M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controller = m_controller;
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();

		int timertime = 1000;
		if (this.m_controller.getDeviceStatus().simulationSpeed != this.currentSimulationSpeed) {
			this.currentSimulationSpeed = this.m_controller.getDeviceStatus().simulationSpeed;
		}
		// The period is 1000 ms divided by the speed: speed 2 gives 500 ms and speed 0.5 gives
		// 2000 ms. At speed 0 the float division gives infinity, and the int cast turns it into
		// Integer.MAX_VALUE.
		timertime = (int) (1000 / this.currentSimulationSpeed);

		// start timer
		timer = new Timer(timertime, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The speed is re-read on every tick, and a change takes effect through setDelay
				// from the next period on.
				if (m_controller.getDeviceStatus().simulationSpeed != currentSimulationSpeed) {
					currentSimulationSpeed = m_controller.getDeviceStatus().simulationSpeed;
					int timertime = (int) (1000 / currentSimulationSpeed);
					timer.setDelay(timertime);
				}

				// Each tab must hold a scroll pane whose viewport's first child is a band panel,
				// as initialise builds it. Any other component there would throw a
				// ClassCastException on this tick.
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					FlatScrollPane flatScrollPane = (FlatScrollPane) tabbedPane.getComponentAt(i);

					PanelRealtimeControllerBands_Subcontroller panel = (PanelRealtimeControllerBands_Subcontroller) flatScrollPane
											.getViewport().getComponents()[0];

					panel.updateBands();
				}
			}
		});
		timer.start();
	}

	public void close() {
		if (timer != null) {
			timer.stop();
		}
		timer = null;
	}

	/**
	 * Empty, so timer() has no effect, and band updates come only from the Swing Timer.
	 */
	public void reload() {
	}

	@Override
	public void timer() {
		reload();
	}

	private void initialise() {
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);

		for (int i = 0; i < m_controllerConfiguration.lsubcontroller.size(); i++) {
			// A subcontroller whose panel fails to build gets no tab, but titles still use its
			// index, so the numbering can skip, as in tabs 1 and 3 with no tab 2.
			try {
				FlatScrollPane flatScrollPane = new FlatScrollPane();
				PanelRealtimeControllerBands_Subcontroller panel = new PanelRealtimeControllerBands_Subcontroller(
										m_controller, m_controllerConfiguration, m_controllerConfiguration.lsubcontroller
																.get(i));
				flatScrollPane.getViewport().add(panel);

				flatScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				tabbedPane.addTab(Shared.getMessage("Subcontroller") + " " + (i + 1), flatScrollPane);
			} catch (Exception exception) {
			}
		}

		this.setLayout(new BorderLayout());
		this.add(tabbedPane, BorderLayout.CENTER);
	}
}
