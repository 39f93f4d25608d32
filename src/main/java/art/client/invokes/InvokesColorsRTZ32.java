package art.client.invokes;

import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configurations;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Validation_Result;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Calls to the RTZ32 controller server (service "rtz"), sent to the server that holds the device.
 */
public class InvokesColorsRTZ32 extends Invokes {

	/** The commands go to this device: the window's commands (realtime, reads, forcings) name no device themselves. */
	public static InteropResponse sendCommands(Device device, RTZ32_ControllerCommands commands) throws Exception {
		if (commands.deviceIdentifier == null) {
			commands.deviceIdentifier = device.getIdentifier();
		}
		return Invokes.sendCommands(ServerServiceName.RTZ, device, commands);
	}

	/**
	 * True when the controller accepted the commands: the answer's first value is the result code
	 * and 1 means success (the same code DropDownManager checks).
	 */
	public static Optional<Boolean> sendCommandsResponse(Device device, RTZ32_ControllerCommands commands) throws Exception {
		Object[] values = sendCommands(device, commands).getValue();
		if (values.length == 0 || !(values[0] instanceof Number || values[0] instanceof String)) {
			return Optional.empty();
		}
		int code = values[0] instanceof Number ? ((Number) values[0]).intValue() : Integer.parseInt(((String) values[0]).trim());
		return Optional.of(code == 1);
	}

	/** The distribution program with this number, as the controller holds it. */
	public static Optional<RTZ32_Information_Program> getProgram(RTZ32_Controller controller, int program) throws Exception {
		InteropParameters parameters = getParameters(ServerServiceName.RTZ, "getProgram",
				new InteropParameter("controller", controller.getIdentifier()),
				new InteropParameter("program", String.valueOf(program)));
		return response(RTZ32_Information_Program.class, controller, "get", parameters, 15000);
	}

	public static Optional<RTZ32_Information_Program> getProgramIgnoreException(RTZ32_Controller controller, int program) {
		try {
			return getProgram(controller, program);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/** Writes the program into the controller's working configuration, without validating it. */
	public static Optional<RTZ32_Validation_Result> saveProgramNoValidation(Device device, RTZ32_Information_Program program) throws Exception {
		InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.RTZ, "saveProgram", program,
				new InteropParameter("controller", device.getIdentifier()),
				new InteropParameter("validation", "false"));
		return response(RTZ32_Validation_Result.class, device, "set", parameters, 15000);
	}

	/**
	 * The coordination report of a route in this format ("pdf" or "xlsx"), built by the server
	 * from the route and a snapshot of the diagram; the response names the file.
	 */
	public static Optional<InteropResponse> printRoute(RTZ32_Controller controller, RTZ32_AreaInformation_Route route, byte[] snapshot, String format) throws Exception {
		InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.RTZ, "printRoute", route,
				new InteropParameter("controller", controller.getIdentifier()),
				new InteropParameter("format", format),
				new InteropParameter("snapshot", snapshot));
		return Optional.ofNullable(controller.invoke("get", parameters, 60000, Shared.isConnectionExternal));
	}

	/** Saves a copy of the controller's current configuration under this description. */
	public static CompletableFuture<Boolean> saveVersion(RTZ32_Controller controller, String description) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				InteropParameters parameters = getParameters(ServerServiceName.RTZ, "saveVersion",
						new InteropParameter("controller", controller.getIdentifier()),
						new InteropParameter("description", description));
				return (Boolean) controller.invoke("set", parameters, 60000, Shared.isConnectionExternal).getResponse();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		});
	}

	/** The saved configurations of the controller between two times (ms). */
	public static Optional<RTZ32_Persistent_Configurations> listConfigurationsIgnoreException(RTZ32_Controller controller, long from, long to) {
		try {
			InteropParameters parameters = getParameters(ServerServiceName.RTZ, "listConfigurations",
					new InteropParameter("controller", controller.getIdentifier()),
					new InteropParameter("from", String.valueOf(from)),
					new InteropParameter("to", String.valueOf(to)));
			return response(RTZ32_Persistent_Configurations.class, controller, "get", parameters, 30000);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/** The configuration saved at this time (ms). */
	public static Optional<RTZ32_Persistent_Configuration> getConfigurationIgnoreException(RTZ32_Controller controller, long datetime) {
		try {
			InteropParameters parameters = getParameters(ServerServiceName.RTZ, "getConfiguration",
					new InteropParameter("controller", controller.getIdentifier()),
					new InteropParameter("datetime", String.valueOf(datetime)));
			return response(RTZ32_Persistent_Configuration.class, controller, "get", parameters, 30000);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/** The response, of this type, of the server that holds the device. */
	private static <T> Optional<T> response(Class<T> type, Device device, String route, InteropParameters parameters, int timeout) throws Exception {
		return Optional.ofNullable(type.cast(device.invoke(route, parameters, timeout, Shared.isConnectionExternal).getResponse()));
	}
}
