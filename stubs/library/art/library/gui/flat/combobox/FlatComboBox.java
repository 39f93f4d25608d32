// Stand-in for the maker's GUI toolkit (art.library.gui): a JComboBox with a live list of its items and a field binding.
package art.library.gui.flat.combobox;

import art.library.gui.FlatGUI;

import java.awt.Graphics;
import java.util.AbstractList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class FlatComboBox extends JComboBox<Object> {

    public static class Look {
        public boolean border = true;
    }

    private final Look look = new Look();

    /** The renderer in use (subclasses replace it and install it with setRenderer). */
    public FlatComboBoxItemRenderer flatComboBoxItemRenderer = new FlatComboBoxItemRenderer();

    /** The items, as a read-only view of the combo's model. */
    public final List<Object> listItems = new AbstractList<Object>() {
        @Override
        public Object get(int index) {
            return getItemAt(index);
        }

        @Override
        public int size() {
            return getItemCount();
        }
    };

    public FlatComboBox() {
        super();
        setRenderer(flatComboBoxItemRenderer);
        setFont(FlatGUI.lookDesign.getFont("label.font"));
        setBackground(FlatGUI.lookDesign.getColor("textfield.color.background"));
        setBorder(BorderFactory.createLineBorder(FlatGUI.lookDesign.getColor("textfield.color.border")));
    }

    public Look getLook() {
        return look;
    }

    public void addItems(Object[] items) {
        for (Object item : items) {
            addItem(item);
        }
    }

    /** Replaces the items. */
    public void setItems(Object[] items) {
        removeAllItems();
        addItems(items);
    }

    public void removeAllElements() {
        removeAllItems();
    }

    /** When the user picks an item, writes it into the field (or calls the method) 'name' of target. */
    public void setField(Object target, String name) {
        addActionListener(e -> {
            if (!isFocusOwner() && !isPopupVisible()) {
                return; // only the user's choice, not a selection made by the program
            }
            try {
                FlatGUI.setValue(name, getSelectedItem(), target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @Override
    protected void paintBorder(Graphics g) {
        if (look.border) {
            super.paintBorder(g);
        }
    }
}
