/*
 * Creates, reads and deletes holidays on the device that represents the transactions server, using
 * InvokeUtils constants on route "art". Each operation has a throwing form and a NoException form
 * that turns any exception into an empty Optional.
 */
package art.client.invokes;

import art.client.controllers.ControllerServer;
import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.transactions.holidaycalendar.Holiday;

import java.util.Optional;

public class InvokesCalendar extends Invokes {	
	private enum INVOKE implements InvokeUtils {
		CREATE_HOLIDAY(ROUTE.ART, "createHoliday"), READ_HOLIDAY_YEAR(ROUTE.ART, "readHolidayYear"), DELETE_HOLIDAY_YEAR(ROUTE.ART, "deleteHolidayYear");

		final private InvokeUtils.ROUTE route;
		final private IReflectionMethod method;
		
		private INVOKE(InvokeUtils.ROUTE route, String method) {
			this.route = route;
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
	
	public static Optional<Boolean> createHoliday(Holiday[] holiday) throws Exception {
		// The holiday array goes as body content, and the server's answer is cast unchecked to
		// Boolean.
		return INVOKE.CREATE_HOLIDAY.getValue(getTransactionsServer(), holiday);
	}
	
	public static Optional<Holiday[]> readHolidayYear(int year) throws Exception {
		// The year travels as a string parameter with no body.
		Optional<InteropResponse> response = INVOKE.READ_HOLIDAY_YEAR.getResponse(getTransactionsServer(), new InteropParameter[] {
			new InteropParameter("year", String.valueOf(year))
		});
		
		// The response is deserialized to the array type. A null result makes Optional.of throw,
		// which readHolidayYearNoException turns into an empty Optional.
		Optional<Holiday[]> holidayOpt = Optional.of(response.get().getValue(Holiday[].class));
		return holidayOpt;
	}
	
	public static Optional<Boolean> deleteHolidayYear(int year) throws Exception {
        // Same year parameter as readHolidayYear, but the payload is returned as the Boolean
        // answer.
        return INVOKE.DELETE_HOLIDAY_YEAR.getValue(getTransactionsServer(), new InteropParameter[] {
			new InteropParameter("year", String.valueOf(year))
		});
	}

	public static Optional<Boolean> createHolidayNoException(Holiday[] holiday) {
		try {
			return createHoliday(holiday);
		} catch (Exception e) {	
		}
		
		return Optional.empty();
	}
	
	public static Optional<Holiday[]> readHolidayYearNoException(int year) {
		try {
			return readHolidayYear(year);
		} catch (Exception e) {	
		}
		
		return Optional.empty();
	}
	
	public static Optional<Boolean> deleteHolidayYearNoException(int year) {
		try {
			return deleteHolidayYear(year);
		} catch (Exception e) {	
		}
		
		return Optional.empty();
	}
	
	/**
	 * Finds the controller registered for the transactions service, then the device whose
	 * identifier matches that controller's configured identifier. Requests then travel through
	 * that device's endpoint.
	 */
	private static Device getTransactionsServer() {
		ControllerServer controller = Shared.model.getControllerByServerServiceName(ServerServiceName.TRANSACTIONS);
		return Shared.model.modelDevices.getDevice(controller.getConfiguration().identifier);
	}
}
