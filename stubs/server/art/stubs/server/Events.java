// Stand-in operations server: stored traces and controller events (types 5 sync, 6 controller events, 7 contracts), trolley events, approach times and trolley speeds.
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Physical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsControllerData;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsControllerDetectorData;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsData;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimes;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimesResult;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolley;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolleyResult;
import art.library.model.transactions.traces.Trace;
import art.library.model.transactions.traces.TraceResult;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ToLongFunction;
import java.util.Random;
import java.util.stream.Stream;

/**
 * Events of the last DAYS days are generated at start from the RTZ32 controllers (a fixed seed,
 * so every start gives the same ones); the activity adds new ones as time passes. Queries take
 * from/to, a "k = v AND ..." filter with an optional "ORDER BY f ASC|DESC", order=-1 (newest
 * first), offset and limit, as the client sends them.
 */
class Events {

	static final int DAYS = 3;
	static final String[] STACKS = { "Envío orden regulador", "Cambio de estado", "Cambio de plan" };
	static final String[] ORIGINS = { "Orden online", "Forzadura", "Orden restablecimiento comunicaciones", "Restablecimiento por secuencia de entrada" };

	/** Traces by type (5 sync, 6 controller events, 7 contracts). */
	final Map<Integer, List<Trace>> traces = new HashMap<>();
	final List<EventTrolley> trolley = new ArrayList<>();
	private final Random random = new Random(5);
	private long generatedUntil;

	/** Generates the events from "from" to "to" (ms) for the controllers, one batch per 10 minutes. */
	void generate(List<Device> controllers, long to) {
		long from = generatedUntil == 0 ? to - DAYS * 86400000L : generatedUntil;
		from = from - from % 600000L + 600000L;
		for (long t = from; t <= to; t += 600000L) {
			for (Device controller : controllers) {
				String id = controller.getIdentifier();
				if (random.nextInt(3) == 0) {
					Trace trace = trace(t + random.nextInt(600000), 1 + (random.nextInt(10) == 0 ? 1 + random.nextInt(2) : 0), STACKS[random.nextInt(STACKS.length)], id);
					trace.action = trace.stack.equals(STACKS[2]) ? "Plan " + (1 + random.nextInt(17)) : trace.stack.equals(STACKS[1]) ? "State " + (1 + random.nextInt(3)) : "Command " + (1 + random.nextInt(9));
					trace.service = ORIGINS[random.nextInt(ORIGINS.length)];
					add(6, trace);
				}
				if (t % 3600000L == 0) {
					Trace trace = trace(t + 1000, 1, "Sincronismo", id);
					trace.action = random.nextInt(8) == 0 ? "Out of synchronism" : "Synchronised";
					trace.service = "rtz";
					add(5, trace);
				}
				EventTrolley event = new EventTrolley();
				event.controller = id;
				event.type = 1 + random.nextInt(3);
				event.activation = t + random.nextInt(600000);
				event.deactivation = event.activation + 5000 + random.nextInt(20000);
				event.detectorType = 1 + random.nextInt(2);
				event.detectorNumber = 1 + random.nextInt(4);
				event.directionTw = 1 + random.nextInt(2);
				event.plan = 1 + (int) ((t / 3600000L) % 17);
				event.phaseNumber = 1 + random.nextInt(4);
				event.approachingTime = 20 + random.nextInt(60);
				event.approachingDifferenceTime = random.nextInt(21) - 10;
				event.cycleCounter = (int) ((t / 90000L) % 1000);
				event.realCycleCounter = event.cycleCounter;
				trolley.add(event);
			}
		}
		generatedUntil = Math.max(generatedUntil, to);
	}

	static Trace trace(long timestamp, int eventType, String stack, String resource) {
		Trace trace = new Trace();
		trace.timestamp = timestamp;
		trace.eventType = eventType;
		trace.stack = stack;
		trace.resource = resource;
		trace.username = "stand-in";
		trace.sourceComputer = StandInServer.ADDRESS;
		return trace;
	}

	void add(int type, Trace trace) {
		traces.computeIfAbsent(type, k -> new ArrayList<>()).add(trace);
	}

	/** getTraces of a type (5, 6, 7) or getEventsController (type 6 with its filter). */
	TraceResult query(InteropParameters parameters, List<Trace> source) {
		long from = DeviceService.number(parameters, "from", Long.MIN_VALUE);
		long to = DeviceService.number(parameters, "to", Long.MAX_VALUE);
		String filter = DeviceService.text(parameters, "filter");
		String orderBy = null;
		if (filter != null && filter.contains("ORDER BY")) {
			orderBy = filter.substring(filter.indexOf("ORDER BY") + 8).trim();
			filter = filter.substring(0, filter.indexOf("ORDER BY")).trim();
		}
		Map<String, String> conditions = conditions(filter);
		List<Trace> matching = new ArrayList<>();
		for (Trace trace : source) {
			if (trace.timestamp >= from && trace.timestamp <= to && matches(trace, conditions)) {
				matching.add(trace);
			}
		}
		if (orderBy != null && !orderBy.isEmpty()) {
			Gost.sort(matching, orderBy, ServerData::field);
		} else {
			sortByTime(matching, trace -> trace.timestamp, parameters);
		}
		TraceResult result = new TraceResult();
		result.total = matching.size();
		result.traces = page(matching, parameters);
		return result;
	}

	EventTrolleyResult trolleyEvents(InteropParameters parameters) {
		long from = DeviceService.number(parameters, "from", Long.MIN_VALUE);
		long to = DeviceService.number(parameters, "to", Long.MAX_VALUE);
		List<EventTrolley> matching = new ArrayList<>();
		for (EventTrolley event : trolley) {
			if (event.activation >= from && event.activation <= to) {
				matching.add(event);
			}
		}
		sortByTime(matching, event -> event.activation, parameters);
		EventTrolleyResult result = new EventTrolleyResult();
		result.total = matching.size();
		result.events = page(matching, parameters);
		return result;
	}

	/** Oldest first, newest first unless the parameter "order" is 0 or more. */
	private static <T> void sortByTime(List<T> list, ToLongFunction<T> time, InteropParameters parameters) {
		list.sort(Comparator.comparingLong(time));
		if (DeviceService.number(parameters, "order", -1) < 0) {
			java.util.Collections.reverse(list);
		}
	}

	/**
	 * One row per controller, detector type and detector number of the trolley events in the range
	 * (of the controllers asked, in the direction asked when not 0, on the day type asked when not
	 * 0: 1 working day, 2 Saturday, 3 Sunday). U is the row's mean approach time; the p columns
	 * count the differences from the expected time by second: pIgualU 0, pMayorUk k, pMenorUk -k,
	 * the last one of each side counting everything beyond (inferred from the column names).
	 */
	ApproachingTimesResult approachingTimes(ApproachingTimesResult query, Map<String, Integer> numbers) {
		Map<String, ApproachingTimes> rows = new LinkedHashMap<>();
		for (EventTrolley event : trolley) {
			if (event.activation < query.timestampfrom || event.activation > query.timestampto
					|| (query.lcontrollers != null && !query.lcontrollers.isEmpty() && !query.lcontrollers.contains(event.controller))
					|| (query.direction != 0 && query.direction != event.directionTw) || (query.dayType != 0 && query.dayType != dayType(event.activation))) {
				continue;
			}
			String key = event.controller + ":" + event.detectorType + ":" + event.detectorNumber;
			ApproachingTimes row = rows.computeIfAbsent(key, k -> {
				ApproachingTimes times = new ApproachingTimes();
				times.controller = numbers.getOrDefault(event.controller, 0);
				times.detectorType = event.detectorType;
				times.detectorName = (event.detectorType == 1 ? "Pre-announcement " : "Announcement ") + event.detectorNumber;
				return times;
			});
			row.times.add(event.approachingTime);
			int d = event.approachingDifferenceTime;
			if (d == 0) row.pIgualU++;
			else if (d >= 5) row.pMayorU5++;
			else if (d == 4) row.pMayorU4++;
			else if (d == 3) row.pMayorU3++;
			else if (d == 2) row.pMayorU2++;
			else if (d == 1) row.pMayorU1++;
			else if (d == -1) row.pMenorU1++;
			else if (d == -2) row.pMenorU2++;
			else if (d == -3) row.pMenorU3++;
			else if (d == -4) row.pMenorU4++;
			else if (d <= -5) row.pMenorU5++;
		}
		List<ApproachingTimes> all = new ArrayList<>(rows.values());
		query.total = all.size();
		query.times = page(all, query.offset, query.limit <= 0 ? all.size() : query.limit);
		return query;
	}

	/** Mean approach times per detector of the controllers in the range, of the area's detectors that serve the itinerary, at their configured distances; the trip over the route distance given by the controllers' positions. */
	TrolleySpeedsData speeds(TrolleySpeedsData query, Map<String, Device> controllers, RTZ32_AreaConfiguration_Trolley configuration) {
		query.controllersData = new ArrayList<>();
		double distance = 0;
		double time = 0;
		DeviceInformation previous = null;
		for (String id : query.lcontrollers) {
			TrolleySpeedsControllerData data = new TrolleySpeedsControllerData();
			data.controller = id;
			Map<Integer, TrolleySpeedsControllerDetectorData> detectors = new LinkedHashMap<>();
			for (EventTrolley event : trolley) {
				if (Objects.equals(event.controller, id) && event.activation >= query.timestamp1 && event.activation <= query.timestamp2
						&& physical(configuration, id, event.detectorNumber, query.itinerary) != null) {
					TrolleySpeedsControllerDetectorData detector = detectors.computeIfAbsent(event.detectorNumber, k -> new TrolleySpeedsControllerDetectorData());
					detector.detector = event.detectorNumber;
					detector.detectorType = event.detectorType;
					detector.avgApproachingTime = (detector.avgApproachingTime * detector.samplesNumber + event.approachingTime) / (detector.samplesNumber + 1);
					detector.samplesNumber++;
					if (event.approachingTime > query.td) {
						detector.timeout++;
					}
				}
			}
			for (TrolleySpeedsControllerDetectorData detector : detectors.values()) {
				detector.physicalDetectorDistance = physical(configuration, id, detector.detector, query.itinerary).detectorDistance;
				detector.sectionDistance = detector.physicalDetectorDistance;
				detector.avgApproachingTimeSection = detector.avgApproachingTime;
				detector.sectionSpeed = detector.avgApproachingTime > 0 ? detector.sectionDistance / detector.avgApproachingTime * 3.6 : 0;
				time += detector.avgApproachingTime / detectors.size();
			}
			data.detectorsData.addAll(detectors.values());
			query.controllersData.add(data);
			Device device = controllers.get(id);
			if (device != null && previous != null) {
				distance += RoadGraph.distance(previous.latitude, previous.longitude, device.information.latitude, device.information.longitude);
			}
			previous = device == null ? previous : device.information;
		}
		query.resultsData.distance = Math.round(distance);
		query.resultsData.timeTrip = Math.round(time);
		query.resultsData.speed = time > 0 ? Math.round(distance / time * 3.6 * 10) / 10.0 : 0;
		return query;
	}

	/** The area's physical detector of that number when a logical detector of the controller on it, on the area's lines, serves the itinerary; else null. */
	private static RTZ32_AreaConfiguration_Physical_Detector physical(RTZ32_AreaConfiguration_Trolley configuration, String controller, int number, int itinerary) {
		for (RTZ32_AreaConfiguration_Physical_Detector physical : configuration.physicalDetectors) {
			if (Objects.equals(physical.number, number) && configuration.lines.stream().flatMap(line -> Stream.of(line.direction1, line.direction2)).flatMap(direction -> direction.controllers.stream())
					.filter(c -> Objects.equals(c.controller, controller)).flatMap(c -> c.logicalDetectors.stream()).anyMatch(d -> Objects.equals(d.physicalDetector, physical.identifier) && d.containsItinerary(itinerary))) {
				return physical;
			}
		}
		return null;
	}

	/** 1 working day, 2 Saturday, 3 Sunday. */
	static int dayType(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 3 : day == Calendar.SATURDAY ? 2 : 1;
	}

	/** The page the parameters "offset" (0) and "limit" (all) ask for. */
	static <T> List<T> page(List<T> list, InteropParameters parameters) {
		return page(list, DeviceService.number(parameters, "offset", 0), DeviceService.number(parameters, "limit", list.size()));
	}

	static <T> List<T> page(List<T> list, long offset, long limit) {
		int start = (int) Math.min(list.size(), Math.max(0, offset));
		int end = (int) Math.min(list.size(), start + Math.max(0, limit));
		return new ArrayList<>(list.subList(start, end));
	}

	/** "k = v AND k2 = 'text'" as field -> value. */
	static Map<String, String> conditions(String filter) {
		Map<String, String> result = new LinkedHashMap<>();
		if (filter == null || filter.isBlank()) {
			return result;
		}
		for (String part : filter.split("\\s+AND\\s+")) {
			int equals = part.indexOf('=');
			if (equals > 0) {
				String value = part.substring(equals + 1).trim();
				if (value.startsWith("'") && value.endsWith("'") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1).replace("''", "'");
				}
				result.put(part.substring(0, equals).trim(), value);
			}
		}
		return result;
	}

	static boolean matches(Object object, Map<String, String> conditions) {
		for (Map.Entry<String, String> condition : conditions.entrySet()) {
			if (!Objects.equals(String.valueOf(ServerData.field(object, condition.getKey())), condition.getValue())) {
				return false;
			}
		}
		return true;
	}

	/** The RTZ32 controllers of the data. */
	static List<Device> controllers(ServerData data) {
		List<Device> result = new ArrayList<>();
		for (Map<String, Device> map : data.devices.values()) {
			for (Device device : map.values()) {
				if (device instanceof RTZ32_Controller) {
					result.add(device);
				}
			}
		}
		return result;
	}
}
