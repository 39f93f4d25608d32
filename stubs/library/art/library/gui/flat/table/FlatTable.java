// Stand-in for the maker's GUI toolkit (art.library.gui): a JTable (in its scroll pane) whose rows are bound to objects.
package art.library.gui.flat.table;

import art.library.gui.FlatGUI;
import art.library.gui.flat.table.Model.TableDataColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 'table' is the real JTable; 'tableData' holds its columns and row objects. Rows are kept sorted by
 * tableData.properties (a header click changes them). Cells are editable when the table is set editable and the
 * column is; an edit is written into the row object and reported through modified(). The table keeps the selected
 * objects across data changes and reports selection changes once.
 */
public class FlatTable extends JPanel {

    /**
     * The table's own leading columns, before the declared ones, in tableData.columns and in the JTable view alike
     * (so the first declared column is index 3). The count is inferred from the callers' indices: the default report
     * skips three columns, and the report-column enums and renderers number the first declared column 3. They hold
     * plain values (row number, row object, selected), take no part in sorting, filtering or editing, and are never
     * shown (zero width, not resizable).
     */
    public static final int INTERNAL_COLUMNS = 3;

    /** Cell colours and fonts, read by FlatCellRender. */
    public static class Look {
        public Font cellFont = FlatGUI.lookDesign.getFont("label.font");
        public Font cellFontSelected = FlatGUI.lookDesign.getFont("label.font");
        public boolean cellOpaque = true;
        public boolean cellOpaqueSelected = true;
        public Color cellColorBackground = FlatGUI.lookDesign.getColor("table.cell.background");
        public Color cellColorForeground = FlatGUI.lookDesign.getColor("table.cell.foreground");
        public Color cellColorBackgroundSelected = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
        public Color cellColorForegroundSelected = FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");
    }

    /** Sort column (by its name) and direction. */
    public static class TableProperties {
        public String sortNameColumn;
        public boolean sortAscendent = true;
    }

    /** The columns and the row objects of the table. */
    public class TableData {
        public final List<TableDataColumn> columns = new ArrayList<>();
        public final TableProperties properties = new TableProperties();
        private final List<Object> data = new ArrayList<>();
        private List<Object> rows = new ArrayList<>();
        private String filter = "";

        {
            for (String name : new String[] {"#row", "#object", "#selected"}) {
                TableDataColumn column = new TableDataColumn();
                column.name = name;
                column.visibility = false;
                columns.add(column);
            }
        }

        public void addTableColumn(TableDataColumn column) {
            columns.add(column);
            if (initialised) {
                initialise();
            }
        }

        public void setData(Object[] objects) {
            data.clear();
            if (objects != null) {
                data.addAll(Arrays.asList(objects));
            }
            changed();
        }

        public void setData(List<?> objects) {
            setData(objects == null ? null : objects.toArray());
        }

        public void addData(Object object) {
            data.add(object);
            changed();
        }

        public void addData(Object[] objects) {
            if (objects != null) {
                data.addAll(Arrays.asList(objects));
            }
            changed();
        }

        public void addData(List<?> objects) {
            addData(objects == null ? null : objects.toArray());
        }

        public void removeData(Object object) {
            if (data.remove(object)) {
                changed();
            }
        }

        public void clearData() {
            data.clear();
            changed();
        }

        /** All row objects, in table order (a filter does not hide any here). */
        public Object[] getData() {
            return data.toArray();
        }

        /** The row object shown at this table row. */
        public Object getData(int row) {
            return row >= 0 && row < rows.size() ? rows.get(row) : null;
        }

        public void sort(String nameColumn, boolean ascendent) {
            properties.sortNameColumn = nameColumn;
            properties.sortAscendent = ascendent;
            changed();
        }

        void setFilter(String text) {
            filter = text == null ? "" : text.trim().toLowerCase();
            changed();
        }

        private void changed() {
            if (!initialised && columns.size() > INTERNAL_COLUMNS) {
                initialise();
            }
            sortData();
            List<Object> shown = new ArrayList<>();
            for (Object object : data) {
                if (passesFilter(object)) {
                    shown.add(object);
                }
            }
            Object[] before = getSelectedData();
            if (before.length > 0) {
                keptSelection = Arrays.asList(before);
            }
            internal = true;
            try {
                if (table.isEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }
                rows = shown;
                model.fireTableDataChanged();
                select(keptSelection);
            } finally {
                internal = false;
            }
            scheduleSelectionCheck();
        }

        private void sortData() {
            int index = columnIndex(properties.sortNameColumn);
            if (index < 0) {
                return;
            }
            TableDataColumn column = columns.get(index);
            data.sort((a, b) -> {
                int c = compare(column.getValue(a), column.getValue(b));
                return properties.sortAscendent ? c : -c;
            });
        }

        private boolean passesFilter(Object object) {
            if (filter.isEmpty()) {
                return true;
            }
            for (TableDataColumn column : columns) {
                if (column.visibility && FlatCellRender.format(column, column.getValue(object)).toLowerCase().contains(filter)) {
                    return true;
                }
            }
            return false;
        }

        private int columnIndex(String name) {
            for (int i = 0; name != null && i < columns.size(); i++) {
                if (name.equals(columns.get(i).name)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private class RowModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return tableData.rows.size();
        }

        @Override
        public int getColumnCount() {
            return tableData.columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return tableData.columns.get(column).name;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column < INTERNAL_COLUMNS) {
                return column == 0 ? (Object) (row + 1) : column == 1 ? tableData.getData(row) : (Object) table.isRowSelected(row);
            }
            return tableData.columns.get(column).getValue(tableData.getData(row));
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return editable && column >= INTERNAL_COLUMNS && tableData.columns.get(column).editable;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Object object = tableData.getData(row);
            if (object != null && column >= INTERNAL_COLUMNS && tableData.columns.get(column).setValue(object, value)) {
                fireTableRowsUpdated(row, row);
                for (FlatTableListener listener : new ArrayList<>(listFlatTableListener)) {
                    try {
                        listener.modified(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final TableData tableData = new TableData();
    public final List<FlatTableListener> listFlatTableListener = new ArrayList<>();
    private final RowModel model = new RowModel();
    public final JTable table = new JTable(model);
    protected final JScrollPane scrollPane = new JScrollPane(table);
    private final Look look = new Look();
    private final Map<String, FlatCellRender> renders = new HashMap<>();
    private FlatCellRender defaultRender;
    private FlatCellRender internalRender;
    private FlatCellEditor flatCellEditor;
    private boolean initialised;
    private boolean editable;
    private boolean newable = true;
    private boolean deletable = true;
    private boolean internal;
    private boolean checkScheduled;
    private List<Object> keptSelection = new ArrayList<>();
    private Object[] lastReported = new Object[0];

    public FlatTable() {
        super(new BorderLayout());
        defaultRender = new FlatCellRender(this);
        internalRender = new FlatCellRender(this);
        table.setRowHeight(24);
        table.setFillsViewportHeight(true);
        table.setShowVerticalLines(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBackground(look.cellColorBackground);
        scrollPane.getViewport().setBackground(look.cellColorBackground);
        add(scrollPane, BorderLayout.CENTER);
        applyColumns();

        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !internal) {
                keptSelection = Arrays.asList(getSelectedData());
                reportSelection();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    Object[] selected = getSelectedData();
                    for (FlatTableListener listener : new ArrayList<>(listFlatTableListener)) {
                        try {
                            listener.doubleClick(selected);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (!editable || table.isEditing()) {
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_DELETE && deletable) {
                    Object[] selected = getSelectedData();
                    for (FlatTableListener listener : new ArrayList<>(listFlatTableListener)) {
                        try {
                            listener.delete(selected, e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_INSERT && newable) {
                    int index = table.getSelectedRow() >= 0 ? table.getSelectedRow() : table.getRowCount();
                    for (FlatTableListener listener : new ArrayList<>(listFlatTableListener)) {
                        try {
                            listener.add(index);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = table.getTableHeader().columnAtPoint(e.getPoint());
                if (column < INTERNAL_COLUMNS || column >= tableData.columns.size()) {
                    return;
                }
                String name = tableData.columns.get(column).name;
                boolean ascendent = !name.equals(tableData.properties.sortNameColumn) || !tableData.properties.sortAscendent;
                tableData.sort(name, ascendent);
            }
        });
    }

    public FlatTable(String name) {
        this();
        setName(name);
    }

    /** Builds the table columns from tableData.columns; call it once the columns are added. */
    public void initialise() {
        initialised = true;
        model.fireTableStructureChanged();
        applyColumns();
    }

    private void applyColumns() {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount() && i < tableData.columns.size(); i++) {
            TableDataColumn column = tableData.columns.get(i);
            TableColumn tableColumn = columnModel.getColumn(i);
            if (i < INTERNAL_COLUMNS) {
                tableColumn.setCellRenderer(internalRender);
                tableColumn.setResizable(false);
                tableColumn.setMinWidth(0);
                tableColumn.setMaxWidth(0);
                tableColumn.setPreferredWidth(0);
                tableColumn.setWidth(0);
                continue;
            }
            tableColumn.setCellRenderer(renders.getOrDefault(column.name, defaultRender));
            tableColumn.setCellEditor(editorFor(column));
            if (!column.visibility) {
                tableColumn.setMinWidth(0);
                tableColumn.setMaxWidth(0);
                tableColumn.setPreferredWidth(0);
                tableColumn.setWidth(0);
                continue;
            }
            int min = Math.max(0, column.minWidth);
            int max = column.maxWidth <= 0 ? Integer.MAX_VALUE : Math.max(min, column.maxWidth);
            int preferred = column.widht > 0 ? Math.round(column.widht * 1000) : Math.max(min, 75);
            tableColumn.setMinWidth(min);
            tableColumn.setMaxWidth(max);
            tableColumn.setPreferredWidth(Math.max(min, Math.min(max, preferred)));
        }
        table.revalidate();
        table.repaint();
    }

    private TableCellEditor editorFor(TableDataColumn column) {
        if (column.getItems() != null) {
            return new DefaultCellEditor(new JComboBox<>(column.getItems()));
        }
        if (flatCellEditor != null) {
            return flatCellEditor;
        }
        if (column.renderType == TableDataColumn.RENDER_BOOLEAN) {
            JCheckBox box = new JCheckBox();
            box.setHorizontalAlignment(SwingConstants.CENTER);
            return new DefaultCellEditor(box);
        }
        return new DefaultCellEditor(new JTextField());
    }

    static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof String && b instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
    }

    private void select(List<Object> objects) {
        table.clearSelection();
        // a refill brings new objects: a kept one no longer in the data stays selected as the row of its class with its sort-column value
        int index = tableData.columnIndex(tableData.properties.sortNameColumn);
        List<Object> gone = new ArrayList<>();
        for (Object object : objects) {
            if (index >= INTERNAL_COLUMNS && object != null && !tableData.data.contains(object)) {
                gone.add(object);
            }
        }
        for (int row = 0; row < tableData.rows.size(); row++) {
            Object shown = tableData.rows.get(row);
            if (objects.contains(shown) || gone.stream().anyMatch(object -> shown != null && object.getClass() == shown.getClass()
                    && Objects.equals(tableData.columns.get(index).getValue(object), tableData.columns.get(index).getValue(shown)))) {
                table.addRowSelectionInterval(row, row);
            }
        }
    }

    /** After programmatic data changes, tells the listeners once if the selected objects changed. */
    private void scheduleSelectionCheck() {
        if (checkScheduled) {
            return;
        }
        checkScheduled = true;
        SwingUtilities.invokeLater(() -> {
            checkScheduled = false;
            if (!Arrays.equals(getSelectedData(), lastReported)) {
                reportSelection();
            }
        });
    }

    private void reportSelection() {
        Object[] selected = getSelectedData();
        lastReported = selected;
        for (FlatTableListener listener : new ArrayList<>(listFlatTableListener)) {
            try {
                listener.selection(selected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addFlatTableListener(FlatTableListener listener) {
        listFlatTableListener.add(listener);
    }

    public void removeFlatTableListener(FlatTableListener listener) {
        listFlatTableListener.remove(listener);
    }

    /** Whether typing on a cell starts editing it (double click or F2 always does). */
    public void allowEditing(boolean value) {
        table.putClientProperty("JTable.autoStartsEdit", value);
    }

    /** Edit mode: editable columns can be edited, Delete and Insert are reported. */
    public void setEditable(boolean value) {
        editable = value;
        if (!value && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        table.repaint();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setNewable(boolean value) {
        newable = value;
    }

    public void setDeletable(boolean value) {
        deletable = value;
    }

    public Look getLook() {
        return look;
    }

    /** All row objects in table order. */
    public Object[] getData() {
        return tableData.getData();
    }

    public Object[] getSelectedData() {
        List<Object> selected = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            Object object = tableData.getData(row);
            if (object != null) {
                selected.add(object);
            }
        }
        return selected.toArray();
    }

    /** Selects the rows of these objects without reporting it to the listeners. */
    public void setSelectedObjects(Object[] objects) {
        keptSelection = objects == null ? new ArrayList<>() : Arrays.asList(objects);
        internal = true;
        try {
            select(keptSelection);
        } finally {
            internal = false;
        }
        lastReported = getSelectedData();
        int row = table.getSelectedRow();
        if (row >= 0) {
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    public void clearSelection() {
        table.clearSelection();
    }

    /** The renderer of every column that has none of its own. */
    public void setFlatCellRender(FlatCellRender render) {
        defaultRender = render;
        applyColumns();
    }

    /** The renderer of the column with this name. */
    public void setFlatCellRender(String nameColumn, FlatCellRender render) {
        renders.put(nameColumn, render);
        applyColumns();
    }

    /** The editor of every column that is not a combo box. */
    public void setFlatCellEditor(FlatCellEditor editor) {
        flatCellEditor = editor;
        applyColumns();
    }
}
