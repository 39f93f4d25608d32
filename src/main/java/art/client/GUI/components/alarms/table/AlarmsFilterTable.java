/*
 * Shows the alarms that pass an AlarmsFilter as rows of a FlatTableVerticalFilter, one
 * AlarmWrapper per alarm. initialise installs the callback that swaps tables, setFilter then
 * builds a new, empty table whose columns the filter chooses, and reload (also run by timer)
 * compares the shared alarm model with the rows by unique identifier, adding and removing wrappers
 * and refreshing the tab title with the row count. The table field and the swap callback are
 * shared state: setFilter and updateTable need initialise to have run first, and reload does
 * nothing until a table exists. Double-click or Enter on rows opens the property windows of their
 * devices.
 */
package art.client.GUI.components.alarms.table;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.alarms.filtering.refactor.AlarmsFilter;
import art.client.GUI.components.alarms.table.renders.AlarmsTableRenderColor;
import art.client.GUI.components.alarms.table.renders.AlarmsTableRenderDisabled;
import art.client.GUI.components.alarms.table.renders.AlarmsTableRenderDuration;
import art.client.GUI.components.alarms.table.renders.AlarmsTableRenderNotification;
import art.client.GUI.components.alarms.table.renders.AlarmsTableRenderSound;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.ITableRowBean;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.transactions.alarms.Alarm;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;

public class AlarmsFilterTable extends ArticFlatPanel {
    /**
     * Caps the rows reload keeps to the most recently activated passing alarms.
     */
    private static final int MAX_TABLE_DATA_SIZE = 1000;

    private AlarmsFilter filter;
    private FlatTableVerticalFilter table;
    /**
     * Set by initialise; replaces the table field and the panel's content together.
     */
    private Consumer<FlatTableVerticalFilter> updateTable;

    protected enum COLUMN_TYPE { TEXT, NUMERIC, BOOLEAN, TIMESTAMP }

    /**
     * One constant per possible column; declaration order is the column order of every table,
     * whatever order filter.lColumns uses. The bean string names the value read from each row,
     * matching an AlarmWrapper getter or a path through its alarm field.
     */
    public enum TABLE_COLUMN implements ITableRowBean {
        /**
         * Every constant passes 75 and 75, so each uses the min/max constructor and the fixed-size
         * branches of addTableColumn.
         */
        VALIDATION("Validation", "alarm.wasValidated", COLUMN_TYPE.BOOLEAN, 75, 75),
        SOUND("Sound", "alarm", COLUMN_TYPE.TEXT, 75, 75),
        NOTIFICATION("Notification", "alarm", COLUMN_TYPE.TEXT, 75, 75),
        TYPE("Type", "getType", COLUMN_TYPE.TEXT, 75, 75),
        GROUP("Group", "getGroup", COLUMN_TYPE.TEXT, 75, 75),
        NUMBER("Number", "getDeviceNumber", COLUMN_TYPE.NUMERIC, 75, 75),
        DEVICE("Device", "getDevice", COLUMN_TYPE.TEXT, 75, 75),
        ROAD("Road", "getRoad", COLUMN_TYPE.TEXT, 75, 75),
        KILOMETER("Kilometer", "getKilometer", COLUMN_TYPE.TEXT, 75, 75),
        ALARM("Alarm", "getAlarmName", COLUMN_TYPE.TEXT, 75, 75),
        ACTIVATION("Activation", "alarm.timestampActivation", COLUMN_TYPE.TIMESTAMP, 75, 75),
        DEACTIVATION("Deactivation", "alarm.timestampDeactivation", COLUMN_TYPE.TIMESTAMP, 75, 75),
        DURATION("Duration", "alarm.getDuration", COLUMN_TYPE.TEXT, 75, 75),
        DISABLED("Disabled", "alarm", COLUMN_TYPE.TEXT, 75, 75);

        private final String name;
        private final COLUMN_TYPE type;
        private final String bean;
        private final Float width;
        private final Integer min_size;
        private final Integer max_size;

        TABLE_COLUMN(String name, String bean, COLUMN_TYPE type) {
            this(name, bean, type, null, null, null);
        }

        TABLE_COLUMN(String name, String bean, COLUMN_TYPE type, Float width) {
            this(name, bean, type, width, null, null);
        }

        TABLE_COLUMN(String name, String bean, COLUMN_TYPE type, Integer min_size, Integer max_size) {
            this(name, bean, type, null, min_size, max_size);
        }

        /**
         * Every shorter constructor ends here, leaving the sizing values it omits as null.
         */
        TABLE_COLUMN(String name, String bean, COLUMN_TYPE type, Float width, Integer min_size, Integer max_size) {
            this.name=name;
            this.bean=bean;
            this.type=type;
            this.width=width;
            this.min_size=min_size;
            this.max_size=max_size;
            if(width==null&&min_size==null&&max_size==null) {
                width=(float)1;
            }
        }

        /**
         * Each call creates a new renderer bound to the given tables; NUMBER is the only constant
         * that gets none and keeps the table's default rendering.
         */
        public Optional<FlatCellRender> getCellRender(FlatTable table, FlatTableVerticalFilter tableVerticalFilter) {
            switch (this) {
                case VALIDATION:
                case TYPE:
                case GROUP:
                case DEVICE:
                case ROAD:
                case KILOMETER:
                case ALARM:
                case ACTIVATION:
                case DEACTIVATION:
                    return Optional.of(new AlarmsTableRenderColor(table, tableVerticalFilter));
                case SOUND:
                    return Optional.of(new AlarmsTableRenderSound(table, tableVerticalFilter));
                case NOTIFICATION:
                    return Optional.of(new AlarmsTableRenderNotification(table, tableVerticalFilter));
                case DURATION:
                    return Optional.of(new AlarmsTableRenderDuration(table, tableVerticalFilter));
                case DISABLED:
                    return Optional.of(new AlarmsTableRenderDisabled(table, tableVerticalFilter));
                default:
                    return Optional.empty();
            }
        }

        @Override
        public String getName() {
            // Translated name; it serves as the column header and as toString, and getNewTable
            // compares it with filter.lColumns, so the filter holds translated names.
            return Shared.getMessage(name);
        }

        @Override
        public void addTableColumn(FlatTable table) {
            // The type picks the column factory; within each type, having both min and max selects
            // the fixed-size overload, otherwise width is passed, falling back to 1. A bean of "@"
            // binds the column to this enum through its emptyDataValue property instead of a path;
            // the timestamp branch has no such case.
            switch (this.type) {
                case BOOLEAN:
                    if(min_size!=null&&max_size!=null) {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(getName(), this, "emptyDataValue", min_size, max_size, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(getName(), bean, min_size, max_size, false, true, 2));
                        }
                    }
                    else {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(getName(), this, "emptyDataValue", width!=null?width:1, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(getName(), bean, width!=null?width:1, false, true, 2));
                        }
                    }
                    break;
                case NUMERIC:
                    if(min_size!=null&&max_size!=null) {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(getName(), this, "emptyDataValue", min_size, max_size, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(getName(), bean, min_size, max_size, false, true, 2));
                        }
                    }
                    else {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), this, "emptyDataValue", width!=null?width:1, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), bean, width!=null?width:1, false, true, 2));
                        }
                    }
                    break;
                case TEXT:
                    if(min_size!=null&&max_size!=null) {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), this, "emptyDataValue", min_size, max_size, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), bean, min_size, max_size, false, true, 2));
                        }
                    }
                    else {
                        if(bean.equals("@")) {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), this, "emptyDataValue", width!=null?width:1, false, true, 2));
                        }
                        else {
                            table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(getName(), bean, width!=null?width:1, false, true, 2));
                        }
                    }
                    break;
                case TIMESTAMP:
                    if(min_size!=null&&max_size!=null) {
                        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(getName(), bean, min_size, max_size, false, true, 2));
                    }
                    else {
                        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(getName(), bean, width!=null?width:1, false, true, 2));
                    }
                    break;
                default:
                    // All four COLUMN_TYPE values have a case, so this is reached only if a new
                    // type is added without one.
                    throw new AssertionError();
            }
        }

        @Override
        public String toString() {
            return getName();
        }

        /**
         * Returns the constants in declaration order as a list.
         */
        public static List<TABLE_COLUMN> getValues() {
            return Stream.of(values()).map(TABLE_COLUMN.class::cast).collect(Collectors.toList());
        }
    }

    public AlarmsFilterTable(AlarmsFilter filter) {
        // Order matters: initialise sets the callback setFilter relies on, and reload fills the
        // table setFilter has just built empty.
        initialise();
        setFilter(filter);
        reload();
    }

    public void setFilter(AlarmsFilter filter) {
        // Null is rejected before anything changes; the rebuilt table starts with no rows until
        // the next reload.
        Objects.requireNonNull(filter);
        this.filter = filter;
        updateTable();
    }

    @Override
    public void timer() {
        reload();
    }

    @Override
    public void reload() {
        // Nothing to diff before a table exists.
        if(getTable()!=null) {
            // Passing alarms are sorted newest activation first and cut to min(total, 1000)
            // entries, so 1500 passing alarms leave the 1000 newest. Alarms sharing an identifier
            // collapse into one entry instead of making toMap throw IllegalStateException.
            final Map<String, Alarm> splitAlarms = Shared.model.modelAlarms.getAlarmsList().parallelStream().filter(filter::passesFilter).sorted(Comparator.comparingLong((Alarm val) -> val.timestampActivation).reversed())
                    .limit(Math.min(Shared.model.modelAlarms.getAlarmsList().size(), MAX_TABLE_DATA_SIZE))
                    .collect(Collectors.toMap(Alarm::getUniqueIdentifier, alarm -> alarm, (key1, key2) -> key2));
            // Keys the rows by the same identifier; every row is cast to AlarmWrapper.
            final Map<String, AlarmWrapper> currentTableAlarms = Stream.of(getTable().getData()).map(AlarmWrapper.class::cast).collect(Collectors.toMap(alarmWrapper -> alarmWrapper.alarm.getUniqueIdentifier(), alarm -> alarm, (key1, key2) -> key2));
            final List<Object> lAlarmToAdd = new ArrayList<>();
            // Only identifiers not yet shown get a new wrapper; a row already present keeps its
            // existing wrapper and the alarm object it was built with.
            for (final String key : splitAlarms.keySet()) {
                if(!currentTableAlarms.containsKey(key)) {
                    final Alarm alarm = splitAlarms.get(key);
                    final AlarmWrapper wrapper = new AlarmWrapper(alarm);
                    lAlarmToAdd.add(wrapper);
                }
            }
            // Adds in one batch and skips the call when there is nothing new.
            if(lAlarmToAdd.size()>0) {
                getTable().tableData.addData(lAlarmToAdd);
            }

            // Rows whose alarm no longer passes the filter or has dropped out of the newest 1000
            // are removed one at a time.
            for (final String key : currentTableAlarms.keySet()) {
                if(!splitAlarms.containsKey(key)) {
                    getTable().tableData.removeData(currentTableAlarms.get(key));
                }
            }

            getTable().repaint();
            // Runs after the adds and removals so the count in the title matches the rows.
            updateTabTitle();
        }
    }

    public void updateTabTitle() {
        // The title is only set when this panel sits directly in a FlatTabbedPane; the loop finds
        // the tab whose component is this panel.
        if(getParent()!=null&&getParent() instanceof FlatTabbedPane) {
            FlatTabbedPane tabbedPane = (FlatTabbedPane) FlatTabbedPane.class.cast(getParent());
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if(tabbedPane.getTab(i).componente==this) {
                    // "%n" is a literal placeholder swapped by replace, not a format code: filter
                    // name "Critical" with 12 rows gives "Critical (12)".
                    tabbedPane.setTitleAt(i, filter.name + (" (%n)".replace("%n", String.valueOf(getTable().getData().length))));
                }
            }
        }
    }

    public FlatTableVerticalFilter getTable() {
        return table;
    }

    public String getFilterName() {
        return filter.name;
    }

    public AlarmsFilter getFilter() {
        return filter;
    }

    /**
     * Swaps in a freshly built table without rows; callers reload to fill it.
     */
    public void updateTable() {
        updateTable.accept(getNewTable());
    }

    private FlatTableVerticalFilter getNewTable() {
        // A column is excluded when its translated name is absent from filter.lColumns; names in
        // the list that match no column have no effect.
        final List<TABLE_COLUMN> lExcludedColumns = TABLE_COLUMN.getValues().stream().filter(col -> !filter.lColumns.contains(col.toString())).collect(Collectors.toList());
        FlatTableVerticalFilter outputTable = new FlatTableVerticalFilter();
        TABLE_COLUMN.getValues().stream().filter(column -> !lExcludedColumns.contains(column)).forEach(column -> column.addTableColumn(outputTable));
        // Columns have to be added before initialise, while renderers are set afterwards by column
        // name.
        outputTable.initialise();
        // Default sort is descending activation, named by the translated header so it matches the
        // column's name.
        outputTable.tableData.properties.sortNameColumn=Shared.getMessage("Activation");
        outputTable.tableData.properties.sortAscendent=false;
        TABLE_COLUMN.getValues().stream().filter(column -> !lExcludedColumns.contains(column)).forEach(column -> {
            final Optional<FlatCellRender> renderOpt = column.getCellRender(outputTable, outputTable);
            if(renderOpt.isPresent()) {
                outputTable.setFlatCellRender(column.getName(), renderOpt.get());
            }
        });
        // Multiple selection lets the Enter handler act on several rows at once.
        outputTable.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        outputTable.setEditable(false);
        outputTable.allowEditing(false);
        tableEvents(outputTable);
        return outputTable;
    }

    private void tableEvents(FlatTableVerticalFilter table) {
        // The device is looked up again for each selected row and null results are skipped; a
        // device shared by several selected rows is opened once per row.
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerDoubleClick(objects -> {
            if(objects!=null) {
                for (final Object obj : objects) {
                    final AlarmWrapper alarmWrapper = AlarmWrapper.class.cast(obj);
                    final Device dev = Shared.model.modelDevices.getDevice(alarmWrapper.alarm.alarmInformation.deviceIdentifier);
                    if(dev!=null)GuiManager.openDeviceWindowProperties(dev);
                }
            }
        }));
        table.table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Enter opens each distinct device once, as decided by Device equality, skipping
                // rows whose lookup throws or gives null through getDeviceOpt.
                if(e.getKeyChar()=='\n') {
                    Stream.of(table.getSelectedData()).map(AlarmWrapper.class::cast).map(AlarmWrapper::getDeviceOpt).filter(Optional::isPresent).map(Optional::get).distinct().forEach(GuiManager::openDeviceWindowProperties);
                }
            }
        });
    }

    /**
     * The inner panel holds the table so a swap only replaces its content; the callback captures
     * that panel, which is why it must exist before setFilter or updateTable run.
     */
    public void initialise() {
        final ArticFlatPanel panel = new ArticFlatPanel();
        panel.setLayout(new BorderLayout());
        updateTable = newTable -> {
            table = newTable;
            panel.removeAll();
            panel.add(newTable, BorderLayout.CENTER);
            panel.revalidate();
            panel.repaint();
        };
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }
}
