/*
 * Runs paged, filtered queries for event traces within a fixed time range through
 * ControllerTransactions.getEventsController. The outer class holds the trolley and master-slave
 * flags and a custom filter list, and the inner TraceQuery reads them on every call. Each setter
 * changes that shared state and then re-fetches the total result count, so getTotalPages reflects
 * the latest filters. getTraces fetches one page of up to 1000 traces by offset and replaces each
 * action text with its translated message.
 */
package art.client.GUI.components.devices.window.colors.rtz_events;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.model.transactions.traces.Trace;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

public class ControllerEvents {
    
    /**
     * Page size. It is passed as the query limit and is used to turn a page number into an offset.
     */
    private static final long TRACES_LIMIT = 1000;
    
    private final ControllerTransactions controllerTransactions;
    private TraceQuery traceQuery = null;
    private boolean trolley = false;
    private boolean masterSlave = false;
    private final List<Pair<String,String>> customFilters = new ArrayList<>();

    public ControllerEvents(long from, long to, boolean trolley, boolean masterSlave) {
        this.controllerTransactions = (ControllerTransactions)Shared.model.getController(ControllerTransactions.class.getName());
        this.trolley = trolley;
        this.masterSlave = masterSlave;
        // TraceQuery reads trolley, masterSlave and customFilters as they are at this moment. At
        // construction those are the given flags and an empty list.
        traceQuery = new TraceQuery(from, to);
    }
    
    public void setTrolley(boolean value){
        trolley = value;
        traceQuery.prepareQueryData();
    }
    
    public void setMasterSlave(boolean value){
        masterSlave = value;
        traceQuery.prepareQueryData();
    }
    
    public void setCustomFilters(List<Pair<String,String>> filters){
        // clearCustomFilters already re-queries the total, so one call here queries twice: first
        // with an empty list and then with the new one.
        clearCustomFilters();
        filters.forEach(customFilters::add);
        traceQuery.prepareQueryData();
    }
    
    public void addCustomFilter(Pair<String,String> filter){
        customFilters.add(filter);
        traceQuery.prepareQueryData();
    }
    
    public void clearCustomFilters(){
        customFilters.clear();
        traceQuery.prepareQueryData();
    }
    
    public List<Trace> getTraces(int page){
        return traceQuery.getTraces(page);
    }
    
    public int getTotalPages(){
        return traceQuery.getTotalPages();
    }
    
    /**
     * Holds the fixed time range and the cached result total. Filters are read from the enclosing
     * instance at query time.
     */
    private class TraceQuery{
        
        private final long timestampFrom;
        private final long timestmapTo;
        
        private long totalResults;
        
        public TraceQuery(long timestampFrom, long timestmapTo) {
            this.timestampFrom = timestampFrom;
            this.timestmapTo = timestmapTo;
            prepareQueryData();
        }        

        /**
         * The total is fetched with offset 0, at construction and again after each setter call, so
         * the page count follows the current filters. If no result comes back, totalResults is 0.
         */
        private void prepareQueryData() {
            totalResults = 0;
            controllerTransactions.getEventsController(timestampFrom, timestmapTo, TRACES_LIMIT, 0, trolley, masterSlave, customFilters).ifPresent( result ->
                totalResults = result.total
            );
        }
        
        public List<Trace> getTraces(int page){
            List<Trace> lTraces = new ArrayList<>();
            // An out-of-range page gives an empty list without a query. The upper bound is
            // inclusive because getTotalPages returns the last page index.
            if (page < 0 || page > getTotalPages())
                return lTraces;
            
            // The offset is page * 1000, so page 2 starts at result 2000.
            controllerTransactions.getEventsController(timestampFrom, timestmapTo, TRACES_LIMIT, (int)(page*TRACES_LIMIT), trolley, masterSlave, customFilters).ifPresent( result ->  {
                ArticSwingUtils.doTry(false, ()->{
                    lTraces.addAll(result.traces);
                });
            });
            // Translate the action text of each trace
            lTraces.stream().forEach(trace -> trace.action = Shared.getMessage(trace.action));
            return lTraces;
        }
        
        public int getTotalPages(){
            // Gives the zero-based index of the last page. For example, 2500 results give 2499 /
            // 1000 = 2 (pages 0 to 2), 1000 results give 0, and 0 results give -1 / 1000, which
            // truncates to 0.
            return (int)((totalResults-1)/TRACES_LIMIT);
        }        
        
    }

}
