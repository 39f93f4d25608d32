// Stand-in for the maker's model library (art.library.model): the intergreens run when a subcontroller changes from one structure to another.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;

public class ALUVISA_ConflictiveTransition implements Serializable {
	/** Structure numbers. */
	public int sourcePlan;
	public int destinationPlan;
	public List<ALUVISA_Phase> lIntergreen = new ArrayList<>();

	public ALUVISA_ConflictiveTransition() {
	}

	/**
	 * Makes the transition have count intergreens: extra ones are dropped from the end; new ones are
	 * appended, each starting from the colours of the last intergreen (or of the first phase of the
	 * source structure when there is none) and numbered as the subcontroller intergreen phase with
	 * the same colours (-1 when none has them, as the transition editor numbers them). Rule inferred
	 * from the add/remove buttons of the transition editor.
	 */
	public void updateIntergreens(M_SubcontrollerConfiguration subcontroller, int count) {
		if (lIntergreen == null) lIntergreen = new ArrayList<>();
		while (lIntergreen.size() > Math.max(0, count)) lIntergreen.remove(lIntergreen.size() - 1);
		while (lIntergreen.size() < count) {
			ALUVISA_Phase model = null;
			if (!lIntergreen.isEmpty()) {
				model = lIntergreen.get(lIntergreen.size() - 1);
			} else {
				ALUVISA_Plan source = subcontroller == null ? null : subcontroller.getAluvisaStructure(sourcePlan);
				if (source != null && !source.lPhase.isEmpty()) model = source.lPhase.get(0);
			}
			ALUVISA_Phase intergreen = new ALUVISA_Phase();
			intergreen.type = 0;
			if (model != null) {
				for (ALUVISA_Color color : model.lColor) intergreen.lColor.add(new ALUVISA_Color(color.group, color.color));
			} else if (subcontroller != null) {
				for (Integer group : subcontroller.ltrafficGroup) intergreen.lColor.add(new ALUVISA_Color(group, 0));
			}
			intergreen.number = subcontroller == null ? -1 : subcontroller.getIntergreenNumber(intergreen);
			lIntergreen.add(intergreen);
		}
	}
}
