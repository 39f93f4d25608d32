// Stand-in operations server: the device-side operations any service answers (RTZ32 programs and versions, camera images, recorder exports, maps, holidays, geolines, scheduled procedures, trolley and traffic queries, reports).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsData;
import art.library.model.devices.colors.controller.M.types.SPTP.M_SPTP_Demand;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerRealtime;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerStatus;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Forcings;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configurations;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Validation_Result;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimesResult;
import art.library.model.devices.cctv.recording.types.RecorderExport;
import art.library.model.report.ReportTable;
import art.library.model.transactions.gis.GeoLine;
import art.library.model.transactions.holidaycalendar.Holiday;
import art.library.model.transactions.scheduler.ScheduledTask;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Dispatched by operation name whatever the service (the client sends them to the server of the
 * device they concern, with service "unknown" or the family's). Plain storage goes to
 * ServerData.store under "kind:device:name" keys. Returns null for an operation it does not know.
 */
class Operations {

	private final DeviceService service;
	private final ServerData data;

	Operations(DeviceService service) {
		this.service = service;
		this.data = service.data;
	}

	static String text(InteropParameters parameters, String name) {
		return DeviceService.text(parameters, name);
	}

	static long number(InteropParameters parameters, String name, long fallback) {
		return DeviceService.number(parameters, name, fallback);
	}

	static InteropResponse value(Object value) {
		return DeviceService.value(value);
	}

	InteropResponse handle(String route, String operation, InteropParameters parameters) throws Exception {
		switch (operation) {
		// RTZ32 controllers
		case "getProgram":
			return value(getProgram(controller(parameters), (int) number(parameters, "program", 1)));
		case "saveProgram":
			return value(saveProgram(controller(parameters), parameters.getBodyContentValue(RTZ32_Information_Program.class)));
		case "saveVersion":
			return value(saveVersion(controller(parameters), text(parameters, "description"), text(parameters, "username")));
		case "listConfigurations":
			return value(listConfigurations(controller(parameters), number(parameters, "from", 0), number(parameters, "to", Long.MAX_VALUE)));
		case "getConfiguration":
			return value(getConfiguration(controller(parameters), number(parameters, "datetime", 0)));
		case "printRoute":
			return printRoute(parameters);
		// camera snapshots and recorder exports
		case "getImage":
			return value(TileServer.png(snapshot(text(parameters, "camera"))));
		case "export":
			return value(export(parameters));
		case "getExport":
			return value(data.store.get("export:" + text(parameters, "uuid")));
		case "getExports":
			return DeviceService.values(exports(text(parameters, "recorder")));
		case "deleteExport":
			return value(deleteExport(text(parameters, "uuid")));
		// junction and area map images
		case "listMaps":
			return value(names("map:" + text(parameters, "deviceIdentifier") + ":").toArray(new String[0]));
		case "getMap":
			return value(data.store.get(mapKey(parameters)));
		case "addMap":
			data.store.put(mapKey(parameters), parameters.getBodyContentValue(byte[].class));
			return value(true);
		case "deleteMap":
			return value(data.store.remove(mapKey(parameters)) != null);
		case "getBusDemands":
			return value(Junctions.busDemands(data.objects(M_SPTP_Demand.class.getName()), text(parameters, "controller"), number(parameters, "from", 0), number(parameters, "to", 0), (int) number(parameters, "offset", 0), (int) number(parameters, "limit", 100)));
		// holidays of the transactions server
		case "createHoliday":
			return value(createHoliday(parameters.getBodyContentValue(Holiday[].class)));
		case "readHolidayYear":
			return DeviceService.values(holidays((int) number(parameters, "year", 0)));
		case "deleteHolidayYear":
			return value(data.objects("holidays").removeIf(h -> ((Holiday) h).year == number(parameters, "year", 0)));
		// map geolines
		case "createConfigurationGeoline":
		case "updateConfigurationGeoline":
			return value(putGeolines(parameters));
		case "readConfigurationGeoline":
			return value(geolines(g -> String.valueOf(g.id).equals(text(parameters, "id"))).stream().findFirst().orElse(null));
		case "existConfigurationGeoline":
			return value(!geolines(g -> String.valueOf(g.id).equals(text(parameters, "id") != null ? text(parameters, "id") : text(parameters, "lId"))).isEmpty());
		case "deleteConfigurationGeoline":
			int[] lId = Serialization.convert(parameters.getParameterValue("lId"), int[].class);
			return value(data.objects("geolines").removeIf(g -> java.util.Arrays.stream(lId).anyMatch(id -> id == ((GeoLine) g).id)));
		case "getLayerConfigurationByLayerName":
			return DeviceService.values(geolines(g -> Objects.equals(g.layerName, text(parameters, "layerName"))));
		case "getLayerConfigurationByLayerAndZoom":
			return DeviceService.values(geolines(g -> matchesGeoline(g, parameters.getParameterValue("geoline"))));
		// users of the java library service, libraries
		case "setUser":
		case "deleteUser":
			data.trace(operation, text(parameters, "name"), service.service, text(parameters, "username"), text(parameters, "computer"));
			return value(true);
		case "getFile":
			return value(data.files.get(text(parameters, "folder") + "/" + text(parameters, "name") + "." + text(parameters, "extension")));
		case "getJavaLibrary":
			return value(SampleLibrary.NAME.equals(text(parameters, "name")) ? SampleLibrary.jar() : data.store.get("library:" + text(parameters, "name")));
		// scheduled procedures
		case "getScheduledTasks":
			return DeviceService.values(scheduled(number(parameters, "from", 0), number(parameters, "to", Long.MAX_VALUE)));
		case "getScheduledProceduresManual":
			return DeviceService.values(pending());
		case "isScheduledProcedureValid":
			return value(isPending(parameters.getBodyContentValue(ScheduledTask.class)));
		case "setScheduledProcedureState":
			return value(setProcedureState(parameters.getBodyContentValue(ScheduledTask.class), "yes".equals(text(parameters, "accept"))));
		// RTZ32 area: trolley queries
		case "getApproachingTimes":
			return value(data.events.approachingTimes(parameters.getBodyContentValue(ApproachingTimesResult.class), controllerNumbers()));
		case "getTrolleySpeedsData":
			return value(data.events.speeds(parameters.getBodyContentValue(TrolleySpeedsData.class), controllersById(), ((RTZ32_Area) data.findDevice(text(parameters, "deviceIdentifier"))).getDeviceConfiguration().trolley));
		default:
			return null;
		}
	}

	private String device(InteropParameters parameters) {
		for (String name : new String[] { "controller", "area", "identifier", "device", "camera", "recorder" }) {
			if (text(parameters, name) != null) {
				return text(parameters, name);
			}
		}
		return service.service;
	}

	private RTZ32_Controller controller(InteropParameters parameters) throws StandInServer.Refused {
		Device device = data.findDevice(text(parameters, "controller"));
		if (!(device instanceof RTZ32_Controller)) {
			throw new StandInServer.Refused("Unknown RTZ32 controller: " + text(parameters, "controller"));
		}
		return (RTZ32_Controller) device;
	}

	private static RTZ32_Configuration configuration(RTZ32_Controller controller) {
		if (!(controller.configuration instanceof RTZ32_ControllerConfiguration)) {
			controller.configuration = new RTZ32_ControllerConfiguration();
		}
		return ((RTZ32_ControllerConfiguration) controller.configuration).rtz32;
	}

	/** The working copy saved for that program, else the controller's own program with its groups. */
	RTZ32_Information_Program getProgram(RTZ32_Controller controller, int number) {
		Object saved = data.store.get("program:" + controller.getIdentifier() + ":" + number);
		if (saved != null) {
			return Serialization.clone((RTZ32_Information_Program) saved);
		}
		RTZ32_Configuration_Program program = configuration(controller).getProgram(number);
		if (program == null) {
			return null;
		}
		RTZ32_Information_Program result = new RTZ32_Information_Program();
		result.device = controller.getIdentifier();
		result.program = number;
		result.description = program.description;
		result.configuration = new RTZ32_ControllerConfiguration();
		result.configuration.rtz32.groups = configuration(controller).groups;
		result.configuration.rtz32.programs = new RTZ32_Configuration_Program[] { program };
		return Serialization.clone(result);
	}

	/** Keeps the program as the working copy and as the controller's program in its configuration (validation asked or not: the stand-in finds no errors). */
	RTZ32_Validation_Result saveProgram(RTZ32_Controller controller, RTZ32_Information_Program program) throws StandInServer.Refused {
		if (program == null) {
			throw new StandInServer.Refused("No program given");
		}
		program.device = controller.getIdentifier();
		data.store.put("program:" + controller.getIdentifier() + ":" + program.program, program);
		RTZ32_Configuration_Program[] programs = configuration(controller).programs;
		for (int i = 0; i < programs.length && program.configuration != null; i++) {
			if (programs[i] != null && programs[i].number == program.program) {
				programs[i] = Serialization.clone(program.configuration.rtz32.getProgram(program.program));
			}
		}
		ServerData.touch(controller, data.now());
		return new RTZ32_Validation_Result();
	}

	@SuppressWarnings("unchecked")
	private List<RTZ32_Persistent_Configuration> versions(RTZ32_Controller controller) {
		return (List<RTZ32_Persistent_Configuration>) data.store.computeIfAbsent("versions:" + controller.getIdentifier(), key -> {
			List<RTZ32_Persistent_Configuration> list = new ArrayList<>();
			list.add(version(controller, "Initial configuration", "stand-in", controller.information.creationTimestamp > 0 ? controller.information.creationTimestamp : System.currentTimeMillis() - 86400000L));
			return list;
		});
	}

	private static RTZ32_Persistent_Configuration version(RTZ32_Controller controller, String description, String username, long timestamp) {
		RTZ32_Persistent_Configuration version = new RTZ32_Persistent_Configuration();
		version.device = controller.getIdentifier();
		version.datetime = new Date(timestamp);
		version.username = username;
		version.action = "saveVersion";
		version.operation = "saveVersion";
		version.description = description;
		version.distribution = timestamp;
		version.configuration = Serialization.clone(configuration(controller));
		return version;
	}

	boolean saveVersion(RTZ32_Controller controller, String description, String username) {
		versions(controller).add(version(controller, description, username, data.now()));
		return true;
	}

	RTZ32_Persistent_Configurations listConfigurations(RTZ32_Controller controller, long from, long to) {
		RTZ32_Persistent_Configurations result = new RTZ32_Persistent_Configurations();
		for (RTZ32_Persistent_Configuration version : versions(controller)) {
			if (version.datetime.getTime() >= from && version.datetime.getTime() <= to) {
				result.configurations.add(version);
			}
		}
		return result;
	}

	/** The version saved at that time, else the last one saved before it. */
	RTZ32_Persistent_Configuration getConfiguration(RTZ32_Controller controller, long datetime) {
		RTZ32_Persistent_Configuration result = null;
		for (RTZ32_Persistent_Configuration version : versions(controller)) {
			if (version.datetime.getTime() <= datetime) {
				result = version;
			}
		}
		return result;
	}

	/** The route's junctions (distances, programs and their cycle and offset) as a PDF or XLSX named after the route. */
	InteropResponse printRoute(InteropParameters parameters) throws Exception {
		Object body = parameters.getParameterValue(InteropParameters.BODY_CONTENT);
		Map<String, Object> route = new com.fasterxml.jackson.databind.ObjectMapper().readValue(String.valueOf(body), Map.class);
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "Junction", "Position (m)", "Next junction (m)", "Program", "Cycle (s)", "Offset (s)" });
		Object junctions = route.get("junctions");
		for (Object element : junctions instanceof List ? (List<?>) junctions : List.of()) {
			Map<?, ?> junction = (Map<?, ?>) element;
			Device device = data.findDevice(String.valueOf(junction.get("identifier")));
			int number = junction.get("program") instanceof Number ? ((Number) junction.get("program")).intValue() : 1;
			RTZ32_Configuration_Program program = device instanceof RTZ32_Controller ? configuration((RTZ32_Controller) device).getProgram(number) : null;
			rows.add(new String[] { device == null ? String.valueOf(junction.get("identifier")) : device.information.name, String.valueOf(junction.get("distancePosition")),
					String.valueOf(junction.get("distanceNextJunction")), String.valueOf(number), program == null ? "" : String.valueOf(program.cycle), program == null ? "" : String.valueOf(program.offset) });
		}
		String format = Documents.extension(text(parameters, "format"));
		InteropResponse response = new InteropResponse(Documents.build(format, "Route " + route.get("number") + " " + route.get("name"), rows), format.equals("pdf") ? "application/pdf" : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", false);
		response.name = "route-" + route.get("number") + "." + format;
		return response;
	}

	/** A drawn picture of the camera: its name, the time and the last PTZ command sent to it. */
	BufferedImage snapshot(String identifier) {
		Device device = data.findDevice(identifier);
		BufferedImage image = TileServer.label(640, 360, device == null ? String.valueOf(identifier) : device.information.name, false);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(200, 220, 240));
		g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 6, 36);
		Object ptz = data.store.get("ptz:" + identifier);
		g.drawString("PTZ " + (ptz == null ? "-" : ptz), 6, 54);
		g.dispose();
		return image;
	}

	/**
	 * RTZ32 commands on the controller's status: an online plan runs at once, forcings (plan,
	 * control, colours mode) stay until liberated, realtime on/off and a configuration read show in
	 * the realtime (the reading finishes at once).
	 */
	static void rtz32Commands(RTZ32_Controller controller, RTZ32_ControllerCommands commands) {
		if (!(controller.status instanceof RTZ32_ControllerStatus)) {
			return;
		}
		RTZ32_Status status = ((RTZ32_ControllerStatus) controller.status).rtz32;
		if (commands.online != null) {
			if (commands.online.plan != null && commands.online.plan.number > 0) {
				status.plan.number = commands.online.plan.number;
				status.plan.offset = commands.online.plan.offset;
			}
			if (controller.realtime instanceof RTZ32_ControllerRealtime) {
				RTZ32_ControllerRealtime realtime = (RTZ32_ControllerRealtime) controller.realtime;
				if (commands.online.realtime != null) {
					realtime.rtz32.junctionRealtime = commands.online.realtime;
				}
				if (commands.online.configurationRead != null) {
					realtime.rtz32.reading.status = 1;
					realtime.rtz32.reading.progress = 0;
					realtime.rtz32.reading.configuration = null;
				}
			}
		}
		if (commands.forcings != null) {
			RTZ32_Commands_Forcings forcings = commands.forcings;
			if (forcings.plan != null && forcings.plan.number > 0) {
				status.forcings.plan.number = forcings.plan.number;
				status.forcings.plan.offset = forcings.plan.offset;
				status.plan.number = forcings.plan.number;
				status.plan.offset = forcings.plan.offset;
			}
			if (forcings.control != null) {
				status.forcings.control = forcings.control;
			}
			if (forcings.colorsMode != null) {
				status.forcings.colorsMode = forcings.colorsMode;
			}
			if (Boolean.TRUE.equals(forcings.liberate_plan)) {
				status.forcings.plan = new art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status_Plan();
			}
			if (Boolean.TRUE.equals(forcings.liberate_control)) {
				status.forcings.control = 0;
			}
			if (Boolean.TRUE.equals(forcings.liberate_colors)) {
				status.forcings.colorsMode = 0;
			}
		}
	}

	/** Remembers a camera's PTZ command (the status has no field for it) so the next snapshot shows it. */
	void cameraCommands(CameraCommands commands) {
		if (commands != null && commands.ptz != null) {
			data.store.put("ptz:" + commands.deviceIdentifier, commands.ptz);
		}
		// Sharing with a transcoder (map popup Share / Unshare): the camera's status shows it
		Device device = commands == null ? null : data.findDevice(commands.deviceIdentifier);
		if (device instanceof art.library.model.devices.cctv.camera.Camera && commands.ltranscoders != null) {
			for (art.library.model.devices.cctv.camera.commands.CameraCommandsTranscoder command : commands.ltranscoders) {
				for (art.library.model.devices.cctv.camera.status.CameraStatusTranscoder status : ((art.library.model.devices.cctv.camera.Camera) device).getDeviceStatus().ltranscoder) {
					if (Objects.equals(status.transcoder, command.transcoder)) {
						status.shared = command.shared == 1;
					}
				}
			}
		}
	}

	/** A finished export of the range: a file (a drawn frame) served over HTTP at its url. */
	RecorderExport export(InteropParameters parameters) {
		RecorderExport export = new RecorderExport();
		export.uuid = UUID.randomUUID().toString();
		export.username = text(parameters, "username");
		export.parameters.recorderIdentifier = text(parameters, "identifier");
		export.parameters.timestampStart = number(parameters, "start", 0);
		export.parameters.timestampStop = number(parameters, "stop", 0);
		export.status.progress = 100;
		String file = text(parameters, "file") == null ? export.uuid + ".png" : text(parameters, "file");
		data.files.put(export.uuid + "/" + file, TileServer.png(snapshot(export.parameters.recorderIdentifier)));
		export.url = data.httpBase + "/files/" + export.uuid + "/" + file.replace(" ", "%20");
		data.store.put("export:" + export.uuid, export);
		return export;
	}

	List<Object> exports(String recorder) {
		List<Object> result = new ArrayList<>();
		for (Map.Entry<String, Object> entry : data.store.entrySet()) {
			if (entry.getKey().startsWith("export:") && (recorder == null || Objects.equals(((RecorderExport) entry.getValue()).parameters.recorderIdentifier, recorder))) {
				result.add(entry.getValue());
			}
		}
		return result;
	}

	RecorderExport deleteExport(String uuid) {
		RecorderExport export = (RecorderExport) data.store.remove("export:" + uuid);
		if (export != null) {
			data.files.keySet().removeIf(path -> path.startsWith(uuid + "/"));
		}
		return export;
	}

	/** An area's junction maps by area and junction; a controller's by the device the request is for. */
	private String mapKey(InteropParameters parameters) {
		String owner = text(parameters, "area") != null ? text(parameters, "area") + "/" + text(parameters, "junction") : text(parameters, "deviceIdentifier");
		return "map:" + owner + ":" + text(parameters, "name");
	}

	private List<String> names(String prefix) {
		List<String> result = new ArrayList<>();
		for (String key : data.store.keySet()) {
			if (key.startsWith(prefix)) {
				result.add(key.substring(prefix.length()));
			}
		}
		return result;
	}

	boolean createHoliday(Holiday[] lholiday) {
		for (Holiday holiday : lholiday == null ? new Holiday[0] : lholiday) {
			data.objects("holidays").removeIf(h -> ((Holiday) h).year == holiday.year && ((Holiday) h).month == holiday.month && ((Holiday) h).day == holiday.day);
			data.objects("holidays").add(holiday);
		}
		return true;
	}

	List<Object> holidays(int year) {
		List<Object> result = new ArrayList<>();
		for (Object holiday : data.objects("holidays")) {
			if (((Holiday) holiday).year == year) {
				result.add(holiday);
			}
		}
		return result;
	}

	/** GeoLines given as lGeoLine (one or a list) or the body, replacing those with the same id. */
	boolean putGeolines(InteropParameters parameters) throws Exception {
		Object given = parameters.getParameterValue("lGeoLine");
		List<GeoLine> lgeoline = new ArrayList<>();
		Object value = given instanceof String ? Serialization.deserialize(GeoLine[].class, (String) given) : given != null ? given : parameters.getBodyContentValue(GeoLine[].class);
		for (Object element : value instanceof Object[] ? List.of((Object[]) value) : value instanceof List ? (List<?>) value : List.of(value)) {
			lgeoline.add(element instanceof GeoLine ? (GeoLine) element : Serialization.convert(element, GeoLine.class));
		}
		for (GeoLine geoline : lgeoline) {
			data.objects("geolines").removeIf(old -> ((GeoLine) old).id == geoline.id);
			data.objects("geolines").add(geoline);
		}
		return true;
	}

	List<GeoLine> geolines(java.util.function.Predicate<GeoLine> filter) {
		List<GeoLine> result = new ArrayList<>();
		for (Object geoline : data.objects("geolines")) {
			if (filter.test((GeoLine) geoline)) {
				result.add((GeoLine) geoline);
			}
		}
		return result;
	}

	private static boolean matchesGeoline(GeoLine geoline, Object given) {
		try {
			GeoLine asked = given instanceof GeoLine ? (GeoLine) given : given instanceof String ? Serialization.deserialize(GeoLine.class, (String) given) : Serialization.convert(given, GeoLine.class);
			return asked == null || (Objects.equals(asked.layerName, geoline.layerName) && asked.zoom == geoline.zoom);
		} catch (Exception e) {
			return false;
		}
	}

	/** The stored tasks due between from and to (ms). */
	List<Object> scheduled(long from, long to) {
		List<Object> result = new ArrayList<>(data.objects(ScheduledTask.class.getName()));
		result.removeIf(task -> ((ScheduledTask) task).timestamp < from || ((ScheduledTask) task).timestamp > to);
		return result;
	}

	/** The scheduled procedures waiting for a manual accept: those due by now that have no decision yet. */
	List<Object> pending() {
		List<Object> result = new ArrayList<>();
		for (Object task : scheduled(0, data.now())) {
			if (!data.store.containsKey("procedure:" + key((ScheduledTask) task))) {
				result.add(task);
			}
		}
		return result;
	}

	private static String key(ScheduledTask task) {
		return task.folder + "/" + task.name;
	}

	boolean isPending(ScheduledTask task) {
		return task != null && pending().stream().anyMatch(other -> key((ScheduledTask) other).equals(key(task)));
	}

	boolean setProcedureState(ScheduledTask task, boolean accept) {
		if (!isPending(task)) {
			return false;
		}
		data.store.put("procedure:" + key(task), accept ? "accepted" : "refused");
		return true;
	}

	private Map<String, Integer> controllerNumbers() {
		Map<String, Integer> result = new LinkedHashMap<>();
		for (Device device : Events.controllers(data)) {
			result.put(device.getIdentifier(), device.information.number);
		}
		return result;
	}

	private Map<String, Device> controllersById() {
		Map<String, Device> result = new LinkedHashMap<>();
		for (Device device : Events.controllers(data)) {
			result.put(device.getIdentifier(), device);
		}
		return result;
	}

	/** The rows of a ReportTable: its informative values, a blank line, the header and the content. */
	static List<String[]> rows(ReportTable table) {
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, Object> entry : table.values.entrySet()) {
			rows.add(new String[] { entry.getKey(), String.valueOf(entry.getValue()) });
		}
		if (!rows.isEmpty()) {
			rows.add(new String[0]);
		}
		if (table.header != null) {
			rows.add(table.header);
		}
		for (String[] row : table.content == null ? new String[0][] : table.content) {
			rows.add(row);
		}
		return rows;
	}
}
