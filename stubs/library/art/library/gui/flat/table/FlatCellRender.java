// Stand-in for the maker's GUI toolkit (art.library.gui): the cell renderer of a FlatTable, drawing values with two FlatLabels.
package art.library.gui.flat.table;

import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.Model.TableDataColumn;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows each value as text in flatLabel (or flatLabelSelected for selected rows), styled from the table's look and
 * aligned as the column says; date-time columns show their long as a date, boolean columns a tick box.
 * Subclasses override getTableCellRendererComponent and may use these labels.
 */
public class FlatCellRender implements TableCellRenderer {

    public FlatTable flatTable;
    public FlatLabel flatLabel = new FlatLabel();
    public FlatLabel flatLabelSelected = new FlatLabel();
    private final JCheckBox checkBox = new JCheckBox();

    public FlatCellRender(FlatTable flatTable) {
        this.flatTable = flatTable;
        FlatTable.Look look = flatTable.getLook();
        flatLabel.getLook().font = look.cellFont;
        flatLabel.getLook().opaque = look.cellOpaque;
        flatLabel.getLook().colorBackground = look.cellColorBackground;
        flatLabel.getLook().colorForeground = look.cellColorForeground;
        flatLabelSelected.getLook().font = look.cellFontSelected;
        flatLabelSelected.getLook().opaque = look.cellOpaqueSelected;
        flatLabelSelected.getLook().colorBackground = look.cellColorBackgroundSelected;
        flatLabelSelected.getLook().colorForeground = look.cellColorForegroundSelected;
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        TableDataColumn dataColumn = column >= 0 && column < flatTable.tableData.columns.size() ? flatTable.tableData.columns.get(column) : null;
        FlatLabel label = isSelected ? flatLabelSelected : flatLabel;
        if (dataColumn != null && dataColumn.renderType == TableDataColumn.RENDER_BOOLEAN) {
            checkBox.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
            checkBox.setOpaque(label.getLook().opaque);
            checkBox.setBackground(label.getLook().colorBackground);
            return checkBox;
        }
        if (dataColumn != null) {
            label.getLook().horizontalAlignment = dataColumn.horizontalAlingment;
        }
        label.setText(format(dataColumn, value));
        label.setToolTipText(dataColumn == null || dataColumn.tooltip == null || dataColumn.tooltip.isEmpty() ? null : dataColumn.tooltip);
        return label;
    }

    /** The text a value shows in a column: dates for date-time columns, "" for null. */
    static String format(TableDataColumn column, Object value) {
        if (value == null) {
            return "";
        }
        if (column != null && column.renderType == TableDataColumn.RENDER_DATETIME && value instanceof Number) {
            long time = ((Number) value).longValue();
            return time <= 0 ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time));
        }
        return String.valueOf(value);
    }
}
