// Stand-in operations server: the transactions service (applications, users and sessions, messages, saved objects, traces, alarms).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.application.Application;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.alarms.DeviceAlarmCommands;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.permissions.ListPermission;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionConfiguration;
import art.library.model.transactions.sessions.SessionIdentification;
import art.library.model.transactions.traces.Trace;
import art.library.model.transactions.traces.TraceResult;
import art.library.model.transactions.users.UserProfile;
import art.library.utils.licence.Licence;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * The first server of the configuration. Usernames and passwords travel through Licence
 * encrypt/decrypt; the users of the data keep plain passwords. Saved things (VMS messages and
 * pictograms, macros, objects by class name, external layers) are kept generically by their
 * public fields name, folder and type.
 */
public class TransactionsService extends DeviceService {

	TransactionsService(String service, ServerData data) {
		super(service, data);
	}

	@Override
	InteropResponse handle(String route, InteropParameters parameters) throws Exception {
		String operation = text(parameters, "operation");
		synchronized (data) {
			switch (operation == null ? "" : operation) {
			// applications (getApplication as every service answers it) and languages
			case "getApplicationsInformation":
				return values(data.applications.values().stream().map(application -> application.information).toArray());
			case "getConfigurationLanguage":
				return value(number(parameters, "timestamp", 0) < data.languageTimestamp ? data.language : new ConfigurationLanguage());
			case "setConfigurationLanguage":
				return value(setConfigurationLanguage(parameters.getParameterValue("configurationLanguage")));
			// users, sessions and permissions
			case "getGroups":
				return values(userGroups().toArray());
			case "getUsers":
				return values(getUsers(parameters));
			case "getUsersIdentification":
				return values(getUsersIdentification(parameters.getParameterValue("lGroup")));
			case "getUserLdap":
				return value("The stand-in server has no LDAP directory: no user for '" + decrypt(text(parameters, "username")) + "'");
			case "addDevices":
				return value(addUsersOrDevices(parameters));
			case "deleteDevices":
				return value(deleteUsersOrDevices(parameters));
			case "startSession":
				return value(startSession(parameters));
			case "addUsersSession":
				return value(addUsersSession(parameters));
			case "removeUsersSession":
				return value(removeUsersSession(parameters));
			case "endSession":
				return value(endSession(parameters.getParameterValue("identification")));
			case "getProfile":
				return value(data.profiles.get(text(parameters, "group")));
			case "getPermissions":
				return value(getPermissions());
			// alarms and traces
			case "getAlarmsInformation":
				return values(getAlarmsInformation());
			case "getAlarmsHistorical":
				return values(getAlarmsHistorical(number(parameters, "from", 0), number(parameters, "to", Long.MAX_VALUE)));
			case "addAlarmAction":
				return value(addAlarmAction(parameters, parameters.getBodyContentValue(DeviceAlarmCommands.class)));
			case "getTraces":
				return value(data.events.query(parameters, text(parameters, "type") == null ? data.traces : data.events.traces.getOrDefault((int) number(parameters, "type", 0), new ArrayList<>())));
			case "getEventsController":
				return value(data.events.query(parameters, data.events.traces.getOrDefault(6, new ArrayList<>())));
			case "getEventsTrolley":
				return value(data.events.trolleyEvents(parameters));
			// VMS messages and pictograms, macros
			// the same operations on the messages and on the pictograms
			case "getVmsGeneralCommandsMessages":
			case "getVmsGeneralCommandsPictogram":
				return values(find(vmsStore(operation), text(parameters, "folder"), false, text(parameters, "type"), text(parameters, "name")));
			case "addVmsGeneralCommandsMessages":
			case "addVmsGeneralCommandsPictogram":
				return value(put(vmsStore(operation), body(parameters)));
			case "removeVmsGeneralCommandsMessages":
			case "removeVmsGeneralCommandsPictogram":
				return value(remove(vmsStore(operation), body(parameters)));
			case "getVmsGeneralCommandsMessagesFolders":
			case "getVmsGeneralCommandsPictogramFolders":
				return values(folders(vmsStore(operation), text(parameters, "type")).toArray());
			case "renameVmsGeneralCommandsMessagesFolder":
			case "renameVmsGeneralCommandsPictogramFolder":
				return value(renameFolder(vmsStore(operation), text(parameters, "type"), text(parameters, "selectedPath"), text(parameters, "newPath")));
			case "getVmsGeneralCommandsMessageTypes":
			case "getVmsGeneralCommandsPictogramTypes":
				return values(types(vmsStore(operation)).toArray());
			case "saveMacroCommands":
				return value(put("macros", body(parameters)));
			case "removeMacroCommands":
				return value(remove("macros", body(parameters)));
			case "getMacroCommands":
				return values(find("macros", bodyText(parameters), false, null, null));
			case "getMacroCommandsFolders":
				return values(folders("macros", null).toArray());
			case "renameMacroCommandsFolder":
				return value(renameFolder("macros", null, text(parameters, "selectedPath"), text(parameters, "newPath")));
			// objects saved by class name
			case "getObjectsFolders":
				return values(folders(classname(parameters), null).toArray());
			case "getObjectsSummary":
				return values(find(classname(parameters), text(parameters, "folder"), "true".equals(text(parameters, "folder_like")), null, null));
			case "getObjects":
				return getObjects(parameters);
			case "addObject":
				return value(put(classname(parameters), body(parameters)));
			case "addHistoricalObject":
				return value(data.objects("history " + classname(parameters)).addAll(Arrays.asList(body(parameters))));
			case "removeObject":
				return value(remove(classname(parameters), body(parameters)));
			case "renameObjectFolder":
				return value(renameFolder(classname(parameters), null, text(parameters, "previousFolder"), text(parameters, "newFolder")));
			// external layers of the map
			case "getExternalLayers":
				return values(data.objects("externalLayers"));
			case "createExternalLayer":
				return value(put("externalLayers", body(parameters)));
			case "updateExternalLayer":
				return value(put("externalLayers", array(parameters.getParameterValue("lExternalLayer"))));
			case "readExternalLayer":
				return value(first(find("externalLayers", null, false, null, text(parameters, "name"))));
			case "existExternalLayer":
				return value(!find("externalLayers", null, false, null, text(parameters, "name")).isEmpty());
			case "deleteExternalLayer":
				return value(deleteByName("externalLayers", array(parameters.getParameterValue("lName"))));
			// documents of a device
			case "listDocuments":
				return values(documents(text(parameters, "folder")).keySet().toArray());
			case "getDocument":
				return value(documents(text(parameters, "folder")).get(text(parameters, "name")));
			case "addDocument":
				documents(text(parameters, "folder")).put(text(parameters, "name"), (byte[]) parameters.getParameterValue(InteropParameters.BODY_CONTENT));
				return value(true);
			case "deleteDocument":
				return value(documents(text(parameters, "folder")).remove(text(parameters, "name")) != null);
			// the rest the client reads
			case "createEnvironmentVariables":
				data.objects("environmentVariables").clear();
				data.objects("environmentVariables").add(parameters.getBodyContentValue(EnvironmentVariables.class));
				return value(true);
			case "getEnvironmentVariables":
				return value(data.objects("environmentVariables").isEmpty() ? new EnvironmentVariables() : data.objects("environmentVariables").get(0));
			case "listJavaLibraries":
				return value(SampleLibrary.libraries());
			case "listFiles":
				return values(new Object[0]);
			default:
				return super.handle(route, parameters);
			}
		}
	}

	@Override
	List<Application> getApplications(long timestamp) {
		List<Application> result = new ArrayList<>();
		for (Application application : data.applications.values()) {
			if (application.lastTimestampUpdate > timestamp) {
				result.add(application);
			}
		}
		return result;
	}

	private boolean setConfigurationLanguage(Object value) throws Exception {
		ConfigurationLanguage language = value instanceof ConfigurationLanguage ? (ConfigurationLanguage) value : Serialization.convert(value, ConfigurationLanguage.class);
		if (language != null && language.messages != null) {
			data.language.messages.putAll(language.messages);
			data.languageTimestamp = data.now();
		}
		return true;
	}

	// Users and sessions

	static String decrypt(String text) {
		try {
			return Licence.decrypt(text);
		} catch (RuntimeException e) {
			return text;
		}
	}

	private Set<String> userGroups() {
		Set<String> groups = new TreeSet<>();
		for (User user : data.users.values()) {
			if (user.getGroup() != null) {
				groups.add(user.getGroup());
			}
		}
		return groups;
	}

	/** Copies of the users named (encrypted) in the body, all when none, changed after timestamp; credentials encrypted. */
	private List<User> getUsers(InteropParameters parameters) throws Exception {
		String[] lusername = parameters.getBodyContentValue(String[].class);
		long timestamp = number(parameters, "timestamp", 0);
		List<User> result = new ArrayList<>();
		for (User user : data.users.values()) {
			boolean named = lusername == null || lusername.length == 0;
			for (int i = 0; !named && i < lusername.length; i++) {
				named = user.username.equals(decrypt(lusername[i]));
			}
			if (named && user.lastTimestampUpdate > timestamp) {
				User copy = Serialization.clone(user);
				copy.username = Licence.encrypt(copy.username);
				copy.getDeviceInformation().password = Licence.encrypt(copy.getDeviceInformation().password);
				result.add(copy);
			}
		}
		return result;
	}

	private List<UserIdentification> getUsersIdentification(Object groups) {
		List<String> lgroup = groups instanceof String[] ? Arrays.asList((String[]) groups) : groups instanceof List ? strings((List<?>) groups) : null;
		List<UserIdentification> result = new ArrayList<>();
		for (User user : data.users.values()) {
			if (lgroup == null || lgroup.contains(user.getGroup())) {
				UserIdentification identification = new UserIdentification();
				identification.username = user.username;
				result.add(identification);
			}
		}
		return result;
	}

	/** Users (User[], credentials encrypted; an empty role or password keeps the old one) or devices. */
	private boolean addUsersOrDevices(InteropParameters parameters) throws Exception {
		Object[] body = parameters.getBodyContentValue(Object[].class);
		List<Object> others = new ArrayList<>();
		long now = data.now();
		for (Object element : body == null ? new Object[0] : body) {
			if (!(element instanceof User)) {
				others.add(element);
				continue;
			}
			User user = (User) element;
			user.username = decrypt(user.username);
			if (user.username == null || user.username.isEmpty()) {
				throw new StandInServer.Refused("A user without username cannot be saved");
			}
			user.information.identifier = user.username;
			User old = data.users.get(user.username);
			user.getDeviceInformation().password = decrypt(user.getDeviceInformation().password);
			if (old != null && (user.getDeviceInformation().password == null || user.getDeviceInformation().password.isEmpty())) {
				user.getDeviceInformation().password = old.getDeviceInformation().password;
			}
			if (old != null && (user.getDeviceInformation().role == null || user.getDeviceInformation().role.isEmpty())) {
				user.getDeviceInformation().role = old.getDeviceInformation().role;
			}
			ServerData.touch(user, now);
			data.users.put(user.username, user);
			data.trace("addUsers", user.username, service, text(parameters, "username"), text(parameters, "computer"));
		}
		return others.isEmpty() || addDevices(parameters, others.toArray());
	}

	private boolean deleteUsersOrDevices(InteropParameters parameters) throws Exception {
		String[] lidentifier = parameters.getBodyContentValue(String[].class);
		List<String> others = new ArrayList<>();
		boolean deleted = false;
		for (String identifier : lidentifier == null ? new String[0] : lidentifier) {
			if (data.users.remove(decrypt(identifier)) != null) {
				deleted = true;
				data.trace("deleteUsers", decrypt(identifier), service, text(parameters, "username"), text(parameters, "computer"));
			} else {
				others.add(identifier);
			}
		}
		return deleteDevices(parameters, others.toArray(new String[0])) || deleted;
	}

	/** Each user must exist with that password; otherwise the whole request is refused. */
	private void check(UserIdentification[] luser) throws StandInServer.Refused {
		if (luser == null || luser.length == 0) {
			throw new StandInServer.Refused("Login refused: no user given");
		}
		for (UserIdentification identification : luser) {
			String username = decrypt(identification.username);
			User user = username == null ? null : data.users.get(username);
			if (user == null || !Objects.equals(decrypt(identification.password), user.getDeviceInformation().password)) {
				throw new StandInServer.Refused("Login refused: wrong username or password for '" + username + "'");
			}
		}
	}

	private SessionConfiguration configuration(Session session) {
		SessionConfiguration configuration = new SessionConfiguration();
		User user = data.users.get(decrypt(session.getUsernamePrincipal()));
		UserProfile profile = user == null ? null : data.profiles.get(user.getGroup());
		configuration.permissions = profile == null || profile.permissions == null ? new UserPermission() : profile.permissions;
		configuration.timestamp = data.now();
		return configuration;
	}

	/** A session of the users in the body (credentials encrypted, returned as they came). */
	private Session startSession(InteropParameters parameters) throws Exception {
		UserIdentification[] luser = parameters.getBodyContentValue(UserIdentification[].class);
		check(luser);
		Object value = parameters.getParameterValue("identification");
		Session session = new Session();
		session.identification = value instanceof SessionIdentification ? (SessionIdentification) value
				: value == null ? new SessionIdentification() : Serialization.convert(value, SessionIdentification.class);
		if (session.identification.console == null) {
			session.identification.console = text(parameters, "computer");
		}
		session.identification.luser = new ArrayList<>(Arrays.asList(luser));
		session.configuration = configuration(session);
		data.sessions.add(session);
		data.trace("startSession", decrypt(session.getUsernamePrincipal()), service, decrypt(session.getUsernamePrincipal()), text(parameters, "computer"));
		return session;
	}

	/** The stored session with the same console and principal user, or null. */
	private Session findSession(SessionIdentification identification) {
		if (identification == null || identification.luser == null || identification.luser.isEmpty()) {
			return null;
		}
		// The client sends the identification as it holds it, decrypted (ControllerTransactions.sessionDecrypt)
		String given = identification.luser.get(0).username;
		for (Session session : data.sessions) {
			String principal = decrypt(session.getUsernamePrincipal());
			if (Objects.equals(session.identification.console, identification.console) && (Objects.equals(principal, given) || Objects.equals(principal, decrypt(given)))) {
				return session;
			}
		}
		return null;
	}

	private Session sessionParameter(InteropParameters parameters) throws Exception {
		Object value = parameters.getParameterValue("session");
		Session given = value instanceof Session ? (Session) value : Serialization.convert(value, Session.class);
		if (given == null) {
			throw new StandInServer.Refused("No session given");
		}
		Session session = findSession(given.identification);
		if (session == null) {
			data.sessions.add(given);
			session = given;
		}
		return session;
	}

	private Session addUsersSession(InteropParameters parameters) throws Exception {
		UserIdentification[] luser = parameters.getBodyContentValue(UserIdentification[].class);
		check(luser);
		Session session = sessionParameter(parameters);
		for (UserIdentification user : luser) {
			if (session.getUserIdentification(user.username) == null) {
				session.identification.luser.add(user);
			}
		}
		return session;
	}

	/** The body names the users to take out: usernames, or identifications (plain or encrypted). */
	private Session removeUsersSession(InteropParameters parameters) throws Exception {
		Session session = sessionParameter(parameters);
		Set<String> names = new TreeSet<>();
		String body = bodyText(parameters);
		for (JsonNode element : body == null ? Serialization.mapper.createArrayNode() : Serialization.mapper.readTree(body)) {
			String username = element.isTextual() ? element.asText() : element.path("username").asText(null);
			if (username != null) {
				names.add(username);
				names.add(decrypt(username));
			}
		}
		session.identification.luser.removeIf(user -> names.contains(user.username) || names.contains(decrypt(user.username)));
		return session;
	}

	private boolean endSession(Object value) throws Exception {
		SessionIdentification identification = value instanceof SessionIdentification ? (SessionIdentification) value
				: value == null ? null : Serialization.convert(value, SessionIdentification.class);
		Session session = findSession(identification);
		if (session != null) {
			data.sessions.remove(session);
			data.trace("endSession", decrypt(session.getUsernamePrincipal()), service, decrypt(session.getUsernamePrincipal()), session.identification.console);
		}
		return true;
	}

	private ListPermission getPermissions() {
		Set<String> names = new TreeSet<>();
		for (UserProfile profile : data.profiles.values()) {
			if (profile.permissions != null && profile.permissions.granted != null) {
				names.addAll(profile.permissions.granted);
			}
		}
		ListPermission result = new ListPermission();
		result.lpermission.addAll(names);
		return result;
	}

	// Alarms and traces

	/** One entry per alarm that is on, over the devices of every service. */
	private List<AlarmInformation> getAlarmsInformation() {
		List<AlarmInformation> result = new ArrayList<>();
		for (Map<String, Device> ldevice : data.devices.values()) {
			for (Device device : ldevice.values()) {
				if (device.alarms == null) {
					continue;
				}
				for (DeviceAlarms.MyAlarm alarm : device.alarms.getAlarms()) {
					if (alarm.isActive()) {
						AlarmInformation information = new AlarmInformation();
						information.deviceIdentifier = device.getIdentifier();
						information.alarmName = alarm.name;
						result.add(information);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Applies the action to the alarm "device:alarm_field": 0 validates it, 2 disables it for
	 * cancellationTime minutes (it goes off and stays off until then), 3 enables it again.
	 */
	private boolean addAlarmAction(InteropParameters parameters, DeviceAlarmCommands commands) throws StandInServer.Refused {
		if (commands == null || commands.alarm == null || !commands.alarm.contains(":")) {
			throw new StandInServer.Refused("An alarm action needs the alarm \"device:alarm\"");
		}
		String identifier = commands.alarm.substring(0, commands.alarm.lastIndexOf(':'));
		String name = commands.alarm.substring(commands.alarm.lastIndexOf(':') + 1);
		Device device = data.findDevice(identifier);
		if (device == null) {
			throw new StandInServer.Refused("Unknown device: " + identifier);
		}
		long now = data.now();
		switch (commands.type) {
		case 0:
			data.alarmValidated.put(commands.alarm, now);
			device.alarms.validated.put(name, (Long) ServerData.field(device.alarms, name));
			break;
		case 2:
			data.alarmDisabledUntil.put(commands.alarm, now + Math.max(1, commands.cancellationTime) * 60000L);
			device.alarms.disabledUntil.put(name, data.alarmDisabledUntil.get(commands.alarm));
			for (java.lang.reflect.Field field : Activity.alarmFields(device)) {
				if (field.getName().equals(name)) {
					Activity.setAlarm(data, device, field, false, now);
				}
			}
			break;
		case 3:
			data.alarmDisabledUntil.remove(commands.alarm);
			device.alarms.disabledUntil.remove(name);
			break;
		default:
			throw new StandInServer.Refused("Unknown alarm action type " + commands.type);
		}
		data.trace("addAlarmAction " + commands.type, commands.alarm, service, text(parameters, "username"), text(parameters, "computer"));
		// the next poll of the device carries the action back
		ServerData.touch(device, now);
		return true;
	}

	/** The alarms that were on at some time between from and to: those that went off, and those still on. */
	private List<DeviceAlarmHistorical> getAlarmsHistorical(long from, long to) {
		List<DeviceAlarmHistorical> result = new ArrayList<>();
		for (DeviceAlarmHistorical historical : data.alarmHistory) {
			if (historical.timestampActivation <= to && historical.timestampDeactivation >= from) {
				result.add(historical);
			}
		}
		for (Map<String, Device> ldevice : data.devices.values()) {
			for (Device device : ldevice.values()) {
				for (java.lang.reflect.Field field : Activity.alarmFields(device)) {
					long activation = Activity.alarmValue(device, field);
					if (activation != 0 && activation <= to) {
						DeviceAlarmHistorical historical = new DeviceAlarmHistorical();
						historical.deviceIdentifier = device.getIdentifier();
						historical.alarmName = field.getName();
						historical.timestampActivation = activation;
						result.add(historical);
					}
				}
			}
		}
		return result;
	}

	// Saved things, kept by their public fields name, folder and type

	/** Where a VMS operation's things are kept: the pictograms, else the messages. */
	private static String vmsStore(String operation) {
		return operation.contains("Pictogram") ? "pictograms" : "messages";
	}

	private static String classname(InteropParameters parameters) {
		String classname = text(parameters, "classname");
		if (classname != null && classname.startsWith("[L") && classname.endsWith(";")) {
			classname = classname.substring(2, classname.length() - 1);
		}
		return classname;
	}

	private static String bodyText(InteropParameters parameters) throws Exception {
		Object body = parameters.getParameterValue(InteropParameters.BODY_CONTENT);
		if (body instanceof String) {
			JsonNode node = Serialization.mapper.readTree((String) body);
			return node.isTextual() ? node.asText() : (String) body;
		}
		return body == null ? null : String.valueOf(body);
	}

	/** The body as a list: a JSON array of objects, or one object. */
	private static Object[] body(InteropParameters parameters) throws Exception {
		Object body = parameters.getParameterValue(InteropParameters.BODY_CONTENT);
		if (body instanceof String) {
			return Serialization.mapper.readTree((String) body).isArray() ? parameters.getBodyContentValue(Object[].class)
					: new Object[] { parameters.getBodyContentValue(Object.class) };
		}
		return array(body);
	}

	private static Object[] array(Object value) {
		if (value == null) {
			return new Object[0];
		}
		if (value instanceof Object[]) {
			return (Object[]) value;
		}
		if (value instanceof List) {
			return ((List<?>) value).toArray();
		}
		return new Object[] { value };
	}

	private static String key(Object object, String name) {
		Object value = ServerData.field(object, name);
		return value == null ? null : String.valueOf(value);
	}

	private static boolean same(Object a, Object b) {
		return Objects.equals(key(a, "name"), key(b, "name")) && Objects.equals(key(a, "folder"), key(b, "folder")) && Objects.equals(key(a, "type"), key(b, "type"));
	}

	/** Objects of a kind in the folder (or under it when like), of the type and with the name; null matches all. */
	private List<Object> find(String kind, String folder, boolean like, String type, String name) {
		List<Object> result = new ArrayList<>();
		for (Object object : data.objects(kind)) {
			String objectFolder = key(object, "folder");
			boolean folderMatches = folder == null || (like ? objectFolder != null && objectFolder.startsWith(folder) : folder.equals(objectFolder));
			if (folderMatches && (type == null || type.equals(key(object, "type"))) && (name == null || name.equals(key(object, "name")))) {
				result.add(object);
			}
		}
		return result;
	}

	private boolean put(String kind, Object[] lobject) {
		List<Object> stored = data.objects(kind);
		for (Object object : lobject) {
			if (object != null) {
				stored.removeIf(old -> same(old, object));
				stored.add(object);
			}
		}
		return true;
	}

	private boolean remove(String kind, Object[] lobject) {
		boolean removed = false;
		for (Object object : lobject) {
			removed |= data.objects(kind).removeIf(old -> same(old, object));
		}
		return removed;
	}

	private boolean deleteByName(String kind, Object[] lname) {
		boolean removed = false;
		for (Object name : lname) {
			removed |= data.objects(kind).removeIf(old -> Objects.equals(key(old, "name"), String.valueOf(name)));
		}
		return removed;
	}

	private Set<String> folders(String kind, String type) {
		Set<String> result = new TreeSet<>();
		for (Object object : data.objects(kind)) {
			if (key(object, "folder") != null && (type == null || type.equals(key(object, "type")))) {
				result.add(key(object, "folder"));
			}
		}
		return result;
	}

	private Set<String> types(String kind) {
		Set<String> result = new TreeSet<>();
		for (Object object : data.objects(kind)) {
			if (key(object, "type") != null) {
				result.add(key(object, "type"));
			}
		}
		return result;
	}

	/** Moves the objects of a folder (and its subfolders) to the new folder path. */
	private boolean renameFolder(String kind, String type, String from, String to) {
		boolean renamed = false;
		for (Object object : data.objects(kind)) {
			String folder = key(object, "folder");
			if (from != null && folder != null && (folder.equals(from) || folder.startsWith(from + "/") || folder.startsWith(from + "\\"))
					&& (type == null || type.equals(key(object, "type")))) {
				renamed |= ServerData.setField(object, "folder", to + folder.substring(from.length()));
			}
		}
		return renamed;
	}

	private InteropResponse getObjects(InteropParameters parameters) {
		List<Object> result = find(classname(parameters), text(parameters, "folder"), false, null, text(parameters, "name"));
		return text(parameters, "name") != null ? value(first(result)) : values(result);
	}

	private static Object first(List<Object> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private Map<String, byte[]> documents(String folder) {
		return data.documents.computeIfAbsent(String.valueOf(folder), key -> new HashMap<>());
	}
}
