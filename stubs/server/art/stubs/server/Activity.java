// Stand-in operations server: what changes by itself over time (device alarms on and off, controller status and realtime, ETD traffic).
package art.stubs.server;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerRealtime;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerStatus;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Cycle_Distribution;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Groups;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Reading;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;
import art.library.model.devices.etd.Etd;
import art.library.interop.serialization.Serialization;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every fifth TICK: one alarm of a random device goes on or off (an alarm going off is recorded in
 * the alarm history), alarms disabled by addAlarmAction are held off until their time ends,
 * every second the RTZ32 controllers' realtime runs their program, and each ETD's status takes the
 * traffic of its last integration period.
 */
class Activity extends Thread {

	static final long TICK = 1000;
	private long ticks;
	private final Map<String, Long> hours = new java.util.HashMap<>();
	private final Map<String, Long> periods = new java.util.HashMap<>();
	private final ServerData data;
	private final Random random = new Random(11);

	Activity(ServerData data) {
		super("stand-in activity");
		this.data = data;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				sleep(TICK);
				synchronized (data) {
					tick(data.now());
				}
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				System.err.println("Stand-in activity: " + e);
			}
		}
	}

	void tick(long now) {
		List<Device> ldevice = new ArrayList<>();
		for (Map<String, Device> map : data.devices.values()) {
			ldevice.addAll(map.values());
		}
		for (Device device : ldevice) {
			if (device instanceof RTZ32_Controller) {
				realtime((RTZ32_Controller) device, now);
			}
			Junctions.tick(device, now, ticks + 1);
			if (device instanceof Etd) {
				// each new integration period brings the traffic of the one just ended
				long period = Math.max(60, ((Etd) device).getDeviceInformation().integrationPeriod);
				Long previous = periods.put(device.getIdentifier(), now / 1000 / period);
				if (previous == null || previous.longValue() != now / 1000 / period) {
					Traffic.status((Etd) device, (now / 1000 / period - 1) * period * 1000, period, now);
				}
			}
		}
		if (++ticks % 5 != 0) {
			return;
		}
		// with more than five on, half of the ticks one alarm that is on goes off; otherwise one goes on (communications alarms left alone, so the map keeps its devices)
		List<Object[]> active = new ArrayList<>();
		List<Object[]> off = new ArrayList<>();
		for (Device device : ldevice) {
			for (Field field : alarmFields(device)) {
				if (field.getName().equals("alarm_offline")) {
					continue;
				}
				if (alarmValue(device, field) != 0) {
					active.add(new Object[] { device, field });
				} else if (!data.isAlarmDisabled(device.getIdentifier() + ":" + field.getName(), now)) {
					off.add(new Object[] { device, field });
				}
			}
		}
		List<Object[]> pick = active.size() > 5 && random.nextBoolean() || off.isEmpty() ? active : off;
		if (!pick.isEmpty()) {
			Object[] alarm = pick.get(random.nextInt(pick.size()));
			setAlarm(data, (Device) alarm[0], (Field) alarm[1], pick == off, now);
		}
		data.events.generate(Events.controllers(data), now);
		for (Device device : ldevice) {
			for (Field field : alarmFields(device)) {
				if (alarmValue(device, field) != 0 && data.isAlarmDisabled(device.getIdentifier() + ":" + field.getName(), now)) {
					setAlarm(data, device, field, false, now);
				}
			}
			if (device instanceof RTZ32_Controller && device.status instanceof RTZ32_ControllerStatus) {
				// a forced plan stays; otherwise each new hour brings the hour's plan (1-17)
				RTZ32_ControllerStatus status = (RTZ32_ControllerStatus) device.status;
				long hour = now / 3600000L;
				int plan = status.rtz32.plan.number;
				if (status.rtz32.forcings.plan.number > 0) {
					status.rtz32.plan.number = status.rtz32.forcings.plan.number;
				} else {
					Long previous = hours.put(device.getIdentifier(), hour);
					if (previous == null || previous.longValue() != hour) {
						status.rtz32.plan.number = 1 + (int) (hour % 17);
					}
				}
				// only a change is an update (an open device window reloads its tabs on each one)
				if (status.rtz32.plan.number != plan) {
					device.lastTimestampStatusUpdate = now;
					device.lastTimestampUpdate = now;
				}
			}
		}
	}

	/**
	 * The realtime of an RTZ32 controller runs the program of its plan: cycles start every cycle
	 * seconds (from the epoch), each with the group colour changes up to the current second; the
	 * last three cycles are kept.
	 */
	static void realtime(RTZ32_Controller controller, long now) {
		if (!(controller.realtime instanceof RTZ32_ControllerRealtime) || !(controller.configuration instanceof RTZ32_ControllerConfiguration) || !(controller.status instanceof RTZ32_ControllerStatus)) {
			return;
		}
		// a table read (online.configurationRead) stays in status 1 for a tick, then ends (status 2) with the controller's tables
		RTZ32_Realtime_Reading reading = ((RTZ32_ControllerRealtime) controller.realtime).rtz32.reading;
		if (reading.status == 1) {
			if (reading.progress < 50) {
				reading.progress = 50;
			} else {
				RTZ32_Persistent_Configuration read = new RTZ32_Persistent_Configuration();
				read.device = controller.getIdentifier();
				read.datetime = new java.util.Date(now);
				read.operation = "configurationRead";
				read.configuration = Serialization.clone(((RTZ32_ControllerConfiguration) controller.configuration).rtz32);
				reading.configuration = read;
				reading.progress = 100;
				reading.status = 2;
			}
			controller.realtime.lastTimestampUpdate = now;
		}
		RTZ32_Configuration_Program program = ((RTZ32_ControllerConfiguration) controller.configuration).rtz32.getProgram(((RTZ32_ControllerStatus) controller.status).rtz32.plan.number);
		if (program == null || program.isEmpty()) {
			return;
		}
		RTZ32_Realtime realtime = ((RTZ32_ControllerRealtime) controller.realtime).rtz32;
		long cycle = program.cycle * 1000L;
		long start = now - now % cycle;
		if (realtime.counters.currentCycleStartTimestamp != start) {
			realtime.counters.previousCycleStartTimestamp = realtime.counters.currentCycleStartTimestamp == 0 ? start - cycle : realtime.counters.currentCycleStartTimestamp;
			realtime.counters.currentCycleStartTimestamp = start;
			realtime.cycles.add(new RTZ32_Realtime_Cycle_Distribution());
			while (realtime.cycles.size() > 3) {
				realtime.cycles.remove(0);
			}
			realtime.sync.lastTimestampSync = start;
		}
		int second = (int) ((now - start) / 1000);
		realtime.counters.currentCycleReal = second;
		RTZ32_Realtime_Cycle_Distribution distribution = realtime.cycles.get(realtime.cycles.size() - 1);
		distribution.impulsesGroups.clear();
		java.util.TreeSet<Integer> changes = new java.util.TreeSet<>();
		for (RTZ32_Configuration_Program_Group group : program.groups) {
			for (int time : group.times) {
				changes.add(time);
			}
		}
		for (int time : changes.headSet(second, true)) {
			RTZ32_Realtime_Impulse_Groups impulse = new RTZ32_Realtime_Impulse_Groups();
			impulse.cycleReal = time;
			impulse.colors = new int[program.groups.length];
			for (int g = 0; g < program.groups.length; g++) {
				RTZ32_Configuration_Program_Group group = program.groups[g];
				for (int i = 0; i < group.times.length && group.times[i] <= time; i++) {
					impulse.colors[g] = group.colors[i];
				}
			}
			distribution.impulsesGroups.add(impulse);
		}
		controller.realtime.lastTimestampUpdate = now;
	}

	static List<Field> alarmFields(Device device) {
		List<Field> result = new ArrayList<>();
		if (device.alarms == null) {
			return result;
		}
		for (Field field : device.alarms.getClass().getFields()) {
			if (field.getName().startsWith("alarm_") && field.getType() == long.class && !Modifier.isStatic(field.getModifiers())) {
				result.add(field);
			}
		}
		return result;
	}

	static long alarmValue(Device device, Field field) {
		try {
			return field.getLong(device.alarms);
		} catch (IllegalAccessException e) {
			return 0;
		}
	}

	/** Turns the alarm on (its activation time) or off (recorded in the history); the device shows as changed. */
	static void setAlarm(ServerData data, Device device, Field field, boolean on, long now) {
		long activation = alarmValue(device, field);
		if (on == (activation != 0)) {
			return;
		}
		try {
			field.setLong(device.alarms, on ? now : 0);
		} catch (IllegalAccessException e) {
			return;
		}
		if (!on) {
			DeviceAlarmHistorical historical = new DeviceAlarmHistorical();
			historical.deviceIdentifier = device.getIdentifier();
			historical.alarmName = field.getName();
			historical.timestampActivation = activation;
			historical.timestampDeactivation = now;
			data.alarmHistory.add(historical);
		}
		device.lastTimestampUpdate = now;
		device.lastTimestampStatusUpdate = now;
	}
}
