// Stand-in for the maker's GUI toolkit (art.library.gui): the list-cell renderer of a FlatComboBox.
package art.library.gui.flat.combobox;

import art.library.gui.FlatGUI;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FlatComboBoxItemRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setFont(FlatGUI.lookDesign.getFont("label.font"));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        if (isSelected) {
            setBackground(FlatGUI.lookDesign.getColor("textfield.color.selected.background"));
            setForeground(FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"));
        }
        return this;
    }
}
