package art.client.SPI.invokes;

import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.devices.etd.Etd;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;

import java.util.Optional;

@SuppressWarnings("javadoc")
public class InvokesSPIReconstruction {

	/**
	 * Each constant pairs a route with the remote method name; the anonymous IReflectionMethod
	 * carries only that name, returned by toString.
	 */
	public static enum INVOKE implements InvokeUtils {
		RECONSTRUCT_DATA(ROUTE.ART, "reconstructData"),
		LIST_RECONSTRUCTION(ROUTE.ART, "getReconstructions"),
		REVERT_RECONSTRUCTION(ROUTE.ART, "revertReconstruction");

		private final ROUTE route;
		private final IReflectionMethod method;

		private INVOKE(ROUTE route, String method) {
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

	/**
	 * @param device
	 *            Device to reconstruct data from
	 * @param data
	 *            The starting and ending date and time of service period
	 *            trying to reconstruct
	 * @return The status after reconstruction
	 * @throws Exception
	 *             On error
	 */
	public static Optional<Boolean> getReconstructionData(Etd device, ReconstructionData data) throws Exception {
		Optional<Object> response = INVOKE.RECONSTRUCT_DATA.getValue(device, data);
		// True when the call returned any value and false when it returned none; the value itself
		// is not inspected, and the result is never an empty Optional.
		return Optional.of(response.isPresent());
	}

	/**
	 * @param device
	 *            Device to reconstruct data from
	 * @param data
	 *            The starting and ending date and time of reconstruction
	 * @return The status after reconstruction
	 * @throws Exception
	 *             On error
	 */
	public static Optional<Boolean> revertReconstructionData(Etd device, ReconstructionData data) throws Exception {
		Optional<Object> response = INVOKE.REVERT_RECONSTRUCTION.getValue(device, data);
		// Same mapping as reconstruction: presence of a value gives true, absence gives false.
		return Optional.of(response.isPresent());
	}

	/**
	 * @param device
	 *            Device to get reconstructionData from
	 * @param from
	 *            The starting date to list all reconstruction
	 * @param to
	 *            The ending date to list all reconstruction
	 * @return The list of available reconstructions
	 * @throws Exception
	 *             On error
	 */
	public static Optional<ReconstructionData[]> listReconstructionData(Etd device, long from, long to) throws Exception {
		// get() throws when no response comes back, so this method never returns an empty
		// Optional; it throws instead.
		ReconstructionData[] response = INVOKE.LIST_RECONSTRUCTION
				.getResponse(device, //
						new InteropParameter("from", String.valueOf(from)), //
						new InteropParameter("to", String.valueOf(to)))//
				.get().getValue(ReconstructionData[].class);
		return Optional.of(response);
	}

	/**
	 * An empty Optional here means the call threw, which is distinct from Optional.of(false),
	 * meaning no value came back.
	 */
	public static Optional<Boolean> getReconstructionDataNoException(Etd device, ReconstructionData data) {
		try {
			return getReconstructionData(device, data);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	public static Optional<Boolean> revertReconstructionDataNoException(Etd device, ReconstructionData data) {
		try {
			return revertReconstructionData(device, data);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	public static Optional<ReconstructionData[]> listReconstructionDataNoException(Etd device, long from, long to) {
		try {
			return listReconstructionData(device, from, to);
		} catch (Exception e) {
			return Optional.empty();
		}
	}
}
