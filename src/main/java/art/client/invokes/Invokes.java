/*
 * Builds InteropParameters requests and sends them either to a Device or, through getInvoke, to a
 * server controller or a direct ip/port. Every request gets service and operation entries, and
 * most also get language and session entries. saveNewDevice and deleteDevice first copy server
 * endpoints from another device of the same class so that Device.invoke reaches the right server.
 * The static ip, port and timeout fields are shared by every caller of getInvoke, and initialise
 * sets them.
 */
package art.client.invokes;

import art.client.controllers.ControllerDevice;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Invokes {
	/**
	 * The "computer" entry here carries the session's console identification, not the host address
	 * that getParameters uses. The commands go as body content on route "set" with a 15 second
	 * timeout.
	 */
	public static InteropResponse sendCommands(String service, Device device, DeviceCommands commands) throws Exception {
		InteropParameters parameters = new InteropParameters();
		
		parameters.addParameter(new InteropParameter("service", service));
		parameters.addParameter(new InteropParameter("operation", "sendCommands"));
		parameters.addParameter("language", Shared.configuration.general.language);
		parameters.addParameter("username", Shared.model.currentSession.getUsernamesString());
		parameters.addParameter("computer", Shared.model.currentSession.identification.console);
		parameters.addBodycontent(commands);
		
		return device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
	}
	
	/**
	 * Same request as sendCommands, sent with invokeAsync. Any exception while building or
	 * dispatching it is logged at SEVERE and not passed on.
	 */
	public static void sendCommandsAsync(String service, Device device, DeviceCommands commands) {
		try {
			InteropParameters parameters = new InteropParameters();
			
			parameters.addParameter(new InteropParameter("service", service));
			parameters.addParameter(new InteropParameter("operation", "sendCommands"));
			parameters.addParameter("language", Shared.configuration.general.language);
			parameters.addParameter("username", Shared.model.currentSession.getUsernamesString());
			parameters.addParameter("computer", Shared.model.currentSession.identification.console);
			parameters.addBodycontent(commands);
			
			device.invokeAsync("set", parameters, 15000, Shared.isConnectionExternal);
		} catch (Exception exception) {
			Logger.getLogger(Invokes.class.getName()).log(Level.SEVERE, null, exception);
		}
	}
	
	/**
	 * The device goes as a one-element array in the addDevices body. Any exception, including a
	 * null or non-Boolean response failing the boolean cast, yields false.
	 */
	public static boolean saveDevice(Device device) {
		try {
			InteropParameters parameters = getParametersWithBodyContent("unknown", "addDevices", new Device[] {device});
			InteropResponse response = device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
			return (boolean)response.getResponse();
		} catch (Exception exception) {
			return false;
		}
	}
	
	/**
	 * Same request as saveDevice, but exceptions reach the caller.
	 */
	public static boolean saveDeviceException(Device device) throws Exception {
		InteropParameters parameters = getParametersWithBodyContent("unknown", "addDevices", new Device[] {device});
		InteropResponse response = device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
		return (boolean)response.getResponse();
	}

	
	public static boolean saveNewDevice(Device device) {
		try {
			// Picks any device of the same class name whose information has non-empty internal and
			// external addresses and non-negative ports. findAny leaves the choice open when
			// several match, and the device itself may qualify.
			Optional<DeviceInformation> getServiceInformation = Shared.model.modelDevices.getDevices(device.getClassName()).stream()
			.map(e -> e.getDeviceInformation()).filter(e -> e.serverAddress != null).filter(e -> !e.serverAddress.isEmpty())
			.filter(e -> e.serverAddressExternal != null).filter(e -> !e.serverAddressExternal.isEmpty()).filter(
					e -> e.serverPort >= 0).filter(e -> e.serverPortExternal >= 0).findAny();
			
			// With no candidate the server is never contacted.
			if (!getServiceInformation.isPresent()) {
				return false;
			}
			
			// The endpoint must be copied before invoke, because device.invoke addresses the
			// server named in the device's own information.
			device.getDeviceInformation().serverAddress = getServiceInformation.get().serverAddress;
			device.getDeviceInformation().serverAddressExternal = getServiceInformation.get().serverAddressExternal;
			device.getDeviceInformation().serverPort = getServiceInformation.get().serverPort;
			device.getDeviceInformation().serverPortExternal = getServiceInformation.get().serverPortExternal;
			
			InteropParameters parameters = getParametersWithBodyContent("unknown", "addDevices", new Device[] {device});
			InteropResponse response = device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
			return (boolean)response.getResponse();
		} catch (Exception exception) {
			return false;
		}
	}
	
	public static boolean deleteDevice(Device device) {
		try {
			// Same candidate search as saveNewDevice, so the delete goes to a server that hosts
			// this device class.
			Optional<DeviceInformation> getServiceInformation = Shared.model.modelDevices.getDevices(device.getClassName()).stream()
					.map(e -> e.getDeviceInformation()).filter(e -> e.serverAddress != null).filter(e -> !e.serverAddress.isEmpty())
					.filter(e -> e.serverAddressExternal != null).filter(e -> !e.serverAddressExternal.isEmpty()).filter(
							e -> e.serverPort >= 0).filter(e -> e.serverPortExternal >= 0).findAny();
					
			if (!getServiceInformation.isPresent()) {
				return false;
			}
					
			device.getDeviceInformation().serverAddress = getServiceInformation.get().serverAddress;
			device.getDeviceInformation().serverAddressExternal = getServiceInformation.get().serverAddressExternal;
			device.getDeviceInformation().serverPort = getServiceInformation.get().serverPort;
			device.getDeviceInformation().serverPortExternal = getServiceInformation.get().serverPortExternal;
			
			// The device is identified only by its identifier parameter, with no body.
			InteropParameters parameters = Invokes.getParameters("unknown", "deleteDevice");
			parameters.addParameter("device", device.getIdentifier());
			InteropResponse response = device.invoke("set", parameters, 15000, Shared.isConnectionExternal);
			return (boolean)response.getResponse();
		} catch (Exception exception) {
			return false;
		}
	}
	
	public static boolean removeDevice(Device device) {
		return false;
	}
	
	/**
	 * Uses the device's own server when it has an address and a port above zero, otherwise another
	 * device of the same class. Any exception during lookup leaves the result empty.
	 */
	private static Optional<ControllerDevice> getController(Device device) {
		Optional<ControllerDevice> controllerOpt = Optional.empty();
		try {
			if ((device.getDeviceInformation().serverAddress != null) && (device.getDeviceInformation().serverPort > 0)) {
				controllerOpt = Optional.of((ControllerDevice) Shared.model.getController(device.getDeviceInformation().serverAddress, device.getDeviceInformation().serverPort));
			} else {
				controllerOpt = getSameClassDeviceController(device);
			}
		} catch (Exception ex) {
			
		}
		return controllerOpt;
	}
	
	private static Optional<ControllerDevice> getSameClassDeviceController(Device device) throws Exception {
		Optional<Device> sameClassDevice = Shared.model.modelDevices.getDevices(device.getClassName()).stream()
			.filter(d -> !d.getIdentifier().equals(device.getIdentifier())).findAny();
			
		return sameClassDevice.isPresent()
				? Optional.of((ControllerDevice) Shared.model.getController(sameClassDevice.get().getDeviceInformation().serverAddress, sameClassDevice.get().getDeviceInformation().serverPort)) 
				: Optional.empty();
	}
	
	/**
	 * Only operation and language are set; there is no service entry and no session data.
	 */
	static InteropParameters getInteropParametersNoService(String operation) {		
		InteropParameters parameters = new InteropParameters();
		
		parameters.addParameter("operation", operation);
		parameters.addParameter("language", Shared.configuration.general.language);
		
		return parameters;
	}

	/**
	 * Sets service, operation and language, without username, token or console. InvokesColors
	 * builds its requests through this method.
	 */
	static InteropParameters getInteropParameters(String service, String operation) {		
		InteropParameters parameters = new InteropParameters();
		
		parameters.addParameter("service", service);
		parameters.addParameter("operation", operation);
		parameters.addParameter("language", Shared.configuration.general.language);
		
		return parameters;
	}
	
	/**
	 * The ip and port fields are used only by getInvoke when Shared.model is null. The timeout
	 * field is also read by InvokesAlarm.sendAlarm.
	 */
	protected static String ip;
	protected static int port;
	protected static int timeout = 15000;

	public static void initialise(String ip, int port, int timeout) {
		Invokes.ip = ip;
		Invokes.port = port;
		Invokes.timeout = timeout;
	}
		
	public static InteropResponse getInvoke(String methodName, Object parameters, String serverServiceName) throws SerializationException {
		// The default timeout is raised for these invocations
		if (timeout == 15000) {
			timeout = 60000;
		}
		// With a model loaded, the request goes through the ControllerServer registered for the
		// service name. Otherwise it is serialized straight to the ip and port set by initialise.
		if (Shared.model != null) {
			ControllerServer controller = (ControllerServer) Shared.model.getControllerByServerServiceName(serverServiceName);
			return (InteropResponse) controller.getInvoke(methodName, parameters, timeout);
		} else {
			try {
				return (InteropResponse) Serialization.invoke(methodName, parameters, ip, port, timeout);
			} catch (IOException ioe) {
				Logger.getLogger(Invokes.class.getName()).log(Level.SEVERE, null, ioe);
				// An IOException is logged and turned into an empty InteropResponse. A
				// SerializationException still reaches the caller.
				return new InteropResponse();
			}
		}
	}
		
	public static InteropResponse getInvoke(String methodName, Object parameters, String serverServiceName, int timeout) throws SerializationException {
		// Here the parameter shadows the static field, so the raise from 15000 to 60000 applies
		// only to this call.
		if (timeout == 15000) {
			timeout = 60000;
		}
		if (Shared.model != null) {
			ControllerServer controller = (ControllerServer) Shared.model.getControllerByServerServiceName(serverServiceName);
			return (InteropResponse) controller.getInvoke(methodName, parameters, timeout);
		} else {
			try {
				return (InteropResponse) Serialization.invoke(methodName, parameters, ip, port, timeout);
			} catch (IOException ex) {
				Logger.getLogger(InvokesTransactions.class.getName()).log(Level.SEVERE, null, ex);
				return new InteropResponse();
			}
		}
	}

	public static InteropParameters getParameters(String serverServiceName, IOperationString operation){
		return getParameters(serverServiceName, operation.getString());
	}
	
	/**
	 * Service and operation are added first, then either the session values or fixed fallbacks
	 * when no configuration is loaded. An exception midway is swallowed and keeps the entries
	 * added so far. For example, with a configuration but no current session, language is set
	 * while username, token, console and computer are missing.
	 */
	public static InteropParameters getParameters(String serverServiceName, String operation){
		InteropParameters parameters = new InteropParameters();
		
		parameters.addParameter("service", serverServiceName);
		parameters.addParameter("operation", operation);
		try	{
			if(Shared.configuration != null){
				parameters.addParameter("language", Shared.configuration.general.language);
				parameters.addParameter("username", Shared.model.currentSession.getUsernamesString());
				parameters.addParameter("token", getSessionToken());
				parameters.addParameter("console", Shared.model.currentSession.identification.console);
				parameters.addParameter("computer", Invokes.getComputer());
			} else {
				parameters.addParameter("language", "en_GB");
				parameters.addParameter("username", "test");	
				parameters.addParameter("console", "test");
				parameters.addParameter("computer", Invokes.getComputer());
			}
		}catch(Exception e){
		}
		return parameters;
	}
	
	public static InteropParameters getParameters(String serverServiceName, String operation, InteropParameter ... lparameter){
		InteropParameters parameters = getParameters(serverServiceName, operation);
		// Extra parameters are appended after the base entries.
		parameters.addParameters(Arrays.asList(lparameter));
		return parameters;
	}
	
	public static InteropParameters getParametersWithBodyContent(String serverServiceName, String operation, Object bodyContent, InteropParameter ... lparameter){
		InteropParameters parameters = getParameters(serverServiceName, operation);
		parameters.addParameters(Arrays.asList(lparameter));
		// The body is attached after all parameters.
		parameters.addBodycontent(bodyContent);
		return parameters;
	}
	
	public static InteropParameters getParametersWithBodyContent(String serverServiceName, String operation, Object bodyContent){
		InteropParameters parameters = getParameters(serverServiceName, operation);
		parameters.addBodycontent(bodyContent);
		return parameters;
	}
	

	public static String getComputer() {
		try {
			// The local host's IP address text; "Unknown" when it cannot be resolved.
			return InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException ex) {
			Logger.getLogger(Invokes.class.getName()).log(Level.SEVERE, null, ex);
			return "Unknown";
		}
	}

	public static String getSessionToken() {
		try {
			String username = Shared.model.currentSession.getUsernamePrincipal();
			String password = Shared.model.currentSession.getUserIdentification(username).password;
			// Joins the principal username, a comma and that user's stored password. Any failure,
			// such as no session, gives "Unknown".
			return username + "," + password;
		} catch(Exception e) {
			return "Unknown";
		}
	}
	
	/**
	 * Lets constants supply operation names to the getParameters overload that takes an
	 * IOperationString.
	 */
	protected interface IOperationString{
		public String getString();
	}
	
}
