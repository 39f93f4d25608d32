// Stand-in operations server: the operations every service answers (its application, devices, symbols, realtime, commands).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.application.Application;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One served service: dispatches on the "operation" parameter (the route is not needed to tell
 * the operations apart). Answers a list in InteropResponse.value, a single result as value[0];
 * a refusal goes back as an error frame.
 */
public class DeviceService {

	final String service;
	final ServerData data;

	DeviceService(String service, ServerData data) {
		this.service = service;
		this.data = data;
	}

	InteropResponse handle(String route, InteropParameters parameters) throws Exception {
		String operation = text(parameters, "operation");
		synchronized (data) {
			switch (operation == null ? "" : operation) {
			case "getApplication":
				return values(getApplications(number(parameters, "timestamp", 0)));
			case "getDevices":
				return values(getDevices(parameters));
			case "getSymbols":
				return values(getSymbols(number(parameters, "timestamp", 0)));
			case "getDevicesRealtime":
				return values(getRealtimes(number(parameters, "timestamp", 0)));
			case "getGroups":
				return values(getGroups().toArray());
			case "getProtocols":
				return values(new String[0]);
			case "existDevice":
				return value(devices().containsKey(text(parameters, "identifier")));
			case "addDevices":
				return value(addDevices(parameters, parameters.getBodyContentValue(Object[].class)));
			case "deleteDevices":
				return value(deleteDevices(parameters, parameters.getBodyContentValue(String[].class)));
			case "deleteDevice":
				return value(deleteDevices(parameters, new String[] { text(parameters, "device") }));
			case "sendCommands":
				return sendCommands(parameters, parameters.getBodyContentValue(DeviceCommands.class));
			default:
				InteropResponse answer = operation == null ? null : new Operations(this).handle(route, operation, parameters);
				answer = answer != null || operation == null ? answer : new Gost(this).handle(operation, parameters);
				answer = answer != null || operation == null ? answer : new Traffic(this).handle(operation, parameters);
				answer = answer != null || operation == null ? answer : new Reports(this).handle(operation, parameters);
				if (answer != null) {
					return answer;
				}
				throw new StandInServer.Refused("The stand-in server does not answer operation '" + operation + "' (" + route + ") on service '" + service + "'");
			}
		}
	}

	Map<String, Device> devices() {
		return data.devices.computeIfAbsent(service, key -> new LinkedHashMap<>());
	}

	int port() {
		Application application = data.applications.get(service);
		return application == null ? 0 : application.information.serverPort;
	}

	List<Application> getApplications(long timestamp) {
		List<Application> result = new ArrayList<>();
		Application application = data.applications.get(service);
		if (application != null && application.lastTimestampUpdate > timestamp) {
			result.add(application);
		}
		return result;
	}

	/** Devices changed after "timestamp", or the devices of the groups in "groups". */
	List<Device> getDevices(InteropParameters parameters) {
		Object groups = parameters.getParameterValue("groups");
		long timestamp = number(parameters, "timestamp", 0);
		List<String> lgroup = groups instanceof String[] ? Arrays.asList((String[]) groups) : groups instanceof List ? strings((List<?>) groups) : null;
		List<Device> result = new ArrayList<>();
		for (Device device : devices().values()) {
			if (lgroup != null ? lgroup.contains(device.getGroup()) : device.lastTimestampUpdate > timestamp) {
				result.add(device);
			}
		}
		return result;
	}

	/** Symbols changed after the timestamp, of the device classes this service holds. */
	List<DeviceSymbol> getSymbols(long timestamp) {
		Set<String> classes = new TreeSet<>();
		for (Device device : devices().values()) {
			classes.add(device.getClassName());
		}
		List<DeviceSymbol> result = new ArrayList<>();
		for (DeviceSymbol symbol : data.symbols) {
			if (symbol.lastTimestampUpdate > timestamp && classes.contains(symbol.className)) {
				result.add(symbol);
			}
		}
		return result;
	}

	List<Object> getRealtimes(long timestamp) {
		List<Object> result = new ArrayList<>();
		for (Device device : devices().values()) {
			if (device.realtime != null && device.realtime.lastTimestampUpdate > timestamp) {
				result.add(device.realtime);
			}
		}
		return result;
	}

	Set<String> getGroups() {
		Set<String> groups = new TreeSet<>();
		for (Device device : devices().values()) {
			if (device.getGroup() != null) {
				groups.add(device.getGroup());
			}
		}
		return groups;
	}

	/** New or changed devices (Device[]), or new information for known devices (DeviceInformation[]). */
	boolean addDevices(InteropParameters parameters, Object[] body) throws StandInServer.Refused {
		long now = data.now();
		for (Object element : body == null ? new Object[0] : body) {
			if (element instanceof Device) {
				Device device = (Device) element;
				if (device.getIdentifier() == null) {
					throw new StandInServer.Refused("A device without identifier cannot be saved");
				}
				if (device.information.creationTimestamp == 0) {
					device.information.creationTimestamp = now;
				}
				ServerData.setServer(device.information, port());
				ServerData.touch(device, now);
				devices().put(device.getIdentifier(), device);
				data.trace("addDevices", device.getIdentifier(), service, text(parameters, "username"), text(parameters, "computer"));
			} else if (element instanceof DeviceInformation) {
				DeviceInformation information = (DeviceInformation) element;
				Device device = devices().get(information.getIdentifier());
				if (device == null) {
					throw new StandInServer.Refused("Unknown device: " + information.getIdentifier());
				}
				ServerData.setServer(information, port());
				device.information = information;
				ServerData.touch(device, now);
			}
		}
		return true;
	}

	boolean deleteDevices(InteropParameters parameters, String[] lidentifier) {
		boolean deleted = false;
		for (String identifier : lidentifier == null ? new String[0] : lidentifier) {
			if (devices().remove(identifier) != null) {
				deleted = true;
				data.trace("deleteDevices", identifier, service, text(parameters, "username"), text(parameters, "computer"));
			}
		}
		return deleted;
	}

	/**
	 * Applies the commands to the device's status (nothing is really commanded) so that the next
	 * poll shows them, and answers [resultCode (1 = done), resultMessage].
	 */
	InteropResponse sendCommands(InteropParameters parameters, DeviceCommands commands) throws Exception {
		if (commands == null || commands.deviceIdentifier == null) {
			throw new StandInServer.Refused("Commands without a device identifier");
		}
		Device device = devices().get(commands.deviceIdentifier);
		if (device == null) {
			device = data.findDevice(commands.deviceIdentifier);
		}
		if (device == null) {
			return values(new Object[] { 2, "Unknown device: " + commands.deviceIdentifier });
		}
		if (commands instanceof CameraCommands) {
			new Operations(this).cameraCommands((CameraCommands) commands);
		}
		if (commands instanceof RTZ32_ControllerCommands && device instanceof RTZ32_Controller) {
			Operations.rtz32Commands((RTZ32_Controller) device, (RTZ32_ControllerCommands) commands);
		}
		Junctions.commands(device, commands, data.now());
		if (device.status != null) {
			ObjectNode status = Serialization.mapper.valueToTree(device.status);
			merge(status, Serialization.mapper.valueToTree(commands));
			try {
				device.status = Serialization.mapper.treeToValue(status, device.status.getClass());
			} catch (Exception e) {
				// a command whose value does not fit the status field: the status stays as it was
				System.err.println("Stand-in " + service + ": commands not shown in the status of " + device.getIdentifier() + ": " + e.getMessage());
			}
		}
		long now = data.now();
		device.lastTimestampUpdate = now;
		device.lastTimestampStatusUpdate = now;
		data.trace("sendCommands", device.getIdentifier(), service, text(parameters, "username"), text(parameters, "computer"));
		return values(new Object[] { 1, "OK" });
	}

	/** Command fields whose status field has another name (inferred from the VMS model). */
	private static final Map<String, String> ALIASES = Map.of("sequence", "lmessage", "brightness", "brightnessLevel");

	/** Command fields whose "not set" number is another than -1 (a VMS brightness not chosen is -2). */
	private static final Map<String, Integer> UNSET = Map.of("brightness", -2);

	/**
	 * Copies each command that is set (the DeviceCommands rule: a number other than -1 or its UNSET value, true, a
	 * non-empty text, list or object) onto the status field of the same name (or alias) when that
	 * holds a value of the same kind; a list replaces the status list, its elements read as the
	 * status's own element type; a command object the status has no field for gives its own
	 * fields (e.g. a message's speed). Inferred: the model has no other link between the two.
	 */
	static void merge(ObjectNode status, JsonNode commands) {
		for (Iterator<Map.Entry<String, JsonNode>> it = commands.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> entry = it.next();
			String name = status.has(entry.getKey()) ? entry.getKey() : ALIASES.getOrDefault(entry.getKey(), entry.getKey());
			JsonNode command = entry.getValue();
			if (name.equals("@class") || name.equals("deviceIdentifier") || !isSet(entry.getKey(), command)) {
				continue;
			}
			JsonNode current = status.get(name);
			if (command.isObject()) {
				if (current == null) {
					merge(status, command);
				} else if (current.isObject()) {
					merge((ObjectNode) current, command);
				} else if (current.isNull()) {
					status.set(name, command);
				}
			} else if (command.isArray()) {
				if (current != null && (current.isArray() || current.isNull())) {
					ArrayNode list = command.deepCopy();
					list.forEach(element -> {
						if (element.isObject()) {
							((ObjectNode) element).remove("@class");
						}
					});
					status.set(name, list);
				}
			} else if (current != null && (current.isNull() || (current.isNumber() && command.isNumber())
					|| (current.isBoolean() && command.isBoolean()) || (current.isTextual() && command.isTextual()))) {
				status.set(name, command);
			}
		}
	}

	private static boolean isSet(String field, JsonNode command) {
		if (command == null || command.isNull()) {
			return false;
		}
		if (command.isNumber()) {
			return command.asDouble() != -1 && command.asDouble() != UNSET.getOrDefault(field, -1);
		}
		if (command.isBoolean()) {
			return command.asBoolean();
		}
		if (command.isContainerNode()) {
			return command.size() > 0;
		}
		return true;
	}

	// Parameters and answers

	static String text(InteropParameters parameters, String name) {
		Object value = parameters.getParameterValue(name);
		return value == null ? null : String.valueOf(value);
	}

	static long number(InteropParameters parameters, String name, long fallback) {
		String value = text(parameters, name);
		try {
			return value == null ? fallback : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static List<String> strings(List<?> list) {
		List<String> result = new ArrayList<>();
		for (Object element : list) {
			result.add(String.valueOf(element));
		}
		return result;
	}

	static InteropResponse values(List<?> list) {
		return new InteropResponse(list.toArray());
	}

	static InteropResponse values(Object[] array) {
		return new InteropResponse(array);
	}

	/** One result, read by the client as getValue()[0] or getResponse(); null answers nothing. */
	static InteropResponse value(Object value) {
		return new InteropResponse(value == null ? new Object[0] : new Object[] { value });
	}
}
