// Stand-in operations server: traffic counts (a fixed daily profile per lane, or the source's where a stored reconstruction rebuilt it) behind the ETD status, the ETD aggregation, the traffic-counter queries and the base year.
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.EtdStatus;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearData;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearDataDay;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearDataDayHour;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersDailyCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersHourlyCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersYearsComparationData;
import art.library.model.devices.etd.status.EtdStatusAggregation;
import art.library.model.devices.etd.status.EtdStatusAggregationLane;
import art.library.model.devices.etd.status.EtdStatusLane;
import art.library.model.transactions.gmao.spi.reconstruction.EtdDestination;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Vehicles per hour of a lane follow PROFILE (by hour of day, lower at weekends), times a factor
 * from the lane number and a small variation fixed by device, lane and hour; a period counts its
 * share of the hour. A section counts the sum of its lanes (or lanes 1 and 2 when it names none).
 */
class Traffic {

	static final int[] PROFILE = { 60, 40, 30, 25, 30, 70, 220, 520, 640, 480, 400, 420, 450, 430, 420, 450, 520, 610, 580, 420, 300, 220, 150, 90 };
	private final ServerData data;
	private final DeviceService service;

	Traffic(DeviceService service) {
		this.service = service;
		this.data = service.data;
	}

	InteropResponse handle(String operation, InteropParameters parameters) throws Exception {
		switch (operation) {
		case "getAggregationData":
			return DeviceService.value(aggregation(parameters));
		case "getTrafficCounterData":
			return DeviceService.value(trafficCounters(parameters.getBodyContentValue(TrafficCountersData.class)));
		case "getBaseYearData":
			return DeviceService.value(baseYear(device(parameters), (int) DeviceService.number(parameters, "detector", 1)));
		case "updateBaseYearData": {
			// the body names no detector: it is the one whose base year was read last from this device
			String device = device(parameters);
			Object detector = data.store.getOrDefault("baseyear-last:" + device, 1);
			data.store.put("baseyear:" + device + ":" + detector, parameters.getBodyContentValue(DetectorBaseYearData.class));
			return DeviceService.value(true);
		}
		case "updateBaseYearDetector": {
			DetectorBaseYearData baseYear = baseYear(device(parameters), (int) DeviceService.number(parameters, "detector", 1));
			if (DeviceService.number(parameters, "baseYear", baseYear.baseYear) != baseYear.baseYear) {
				// another year: its first week from the counts of that year
				baseYear = baseYear(device(parameters), (int) DeviceService.number(parameters, "detector", 1), (int) DeviceService.number(parameters, "baseYear", 0));
			}
			data.store.put("baseyear:" + device(parameters) + ":" + DeviceService.number(parameters, "detector", 1), baseYear);
			return DeviceService.value(true);
		}
		default:
			return null;
		}
	}

	/** The device named by the parameters; else (the client names none) the first ETD of the service asked. */
	private String device(InteropParameters parameters) {
		String device = DeviceService.text(parameters, "identifier") != null ? DeviceService.text(parameters, "identifier") : DeviceService.text(parameters, "device");
		if (device == null) {
			// the device the client invoked (Device.invoke names it)
			device = DeviceService.text(parameters, "deviceIdentifier");
		}
		if (device == null) {
			for (Device etd : service.devices().values()) {
				if (etd instanceof Etd) {
					return etd.getIdentifier();
				}
			}
		}
		return String.valueOf(device);
	}

	/** Vehicles of a lane in [t, t + seconds). */
	static int count(String device, int lane, long t, long seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		double weekend = day == Calendar.SATURDAY ? 0.7 : day == Calendar.SUNDAY ? 0.55 : 1;
		long hourStart = t - t % 3600000L;
		int variation = Math.floorMod((String.valueOf(device) + lane + hourStart).hashCode(), 21) - 10;
		double perHour = PROFILE[hour] * weekend * (1 + 0.15 * (lane % 4)) * (1 + variation / 100.0);
		return (int) Math.round(perHour * seconds / 3600.0);
	}

	/** As count, but where a stored SPI reconstruction rebuilt the lane at t, the source ETD's count of that lane shifted from the reconstruction's source time. */
	static int count(ServerData data, String device, int lane, long t, long seconds) {
		for (Object object : (List<?>) data.store.getOrDefault("spi-reconstructions", List.of())) {
			ReconstructionData reconstruction = (ReconstructionData) object;
			for (EtdDestination destination : reconstruction.lEtdDestination) {
				if (t >= reconstruction.reconstructStarttime && t < reconstruction.reconstructEndtime && String.valueOf(device).equals(destination.identifier) && destination.ldetectors.contains(lane)) {
					return count(reconstruction.etdSource, lane, reconstruction.sourceReconstructionDatetime + t - reconstruction.reconstructStarttime, seconds);
				}
			}
		}
		return count(device, lane, t, seconds);
	}

	static List<Integer> lanes(Device device, int section) {
		List<Integer> result = new ArrayList<>();
		if (device instanceof Etd && device.information instanceof EtdInformation) {
			for (EtdInformationSection s : ((EtdInformation) device.information).lSection) {
				if (s.number == section && s.llane != null) {
					result.addAll(s.llane);
				}
			}
		}
		if (result.isEmpty()) {
			result.add(1);
			result.add(2);
		}
		return result;
	}

	private int count(String device, List<Integer> lanes, long t, long seconds) {
		int total = 0;
		for (int lane : lanes) {
			total += count(data, device, lane, t, seconds);
		}
		return total;
	}

	/** One record per period of aggregationPeriod seconds in [from, to) for the lane or section asked, up to now (the current period counted up to now). */
	EtdStatusAggregation aggregation(InteropParameters parameters) {
		String device = device(parameters);
		Device etd = data.findDevice(device);
		long from = DeviceService.number(parameters, "from", 0);
		long to = DeviceService.number(parameters, "to", from);
		long period = Math.max(60, DeviceService.number(parameters, "aggregationPeriod", 3600));
		EtdStatusAggregation result = new EtdStatusAggregation();
		result.device = device;
		result.name = etd == null ? device : etd.information.name;
		result.section = DeviceService.text(parameters, "section") != null;
		result.number = (int) DeviceService.number(parameters, result.section ? "section" : "lane", 1);
		result.aggregationPeriod = (int) period;
		result.timestamp1 = from;
		result.timestamp2 = to;
		List<Integer> lanes = result.section ? lanes(etd, result.number) : List.of(result.number);
		long now = System.currentTimeMillis();
		for (long t = from - Math.floorMod(from, period * 1000); t < Math.min(to, now) && result.ldata.size() < 20000; t += period * 1000) {
			long seconds = Math.max(1, Math.min(period, (now - t) / 1000));
			EtdStatusAggregationLane record = new EtdStatusAggregationLane();
			record.timestamp = t;
			record.lane = new EtdStatusLane();
			record.lane.number = result.number;
			record.lane.counting = count(device, lanes, t, seconds);
			record.lane.totalMeasurements = (int) (seconds / 60);
			record.lane.correctMeasurements = record.lane.totalMeasurements;
			record.lane.occupancy = Math.min(100, record.lane.counting * 3600f / seconds / 20f);
			record.lane.speed = Math.max(15, 60 - record.lane.occupancy / 2);
			result.ldata.add(record);
		}
		return result;
	}

	/** The station's traffic status: each lane, each section and all lanes together, counted from the start of its current period (information period, else 60 s) up to now. */
	static void status(Etd etd, long now) {
		EtdInformation information = etd.getDeviceInformation();
		long period = information.period > 0 ? information.period * 1000L : 60000L;
		long start = now - now % period;
		EtdStatus status = etd.getDeviceStatus();
		status.llane = new ArrayList<>();
		List<Integer> all = new ArrayList<>();
		for (EtdInformationLane lane : information.lLane) {
			status.llane.add(status(etd, lane.number, List.of(lane.number), start, now));
			all.add(lane.number);
		}
		status.lsection = new ArrayList<>();
		for (EtdInformationSection section : information.lSection) {
			status.lsection.add(status(etd, section.number, lanes(etd, section.number), start, now));
		}
		status.total = status(etd, 0, all, start, now);
		etd.lastTimestampStatusUpdate = now;
		etd.lastTimestampUpdate = now;
	}

	/** Counts of the lanes in [start, now): one measurement a minute, occupancy and speed from the flow per lane as in aggregation, lengths split over the length classes. */
	private static EtdStatusLane status(Etd etd, int number, List<Integer> lanes, long start, long now) {
		long seconds = Math.max(1, (now - start) / 1000);
		EtdStatusLane result = new EtdStatusLane();
		result.number = number;
		for (int lane : lanes) {
			result.counting += count(etd.getIdentifier(), lane, start, seconds);
		}
		result.totalMeasurements = (int) (seconds / 60);
		result.correctMeasurements = result.totalMeasurements;
		result.occupancy = Math.min(100, result.counting * 3600f / seconds / 20f / Math.max(1, lanes.size()));
		result.speed = Math.max(15, 60 - result.occupancy / 2);
		List<Integer> classes = etd.getDeviceInformation().lLengthClassification;
		result.lengths = new int[classes == null ? 1 : classes.size() + 1];
		result.lengths[0] = result.counting;
		for (int k = 1; k < result.lengths.length; k++) {
			result.lengths[k] = result.counting / (10 * k);
			result.lengths[0] -= result.lengths[k];
		}
		return result;
	}

	/** Day type: 1 working day, 2 Saturday, 3 Sunday or holiday (stand-in: Sunday). */
	private static boolean holiday(long day) {
		return Events.dayType(day) == 3;
	}

	/** The counting tabs of the traffic-counter query over [timestamp1, timestamp2] for the detector (lane) or section. */
	TrafficCountersData trafficCounters(TrafficCountersData query) {
		Device etd = data.findDevice(query.device);
		List<Integer> lanes = query.section > 0 ? lanes(etd, query.section) : List.of(Math.max(1, query.detector));
		long day = 86400000L;
		long start = startOfDay(query.timestamp1);
		long end = Math.max(start + day, query.timestamp2);
		query.dailyCountingData = new ArrayList<>();
		query.hourlyCountingData = hourly(query.device, lanes, start, end, query.dailyCountingData);
		// counting: per day type (f holiday, l working, s Saturday) the daily total (th), the peak hour (hp), 7-22 h (hd) and night (hn), averaged over the days
		TrafficCountersCountingData counting = new TrafficCountersCountingData();
		int[][] sums = new int[3][4];
		int[] days = new int[3];
		for (TrafficCountersDailyCountingData daily : query.dailyCountingData) {
			int type = Events.dayType(daily.timestamp) == 3 ? 0 : Events.dayType(daily.timestamp) == 1 ? 1 : 2;
			days[type]++;
			int peak = 0;
			for (TrafficCountersHourlyCountingData hour : daily.hourlyCountingData) {
				sums[type][0] += hour.maximum;
				peak = Math.max(peak, hour.maximum);
				sums[type][hour.hour >= 7 && hour.hour < 22 ? 2 : 3] += hour.maximum;
			}
			sums[type][1] += peak;
		}
		int[][] average = new int[3][4];
		for (int type = 0; type < 3; type++) {
			for (int k = 0; k < 4; k++) {
				average[type][k] = days[type] == 0 ? 0 : sums[type][k] / days[type];
			}
		}
		counting.ifth = average[0][0]; counting.ifhp = average[0][1]; counting.ifhd = average[0][2]; counting.ifhn = average[0][3];
		counting.ilth = average[1][0]; counting.ilhp = average[1][1]; counting.ilhd = average[1][2]; counting.ilhn = average[1][3];
		counting.isth = average[2][0]; counting.ishp = average[2][1]; counting.ishd = average[2][2]; counting.ishn = average[2][3];
		query.countingData = counting;
		query.yearsComparationData = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		int thisYear = calendar.get(Calendar.YEAR);
		for (Integer year : query.yearsCompare == null ? List.<Integer>of() : query.yearsCompare) {
			TrafficCountersYearsComparationData comparison = new TrafficCountersYearsComparationData();
			comparison.year = year;
			comparison.timestampStart = shiftYear(start, year - thisYear);
			comparison.timestampEnd = shiftYear(end, year - thisYear);
			comparison.hourlyCountingData = hourly(query.device, lanes, comparison.timestampStart, comparison.timestampEnd, null);
			query.yearsComparationData.add(comparison);
		}
		query.periodComparationData = new ArrayList<>();
		if (query.timestampCompare1 > 0 && query.timestampCompare2 > query.timestampCompare1) {
			TrafficCountersYearsComparationData comparison = new TrafficCountersYearsComparationData();
			calendar.setTimeInMillis(query.timestampCompare1);
			comparison.year = calendar.get(Calendar.YEAR);
			comparison.timestampStart = startOfDay(query.timestampCompare1);
			comparison.timestampEnd = Math.max(comparison.timestampStart + day, query.timestampCompare2);
			comparison.hourlyCountingData = hourly(query.device, lanes, comparison.timestampStart, comparison.timestampEnd, null);
			query.periodComparationData.add(comparison);
		}
		return query;
	}

	/** Per hour of day over the days of [start, end): averages on working days and holidays, minimum and maximum; each day's hours into daily when given. */
	private List<TrafficCountersHourlyCountingData> hourly(String device, List<Integer> lanes, long start, long end, List<TrafficCountersDailyCountingData> daily) {
		int[] sumWorking = new int[24];
		int[] sumHoliday = new int[24];
		int[] min = new int[24];
		int[] max = new int[24];
		java.util.Arrays.fill(min, Integer.MAX_VALUE);
		int working = 0;
		int holidays = 0;
		for (long day = start; day < end && day < start + 400 * 86400000L; day = startOfDay(day + 90000000L)) {
			boolean holiday = holiday(day);
			if (holiday) holidays++; else working++;
			TrafficCountersDailyCountingData one = new TrafficCountersDailyCountingData();
			one.timestamp = day;
			for (int h = 0; h < 24; h++) {
				int total = 0;
				for (int lane : lanes) {
					total += count(data, device, lane, day + h * 3600000L, 3600);
				}
				if (holiday) sumHoliday[h] += total; else sumWorking[h] += total;
				min[h] = Math.min(min[h], total);
				max[h] = Math.max(max[h], total);
				TrafficCountersHourlyCountingData hour = new TrafficCountersHourlyCountingData();
				hour.hour = h;
				hour.minimum = total;
				hour.maximum = total;
				hour.avgNoHolidays = holiday ? 0 : total;
				hour.avgHolidays = holiday ? total : 0;
				one.hourlyCountingData.add(hour);
			}
			if (daily != null) {
				daily.add(one);
			}
		}
		List<TrafficCountersHourlyCountingData> result = new ArrayList<>();
		for (int h = 0; h < 24; h++) {
			TrafficCountersHourlyCountingData hour = new TrafficCountersHourlyCountingData();
			hour.hour = h;
			hour.avgNoHolidays = working == 0 ? 0 : sumWorking[h] / working;
			hour.avgHolidays = holidays == 0 ? 0 : sumHoliday[h] / holidays;
			hour.minimum = min[h] == Integer.MAX_VALUE ? 0 : min[h];
			hour.maximum = max[h];
			result.add(hour);
		}
		return result;
	}

	static long startOfDay(long t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	static long shiftYear(long t, int years) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		calendar.add(Calendar.YEAR, years);
		return calendar.getTimeInMillis();
	}

	/** The stored base year of the detector, else one built from the counts of last year's first week. */
	DetectorBaseYearData baseYear(String device, int detector) {
		data.store.put("baseyear-last:" + device, detector);
		Object stored = data.store.get("baseyear:" + device + ":" + detector);
		if (stored != null) {
			return Serialization.clone((DetectorBaseYearData) stored);
		}
		return baseYear(device, detector, Calendar.getInstance().get(Calendar.YEAR) - 1);
	}

	/** The base year built from the counts of that year's first week. */
	DetectorBaseYearData baseYear(String device, int detector, int year) {
		Calendar calendar = Calendar.getInstance();
		DetectorBaseYearData result = new DetectorBaseYearData();
		result.baseYear = year;
		result.baseYearOpen = true;
		calendar.set(result.baseYear, Calendar.JANUARY, 8, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		for (int d = 0; d < 7; d++) {
			DetectorBaseYearDataDay day = new DetectorBaseYearDataDay();
			day.timestamp = calendar.getTimeInMillis() + d * 86400000L;
			for (int h = 0; h < 24; h++) {
				DetectorBaseYearDataDayHour hour = new DetectorBaseYearDataDayHour();
				hour.hour = h;
				hour.counting = count(device, detector, day.timestamp + h * 3600000L, 3600);
				hour.occupancy = Math.min(100, hour.counting / 20);
				day.lhours.add(hour);
			}
			result.ldays.add(day);
		}
		return result;
	}
}
