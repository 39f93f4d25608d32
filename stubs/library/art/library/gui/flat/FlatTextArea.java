// Stand-in for the maker's GUI toolkit (art.library.gui): a JTextArea whose fonts (normal and while focused) are public.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.plaf.UIResource;

public class FlatTextArea extends JTextArea {

    public static class Look {
        public Font font = FlatGUI.lookDesign.getFont("textfield.font");
        public Font fontSelected = FlatGUI.lookDesign.getFont("textfield.font");
    }

    private Look look;

    public FlatTextArea() {
        super();
        look = new Look();
        setForeground(FlatGUI.lookDesign.getColor("textarea.color.foreground"));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    public Look getLook() {
        return look;
    }

    @Override
    public Font getFont() {
        if (look == null) {
            return super.getFont();
        }
        Font font = isFocusOwner() && look.fontSelected != null ? look.fontSelected : look.font;
        return font == null ? super.getFont() : font;
    }

    @Override
    public void setFont(Font font) {
        if (look != null && font != null && !(font instanceof UIResource)) {
            look.font = font;
            look.fontSelected = font;
        }
        super.setFont(font);
    }
}
