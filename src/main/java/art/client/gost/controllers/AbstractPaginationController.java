/*
 * Fetches detection lists page by page from a device's server, 100 results per page. Callers set
 * up the query through setters: a free filter, a sort order, date pickers, a table input holding
 * Plate and Record values, and extra interop parameters. getPage then builds a listDetections
 * request from these in getResponse, sends it, and passes the response to subclasses, which
 * extract the total count and the rows. currentPage and totalResults are shared state updated by
 * each fetch, so getNextPage and getPreviousPage move relative to the last page requested.
 */
package art.client.gost.controllers;

import art.client.gost.Gost;
import art.client.gost.invokes.InvokesGost;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatTableInput;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractPaginationController {

    /**
     * Page size. It is sent as the request limit and multiplied by the page number to get the
     * offset, so page 2 starts at result 200.
     */
    private static final long RESULTS_LIMIT = 100;

    /**
     * Shared by every instance and used to render the date-picker bounds inside the filter text.
     */
    public static SimpleDateFormat simpleDateFormat;

    private final Device device;
    /**
     * Used when device is null: its first element supplies both the type parameter and the server
     * to query, so it must then be non-empty.
     */
    private final List<Device> lDevice;
    /**
     * Appended after the built-in parameters on every request, and kept until
     * clearCustomParameters is called.
     */
    private final List<InteropParameter> lCustomParameters = new ArrayList<>();

    private long totalResults;
    private long currentPage;
    private String filter = "";
    private FlatTableInput tableInput = null;
    private String sortOrder = "";

    /**
     * Start and end date filters
     */
    private FlatDatePicker datePickerFrom;
    private FlatDatePicker datePickerTo;

    public AbstractPaginationController(Device device) {
        this(device, null);
    }

    public AbstractPaginationController(List<Device> lDevice) {
        this(null, lDevice);
    }



    public AbstractPaginationController(Device device, List<Device> lDevices) {
        // Created once, by the first constructor to run. The pattern is looked up as a localized
        // message, and the literal pattern is used if the lookup throws.
        if (simpleDateFormat == null) {
            try {
                simpleDateFormat = new SimpleDateFormat(Gost.getMessage("yyyy-MM-dd HH:mm:ss"));
            } catch (Exception ex) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        }//if

        lDevice = lDevices;
        this.device = device;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFilteringComponent(FlatTableInput filteringComponent) {
        this.tableInput = filteringComponent;
    }

    /**
     * A null filter is treated as empty when the request is built.
     */
    public void clearFilter() {
        filter = null;
    }

    public boolean deviceEquals(Device device) {
        return this.device == device;
    }

    /**
     * Highest valid zero-based page index. With 250 results, 249/100 gives 2, so pages 0 to 2 are
     * valid. With 0 results, integer division of -1 gives 0, so page 0 is still allowed and the
     * first fetch can run before any total is known.
     */
    public long getTotalPages() {
        return (totalResults - 1) / RESULTS_LIMIT;
    }

    public long getCurrentPageNumber() {
        return currentPage;
    }

    public List<Object> getNextPage() {
        return getPage(currentPage + 1);
    }

    public List<Object> getPreviousPage() {
        return getPage(currentPage - 1);
    }

    public void setFromCalendar(FlatDatePicker datepicker) {
        datePickerFrom = datepicker;
    }

    public void setToCalendar(FlatDatePicker datepicker) {
        datePickerTo = datepicker;
    }

    public void setCustomParameters(InteropParameter parameter) {
        lCustomParameters.add(parameter);
    }
    
    public void clearCustomParameters() {
        lCustomParameters.clear();
    }
    
    public void clearCalendars() {
        datePickerFrom = null;
        datePickerTo = null;
    }

    /**
     * An out-of-range page returns an empty list without contacting the server and leaves
     * currentPage unchanged. Otherwise currentPage is updated before the request, and the list is
     * also empty when either the response or its rows are absent.
     */
    public List<Object> getPage(long page) {
        List<Object> detections = new ArrayList<>();

        if (page < 0 || page > getTotalPages()) {
            return detections;
        }//if

        currentPage = page;

        getResponse(page * RESULTS_LIMIT).ifPresent((r) -> {
            getDetections(r).ifPresent(lDetections -> detections.addAll(lDetections));
        });

        return detections;
    }

    private Optional<InteropResponse> getResponse(long offset) {
        Optional<InteropResponse> responseOpt = Optional.empty();
        try {
            // Filter clauses build up in invokeFilter, each starting with ' AND ', and the leading
            // AND is removed at the end.
            InteropParameters parameters = Gost.getConfiguration().getSessionParameters("listDetections");
            String invokeFilter = (this.filter == null) ? "" : this.filter;

            parameters.addParameter("offset", String.valueOf(offset));
            parameters.addParameter("limit", String.valueOf(RESULTS_LIMIT));

            // A record filter takes precedence: when it is set, the date-range and plate clauses
            // are all left out.
            if (datePickerFrom != null && !hasRecordFilter()) {
                if (invokeFilter == null) {
                    invokeFilter = "";
                }//if

                invokeFilter += " AND datetime >= '%value'".replace("%value", simpleDateFormat.format(datePickerFrom.getTime()));
            }//if

            if (datePickerTo != null && !hasRecordFilter()) {
                if (invokeFilter == null) {
                    invokeFilter = "";
                }//if

                invokeFilter += " AND datetime <= '%value'".replace("%value", simpleDateFormat.format(datePickerTo.getTime()));
            }//if

            if (hasPlateFilter() && !hasRecordFilter()) {
                // Matches anywhere in the plate. Input ' ab1 ' becomes 'AB1', and replace turns
                // '%%value%' into '%AB1%'.
                invokeFilter += " AND plate like '%%value%'".replace("%value", quoteLiteral(getPlateFilter().toUpperCase().trim()));
            }//if

            if (hasRecordFilter()) {
                invokeFilter += " AND record like '%%value%'".replace("%value", quoteLiteral(getRecordFilter().toUpperCase().trim()));
            }//if
            
            if (device != null) {
                invokeFilter += " AND device LIKE '%value'".replace("%value", device.getIdentifier());
            } else {
                // Without a single device, results are restricted by the class name of the first
                // listed device instead of by identifier.
                parameters.addParameter("type", lDevice.get(0).getClassName());
            }

            if (hasCustomSorting()) {
                parameters.addParameter("order", sortOrder);
            } else {
                parameters.addParameter("order", "datetime ASC");
            }

            if (invokeFilter != null && !invokeFilter.isEmpty()) {

                // For example, ' AND datetime >= ...' trims to 'AND datetime >= ...', and dropping
                // the first three characters leaves ' datetime >= ...', a standalone condition.
                if (invokeFilter.trim().startsWith("AND")) {
                    invokeFilter = invokeFilter.trim().substring(3);
                }
                parameters.addParameter("filter", invokeFilter);
            }

            for (InteropParameter param : lCustomParameters) {
                parameters.addParameter(param);
            }
            
            Device server = (device != null) ? device : lDevice.get(0);

            responseOpt = Optional.of(InvokesGost.getInteropResponse("art", 
                    parameters, 
                    server.getDeviceInformation().serverAddress, 
                    server.getDeviceInformation().serverPort, 240000));

            if (responseOpt.isPresent()) {
                // The page bound is refreshed from each response, so getTotalPages reflects the
                // latest query.
                getTotalResults(responseOpt.get()).ifPresent(r -> totalResults = r);
            } else {
                ArticSwingUtils.showDialogError(null, Shared.getMessage("Tiempo de espera agotado"), "No recibida respuesta, vuelva a intentarlo");
                ArticSwingUtils.showDialogError(null, Shared.getMessage("Tiempo de espera agotado"), "No recibida respuesta, vuelva a intentarlo");
            }

        } catch (Exception ex) {
            // Any exception while building or sending the request ends here, and the caller
            // receives an empty Optional.
            ArticSwingUtils.showDialogError(null, Shared.getMessage("Tiempo de espera agotado"), "No recibida respuesta, vuelva a intentarlo");
        }//try

        return responseOpt;
    }

    public boolean hasCustomSorting() {
        return this.sortOrder != null && !sortOrder.isEmpty();
    }

    /**
     * Escapes a value for a single-quoted literal. Backslashes are doubled first and then single
     * quotes, so O'B becomes O''B.
     */
    private static String quoteLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public String getPlateFilter() {
        return (String) tableInput.getValue(Shared.getMessage("Plate"));
    }

    public String getRecordFilter() {
        return (String) tableInput.getValue(Shared.getMessage("Record"));
    }

    public boolean hasPlateFilter() {
        // True only when a table input is set, its Plate component value exists, and that value is
        // non-empty. getPlateFilter casts the value to String.
        return (tableInput != null && tableInput.getComponentValue(Shared.getMessage("Plate")) != null && !getPlateFilter().isEmpty());
    }

    public boolean hasRecordFilter() {
        return (tableInput != null && tableInput.getComponentValue(Shared.getMessage("Record")) != null && !getRecordFilter().isEmpty());
    }

    /**
     * When this is empty, the previous total is kept.
     */
    protected abstract Optional<Long> getTotalResults(InteropResponse response);

    protected abstract Optional<List<Object>> getDetections(InteropResponse response);
}
