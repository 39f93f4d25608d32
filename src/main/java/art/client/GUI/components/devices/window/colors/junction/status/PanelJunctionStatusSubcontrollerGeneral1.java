/*
 * Read-only table of one subcontroller's live state. Mode and plan come from the device status,
 * phase and cycle from the realtime data, and the realtime and simulation values from the
 * controller status. reload() fills these in three separate try blocks, so a failure in one source
 * blanks only its own rows. The constructor builds the table and loads it once. reload() is public
 * so it can be called again to refresh the values.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerStatusSubcontroller;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeSubcontroller;

import java.awt.BorderLayout;

/**
 * General status of a subcontroller beside its maps: mode, plan, phase, cycle and realtime streams.
 */
public class PanelJunctionStatusSubcontrollerGeneral1 extends FlatPanel {

	private M_Controller controller = null;
	private int subcontrollerNumber = 0;
	private FlatTableInput table = null;

	public PanelJunctionStatusSubcontrollerGeneral1(M_Controller controller, int subcontrollerNumber) {
		this.controller = controller;
		this.subcontrollerNumber = subcontrollerNumber;
		initialise();
		reload();
	}

	/** Operation mode 0 is fixed time; any other mode is shown as actuated. */
	public void reload() {
		try {
			// The status is looked up by the subcontroller number given at construction. A missing
			// status throws, and the catch blanks mode and plan.
			M_ControllerStatusSubcontroller status = controller.getDeviceStatus().getStatusSubcontroller(subcontrollerNumber);
			// For example, mode 0 shows "Fixed time (0)" and mode 2 shows "Actuated (2)".
			table.setValue(Shared.getMessage("Operation mode"), Shared.getMessage(status.operationMode == 0 ? "Fixed time" : "Actuated") + " (" + status.operationMode + ")");
			// Plan number 0 is shown as the recordable plan; any other number is shown as it is.
			table.setValue(Shared.getMessage("Plan"), status.plan == 0 ? Shared.getMessage("Recordable plan") : "" + status.plan);
		} catch (Exception exception) {
			table.setValue(Shared.getMessage("Operation mode"), "");
			table.setValue(Shared.getMessage("Plan"), "");
		}
		try {
			M_ControllerRealtimeSubcontroller realtime = controller.getDeviceRealtime().getRealtimeSubcontroller(subcontrollerNumber);
			table.setValue(Shared.getMessage("Phase"), "" + realtime.phase);
			table.setValue(Shared.getMessage("Cycle"), "" + realtime.cycle);
		} catch (Exception exception) {
			table.setValue(Shared.getMessage("Phase"), "");
			table.setValue(Shared.getMessage("Cycle"), "");
		}
		try {
			// Only a value of 1 ticks the box; any other value leaves it unticked.
			table.setValue(Shared.getMessage("Realtime groups"), controller.getDeviceStatus().groupsRealtime == 1);
			table.setValue(Shared.getMessage("Realtime detectors"), controller.getDeviceStatus().detectorsRealtime == 1);
			table.setValue(Shared.getMessage("Simulation speed"), "" + controller.getDeviceStatus().simulationSpeed);
		} catch (Exception exception) {
			table.setValue(Shared.getMessage("Realtime groups"), false);
			table.setValue(Shared.getMessage("Realtime detectors"), false);
			table.setValue(Shared.getMessage("Simulation speed"), "");
		}
	}

	private void initialise() {
		table = new FlatTableInput(250);
		// The title uses the number fixed at construction, so it never changes afterwards.
		table.addTitle(Shared.getMessage("Subcontroller") + " " + subcontrollerNumber, 26);
		table.addTextField(Shared.getMessage("Operation mode"), 22);
		table.addTextField(Shared.getMessage("Plan"), 22);
		table.addTextField(Shared.getMessage("Phase"), 22);
		table.addTextField(Shared.getMessage("Cycle"), 22);
		// These rows are check boxes, which is why reload() passes them booleans rather than text.
		table.addCheckBox(Shared.getMessage("Realtime groups"), Shared.getMessage("Yes"), Shared.getMessage("No"), 22);
		table.addCheckBox(Shared.getMessage("Realtime detectors"), Shared.getMessage("Yes"), Shared.getMessage("No"), 22);
		table.addTextField(Shared.getMessage("Simulation speed"), 22);
		// The whole table is read-only, because it only displays the controller's state.
		table.setEditable(false);
		table.revalidate();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
	}
}
