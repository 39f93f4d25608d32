/*
 * Fetches approaching-times results for one area, one page of up to 1000 at a time. Building the
 * object fixes the filters (time range, controller list, day type, hour type, direction) in the
 * inner TraceQuery. TraceQuery at once sends a request at offset 0 only to learn the total count.
 * Each later getTraces(page) sends a new request with offset page × 1000 and limit 1000 through
 * the transactions controller, passing the stored area device each time.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.approachtimes;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimes;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimesResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ControllerApproachTimes {

    /**
     * Page size, used both as the request limit and as the offset step between pages.
     */
    private static final long TRACES_LIMIT = 1000;
    private final ControllerTransactions controllerTransactions;

    private TraceQuery traceQuery = null;

    private Device d;

    public ControllerApproachTimes(long timestampFrom, long timestmapTo, List<String> lcontrollers, int dayType, int hourType, int direction, RTZ32_Area r) {
        d = r;

        // The transactions controller is found in the shared model by its class name and cast.
        controllerTransactions = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

        // Must come after d and controllerTransactions are assigned, because the TraceQuery
        // constructor sends the counting request using both.
        traceQuery = new TraceQuery(timestampFrom, timestmapTo, lcontrollers, dayType, hourType, direction);
    }

    /**
     * Pages count from 0, and a page outside 0..getTotalPages() gives an empty list without a
     * request.
     */
    public List<ApproachingTimes> getTraces(int page) {
        return traceQuery.getEvents(page);
    }

    public int getTotalPages() {
        return traceQuery.getTotalPages();
    }

    private class TraceQuery {

        private final long timestampFrom;
        private final long timestmapTo;
        private final List<String> lControllers;
        private final int dayType;
        private final int hourType;
        private final int direction;
        /**
         * Stays 0 when the counting request returns an empty Optional.
         */
        private long totalResults;

        public TraceQuery(long timestampFrom, long timestmapTo, List<String> lcontrollers, int dayType, int hourType, int direction) {
            this.timestampFrom = timestampFrom;
            this.timestmapTo = timestmapTo;
            this.lControllers = lcontrollers;
            this.dayType = dayType;
            this.hourType = hourType;
            this.direction = direction;
            this.prepareQueryData();
        }

        private void prepareQueryData() {
            // This request reads only result.total, and any times it carries are dropped.
            ApproachingTimesResult approachingTimesResult = new ApproachingTimesResult();
            approachingTimesResult.timestampfrom = timestampFrom;
            approachingTimesResult.timestampto = timestmapTo;
            approachingTimesResult.offset = 0;
            approachingTimesResult.lcontrollers = lControllers;
            approachingTimesResult.dayType = dayType;
            approachingTimesResult.hourType = hourType;
            approachingTimesResult.limit = TRACES_LIMIT;
            approachingTimesResult.direction = direction;

            Optional< ApproachingTimesResult> traceOpt = controllerTransactions.getApproachingTimes(d, approachingTimesResult);
            traceOpt.ifPresent(result -> {
                totalResults = result.total;
            });
        }

        public List<ApproachingTimes> getEvents(int page) {
            List<ApproachingTimes> lEvents = new ArrayList<>();
            // Allows page == getTotalPages(), since that value is the last page index, not a
            // count.
            if (page < 0 || page > getTotalPages()) {
                return lEvents;
            }

            ApproachingTimesResult approachingTimesResult = new ApproachingTimesResult();
            approachingTimesResult.timestampfrom = timestampFrom;
            approachingTimesResult.timestampto = timestmapTo;
            // With 2500 results, page 2 gives offset 2000 and the server is asked for up to 1000
            // rows, of which 500 remain. The product is a long before the cast to int.
            approachingTimesResult.offset = (int) (page * TRACES_LIMIT);
            approachingTimesResult.lcontrollers = lControllers;
            approachingTimesResult.dayType = dayType;
            approachingTimesResult.hourType = hourType;
            approachingTimesResult.limit = TRACES_LIMIT;
            approachingTimesResult.direction = direction;

            Optional< ApproachingTimesResult> traceOpt = controllerTransactions.getApproachingTimes(d, approachingTimesResult);
            traceOpt.ifPresent(approachingTime -> {
                // Adds the returned times through ArticSwingUtils.doTry, into a list made fresh on
                // each call.
                ArticSwingUtils.doTry(false, () -> lEvents.addAll(approachingTime.times));
            });

            return lEvents;
        }

        /**
         * With no results, (0 - 1) / 1000 truncates toward zero to 0, so page 0 still counts as
         * valid and is requested.
         */
        public int getTotalPages() {
            // The index of the last page: 2500 results give 2, and 1000 or 999 results give 0.
            return (int) ((totalResults - 1) / TRACES_LIMIT);
        }
    }
}
