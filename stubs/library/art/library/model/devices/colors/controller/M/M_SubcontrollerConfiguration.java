// Stand-in for the maker's model library (art.library.model): a subcontroller (junction) of an M controller: its phases, structures and plans.
package art.library.model.devices.colors.controller.M;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Color;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Emergency;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_ActionOnDemand;
import art.library.model.devices.colors.controller.M.configuration.M_Emergency;
import art.library.model.devices.colors.controller.M.configuration.M_Link;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_SpareTimes;
import art.library.model.devices.colors.controller.M.configuration.M_Structure;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;

/**
 * Holds the subcontroller twice: in the controller's own form (phases by number, structures,
 * plans) and in the editor's (ALUVISA) form the diagrams draw, which toAluvisa builds and the
 * editing methods keep in step.
 */
public class M_SubcontrollerConfiguration implements Serializable {
	public int number;
	/** Numbers of the traffic groups of the subcontroller, in the row order of the phase colours. */
	public List<Integer> ltrafficGroup = new ArrayList<>();
	public List<M_Phase> lphaseStable = new ArrayList<>();
	public List<M_Phase> lintergreenPhase = new ArrayList<>();
	public List<M_Structure> lstructure = new ArrayList<>();
	public List<M_Plan> lplan = new ArrayList<>();
	public List<M_ActionOnDemand> laction = new ArrayList<>();
	public List<M_Emergency> lemergency = new ArrayList<>();
	public List<M_SpareTimes> lspareTime = new ArrayList<>();

	/** Editor form. */
	public List<ALUVISA_Plan> listStructure = new ArrayList<>();
	public List<ALUVISA_Plan> listPlan = new ArrayList<>();
	public List<ALUVISA_Emergency> listEmergency = new ArrayList<>();
	public List<ALUVISA_ConflictiveTransition> listConflictiveTransition = new ArrayList<>();

	/** The controller configuration it belongs to, set when it is looked up there (not on the wire). */
	@JsonIgnore
	transient M_ControllerConfiguration controller;

	public M_SubcontrollerConfiguration() {
	}

	// ---------------------------------------------------------------- conversion

	/** Builds the editor form (structures, plans, emergencies) from the controller form. */
	public void toAluvisa() {
		listStructure = new ArrayList<>();
		for (M_Structure structure : lstructure) listStructure.add(structureToAluvisa(structure));
		listPlan = new ArrayList<>();
		for (M_Plan plan : lplan) listPlan.add(plan.toAluvisaPlan(this));
		listEmergency = new ArrayList<>();
		for (M_Emergency emergency : lemergency) {
			ALUVISA_Emergency aluvisa = new ALUVISA_Emergency();
			aluvisa.number = emergency.number;
			M_Phase phase = findPhase(lphaseStable, emergency.phase);
			aluvisa.lphase.add(phase != null ? phaseToAluvisa(phase, 0) : emptyPhase(emergency.phase));
			listEmergency.add(aluvisa);
		}
		if (listConflictiveTransition == null) listConflictiveTransition = new ArrayList<>();
	}

	/** A structure in the editor form: its fixed phases (type 0), then its actuated ones (type 1), and its links with their intergreens. */
	public ALUVISA_Plan structureToAluvisa(M_Structure structure) {
		ALUVISA_Plan plan = new ALUVISA_Plan();
		if (structure == null) return plan;
		plan.number = structure.number;
		for (Integer number : structure.lFixedPhase) plan.lPhase.add(stablePhaseToAluvisa(number, 0));
		for (Integer number : structure.lActuatedPhase) plan.lPhase.add(stablePhaseToAluvisa(number, 1));
		for (M_Link link : structure.lLink) {
			ALUVISA_Link aluvisa = new ALUVISA_Link();
			aluvisa.source = link.source;
			aluvisa.destination = link.destination;
			for (Integer transition : link.lTransition) {
				M_Phase intergreen = findPhase(lintergreenPhase, transition);
				aluvisa.lTransition.add(intergreen != null ? phaseToAluvisa(intergreen, 0) : emptyPhase(transition));
			}
			plan.lLink.add(aluvisa);
		}
		return plan;
	}

	private ALUVISA_Phase stablePhaseToAluvisa(int number, int type) {
		M_Phase phase = findPhase(lphaseStable, number);
		ALUVISA_Phase aluvisa = phase != null ? phaseToAluvisa(phase, type) : emptyPhase(number);
		aluvisa.type = type;
		return aluvisa;
	}

	private ALUVISA_Phase phaseToAluvisa(M_Phase phase, int type) {
		ALUVISA_Phase aluvisa = new ALUVISA_Phase();
		aluvisa.number = phase.number;
		aluvisa.type = type;
		aluvisa.k = phase.k;
		setColors(aluvisa, phase);
		return aluvisa;
	}

	private void setColors(ALUVISA_Phase aluvisa, M_Phase phase) {
		aluvisa.lColor = new ArrayList<>();
		for (int i = 0; i < phase.lcolor.size(); i++) {
			int group = i < ltrafficGroup.size() ? ltrafficGroup.get(i) : i + 1;
			aluvisa.lColor.add(new ALUVISA_Color(group, phase.lcolor.get(i)));
		}
	}

	private static ALUVISA_Phase emptyPhase(int number) {
		ALUVISA_Phase aluvisa = new ALUVISA_Phase();
		aluvisa.number = number;
		return aluvisa;
	}

	private static M_Phase findPhase(List<M_Phase> phases, int number) {
		for (M_Phase phase : phases) {
			if (phase.number == number) return phase;
		}
		return null;
	}

	/** Number of the intergreen phase with the same colours as the given phase, -1 when none has them. */
	public int getIntergreenNumber(ALUVISA_Phase phase) {
		for (M_Phase intergreen : lintergreenPhase) {
			if (intergreen.lcolor.size() < phase.lColor.size()) continue;
			boolean same = true;
			for (int i = 0; i < phase.lColor.size() && same; i++) {
				same = phase.lColor.get(i).color == intergreen.lcolor.get(i).intValue();
			}
			if (same) return intergreen.number;
		}
		return -1;
	}

	// ---------------------------------------------------------------- lookups

	public M_Structure getStructure(int number) {
		for (M_Structure structure : lstructure) {
			if (structure.number == number) return structure;
		}
		return null;
	}

	public boolean existsAluvisaStructure(int number) {
		return getAluvisaStructure(number) != null;
	}

	/** The structure with this number in the editor form, or null. */
	public ALUVISA_Plan getAluvisaStructure(int number) {
		for (ALUVISA_Plan structure : listStructure) {
			if (structure.number == number) return structure;
		}
		return null;
	}

	/** The plan with this number in the editor form (built from the controller form if toAluvisa has not run), or null. */
	public ALUVISA_Plan getPlan(int number) {
		for (ALUVISA_Plan plan : listPlan) {
			if (plan.number == number) return plan;
		}
		for (M_Plan plan : lplan) {
			if (plan.number == number) return plan.toAluvisaPlan(this);
		}
		return null;
	}

	/** The stable phase with this number; an exception when there is none. */
	public M_Phase getPhaseStable(int number) {
		M_Phase phase = findPhase(lphaseStable, number);
		if (phase == null) throw new IllegalArgumentException("No phase " + number);
		return phase;
	}

	/**
	 * The traffic group with this number, with its definition from the controller when known; an
	 * exception when the group is not one of this subcontroller's (the realtime bands then look
	 * for a direct group).
	 */
	public M_TrafficGroup getTrafficGroup(int number) {
		if (!ltrafficGroup.contains(number)) throw new IllegalArgumentException("No traffic group " + number);
		return controller != null ? controller.getTrafficGroup(number) : new M_TrafficGroup(number);
	}

	// ---------------------------------------------------------------- editing

	/** Adds the link to the plan, and to the structure of the same number in the controller form when the plan is a structure. */
	public void addStructureLink(ALUVISA_Plan plan, ALUVISA_Link link) {
		if (!plan.lLink.contains(link)) plan.lLink.add(link);
		M_Structure structure = listStructure.contains(plan) ? getStructure(plan.number) : null;
		if (structure == null) return;
		for (M_Link existing : structure.lLink) {
			if (existing.source == link.source && existing.destination == link.destination) return;
		}
		M_Link mlink = new M_Link();
		mlink.source = link.source;
		mlink.destination = link.destination;
		for (ALUVISA_Phase transition : link.lTransition) mlink.lTransition.add(transition.number);
		structure.lLink.add(mlink);
	}

	/** Removes the link from the plan, and from the structure of the same number in the controller form when the plan is a structure. */
	public void removeStructureLink(ALUVISA_Plan plan, ALUVISA_Link link) {
		plan.lLink.remove(link);
		M_Structure structure = listStructure.contains(plan) ? getStructure(plan.number) : null;
		if (structure != null) {
			structure.lLink.removeIf(existing -> existing.source == link.source && existing.destination == link.destination);
		}
	}

	/** Copies the colours (and extended data) of the stable phase into every editor-form phase with its number. */
	public void updatePhase(int number) {
		M_Phase phase = findPhase(lphaseStable, number);
		if (phase == null) return;
		List<ALUVISA_Plan> plans = new ArrayList<>(listStructure);
		plans.addAll(listPlan);
		for (ALUVISA_Plan plan : plans) {
			for (ALUVISA_Phase aluvisa : plan.lPhase) {
				if (aluvisa.number == number) {
					aluvisa.k = phase.k;
					setColors(aluvisa, phase);
				}
			}
		}
		for (ALUVISA_Emergency emergency : listEmergency) {
			for (ALUVISA_Phase aluvisa : emergency.lphase) {
				if (aluvisa.number == number) {
					aluvisa.k = phase.k;
					setColors(aluvisa, phase);
				}
			}
		}
	}

	/**
	 * Makes the subcontroller have count stable phases: new phases get the next number and colour 0
	 * on every group; removed (last) phases are also taken out of the structures and plans of both
	 * forms. Rule inferred from the add/remove phase buttons.
	 */
	public void updatePhases(int count) {
		while (lphaseStable.size() < count) {
			M_Phase phase = new M_Phase();
			phase.number = M_ControllerConfiguration.nextNumber(lphaseStable, p -> p.number);
			for (int i = 0; i < ltrafficGroup.size(); i++) phase.lcolor.add(0);
			lphaseStable.add(phase);
		}
		while (lphaseStable.size() > Math.max(0, count)) {
			int removed = lphaseStable.remove(lphaseStable.size() - 1).number;
			for (M_Structure structure : lstructure) {
				structure.lFixedPhase.removeIf(n -> n == removed);
				structure.lActuatedPhase.removeIf(n -> n == removed);
				structure.lLink.removeIf(link -> link.source == removed || link.destination == removed);
			}
			for (M_Plan plan : lplan) plan.lphase.removeIf(p -> p.phase == removed);
			List<ALUVISA_Plan> plans = new ArrayList<>(listStructure);
			plans.addAll(listPlan);
			for (ALUVISA_Plan plan : plans) {
				plan.lPhase.removeIf(p -> p.number == removed);
				plan.lLink.removeIf(link -> link.source == removed || link.destination == removed);
			}
		}
	}
}
