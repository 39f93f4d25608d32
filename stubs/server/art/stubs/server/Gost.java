// Stand-in operations server: the enforcement (GOST) operations: detections paged and filtered, their states and images, and the contract management (timetables, calendars, contracts).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcementInformation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Image;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Summary;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.gost.types.permissions.List_Contracts;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The state lives in one State object of ServerData.store, seeded on first use: 30 detections per
 * enforcement device over the last two days in every state, two timetables, a calendar, and six
 * resident contracts (on an access or red device) expiring before, within and after the next 30 days,
 * with a day of contract traces.
 */
class Gost {

	static class State {
		final Map<Long, AccessEnforcement_Detection> detections = new LinkedHashMap<>();
		final Map<Long, String> detectionDevice = new HashMap<>();
		final Map<Long, AccessEnforcement_Detection_Summary> summaries = new LinkedHashMap<>();
		final Map<Long, Access_Calendar_Timetable> timetables = new LinkedHashMap<>();
		final Map<Long, Access_Calendar> calendars = new LinkedHashMap<>();
		final Map<Long, Access_Contract> contracts = new LinkedHashMap<>();
		final Map<Long, Boolean> subscriptions = new HashMap<>();
		long next = 1;
	}

	private final DeviceService service;
	private final ServerData data;
	private final State state;

	Gost(DeviceService service) {
		this.service = service;
		this.data = service.data;
		this.state = (State) data.store.computeIfAbsent("gost", key -> seed(data));
	}

	InteropResponse handle(String operation, InteropParameters parameters) throws Exception {
		String identifier = DeviceService.text(parameters, "identifier");
		// (other services' identifiers, e.g. SPI report UUIDs, pass through to them)
		Long id = identifier == null || !identifier.matches("-?\\d+") ? null : Long.valueOf(identifier);
		switch (operation) {
		case "listDetections":
			return listDetections(parameters);
		case "getDetection":
			return DeviceService.value(getDetection(DeviceService.number(parameters, "number", -1)));
		case "setDetection":
			return DeviceService.value(setDetection(DeviceService.number(parameters, "number", -1), parameters.getBodyContentValue(BufferedImage.class)));
		case "setDetectionState":
			return DeviceService.value(setDetectionState(DeviceService.number(parameters, "number", -1), parameters.getBodyContentValue(AccessEnforcement_Detection_State.class)));
		case "hasPermission":
			return DeviceService.value(hasPermission(date(DeviceService.text(parameters, "datetime")), DeviceService.text(parameters, "plate")));
		case "listTimetables":
			// one typed array as the single result: the client reads getResponse() (InvokeUtils.getValue)
			return DeviceService.value(state.timetables.values().toArray(new Access_Calendar_Timetable[0]));
		case "getTimetable":
			return DeviceService.value(state.timetables.get(id));
		case "setTimetable": {
			Access_Calendar_Timetable timetable = parameters.getBodyContentValue(Access_Calendar_Timetable.class);
			timetable.identifier = timetable.identifier == null ? state.next++ : timetable.identifier;
			state.timetables.put(timetable.identifier, timetable);
			return DeviceService.value(String.valueOf(timetable.identifier));
		}
		case "deleteTimetable":
			return DeviceService.value(state.timetables.remove(id) == null ? "Unknown timetable" : "OK");
		case "listCalendars":
			return DeviceService.value(state.calendars.values().toArray(new Access_Calendar[0]));
		case "setCalendar": {
			Access_Calendar calendar = parameters.getBodyContentValue(Access_Calendar.class);
			calendar.identifier = calendar.identifier == null ? state.next++ : calendar.identifier;
			state.calendars.put(calendar.identifier, calendar);
			return DeviceService.value(String.valueOf(calendar.identifier));
		}
		case "deleteCalendar": {
			String year = DeviceService.text(parameters, "year");
			if (year == null) {
				return DeviceService.value(state.calendars.remove(id) == null ? "Unknown calendar" : "OK");
			}
			Access_Calendar calendar = state.calendars.get(id);
			return DeviceService.value(calendar != null && calendar.years.removeIf(y -> String.valueOf(y.year).equals(year)) ? "OK" : "Unknown calendar year");
		}
		case "setCalendarYear": {
			Access_Calendar calendar = state.calendars.get(id);
			Access_Calendar_Year year = parameters.getBodyContentValue(Access_Calendar_Year.class);
			if (calendar == null || year == null) {
				throw new StandInServer.Refused("Unknown calendar " + identifier);
			}
			calendar.years.removeIf(y -> y.year != null && y.year.equals(year.year));
			calendar.years.add(year);
			return DeviceService.value("OK");
		}
		case "getCalendar":
			return DeviceService.value(getCalendar(id, (int) DeviceService.number(parameters, "year", Calendar.getInstance().get(Calendar.YEAR))));
		case "listContracts":
			return DeviceService.value(listContracts(parameters));
		case "getContract":
			return DeviceService.value(state.contracts.get(id));
		case "listContractTypes":
			return DeviceService.value(new String[] { "-", "Resident", "Commercial", "Services" });
		case "setContract":
			return DeviceService.value(setContract(parameters.getBodyContentValue(Access_Contract.class), DeviceService.text(parameters, "username")));
		case "deleteContract": {
			Access_Contract removed = state.contracts.remove(id);
			if (removed != null) {
				contractTrace("deleteContract", removed, DeviceService.text(parameters, "username"));
			}
			return DeviceService.value(removed == null ? "Unknown contract" : "OK");
		}
		case "setContractSubscription":
			state.subscriptions.put(id, Boolean.valueOf(DeviceService.text(parameters, "enabled")));
			return DeviceService.value("OK");
		case "getLastContract":
			return DeviceService.value(state.contracts.values().stream().filter(c -> c.person != null && String.valueOf(DeviceService.text(parameters, "nifcif")).equals(c.person.nifcif))
					.max(Comparator.comparingLong(c -> c.commencement == null ? 0 : c.commencement)).orElse(null));
		default:
			return null;
		}
	}

	private static State seed(ServerData data) {
		State state = new State();
		Random random = new Random(3);
		long now = System.currentTimeMillis();
		String[] plates = { "1234BCD", "5678FGH", "9012JKL", "3456MNP", "7890RST", "2468VWX", "1357YZB", "8642CDF" };
		for (Map<String, Device> ldevice : data.devices.values()) {
			for (Device device : ldevice.values()) {
				if (!device.getClass().getName().contains(".gost.")) {
					continue;
				}
				for (int i = 0; i < 30; i++) {
					AccessEnforcement_Detection detection = new AccessEnforcement_Detection();
					detection.number = state.next++;
					detection.timestamp = now - random.nextInt(2 * 86400) * 1000L;
					detection.device = device.information instanceof AccessEnforcementInformation ? (AccessEnforcementInformation) device.information : null;
					int last = i % 5;
					for (int s = 0; s <= last; s++) {
						AccessEnforcement_Detection_State st = new AccessEnforcement_Detection_State();
						st.state = s == last ? last : Math.min(s, AccessEnforcement_Detection_State.STATE_REVISED);
						st.timestamp = detection.timestamp + s * 60000L;
						st.vehicle.plate = plates[random.nextInt(plates.length)];
						st.vehicle.confidence = 70 + random.nextInt(30);
						st.vehicle.lane = 1 + random.nextInt(2);
						detection.states.add(st);
						if (s == 0 && last > 1) {
							s = last - 1; // detected, then straight to its final state
						}
					}
					state.detections.put(detection.number, detection);
					state.detectionDevice.put(detection.number, device.getIdentifier());
				}
			}
		}
		Access_Calendar_Timetable working = timetable(state, "Working hours", Color.GREEN.getRGB());
		timetable(state, "Night", Color.BLUE.getRGB());
		Access_Calendar calendar = new Access_Calendar();
		calendar.identifier = state.next++;
		calendar.name = "Residents";
		state.calendars.put(calendar.identifier, calendar);
		calendar.years.add(year(Calendar.getInstance().get(Calendar.YEAR), working));
		long day = 86400000L;
		Object[][] contracts = { { "1234BCD", -200, 10, "access" }, { "5678FGH", -100, 25, "access" }, { "9012JKL", 20, 28, "red" }, { "3456MNP", -30, 400, "access" },
				{ "7890RST", -400, -5, "red" }, { "2468VWX", -10, 90, "access" } };
		int n = 1;
		for (Object[] c : contracts) {
			Access_Contract contract = new Access_Contract();
			contract.identifier = state.next++;
			contract.plate = (String) c[0];
			contract.commencement = now + (Integer) c[1] * day;
			contract.expiration = now + (Integer) c[2] * day;
			contract.type = "Resident";
			contract.profile.device = data.devices.values().stream().flatMap(l -> l.values().stream()).filter(d -> isKind(d, (String) c[3])).map(Device::getIdentifier).findFirst().orElse(null);
			contract.person.nifcif = "0000000" + n + "X";
			contract.person.name = "Holder " + n++;
			contract.person.email1 = "holder" + n + "@example.org";
			contract.profile.calendar = calendar.identifier;
			state.contracts.put(contract.identifier, contract);
			data.events.add(7, trace("setContract", contract, "stand-in", Math.min(now, contract.commencement)));
		}
		// a day of access checks: more than one page (1000) of contract traces
		Access_Contract[] lcontract = state.contracts.values().toArray(new Access_Contract[0]);
		for (int i = 0; i < 1500; i++) {
			data.events.add(7, trace(i % 10 == 0 ? "Access denied" : "Access granted", lcontract[i % lcontract.length], "stand-in", now - 1000L - i * 57000L));
		}
		return state;
	}

	private static Access_Calendar_Timetable timetable(State state, String name, int color) {
		Access_Calendar_Timetable timetable = new Access_Calendar_Timetable();
		timetable.identifier = state.next++;
		timetable.name = name;
		timetable.background = color;
		timetable.foreground = new Color(color).darker().getRGB();
		state.timetables.put(timetable.identifier, timetable);
		return timetable;
	}

	/** A year of the calendar: every day the given timetable (null days when none). */
	private static Access_Calendar_Year year(int year, Access_Calendar_Timetable timetable) {
		Access_Calendar_Year result = new Access_Calendar_Year();
		result.year = year;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, Calendar.JANUARY, 1);
		result.timetables = new Access_Calendar_Timetable[calendar.getActualMaximum(Calendar.DAY_OF_YEAR)];
		java.util.Arrays.fill(result.timetables, timetable);
		return result;
	}

	private Access_Calendar getCalendar(Long id, int year) throws StandInServer.Refused {
		Access_Calendar calendar = state.calendars.get(id);
		if (calendar == null) {
			throw new StandInServer.Refused("Unknown calendar " + id);
		}
		Access_Calendar result = new Access_Calendar();
		result.identifier = calendar.identifier;
		result.name = calendar.name;
		result.years.add(calendar.years.stream().filter(y -> y.year != null && y.year == year).findFirst().orElse(year(year, null)));
		return result;
	}

	private static art.library.model.transactions.traces.Trace trace(String action, Access_Contract contract, String username, long timestamp) {
		art.library.model.transactions.traces.Trace trace = Events.trace(timestamp, 1, "Contracts", String.valueOf(contract.identifier));
		trace.action = action + " " + contract.plate + " (" + contract.person.nifcif + ")";
		trace.username = username;
		trace.service = "server-gost-management";
		return trace;
	}

	private void contractTrace(String action, Access_Contract contract, String username) {
		data.events.add(7, trace(action, contract, username == null ? "-" : username, data.now()));
	}

	private Object setContract(Access_Contract contract, String username) throws StandInServer.Refused {
		if (contract == null || contract.plate == null || contract.plate.isBlank()) {
			throw new StandInServer.Refused("A contract needs a plate");
		}
		contract.identifier = contract.identifier == null ? state.next++ : contract.identifier;
		state.contracts.put(contract.identifier, contract);
		contractTrace("setContract", contract, username);
		return String.valueOf(contract.identifier);
	}

	private static Access_Contract_Summary summary(Access_Contract contract) {
		Access_Contract_Summary summary = new Access_Contract_Summary();
		summary.identifier = contract.identifier;
		summary.device = contract.profile == null ? null : contract.profile.device;
		summary.commencement = contract.commencement;
		summary.expiration = contract.expiration;
		summary.plate = contract.plate;
		if (contract.person != null) {
			summary.nifcif = contract.person.nifcif;
			summary.email1 = contract.person.email1;
			summary.email2 = contract.person.email2;
		}
		return summary;
	}

	private static Object contractField(Access_Contract contract, String field) {
		switch (field) {
		case "nifcif":
		case "name":
		case "email1":
		case "email2":
			return contract.person == null ? null : ServerData.field(contract.person, field);
		case "device":
		case "calendar":
			return contract.profile == null ? null : ServerData.field(contract.profile, field);
		default:
			return ServerData.field(contract, field);
		}
	}

	/** The contracts of the kind (access or red: that of the device they name; one naming none counts as both) that pass the filter, ordered, one page; black-list entries only when the filter names a type. */
	private List_Contracts listContracts(InteropParameters parameters) {
		String type = DeviceService.text(parameters, "type");
		List<Access_Contract> matching = new ArrayList<>();
		List<Condition> conditions = conditions(DeviceService.text(parameters, "filter"));
		for (Access_Contract contract : state.contracts.values()) {
			Device device = contract.profile == null || contract.profile.device == null ? null : data.findDevice(contract.profile.device);
			if ((type == null || device == null || isKind(device, type)) && matches(conditions, field -> contractField(contract, field))
					&& (!"Black list".equals(contract.type) || conditions.stream().anyMatch(condition -> "type".equals(condition.field)))) {
				matching.add(contract);
			}
		}
		sort(matching, DeviceService.text(parameters, "order"), Gost::contractField);
		List_Contracts result = new List_Contracts();
		for (Access_Contract contract : Events.page(matching, parameters)) {
			result.contracts.add(summary(contract));
		}
		return result;
	}

	/** An enforcement device of the kind: access (AccessEnforcement) or red (RedEnforcement). */
	private static boolean isKind(Device device, String kind) {
		return device.getClass().getSimpleName().toLowerCase().startsWith(kind);
	}

	/** A valid contract of the plate permits it, unless a valid black-list entry of the plate refuses it. */
	private boolean hasPermission(long datetime, String plate) {
		boolean permit = false;
		for (Access_Contract contract : state.contracts.values()) {
			if (plate != null && plate.trim().equalsIgnoreCase(contract.plate) && (contract.commencement == null || contract.commencement <= datetime)
					&& (contract.expiration == null || datetime <= contract.expiration) && state.subscriptions.getOrDefault(contract.identifier, true)) {
				if ("Black list".equals(contract.type)) {
					return false;
				}
				permit = true;
			}
		}
		return permit;
	}

	// Detections

	private AccessEnforcement_Detection_Summary detectionSummary(AccessEnforcement_Detection detection) {
		AccessEnforcement_Detection_Summary summary = new AccessEnforcement_Detection_Summary();
		summary.deviceIdentifier = state.detectionDevice.get(detection.number);
		summary.number = detection.number;
		summary.timestamp = detection.timestamp;
		AccessEnforcement_Detection_State last = detection.getLastState();
		summary.state = last == null ? 0 : last.state;
		summary.plate = last == null || last.vehicle == null ? null : last.vehicle.plate;
		summary.record = "R-" + (100000 + detection.number);
		summary.numberViolations = summary.state >= AccessEnforcement_Detection_State.STATE_VALIDATED ? 1 : 0;
		return summary;
	}

	private static Object detectionField(AccessEnforcement_Detection_Summary summary, String field) {
		switch (field.toLowerCase()) {
		case "datetime":
		case "timestamp":
			return summary.timestamp;
		case "device":
			return summary.deviceIdentifier;
		default:
			return ServerData.field(summary, field);
		}
	}

	/** One page of summaries in value, the number that pass the filter in response. */
	private InteropResponse listDetections(InteropParameters parameters) {
		String type = DeviceService.text(parameters, "type");
		List<Condition> conditions = conditions(DeviceService.text(parameters, "filter"));
		List<AccessEnforcement_Detection_Summary> matching = new ArrayList<>();
		for (AccessEnforcement_Detection detection : state.detections.values()) {
			Device device = data.findDevice(state.detectionDevice.get(detection.number));
			AccessEnforcement_Detection_Summary summary = detectionSummary(detection);
			if ((type == null || (device != null && device.getClass().getName().equals(type))) && matches(conditions, field -> detectionField(summary, field))) {
				matching.add(summary);
			}
		}
		String order = DeviceService.text(parameters, "order");
		sort(matching, order == null ? "datetime ASC" : order, Gost::detectionField);
		InteropResponse response = new InteropResponse(Events.page(matching, DeviceService.number(parameters, "offset", 0), DeviceService.number(parameters, "limit", 100)).toArray());
		response.response = (long) matching.size();
		return response;
	}

	/** The detection with its images: plate and context pictures, a short MJPEG clip, and the evidence frame once one was chosen. */
	private AccessEnforcement_Detection getDetection(long number) throws IOException {
		AccessEnforcement_Detection stored = state.detections.get(number);
		if (stored == null) {
			return null;
		}
		AccessEnforcement_Detection detection = Serialization.clone(stored);
		AccessEnforcement_Detection_State last = detection.getLastState();
		String plate = last == null ? "" : last.vehicle.plate;
		detection.images.add(0, image("plate", "jpg", jpg(picture(320, 80, plate, 0))));
		detection.images.add(1, image("context", "jpg", jpg(picture(640, 360, "Detection " + number + "  " + plate, 0))));
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		for (int i = 0; i < 6; i++) {
			clip.write(jpg(picture(320, 180, plate + "  frame " + (i + 1), i * 30)));
		}
		detection.images.add(2, image("video", "mjpg", clip.toByteArray()));
		return detection;
	}

	private static AccessEnforcement_Detection_Image image(String name, String format, byte[] bytes) {
		AccessEnforcement_Detection_Image image = new AccessEnforcement_Detection_Image();
		image.name = name;
		image.format = format;
		image.data = bytes;
		return image;
	}

	private static BufferedImage picture(int width, int height, String text, int shift) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(40, 45, 55));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(90, 100, 120));
		g.fillRect(shift, height / 2, width / 3, height / 3);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.max(12, height / 5)));
		g.drawString(text, 10, height / 3);
		g.dispose();
		return image;
	}

	private static byte[] jpg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** The chosen frame becomes the detection's evidence image (kept, replacing an earlier one). */
	private boolean setDetection(long number, BufferedImage frame) throws IOException {
		AccessEnforcement_Detection detection = state.detections.get(number);
		if (detection == null || frame == null) {
			return false;
		}
		detection.images.removeIf(image -> "frame".equals(image.name));
		detection.images.add(image("frame", "jpg", jpg(frame)));
		return true;
	}

	private boolean setDetectionState(long number, AccessEnforcement_Detection_State next) {
		AccessEnforcement_Detection detection = state.detections.get(number);
		if (detection == null || next == null) {
			return false;
		}
		if (next.timestamp == 0) {
			next.timestamp = data.now();
		}
		detection.states.add(next);
		return true;
	}

	// The SQL-like filters the client sends: "a >= 'x' AND b IN (1,2) AND c like '%y%'"

	static class Condition {
		String field;
		String operator;
		String value;
	}

	private static final Pattern CONDITION = Pattern.compile("(?i)\\s*([A-Za-z_.]+)\\s*(>=|<=|==|=|>|<|LIKE|IN)\\s*(\\([^)]*\\)|'(?:[^']|'')*'|\\S+)\\s*");

	static List<Condition> conditions(String filter) {
		List<Condition> result = new ArrayList<>();
		if (filter == null || filter.isBlank()) {
			return result;
		}
		for (String part : filter.split("(?i)(?<=['\\s)\\d])AND\\s+")) {
			Matcher matcher = CONDITION.matcher(part);
			if (matcher.matches()) {
				Condition condition = new Condition();
				condition.field = matcher.group(1);
				condition.operator = matcher.group(2).toUpperCase();
				String value = matcher.group(3);
				condition.value = value.startsWith("'") ? value.substring(1, value.length() - 1).replace("''", "'") : value;
				result.add(condition);
			}
		}
		return result;
	}

	static boolean matches(List<Condition> conditions, Function<String, Object> fields) {
		for (Condition condition : conditions) {
			Object actual = fields.apply(condition.field);
			String text = actual == null ? "" : String.valueOf(actual);
			switch (condition.operator) {
			case "LIKE":
				StringBuilder regex = new StringBuilder();
				for (char c : condition.value.toUpperCase().toCharArray()) {
					regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
				}
				if (!text.toUpperCase().matches(regex.toString())) {
					return false;
				}
				break;
			case "IN":
				boolean found = false;
				for (String option : condition.value.replaceAll("[()]", "").split(",")) {
					found |= option.trim().replace("'", "").equals(text);
				}
				if (!found) {
					return false;
				}
				break;
			default:
				int comparison;
				if (actual instanceof Number) {
					double wanted = condition.value.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(condition.value) : date(condition.value);
					comparison = Double.compare(((Number) actual).doubleValue(), wanted);
				} else {
					comparison = text.compareTo(condition.value);
				}
				boolean ok = condition.operator.equals(">=") ? comparison >= 0 : condition.operator.equals("<=") ? comparison <= 0 : condition.operator.equals(">") ? comparison > 0
						: condition.operator.equals("<") ? comparison < 0 : comparison == 0;
				if (!ok) {
					return false;
				}
			}
		}
		return true;
	}

	/** A date in one of the client's formats, as ms (0 when none fits). */
	static long date(String text) {
		if (text == null) {
			return 0;
		}
		for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat parser = new SimpleDateFormat(format);
				parser.setLenient(false);
				return parser.parse(text.trim()).getTime();
			} catch (ParseException e) {
				// next format
			}
		}
		return text.trim().matches("\\d+") ? Long.parseLong(text.trim()) : 0;
	}

	/** Sorts by "field [ASC|DESC]" (datetime, name, ...); unknown fields keep the order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static <T> void sort(List<T> list, String order, java.util.function.BiFunction<T, String, Object> fields) {
		if (order == null || order.isBlank()) {
			return;
		}
		String[] words = order.trim().split("\\s+");
		Comparator<T> comparator = Comparator.comparing(element -> (Comparable) fields.apply(element, words[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
		list.sort(words.length > 1 && words[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
	}
}
