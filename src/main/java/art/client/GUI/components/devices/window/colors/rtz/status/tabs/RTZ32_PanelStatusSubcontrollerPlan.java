/*
 * Shows the distribution diagram of the plan number in the controller's status, with a cursor that
 * moves through the cycle. reload rebuilds the diagram and title when needed and then calls timer.
 * timer places the cursor from the realtime counters when the controller reports junctionRealtime.
 * Otherwise it derives the second from the wall clock and the program's offset and cycle.
 */
package art.client.GUI.components.devices.window.colors.rtz.status.tabs;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution;
import art.client.models.Shared;
import art.library.gui.flat.FlatTitle;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;

import java.awt.BorderLayout;

/**
 * The plan an RTZ32 controller runs: the diagram of its program with a cursor at the current
 * second of the cycle (the realtime second when the controller sends realtime data).
 */
public class RTZ32_PanelStatusSubcontrollerPlan extends ArticFlatPanel {

	private final RTZ32_Controller controller;
	/**
	 * Only returned by getSubcontroller; the diagram and title are built without it.
	 */
	private final int subcontroller;
	private Diagram_Distribution diagram = null;
	private final FlatTitle title = new FlatTitle("", 26);

	public RTZ32_PanelStatusSubcontrollerPlan(RTZ32_Controller controller, int subcontroller) {
		this.controller = controller;
		this.subcontroller = subcontroller;
		setLayout(new BorderLayout());
		add(title, BorderLayout.NORTH);
		reload();
	}

	public int getSubcontroller() {
		return subcontroller;
	}

	@Override
	public void reload() {
		int plan = controller.getDeviceStatus().rtz32.plan.number;
		// The diagram is rebuilt only when the plan changes
		if (diagram == null || diagram.getProgramNumber() != plan || diagram.getConfiguration() != controller.getDeviceConfiguration().rtz32) {
			if (diagram != null) {
				// The old diagram is removed before the new one is added, so the centre of the
				// layout holds a single diagram.
				remove(diagram);
			}
			diagram = new Diagram_Distribution(controller.getDeviceConfiguration().rtz32, plan);
			add(diagram, BorderLayout.CENTER);
			title.setText(Shared.getMessage("Plan") + " " + plan);
			revalidate();
		}
		timer();
	}

	@Override
	public void timer() {
		if (diagram == null) {
			return;
		}
		try {
			RTZ32_Realtime realtime = controller.getDeviceRealtime().rtz32;
			if (realtime != null && realtime.junctionRealtime) {
				// Realtime takes priority: when it is used, the clock-based position below is
				// skipped.
				diagram.setCurrentSecond(realtime.counters.getCurrentCycleReal());
				return;
			}
		} catch (Exception e) {
		}
		RTZ32_Configuration_Program program = controller.getDeviceConfiguration().rtz32.getProgram(diagram.getProgramNumber());
		if (program != null && program.cycle > 0) {
			// Dividing by the cycle needs the cycle > 0 guard. Example: epoch second 1000, offset
			// 20 and cycle 90 give 1020 % 90 = 30.
			diagram.setCurrentSecond((int) ((System.currentTimeMillis() / 1000 + program.offset) % program.cycle));
		}
	}
}
