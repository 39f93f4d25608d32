/*
 * Fetches trolley events between two timestamps from the transactions controller, in pages of
 * TRACES_LIMIT (1000) entries. The constructor runs one query at offset 0 only to learn the total
 * result count. Each later page request runs a fresh query at offset page * 1000.
 */
package art.client.GUI.components.devices.window.colors.rtz_trolley;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolley;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolleyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ControllerTrolleyEvents {
	
	// Variables
	private static  final long TRACES_LIMIT = 1000;
	private final ControllerTransactions controllerTransactions;
	private TraceQuery traceQuery = null;
	
	// Builder
	public ControllerTrolleyEvents(long from, long to) {
		
		// Get transactions controller
		controllerTransactions = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

		traceQuery = new TraceQuery(from, to);
		
	}
	
	public List<EventTrolley> getTraces(int page) {
		return traceQuery.getEvents(page);
	}

	public int getTotalPages() {
		return traceQuery.getTotalPages();
	}
	
	// Internal classes
	private class TraceQuery {

		private final long timestampFrom;
		private final long timestmapTo;		
		/**
		 * Set once from the first query and never refreshed; it stays 0 if that query returns no
		 * result.
		 */
		private long totalResults;
		
		public TraceQuery(long timestampFrom, long timestmapTo) {
			this.timestampFrom = timestampFrom;
			this.timestmapTo = timestmapTo;
			
			prepareQueryData();
		}
		
		private void prepareQueryData(){
			
			// Do first query
			Optional<EventTrolleyResult> traceOpt = controllerTransactions.getTrolleyEventTraces(timestampFrom, timestmapTo, TRACES_LIMIT, 0);
			traceOpt.ifPresent(result -> { totalResults = result.total; });

		}
		
		public List<EventTrolley> getEvents(int page) {
			List<EventTrolley> lEvents = new ArrayList<>();

			// Negative pages, and pages beyond getTotalPages, return an empty list without
			// querying.
			if (page < 0 || page > getTotalPages())
				return lEvents;
			
			controllerTransactions.getTrolleyEventTraces(timestampFrom, timestmapTo, TRACES_LIMIT, (int) (page * TRACES_LIMIT))
					.ifPresent(eventTrolley -> {
				ArticSwingUtils.doTry(false, () -> {
				lEvents.addAll(eventTrolley.events);
				});
			});
			return lEvents;
		}
		

		/**
		 * Returns the last page index rather than a count. For example, 2500 results give 2499 /
		 * 1000 = 2, so pages 0 to 2 are valid, and 0 results also give 0 because -1 / 1000
		 * truncates to 0.
		 */
		public int getTotalPages() {
			return (int) ((totalResults - 1) / TRACES_LIMIT);
		}

	}
	
	
}
