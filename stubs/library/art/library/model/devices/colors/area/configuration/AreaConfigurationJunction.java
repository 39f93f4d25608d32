// Stand-in for the maker's model library (art.library.model): a junction of an area: one subcontroller of an M controller with its accesses and structures.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationJunction implements Serializable {
	public String identifier;
	public String name;
	/** Area (group) name. */
	public String group;
	public String description;
	/** Device identifier of the M controller. */
	public String controller;
	public int subcontroller;
	public boolean usedForCycleCalculation;
	/** 0 none, 1 automatic, 2 traffic intensity, 3 traffic load. */
	public int splitCalculation;
	/** Identifier of the master junction when the offset depends on it. */
	public String masterJunction;
	/** Percent. */
	public int trafficLoadLimit;
	/** Percent. */
	public int calculationCoefficient;
	public boolean offsetDependency;
	/** Percent. */
	public int offsetDependencyParameter;
	/** 0 none, 1 calculated split, 2 timetable split. */
	public int splitType;
	public List<AreaConfigurationAccess> laccess = new ArrayList<>();
	public List<AreaConfigurationStructure> lstructure = new ArrayList<>();

	public AreaConfigurationJunction() {
	}

	/** The access with this number, or null. */
	public AreaConfigurationAccess getAccess(int number) {
		if (laccess == null) return null;
		for (AreaConfigurationAccess access : laccess) {
			if (access.number == number) return access;
		}
		return null;
	}

	/** The movements of every access that belong to this signal group. */
	public List<AreaConfigurationMovement> getMovementsGroup(int group) {
		List<AreaConfigurationMovement> result = new ArrayList<>();
		if (laccess != null) {
			for (AreaConfigurationAccess access : laccess) {
				if (access.lmovement == null) continue;
				for (AreaConfigurationMovement movement : access.lmovement) {
					if (movement.group == group) result.add(movement);
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(identifier);
	}
}
