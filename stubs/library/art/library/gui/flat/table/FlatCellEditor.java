// Stand-in for the maker's GUI toolkit (art.library.gui): a cell editor for a FlatTable (a text field, or a tick box for booleans).
package art.library.gui.flat.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/** Subclasses may override fireEditingStopped to react once an edit has been written into the row. */
public abstract class FlatCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected final FlatTable flatTable;
    private final JTextField textField = new JTextField();
    private final JCheckBox checkBox = new JCheckBox();
    private Component current = textField;

    public FlatCellEditor(FlatTable flatTable) {
        this.flatTable = flatTable;
        textField.addActionListener(e -> stopCellEditing());
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof Boolean) {
            checkBox.setSelected((Boolean) value);
            current = checkBox;
        } else {
            textField.setText(value == null ? "" : String.valueOf(value));
            current = textField;
        }
        return current;
    }

    @Override
    public Object getCellEditorValue() {
        return current == checkBox ? (Object) checkBox.isSelected() : textField.getText();
    }
}
