/*
 * Describes a remote operation as a route plus an operation name, and sends it to a device as a
 * request. Implementing enums supply getRoute and getMethod. The default getResponse builds the
 * parameters from the method's toString, appends the caller's parameters and any body, and calls
 * Device.invoke on the route's string. getValue unwraps the response payload.
 */
package art.client.invokes;

import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;

import java.util.Optional;
import java.util.stream.Stream;

public interface InvokeUtils {
	/**
	 * Each constant's toString gives the lowercase route string that getResponse hands to
	 * Device.invoke.
	 */
	public enum ROUTE {
		ART("art"), SET("set"), GET("get");
		
		final private String route;
		
		private ROUTE(String route) {
			this.route = route;
		}
		
		@Override
		public String toString() {
			return route;
		}
	}
	
	public enum METHOD implements IReflectionMethod {
		/**
		 * GET_DEVICE_WHEN and GET_DEVICE_NEXT send the same operation name, getDevices.
		 */
		LIST_MAPS("listMaps"), GET_MAP("getMap"), DELETE_MAP("deleteMap"), GET_DEVICE_WHEN("getDevices"), GET_DEVICE_NEXT("getDevices");
		
		final private String methodName;
		
		private METHOD(String method) {
			this.methodName = method;
		}
		
		@Override
		public String toString() {
			return this.methodName;
		}
	}
	
	public default <T> Optional<T> getValue(Device device, Object bodyContent, InteropParameter... parameters) throws Exception {
		// The payload is cast to T unchecked. Optional.of throws NullPointerException when the
		// payload is null, so an empty Optional never comes from here.
		return Optional.of(this.getResponse(device, bodyContent, parameters).get().getResponse());
	}
	
	public default <T> Optional<T> getValue(Device device, InteropParameter... parameters) throws Exception {
		return getValue(device, null, parameters);
	}
	
	public default Optional<InteropResponse> getResponse(Device device, Object bodyContent, InteropParameter... parameters) throws Exception {
		// The request always starts from Invokes.getParameters with service "unknown" plus the
		// session entries. The caller's parameters are appended after those.
		InteropParameters interopParameters = getInteropParameters(this.getMethod().toString());
		Stream.of(parameters).forEach(e -> interopParameters.addParameter(e));
		if (bodyContent != null) {
			interopParameters.addBodycontent(bodyContent);
		}
		
		// Uses a fixed 30 second timeout and the shared internal/external connection flag.
		return Optional.of(device.invoke(this.getRoute().toString(), interopParameters, 30000, Shared.isConnectionExternal));
	}
	
	public default Optional<InteropResponse> getResponse(Device device, InteropParameter... parameters) throws Exception {
		return getResponse(device, null, parameters);
	}

	ROUTE getRoute();
	
	IReflectionMethod getMethod();
	
	public static InteropParameters getInteropParameters(String operation) {
		return Invokes.getParameters("unknown", operation);
	}
}
