// Stand-in for the maker's model library (art.library.model): how an M controller is set up (groups, detectors, demands, outputs, cards, subcontrollers).
package art.library.model.devices.colors.controller.M;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;
import art.library.model.devices.colors.controller.M.configuration.M_DirectGroup;
import art.library.model.devices.colors.controller.M.configuration.M_IoCard;
import art.library.model.devices.colors.controller.M.configuration.M_LampProfile;
import art.library.model.devices.colors.controller.M.configuration.M_LogicalDetector;
import art.library.model.devices.colors.controller.M.configuration.M_OutputExtended;
import art.library.model.devices.colors.controller.M.configuration.M_OutputTimer;
import art.library.model.devices.colors.controller.M.configuration.M_PhysicalDetectorStrategical;
import art.library.model.devices.colors.controller.M.configuration.M_PhysicalDetectorTactical;
import art.library.model.devices.colors.controller.M.configuration.M_SpecialDay;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;

public class M_ControllerConfiguration extends DeviceConfiguration {
	/** Number of colour codes the phase tables use. */
	public static final int COLORS = 16;

	/** Protocol version of the controller (2, 3 or 4; 4 carries the extended "K" data). */
	public int version = 2;
	public List<M_TrafficGroup> ltrafficGroup = new ArrayList<>();
	public List<M_DirectGroup> ldirectGroup = new ArrayList<>();
	public List<M_Demand> ldemand = new ArrayList<>();
	public List<M_IoCard> lioCards = new ArrayList<>();
	public List<M_LampProfile> llampProfiles = new ArrayList<>();
	public List<M_LogicalDetector> llogicalDetector = new ArrayList<>();
	public List<M_PhysicalDetectorStrategical> lstrategicalDetector = new ArrayList<>();
	public List<M_PhysicalDetectorTactical> ltacticalDetector = new ArrayList<>();
	public ArrayList<M_OutputExtended> louputsExtended = new ArrayList<>();
	public ArrayList<M_OutputTimer> louputsTimer = new ArrayList<>();
	public List<M_SubcontrollerConfiguration> lsubcontroller = new ArrayList<>();
	/** Calendar: days that run as another weekday. */
	public List<M_SpecialDay> lspecialDay = new ArrayList<>();

	public M_ControllerConfiguration() {
	}

	/** Builds the editor (ALUVISA) form of every subcontroller from its controller form. */
	public void toAluvisa() {
		for (M_SubcontrollerConfiguration subcontroller : lsubcontroller) {
			subcontroller.controller = this;
			subcontroller.toAluvisa();
		}
	}

	/** The subcontroller with this number, or null. */
	public M_SubcontrollerConfiguration getSubcontroller(int number) {
		for (M_SubcontrollerConfiguration subcontroller : lsubcontroller) {
			if (subcontroller.number == number) {
				subcontroller.controller = this;
				return subcontroller;
			}
		}
		return null;
	}

	/** The first subcontroller (the only one of most controllers), or null. */
	public M_SubcontrollerConfiguration getSubcontroller() {
		if (lsubcontroller.isEmpty()) return null;
		M_SubcontrollerConfiguration subcontroller = lsubcontroller.get(0);
		subcontroller.controller = this;
		return subcontroller;
	}

	/** The definition of the traffic group; a bare one (no extended data) when the group has none. */
	public M_TrafficGroup getTrafficGroup(Integer number) {
		for (M_TrafficGroup group : ltrafficGroup) {
			if (number != null && group.number == number) return group;
		}
		return new M_TrafficGroup(number == null ? 0 : number);
	}

	/** The direct group with this number; an exception when there is none. */
	public M_DirectGroup getDirectGroup(int number) {
		for (M_DirectGroup group : ldirectGroup) {
			if (group.number == number) return group;
		}
		throw new IllegalArgumentException("No direct group " + number);
	}

	/** The logical detector with this number; an exception when there is none. */
	public M_LogicalDetector getLogicalDetector(int number) {
		for (M_LogicalDetector detector : llogicalDetector) {
			if (detector.number == number) return detector;
		}
		throw new IllegalArgumentException("No logical detector " + number);
	}

	/** The colour codes as text, "0" to "15", for the colour pickers. */
	public String[] getColorsNumbers() {
		String[] result = new String[COLORS];
		for (int i = 0; i < COLORS; i++) result[i] = String.valueOf(i);
		return result;
	}

	public void addDemand() {
		M_Demand demand = new M_Demand();
		demand.number = nextNumber(ldemand, d -> d.number);
		ldemand.add(demand);
	}

	public void removeDemand(M_Demand demand) {
		ldemand.remove(demand);
	}

	public void addIoCard() {
		M_IoCard card = new M_IoCard();
		card.number = nextNumber(lioCards, c -> c.number);
		lioCards.add(card);
	}

	public void removeIoCard(M_IoCard card) {
		lioCards.remove(card);
	}

	public void addLampProfile() {
		M_LampProfile profile = new M_LampProfile();
		profile.number = nextNumber(llampProfiles, p -> p.number);
		llampProfiles.add(profile);
	}

	public void removeLampProfile(M_LampProfile profile) {
		llampProfiles.remove(profile);
	}

	/** Appends a new logical detector with the next free number. */
	public void addLogicalDetector() {
		addLogicalDetector(new M_LogicalDetector());
	}

	/** Appends the detector, renumbered with the next free number. */
	public void addLogicalDetector(M_LogicalDetector detector) {
		detector.number = nextNumber(llogicalDetector, d -> d.number);
		llogicalDetector.add(detector);
	}

	public void removeLogicalDetector(M_LogicalDetector detector) {
		llogicalDetector.remove(detector);
	}

	/** Appends a new strategic detector with the next free number (the defaults are the same for every version here). */
	public void addStrategicalDetector(int version) {
		addStrategicalDetector(new M_PhysicalDetectorStrategical(), version);
	}

	/** Appends the detector, renumbered with the next number free among strategic and tactical detectors. */
	public void addStrategicalDetector(M_PhysicalDetectorStrategical detector, int version) {
		detector.number = Math.max(nextNumber(lstrategicalDetector, d -> d.number), nextNumber(ltacticalDetector, d -> d.number));
		lstrategicalDetector.add(detector);
	}

	public void removePhysicalDetector(M_PhysicalDetectorStrategical detector) {
		lstrategicalDetector.remove(detector);
	}

	/** One more than the highest number in the list (1 for an empty list). */
	static <T> int nextNumber(List<T> list, ToIntFunction<T> number) {
		int highest = 0;
		for (T item : list) highest = Math.max(highest, number.applyAsInt(item));
		return highest + 1;
	}
}
