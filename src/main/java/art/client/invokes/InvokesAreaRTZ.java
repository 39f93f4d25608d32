/*
 * Fetches trolley speed data from a device through one InvokeUtils constant on route "art". A
 * throwing variant and a variant that returns empty on failure are both offered.
 */
package art.client.invokes;

import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsData;

import java.util.Optional;

public class InvokesAreaRTZ {
	private enum INVOKE implements InvokeUtils {
		GET_TROLLEY_SPEEDS_DATA(ROUTE.ART, "getTrolleySpeedsData");
		
		final private InvokeUtils.ROUTE route;
		final private IReflectionMethod method;
		
		private INVOKE(InvokeUtils.ROUTE route, String method) {
			this.route = route;
			// InvokeUtils uses the method's toString as the operation, so wrapping the name this
			// way is enough.
			this.method = new IReflectionMethod() {
				@Override
				public String toString() {
					return method;
				}
			};
		}
		
		@Override
		public ROUTE getRoute() {
			return this.route;
		}

		@Override
		public IReflectionMethod getMethod() {
			return this.method;
		}
	}
	
	public static Optional<TrolleySpeedsData> getTrolleySpeedsData(Device device, TrolleySpeedsData data) throws Exception {
		// The given data goes as body content, and the payload is cast unchecked to
		// TrolleySpeedsData.
		return INVOKE.GET_TROLLEY_SPEEDS_DATA.getValue(device, data);
	}
	
	/**
	 * Any exception, including a null payload, becomes an empty Optional.
	 */
	public static Optional<TrolleySpeedsData> getTrolleySpeedsDataNoException(Device device, TrolleySpeedsData data) {
		try {
			return getTrolleySpeedsData(device, data);
		} catch (Exception e) {
		}
		
		return Optional.empty();
	}
}
