package art.client.GUI.components.devices.window.colors.junction.configuration.components;

import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the version 4 ("K") transitions of a subcontroller consistent after an edit of its phases
 * or plans.
 */
public class DiagramTransitions_K {

	/**
	 * Renumbers every intergreen (of the links and of the conflictive transitions) as the
	 * subcontroller intergreen phase with the same colours, and drops the conflictive transitions
	 * whose source or destination structure no longer exists. Rule inferred from the callers, which
	 * run it after phases, colours or links change.
	 */
	public static void reevaluate(M_SubcontrollerConfiguration subcontroller) {
		if (subcontroller == null) return;
		try {
			List<ALUVISA_Plan> plans = new ArrayList<ALUVISA_Plan>();
			if (subcontroller.listStructure != null) plans.addAll(subcontroller.listStructure);
			if (subcontroller.listPlan != null) plans.addAll(subcontroller.listPlan);
			for (ALUVISA_Plan plan : plans) {
				for (ALUVISA_Link link : plan.lLink) {
					for (ALUVISA_Phase intergreen : link.lTransition) {
						intergreen.number = subcontroller.getIntergreenNumber(intergreen);
					}
				}
			}
			if (subcontroller.listConflictiveTransition != null) {
				subcontroller.listConflictiveTransition.removeIf(t -> !subcontroller.existsAluvisaStructure(t.sourcePlan)
						|| !subcontroller.existsAluvisaStructure(t.destinationPlan));
				for (ALUVISA_ConflictiveTransition transition : subcontroller.listConflictiveTransition) {
					if (transition.lIntergreen == null) continue;
					for (ALUVISA_Phase intergreen : transition.lIntergreen) {
						intergreen.number = subcontroller.getIntergreenNumber(intergreen);
					}
				}
			}
		} catch (Exception exception) {
		}
	}
}
