/*
 * Fetches traffic counter data for an ETD device through a remote "get" invocation, sending the
 * given TrafficCountersData as the request body and casting the response back to that type. The
 * second method wraps the first and turns any thrown exception into an empty Optional.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersData;

import java.util.Optional;

public class ControllerTrafficCounter {

	public static Optional<TrafficCountersData> getTrafficCounterData(Device etd, TrafficCountersData data)
			throws Exception {
		InteropParameters parameters = Invokes.getParameters("etd", "getTrafficCounterData");
		parameters.addBodycontent(data);
		InteropResponse response = etd.invoke("get", parameters, 60000, Shared.isConnectionExternal);
		// Optional.of throws on a null response and the cast fails on any other type, so both
		// cases come out as an exception here and as empty from the wrapper.
		return Optional.of((TrafficCountersData) response.getResponse());
	}

	public static Optional<TrafficCountersData> getTrafficCounterDataNoException(Device etd, TrafficCountersData data) {
		try {
			return getTrafficCounterData(etd, data);
		} catch (Exception e) {
			return Optional.empty();
		}

	}

}
