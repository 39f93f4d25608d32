// Stand-in operations server: what it holds in memory (devices, users, sessions, messages, saved objects), loaded from its data files.
package art.stubs.server;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.application.Application;
import art.library.model.devices.application.ApplicationInformation;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.model.devices.user.User;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsPictogram;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.traces.Trace;
import art.library.model.transactions.users.UserProfile;
import com.fasterxml.jackson.core.type.TypeReference;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data files (JSON in the wire format of Serialization, "@class" on every device): applications.json
 * (Application[]), devices.json ({service: Device[]}), users.json (User[], plain passwords),
 * profiles.json (UserProfile[], one per user group), messages.json (ConfigurationLanguage),
 * symbols.json (DeviceSymbol[]), roads.json (the road graph of gis and the tiles), environment.json (EnvironmentVariables[]). Read from the given folder, else the classpath resources
 * "server/<file>", else ./stubs/server/data. Every access goes through the object's lock.
 */
public class ServerData {

	private final File folder;
	private long lastTimestamp = 0;

	/** By service: its application, and its devices by identifier. */
	final Map<String, Application> applications = new LinkedHashMap<>();
	final Map<String, Map<String, Device>> devices = new LinkedHashMap<>();
	final List<DeviceSymbol> symbols = new ArrayList<>();
	/** Users by username, with plain passwords; profiles by user group. */
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, UserProfile> profiles = new LinkedHashMap<>();
	final List<Session> sessions = new ArrayList<>();
	ConfigurationLanguage language = new ConfigurationLanguage();
	long languageTimestamp;
	final List<Trace> traces = new ArrayList<>();
	/** Saved objects by kind (a class name, or "messages", "pictograms", "macros", ...). */
	final Map<String, List<Object>> objects = new HashMap<>();
	/** Alarms that went off, and alarm actions: disabled until (ms) and validated, by "device:alarm". */
	final List<art.library.model.devices.DeviceAlarmHistorical> alarmHistory = new ArrayList<>();
	final Map<String, Long> alarmDisabledUntil = new HashMap<>();
	final Map<String, Long> alarmValidated = new HashMap<>();
	/** Plain storage of the device-side operations, by a key the operation builds ("kind:device:name"). */
	final Map<String, Object> store = new LinkedHashMap<>();
	/** Generated and recorded events (traces by type, trolley events). */
	final Events events = new Events();
	/** The road graph of the gis service and the tiles. */
	final RoadGraph roads;
	/** Files served over HTTP (recorder exports, reports) by path. */
	final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
	/** The base URL of the HTTP server (http://127.0.0.1:port), set at start. */
	String httpBase = "";
	/** Documents by folder (device identifier) and name. */
	final Map<String, Map<String, byte[]>> documents = new HashMap<>();

	ServerData(File folder) throws IOException {
		this.folder = folder;
		for (Application application : load("applications.json", new TypeReference<List<Application>>() {
		}, new ArrayList<>())) {
			String service = ((ApplicationInformation) application.information).serverServiceName;
			applications.put(service, application);
		}
		Map<String, List<Device>> ldevice = load("devices.json", new TypeReference<LinkedHashMap<String, List<Device>>>() {
		}, new LinkedHashMap<>());
		for (Map.Entry<String, List<Device>> entry : ldevice.entrySet()) {
			Map<String, Device> byIdentifier = new LinkedHashMap<>();
			for (Device device : entry.getValue()) {
				complete(device);
				byIdentifier.put(device.getIdentifier(), device);
			}
			devices.put(entry.getKey(), byIdentifier);
		}
		symbols.addAll(load("symbols.json", new TypeReference<List<DeviceSymbol>>() {
		}, new ArrayList<>()));
		for (User user : load("users.json", new TypeReference<List<User>>() {
		}, new ArrayList<>())) {
			if (user.username == null) {
				user.username = user.getIdentifier();
			}
			users.put(user.username, user);
		}
		for (UserProfile profile : load("profiles.json", new TypeReference<List<UserProfile>>() {
		}, new ArrayList<>())) {
			profiles.put(profile.name, profile);
		}
		roads = new RoadGraph(load("roads.json", new TypeReference<com.fasterxml.jackson.databind.JsonNode>() {
		}, null));
		language = load("messages.json", new TypeReference<ConfigurationLanguage>() {
		}, new ConfigurationLanguage());
		objects("pictograms").addAll(load("pictograms.json", new TypeReference<List<VmsGeneralCommandsPictogram>>() {
		}, new ArrayList<>()));
		objects("environmentVariables").addAll(load("environment.json", new TypeReference<List<EnvironmentVariables>>() {
		}, new ArrayList<>()));
	}

	/**
	 * Gives every served service an application (from the data, or a new one) named after its
	 * configuration entry, and points applications and devices at 127.0.0.1 and the bound port.
	 */
	synchronized void initialise(List<String[]> servers, Map<String, Integer> ports) {
		long now = now();
		languageTimestamp = now;
		for (String[] server : servers) {
			String service = server[1];
			Application application = applications.get(service);
			if (application == null) {
				application = new Application(server[0]);
				application.information.name = server[3];
				application.information.group = "Servers";
				application.status.status = 1;
				((ApplicationInformation) application.information).serverServiceName = service;
				applications.put(service, application);
			}
			application.information.identifier = server[0];
			setServer(application.information, ports.get(service));
			devices.computeIfAbsent(service, key -> new LinkedHashMap<>());
		}
		for (Map.Entry<String, Map<String, Device>> entry : devices.entrySet()) {
			Integer port = ports.get(entry.getKey());
			for (Device device : entry.getValue().values()) {
				if (port != null && device.information != null) {
					setServer(device.information, port);
				}
			}
		}
		// a camera without profiles gets one whose media is a picture the stand-in serves over HTTP
		for (Device device : devices.getOrDefault("camera", new LinkedHashMap<>()).values()) {
			if (device instanceof Camera && ((Camera) device).getDeviceConfiguration() != null && ((Camera) device).getDeviceConfiguration().lprofile.isEmpty() && !httpBase.isEmpty()) {
				CameraConfigurationProfile profile = new CameraConfigurationProfile();
				profile.name = "Stand-in";
				profile.rtspUnicastURL = httpBase + "/camera/" + device.getIdentifier() + ".png";
				profile.rtspMulticastURL = profile.rtspUnicastURL;
				((Camera) device).getDeviceConfiguration().lprofile.add(profile);
			}
		}
		for (Application application : applications.values()) {
			touch(application, now);
		}
		for (Map<String, Device> ldevice : devices.values()) {
			for (Device device : ldevice.values()) {
				touch(device, now);
			}
		}
		for (User user : users.values()) {
			touch(user, now);
		}
		for (DeviceSymbol symbol : symbols) {
			symbol.lastTimestampUpdate = now;
		}
		applications.keySet().retainAll(ports.keySet());
		events.generate(Events.controllers(this), now);
	}

	/** A part the data leaves out (status, configuration, alarms, realtime) is the family's own empty one, from its (String) constructor. */
	static void complete(Device device) {
		try {
			Device empty = device.getClass().getConstructor(String.class).newInstance(device.getIdentifier());
			device.status = device.status == null ? empty.status : device.status;
			device.configuration = device.configuration == null ? empty.configuration : device.configuration;
			device.alarms = device.alarms == null ? empty.alarms : device.alarms;
			device.realtime = device.realtime == null ? empty.realtime : device.realtime;
		} catch (ReflectiveOperationException | RuntimeException e) {
			// a family without that constructor keeps what the data gives
		}
	}

	static void setServer(DeviceInformation information, Integer port) {
		information.serverAddress = StandInServer.ADDRESS;
		information.serverAddressExternal = StandInServer.ADDRESS;
		information.serverPort = port == null ? 0 : port;
		information.serverPortExternal = information.serverPort;
	}

	/** A strictly increasing clock (ms), so that a change is always newer than the last timestamp a client saw. */
	synchronized long now() {
		lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
		return lastTimestamp;
	}

	static void touch(Device device, long timestamp) {
		device.lastTimestampUpdate = timestamp;
		device.lastTimestampStatusUpdate = timestamp;
		device.lastTimestampInformationUpdate = timestamp;
		if (device.realtime != null) {
			device.realtime.lastTimestampUpdate = timestamp;
		}
	}

	/** The device with that identifier in any service (the service found first), or null. */
	synchronized Device findDevice(String identifier) {
		for (Map<String, Device> ldevice : devices.values()) {
			Device device = ldevice.get(identifier);
			if (device != null) {
				return device;
			}
		}
		return null;
	}

	synchronized void trace(String action, String resource, String service, String username, String computer) {
		Trace trace = new Trace();
		trace.timestamp = now();
		trace.eventType = 1;
		trace.stack = service;
		trace.action = action;
		trace.resource = resource;
		trace.service = service;
		trace.username = username;
		trace.sourceComputer = computer;
		traces.add(trace);
	}

	synchronized boolean isAlarmDisabled(String alarm, long now) {
		Long until = alarmDisabledUntil.get(alarm);
		return until != null && until > now;
	}

	synchronized List<Object> objects(String kind) {
		return objects.computeIfAbsent(kind, key -> new ArrayList<>());
	}

	/** A public field of an object by name (inherited ones too), null when it has none. */
	static Object field(Object object, String name) {
		if (object == null) {
			return null;
		}
		try {
			Field field = object.getClass().getField(name);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Sets a public field when the object has it; false otherwise. */
	static boolean setField(Object object, String name, Object value) {
		try {
			object.getClass().getField(name).set(object, value);
			return true;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	private <T> T load(String file, TypeReference<T> type, T fallback) throws IOException {
		InputStream stream = null;
		if (folder != null) {
			File path = new File(folder, file);
			stream = path.exists() ? new FileInputStream(path) : null;
		} else {
			stream = ServerData.class.getClassLoader().getResourceAsStream("server/" + file);
			if (stream == null && new File("stubs/server/data", file).exists()) {
				stream = new FileInputStream(new File("stubs/server/data", file));
			}
		}
		if (stream == null) {
			System.err.println("Stand-in server: no data file " + file + ", starting without it");
			return fallback;
		}
		try (InputStream in = stream) {
			return Serialization.mapper.readValue(in, type);
		} catch (IOException e) {
			throw new IOException("Stand-in server data file " + file + ": " + e.getMessage(), e);
		}
	}
}
