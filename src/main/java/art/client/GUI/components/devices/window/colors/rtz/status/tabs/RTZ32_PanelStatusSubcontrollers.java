/*
 * Stacks the maps panel, fixed at 180 pixels high, above the realtime panel and forwards the
 * window's lifecycle calls to them. Selection, deselection and timer reach only the maps panel;
 * reload reaches both.
 */
package art.client.GUI.components.devices.window.colors.rtz.status.tabs;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.realtime.RTZ32_PanelRealtime;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Maps and plan of an RTZ32 controller together: the group lights above its realtime
 * distribution.
 */
public class RTZ32_PanelStatusSubcontrollers extends ArticFlatPanel {

	private final RTZ32_PanelMaps panelMaps;
	private final RTZ32_PanelRealtime panelRealtime;

	public RTZ32_PanelStatusSubcontrollers(RTZ32_Controller controller) {
		panelMaps = new RTZ32_PanelMaps(controller);
		panelRealtime = new RTZ32_PanelRealtime(controller);
		setLayout(new BorderLayout());
		// BorderLayout stretches the north component to the full width, so only the height of 180
		// takes effect.
		panelMaps.setPreferredSize(new Dimension(0, 180));
		add(panelMaps, BorderLayout.NORTH);
		add(panelRealtime, BorderLayout.CENTER);
	}

	@Override
	public void selection() {
		panelMaps.selection();
	}

	@Override
	public void deselection() {
		panelMaps.deselection();
	}

	@Override
	public void reload() {
		panelMaps.reload();
		panelRealtime.reload();
	}

	@Override
	public void timer() {
		panelMaps.timer();
	}
}
