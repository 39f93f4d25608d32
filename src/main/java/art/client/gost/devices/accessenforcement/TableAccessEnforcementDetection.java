/*
 * Shows access-enforcement detection summaries in a table and defines the workflow states a
 * detection can be in. The nested enum supplies each state's stored value, label, action label,
 * permitted next states and query clause. The table uses these when the state filter changes,
 * toggling the State column and the date pickers. Selecting a row loads the full detection from
 * its device and opens a detail panel with the states. detectionChanged copies a detection's new
 * state into the matching row and drops the row once it no longer passes the active filter.
 */
package art.client.gost.devices.accessenforcement;

import art.client.gost.Gost;
import art.client.gost.components.tables.AbstractTableDetections;
import art.client.gost.controllers.AbstractPaginationController;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.invokes.InvokesAccessEnforcement;
import art.client.gost.listeners.DetectionListener;
import art.client.models.Shared;
import art.client.permissions.CustomPermission;
import art.client.permissions.interfaces.IPermission;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Summary;

import java.awt.Component;
import java.awt.Window;
import java.util.Optional;

public class TableAccessEnforcementDetection extends AbstractTableDetections<AccessEnforcement_Detection_Summary, AccessEnforcement_Detection> {


    /**
     * The numbers are the stored state values and do not follow declaration order (DISCARDED is
     * 2). getStates therefore lists states in declaration order, while queries use the numbers.
     */
    enum DETECTION_STATES implements IDetectionState<AccessEnforcement_Detection> {
        REVISION_PENDING("Revision pending", "Revise", 0),
        REVISED("Revised", "Revised", 1),
        /**
         * Only this constant overrides requiredPermission; the others keep the inherited one.
         */
        VIOLATION("Validated", "Violation", 3) {
            @Override
            public Optional<IPermission> requiredPermission() {
                return Optional.of(CustomPermission.PERMISSION.GOST_PROCESS_ACCESS_ENFORCEMENT_VIOLATIONS.get());
            } 
        },
        VIOLATION_SENT("Violation sent", "", 4),
        VIOLATION_PROCESSED("Violation processed", "", 5),
        DISCARDED("Discarded", "Discard", 2);

        private final String name;
        private final String action;
        private final int state;

        DETECTION_STATES(String name, String action, int state) {
            this.name = name;
            this.action = action;
            this.state = state;
        }//DETECTION_STATES

        @Override
        public String toString() {
            // name and action are message keys, translated on every call. The two sent and
            // processed states have an empty action.
            return Gost.getMessage(name);
        }

        @Override
        public String getActionName() {
            return Gost.getMessage(action);
        }

        @Override
        public int getStateValue() {
            return state;
        }

        /**
         * True for VIOLATION_SENT, VIOLATION_PROCESSED and DISCARDED. filterChanged shows the date
         * pickers for these states and hides them for the rest of this enum.
         */
        public boolean requireTimestamp() {
            switch (this) {
                case REVISION_PENDING:
                    return false;
                case REVISED:
                    return false;
                case VIOLATION:
                    return false;
                case VIOLATION_SENT:
                    return true;
                case VIOLATION_PROCESSED:
                    return true;
                case DISCARDED:
                    return true;
                default:
                    throw new AssertionError();
            }//switch
        }//requireTimestamp

        @Override
        public IDetectionState[] getAllowedTransitions(AccessEnforcement_Detection detection) {
            switch (this) {
                case REVISION_PENDING:
                    return new IDetectionState[]{DISCARDED, VIOLATION};
                case REVISED:
                    return new IDetectionState[]{DISCARDED, VIOLATION};
                case VIOLATION:
                    return new IDetectionState[]{DISCARDED};
                case VIOLATION_SENT:
                    return new IDetectionState[0];
                case VIOLATION_PROCESSED:
                    return new IDetectionState[0];
                case DISCARDED:
                    return new IDetectionState[]{VIOLATION};
                default:
                    throw new AssertionError();
            }//switch
        }//getAllowedTransitions

        @Override
        public String getFilter() {
            // For VIOLATION this yields ' AND state IN (3)', an AND-prefixed clause of the same
            // shape the pagination controller builds.
            return " AND state IN (%val)".replace("%val", String.valueOf(this.getStateValue()));
        }//getFilter

        @Override
        public IDetectionState getTransition() {
            switch (this) {
                case REVISION_PENDING:
                    return REVISED;
                case REVISED:
                    return VIOLATION;
                case VIOLATION:
                    return VIOLATION;
                case VIOLATION_SENT:
                    return null;
                case VIOLATION_PROCESSED:
                    return null;
                case DISCARDED:
                    return REVISED;
                default:
                    return null;
            }//switch
        }//getTransition
    }//DETECTION_STATES

    public TableAccessEnforcementDetection(Window parent, DetectionListener listener) {
        super(parent, listener);
    }

    @Override
    protected boolean passesCustomFilter(AccessEnforcement_Detection_Summary detection) {
        return true;
    }

    @Override
    protected void initialiseTable() {
        // Built before the timestamp column but added after it, so State appears second. Its width
        // bounds are set here.
        TableDataColumn columnState = TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("State"), "stateName", 0.25f, false, true, 2);
        columnState.minWidth = 15;
        columnState.maxWidth = 9999;

        tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Timestamp"), "timestamp", 0.4f, false, true, 2));
        
        // Under the gostKielce configuration, only the timestamp and plate columns are added.
        if(!Shared.configuration.general.gostKielce)
            tableData.addTableColumn(columnState);
        
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Plate"), "plate", 0.15f, false, true, 2));
        
        if(!Shared.configuration.general.gostKielce){
            tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Record"), "record", 0.2f, false, true, 0));
            tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Number"), "number", 0.2f, false, false, 0));
            tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Violations"), "numberViolations", 0.2f, false, true, 0));
        }

        // Runs after every column has been added.
        initialise();
    }//initialiseTable
    
    @Override
    protected IDetectionState[] getStates() {
        return DETECTION_STATES.values();
    }//getStates

    @Override
    protected Component itemSelected(AccessEnforcement_Detection_Summary detection) {
        // Loads the full detection by its number from the device that produced the row. The same
        // device is then cast to AccessEnforcement for the panel.
        AccessEnforcement_Detection response = InvokesAccessEnforcement.getDetectionNoException(getDevice(detection.deviceIdentifier), detection.number).get();
        System.out.println("1.ItemSelected: "+response);
        AccessEnforcement device = (AccessEnforcement) getDevice(detection.deviceIdentifier);
        System.out.println("2.ItemSelected: "+device);
        IDetectionState[] states = getStates();
        System.out.println("3.ItemSelected: "+states);
        try{
            PanelAccessEnforcementDetection panel = new PanelAccessEnforcementDetection(device,response, states);
            System.out.println("4.ItemSelected: "+panel);
            return panel;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }//itemSelected

    @Override
    protected void filterChanged(IDetectionState newFilter) {
        // Drops custom parameters left from the previous filter before the new state's clause is
        // applied.
        panelPagination.clearCustomInteropParameters();

        panelPagination.setFilter(newFilter.getFilter());
        // Only a filter whose state value is Integer.MIN_VALUE, which none of this enum's
        // constants use, shows the State column, and not under gostKielce. For any other value the
        // column is hidden.
        if (newFilter.getStateValue() == Integer.MIN_VALUE) {
            if(!Shared.configuration.general.gostKielce)
                showColumn(Gost.getMessage("State"));
        } else {
            hideColumn(Gost.getMessage("State"));
        }//if

        // Filters from this enum show the date pickers only when requireTimestamp is true. Any
        // other filter always shows them.
        if (newFilter instanceof DETECTION_STATES) {
            panelPagination.setCalendarsVisible(((DETECTION_STATES) (DETECTION_STATES.class.cast(newFilter))).requireTimestamp());
        } else {
            panelPagination.setCalendarsVisible(true);
        }//if

        this.repaint();
    }//filterChanged

    @Override
    public AbstractPaginationController getPaginationController() {
        // Creates a new controller on each call, for the table's device and its device list.
        return new PaginationControllerAccessEnforcement(getDevice(), getDevices());
    }//getPaginationController

    @Override
    public void detectionChanged(AccessEnforcement_Detection detection) {
        // Rows are matched by detection number. A matching row's state is overwritten with the
        // detection's last state. If the updated detection then fails the active filter, the row
        // is removed and the selection cleared. Rows of another type throw on the cast, and are
        // skipped after their stack trace is printed.
        for (Object obj : getData()) {
            try {
                if (detection.number == ((AccessEnforcement_Detection_Summary) obj).number) {
                    ((AccessEnforcement_Detection_Summary) obj).state = detection.getLastState().state;

                    if (!passesFilter(detection)) {
                        tableData.removeData(obj);
                        deselect();
                    }//if
                }//if
            } catch (Exception ex) {
                ex.printStackTrace();
            }//try
        }//for
        this.repaint();
    }//detectionChanged
}//TableAccessEnforcementDetection
