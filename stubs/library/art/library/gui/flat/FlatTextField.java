// Stand-in for the maker's GUI toolkit (art.library.gui): a JTextField that can be numeric and write what the user types into a field.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.AbstractDocument;

public class FlatTextField extends JTextField {

    public static class Look {
        public Font font = FlatGUI.lookDesign.getFont("textfield.font");
        public boolean border = true;
    }

    private Look look;

    public FlatTextField() {
        this("");
    }

    public FlatTextField(String text) {
        super(text);
        look = new Look();
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(FlatGUI.lookDesign.getColor("textfield.color.border")),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    public Look getLook() {
        return look;
    }

    @Override
    public Font getFont() {
        return look == null || look.font == null ? super.getFont() : look.font;
    }

    @Override
    public void setFont(Font font) {
        if (look != null && font != null && !(font instanceof UIResource)) {
            look.font = font;
        }
        super.setFont(font);
    }

    /** The line border is painted only while look.border is true. */
    @Override
    protected void paintBorder(java.awt.Graphics g) {
        if (look == null || look.border) {
            super.paintBorder(g);
        }
    }

    /** Numeric fields accept only a number; when min < max the number must also lie in [min, max]. */
    public void setNumeric(boolean numeric, double min, double max) {
        ((AbstractDocument) getDocument()).setDocumentFilter(!numeric ? null : new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                String current = fb.getDocument().getText(0, fb.getDocument().getLength());
                String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
                if (accepts(next, min, max)) {
                    fb.replace(offset, length, text, attrs);
                }
            }
        });
    }

    public void setNumeric(boolean numeric, int min, int max) {
        setNumeric(numeric, (double) min, (double) max);
    }

    private static boolean accepts(String text, double min, double max) {
        if (text.isEmpty() || text.equals("-")) {
            return true;
        }
        try {
            double value = Double.parseDouble(text.replace(',', '.'));
            return min >= max || (value >= Math.min(min, 0) && value <= max);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** While the user types, writes the text into the field (or calls the method) 'name' of target. */
    public void setField(Object target, String name) {
        FlatGUI.onChange(getDocument(), () -> {
            if (!isFocusOwner()) {
                return; // only the user's typing, not text set by the program
            }
            try {
                FlatGUI.setValue(name, getText(), target);
            } catch (Exception ex) {
                // text that does not convert (e.g. an empty number) leaves the value as it was
            }
        });
    }
}
