// Stand-in for the maker's GUI toolkit (art.library.gui): a single-choice JList whose rows show a tick box.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class FlatCheckList extends JList<Object> {

    public FlatCheckList(Object[] items) {
        super(items);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setOpaque(false);
        JCheckBox box = new JCheckBox();
        box.setOpaque(false);
        box.setFont(FlatGUI.lookDesign.getFont("label.font"));
        setCellRenderer(new ListCellRenderer<Object>() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                box.setText(String.valueOf(value));
                box.setSelected(isSelected);
                box.setEnabled(list.isEnabled());
                return box;
            }
        });
    }
}
