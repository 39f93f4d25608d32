/*
 * Pages through the contract traces of a time range in blocks of 1000, using the shared
 * ControllerTransactions. The constructor runs one query only to learn the total count. Each
 * getTraces call then fetches one block by offset and translates each trace's action text with
 * Shared.getMessage. getTotalPages returns the zero-based index of the last page, not a count of
 * pages.
 */
package art.client.GUI.components.contracts;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.model.transactions.traces.Trace;
import art.library.model.transactions.traces.TraceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** * Controlador para obtener las trazas del sistema correspondientes * a los contratos inteligentes. */
public class ControllerContracts {
	private static final long TRACES_LIMIT = 1000L;
	private final ControllerTransactions controllerTransactions;
	private TraceQuery traceQuery = null;

	public ControllerContracts(long from, long to) {
		controllerTransactions = (ControllerTransactions)Shared.model.getController(ControllerTransactions.class.getName());
		traceQuery = new TraceQuery(from, to);
	}

	public List<Trace> getTraces(int page) {
		return traceQuery.getTraces(page);
	}

	public int getTotalPages() {
		return traceQuery.getTotalPages();
	}

	private class TraceQuery {
		private final long timestampFrom;
		private final long timestmapTo;
		private long totalResults;

		public TraceQuery(long timestampFrom, long timestmapTo) {
			this.timestampFrom = timestampFrom;
			this.timestmapTo = timestmapTo;
			prepareQueryData();
		}

		private void prepareQueryData() {
			// 1- Obtiene el total de resultados
			Optional<TraceResult> traceOpt = controllerTransactions.getContractTraces(
					timestampFrom, timestmapTo, TRACES_LIMIT, 0L);
			// If no result comes back, totalResults stays 0, which gives a last page index of 0.
			traceOpt.ifPresent(trace -> totalResults = trace.total);
		}

		public List<Trace> getTraces(int page) {

			List<Trace> lTraces = new ArrayList<>();

			if (page < 0 || page > getTotalPages())
				return lTraces;

			// The offset is page times 1000, so page 2 asks for results 2000 to 2999.
			controllerTransactions.getContractTraces(
					timestampFrom, timestmapTo, TRACES_LIMIT, (int) (page * TRACES_LIMIT))
					.ifPresent(trace -> ArticSwingUtils.doTry(false, () -> lTraces.addAll(trace.traces)));

			lTraces.stream().forEach(trace -> trace.action = Shared.getMessage(trace.action));
			System.out.println("TOTAL TRACES = " + lTraces.size());
			return lTraces;
		}

		public int getTotalPages() {
			// Integer division: 2500 results give 2499/1000 = 2, so pages 0 to 2; 0 or 1000
			// results both give 0.
			return (int) ((totalResults - 1) / TRACES_LIMIT);
		}
	}

}
