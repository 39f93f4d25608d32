// Stand-in operations server: M controllers run their plans and traffic areas their status over time; area and junction commands change that status.
package art.stubs.server;

import art.library.model.devices.Device;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaCommands;
import art.library.model.devices.colors.area.AreaConfiguration;
import art.library.model.devices.colors.area.AreaStatus;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetable;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetableSubarea;
import art.library.model.devices.colors.area.status.AreaStatusJunction;
import art.library.model.devices.colors.area.status.AreaStatusRoute;
import art.library.model.devices.colors.area.status.AreaStatusSubarea;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerCommands;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_ControllerRealtime;
import art.library.model.devices.colors.controller.M.M_ControllerStatus;
import art.library.model.devices.colors.controller.M.M_ControllerStatusSubcontroller;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_PlanPhase;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeSubcontroller;
import art.library.model.devices.colors.controller.M.types.SPTP.M_SPTP_Demand;
import art.library.model.devices.colors.controller.M.types.SPTP.M_SPTP_Demand_Result;
import java.util.ArrayList;
import java.util.List;

class Junctions {

	/** Every second each M controller's subcontrollers run their plan; every half minute an area's loads and cycles move. */
	static void tick(Device device, long now, long ticks) {
		if (device instanceof M_Controller && device.configuration instanceof M_ControllerConfiguration && device.realtime instanceof M_ControllerRealtime) {
			run((M_Controller) device, now);
		} else if (device instanceof Area && device.status instanceof AreaStatus && ticks % 30 == 0) {
			AreaStatus status = (AreaStatus) device.status;
			double wave = Math.sin(now / 60000.0);
			for (AreaStatusJunction junction : status.ljunction) {
				junction.load = Math.round((0.6 + 0.2 * wave) * 100) / 100.0;
				junction.cycle = 90 + (int) Math.round(10 * wave);
			}
			for (AreaStatusRoute route : status.lroute) {
				route.cycle = 90 + (int) Math.round(10 * wave);
				route.directBandWidth = 25 + (int) Math.round(5 * wave);
			}
			for (AreaStatusSubarea subarea : status.lsubarea) {
				subarea.cycle = 90 + (int) Math.round(10 * wave);
			}
			device.lastTimestampStatusUpdate = now;
			device.lastTimestampUpdate = now;
		}
	}

	/**
	 * The second in cycle runs from the epoch (plus the plan's offset); the phase is the one whose
	 * share of the cycle (in proportion to its minimum time) holds that second; the groups take the
	 * phase's colours.
	 */
	static void run(M_Controller controller, long now) {
		M_ControllerConfiguration configuration = controller.getDeviceConfiguration();
		M_ControllerRealtime realtime = controller.getDeviceRealtime();
		for (M_ControllerRealtimeSubcontroller sub : realtime.lsubcontroller) {
			M_SubcontrollerConfiguration subconfiguration = configuration.getSubcontroller(sub.number);
			if (subconfiguration == null || subconfiguration.lplan.isEmpty()) continue;
			int number = 1;
			for (M_ControllerStatusSubcontroller status : controller.getDeviceStatus().lsubcontroller) {
				if (status.number == sub.number && status.plan > 0) number = status.plan;
			}
			M_Plan plan = subconfiguration.lplan.get(0);
			for (M_Plan candidate : subconfiguration.lplan) {
				if (candidate.number == number) plan = candidate;
			}
			if (plan.cycle <= 0 || plan.lphase.isEmpty()) continue;
			sub.plan = plan.number;
			sub.cycle = (int) ((now / 1000 + plan.offset) % plan.cycle);
			int total = 0;
			for (M_PlanPhase phase : plan.lphase) total += Math.max(1, phase.minimumTime);
			int start = 0;
			sub.phase = plan.lphase.get(plan.lphase.size() - 1).phase;
			for (M_PlanPhase phase : plan.lphase) {
				start += Math.max(1, phase.minimumTime) * plan.cycle / total;
				if (sub.cycle < start) {
					sub.phase = phase.phase;
					break;
				}
			}
			M_Phase stable = null;
			for (M_Phase phase : subconfiguration.lphaseStable) {
				if (phase.number == sub.phase) stable = phase;
			}
			for (int i = 0; stable != null && i < subconfiguration.ltrafficGroup.size() && i < stable.lcolor.size(); i++) {
				for (M_ControllerRealtimeGroup group : realtime.lgroup) {
					if (group.number == subconfiguration.ltrafficGroup.get(i)) group.color = stable.lcolor.get(i);
				}
			}
		}
		realtime.lastTimestampUpdate = now;
	}

	/**
	 * Forcing strategy N marks every subarea forced (now) in the control mode N's first weekday
	 * timetable gives it (plan selection when none); liberating clears the forcing and goes back to
	 * smart generation. A plan for a junction goes to each of its subcontrollers.
	 */
	static void commands(Device device, Object commands, long now) {
		if (device instanceof M_Controller && commands instanceof M_ControllerCommands && ((M_ControllerCommands) commands).plan >= 0) {
			for (M_ControllerStatusSubcontroller status : ((M_ControllerStatus) device.status).lsubcontroller) {
				status.plan = ((M_ControllerCommands) commands).plan;
			}
		}
		if (!(device instanceof Area) || !(commands instanceof AreaCommands) || ((AreaCommands) commands).general == null) return;
		AreaCommands area = (AreaCommands) commands;
		AreaStatus status = (AreaStatus) device.status;
		if (area.general.forceStrategy != null) {
			AreaConfigurationStrategy strategy = null;
			if (device.configuration instanceof AreaConfiguration) {
				for (AreaConfigurationStrategy candidate : ((AreaConfiguration) device.configuration).currentConfiguration.lstrategy) {
					if (candidate.number == area.general.forceStrategy) strategy = candidate;
				}
			}
			for (AreaStatusSubarea subarea : status.lsubarea) {
				subarea.forced = now;
				subarea.controlMode = AreaConfigurationStrategyTimetableSubarea.CONTROL_PLAN_SELECTION;
				if (strategy != null && !strategy.lstrategyTimetable.isEmpty()) {
					AreaConfigurationStrategyTimetable timetable = strategy.lstrategyTimetable.get(0);
					AreaConfigurationStrategyTimetableSubarea mode = timetable.getSubarea(subarea.subarea);
					if (mode != null) subarea.controlMode = mode.controlMode;
				}
			}
		} else if (Boolean.TRUE.equals(area.general.liberateStrategy)) {
			for (AreaStatusSubarea subarea : status.lsubarea) {
				subarea.forced = 0;
				subarea.controlMode = AreaConfigurationStrategyTimetableSubarea.CONTROL_GENERATION;
			}
		}
	}

	/** Bus priority demands stored for the controller in [from, to), the page offset..offset+limit. */
	static M_SPTP_Demand_Result busDemands(List<Object> stored, String controller, long from, long to, int offset, int limit) {
		M_SPTP_Demand_Result result = new M_SPTP_Demand_Result();
		List<M_SPTP_Demand> ldemand = new ArrayList<>();
		for (Object object : stored) {
			M_SPTP_Demand demand = (M_SPTP_Demand) object;
			if (controller != null && controller.equals(demand.controller) && demand.timestamp >= from && demand.timestamp < to) ldemand.add(demand);
		}
		result.total = ldemand.size();
		result.ldemand.addAll(ldemand.subList(Math.min(offset, ldemand.size()), Math.min(offset + limit, ldemand.size())));
		return result;
	}
}
