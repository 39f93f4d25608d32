// Stand-in for the maker's model library (art.library.model): the state of one subcontroller of an M controller.
package art.library.model.devices.colors.controller.M;

import java.io.Serializable;

import art.library.model.devices.colors.controller.M.configuration.M_Plan;

public class M_ControllerStatusSubcontroller implements Serializable {
	public int number;
	/** 0 fixed time; other values (semiactuated, actuated, ...) are shown as realtime bands. */
	public int operationMode;
	/** Plan running; 0 = the recordable (downloaded) plan. */
	public int plan;
	/** The plan held in the controller's recordable memory. */
	public M_Plan recordablePlan;

	public M_ControllerStatusSubcontroller() {
	}
}
