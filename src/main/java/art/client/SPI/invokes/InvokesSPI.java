/*
 * Calls two remote operations on the SPI configuration service and returns their results as typed
 * arrays. Each INVOKE constant pairs a route with an operation name, wrapped in an
 * IReflectionMethod whose toString gives that name. The list methods send the constant through
 * getResponse and decode the reply into an array. Each list method has a NoException twin that
 * turns any failure into an empty Optional.
 */
package art.client.SPI.invokes;

import art.client.SPI.WindowSPI;
import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.library.model.transactions.gmao.spi.payments.Customer;
import art.library.model.transactions.gmao.spi.traffic.Segment;

import java.util.Optional;

/**
 * Master data of the SPI management server (WindowSPI.configurationService).
 */
public class InvokesSPI {

	public static enum INVOKE implements InvokeUtils {
		LIST_CUSTOMERS(ROUTE.ART, "listCustomers"),
		LIST_SEGMENTS(ROUTE.ART, "listSegments");

		private final ROUTE route;
		private final IReflectionMethod method;

		private INVOKE(ROUTE route, String method) {
			this.route = route;
			// An anonymous IReflectionMethod that carries nothing but the operation name, returned
			// by toString.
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

	public static Optional<Customer[]> listCustomers() throws Exception {
		// Optional.of throws on a null value, so a present result from here always holds an array.
		return Optional.of(INVOKE.LIST_CUSTOMERS.getResponse(WindowSPI.configurationService).get().getValue(Customer[].class));
	}

	public static Optional<Customer[]> listCustomersNoException() {
		try {
			return listCustomers();
		} catch (Exception e) {
			// Any failure, including a null decoded value, becomes an empty Optional instead of an
			// exception.
			return Optional.empty();
		}
	}

	public static Optional<Segment[]> listSegments() throws Exception {
		return Optional.of(INVOKE.LIST_SEGMENTS.getResponse(WindowSPI.configurationService).get().getValue(Segment[].class));
	}

	public static Optional<Segment[]> listSegmentsNoException() {
		try {
			return listSegments();
		} catch (Exception e) {
			return Optional.empty();
		}
	}
}
