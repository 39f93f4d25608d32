/*
 * Shows a realtime distribution diagram and refreshes it from a Swing timer that runs only while
 * the panel is attached to a displayable hierarchy, so a panel that is removed stops polling.
 */
package art.client.GUI.components.devices.window.colors.rtz.realtime;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.realtime.components.distribution.Diagram_Distribution_Realtime;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;

import javax.swing.Timer;

/**
 * The realtime view of a controller: its realtime distribution, refreshed every 100 ms while the
 * panel is shown.
 */
public class RTZ32_PanelRealtime extends ArticFlatPanel {

	private final Diagram_Distribution_Realtime diagram;
	private final Timer timerRealtime;

	public RTZ32_PanelRealtime(RTZ32_Controller controller) {
		diagram = new Diagram_Distribution_Realtime(controller);
		// The timer fires on the event dispatch thread every 100 ms but is created stopped;
		// addNotify starts it, and reload triggers one extra update between ticks.
		timerRealtime = new Timer(100, evt -> diagram.update());
		setLayout(new BorderLayout());
		add(diagram, BorderLayout.CENTER);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timerRealtime.start();
	}

	@Override
	public void removeNotify() {
		timerRealtime.stop();
		super.removeNotify();
	}

	@Override
	public void reload() {
		diagram.update();
	}
}
