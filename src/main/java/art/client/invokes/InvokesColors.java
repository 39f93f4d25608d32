/*
 * Talks to colors controller devices: it sends commands and lists, fetches, adds and deletes map
 * files per subcontroller, and pages bus demands. Most requests come from the local
 * getInteropParameters, fixed to service "colors" with only operation and language. addMap instead
 * uses getParametersWithBodyContent, which adds session entries. Failures are returned as empty
 * arrays, empty Optionals or null rather than thrown.
 */
package art.client.invokes;

import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.controller.M.types.SPTP.M_SPTP_Demand_Result;

import java.util.Optional;

public class InvokesColors extends Invokes {
	public static InteropResponse sendCommands(Device device, DeviceCommands commands) throws Exception  {
		return Invokes.sendCommands("colors", device, commands);
	}
	
	public static void sendCommandsAsync(Device device, DeviceCommands commands) {
		Invokes.sendCommandsAsync("colors", device, commands);
	}
	
	/**
	 * Uses route "get" with a 5 second timeout. Any failure prints the stack trace and returns a
	 * zero-length array.
	 */
	public static String[] listMaps(Device device, int suncontroller) {
		try {
			InteropParameters parameters = getInteropParameters("listMaps");
			parameters.addParameter(new InteropParameter("subcontroller", "" + suncontroller));
			InteropResponse response = device.invoke("get", parameters, 5000, Shared.isConnectionExternal);
			return (String[]) response.getResponse();
		} catch (Exception exception) {
			exception.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * A zero-length array on failure cannot be told apart from an empty map.
	 */
	public static byte[] getMap(Device device, int suncontroller, String name) {
		try {
			InteropParameters parameters = getInteropParameters("getMap");
			parameters.addParameter(new InteropParameter("subcontroller", "" + suncontroller));
			parameters.addParameter(new InteropParameter("name", name));
			InteropResponse response = device.invoke("get", parameters, 5000, Shared.isConnectionExternal);
			byte[] data = (byte[]) response.getResponse();
			return data;
		} catch (Exception e) {
			return new byte[0];
		}
	}
	
	public static Optional<Boolean> addMap(Device device, String name, byte[] data) {
		try {
			// The map bytes go as body. The device identifier is passed as the controller
			// parameter, and the request goes on route "set" with 15 seconds.
			InteropParameters parameters = Invokes.getParametersWithBodyContent("colors", "addMap", data);
			parameters.addParameter(new InteropParameter("controller", device.getIdentifier()));
			parameters.addParameter(new InteropParameter("name", name));
			InteropResponse response = device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
			return Optional.of((boolean) response.getResponse());
		} catch (Exception exception) {			
			int i = 0;
			return Optional.empty();
		}
	}

	/**
	 * Sent on route "get" with a 5 second timeout. The response is ignored and any exception is
	 * swallowed, so the caller learns nothing of the outcome.
	 */
	public static void deleteMap(Device device, int suncontroller, String name) {
		try {
			InteropParameters parameters = getInteropParameters("deleteMap");
			parameters.addParameter(new InteropParameter("subcontroller", "" + suncontroller));
			parameters.addParameter(new InteropParameter("name", name));
			device.invoke("get", parameters, 5000, Shared.isConnectionExternal);
		} catch (Exception e) {
		}
	}
	
	public static M_SPTP_Demand_Result getDemands(Device device, long from, long to, int offset, int limit) {

		// The time range and paging values travel as strings; the request goes on route "get" with
		// a 15 second timeout.
		InteropParameters parameters = getInteropParameters("getBusDemands");
		parameters.addParameter(new InteropParameter("controller", device.getIdentifier()));
		parameters.addParameter(new InteropParameter("from", String.valueOf(from)));
		parameters.addParameter(new InteropParameter("to", String.valueOf(to)));
		parameters.addParameter(new InteropParameter("offset", String.valueOf(offset)));
		parameters.addParameter(new InteropParameter("limit", String.valueOf(limit)));

		// Stays null when the call raises SerializationException.
		M_SPTP_Demand_Result lDemands = null;
		try {
			lDemands = (M_SPTP_Demand_Result)device.invoke("get", parameters, 15000, Shared.isConnectionExternal).getResponse();
		} catch (SerializationException excep) {
		}

		return lDemands;
	}
	
	/**
	 * Overloads the two-argument Invokes version with service fixed to "colors".
	 */
	static InteropParameters getInteropParameters(String operation) {
		return getInteropParameters("colors", operation);
	}
}
