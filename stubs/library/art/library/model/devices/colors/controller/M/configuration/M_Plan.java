// Stand-in for the maker's model library (art.library.model): a plan (a structure with phase times) of an M subcontroller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;

public class M_Plan implements Serializable {
	public int number;
	/** Number of the structure the plan runs. */
	public int structure;
	/** Seconds. */
	public int cycle;
	public int offset;
	public List<M_PlanPhase> lphase = new ArrayList<>();

	public M_Plan() {
	}

	/** The times of this phase, or null. */
	public M_PlanPhase getPhase(int phase) {
		for (M_PlanPhase planPhase : lphase) {
			if (planPhase.phase == phase) return planPhase;
		}
		return null;
	}

	/** The plan in the editor's form: the phases and links of its structure with this plan's times. */
	public ALUVISA_Plan toAluvisaPlan(M_SubcontrollerConfiguration subcontroller) {
		ALUVISA_Plan plan = subcontroller.structureToAluvisa(subcontroller.getStructure(structure));
		plan.number = number;
		for (ALUVISA_Phase phase : plan.lPhase) {
			M_PlanPhase times = getPhase(phase.number);
			if (times != null) {
				phase.minimumTime = times.minimumTime;
				phase.maximumTime = times.maximumTime;
				phase.extensionTime = times.extensionTime;
			}
		}
		return plan;
	}
}
