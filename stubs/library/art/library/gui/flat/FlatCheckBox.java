// Stand-in for the maker's GUI toolkit (art.library.gui): a JCheckBox that can show one text per state and write its state into a field.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import javax.swing.JCheckBox;

public class FlatCheckBox extends JCheckBox {

    private String textSelected;
    private String textUnselected;

    public FlatCheckBox() {
        this("");
    }

    public FlatCheckBox(String text) {
        super(text);
        setOpaque(false);
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    /** Shows textSelected while ticked and textUnselected otherwise. */
    public FlatCheckBox(String textSelected, String textUnselected) {
        this(textUnselected);
        this.textSelected = textSelected;
        this.textUnselected = textUnselected;
        addItemListener(e -> setText(isSelected() ? this.textSelected : this.textUnselected));
    }

    /** From now on shows textSelected while ticked and textUnselected otherwise. */
    public void setText(String textSelected, String textUnselected) {
        if (this.textSelected == null && this.textUnselected == null) {
            addItemListener(e -> setText(isSelected() ? this.textSelected : this.textUnselected));
        }
        this.textSelected = textSelected;
        this.textUnselected = textUnselected;
        setText(isSelected() ? textSelected : textUnselected);
    }

    /** When the user ticks or unticks the box, writes the state into the field (or calls the method) 'name' of target. */
    public void setField(Object target, String name) {
        addActionListener(e -> {
            try {
                FlatGUI.setValue(name, isSelected(), target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }
}
