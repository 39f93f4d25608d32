// Stand-in for the maker's GUI toolkit (art.library.gui): a JLabel whose look (colours, font, alignment) is public.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

public class FlatLabel extends JLabel {

    /** The label's look; the label reads it whenever it lays out or paints. */
    public static class Look {
        public Color colorBackground = FlatGUI.lookDesign.getColor("label.color.background");
        public Color colorForeground = FlatGUI.lookDesign.getColor("label.color.foreground");
        public Font font = FlatGUI.lookDesign.getFont("label.font");
        public int horizontalAlignment = SwingConstants.LEFT;
        public int verticalAlignment = SwingConstants.CENTER;
        public Insets margin = new Insets(0, 5, 0, 5);
        public boolean opaque = false;
    }

    private Look look;

    public FlatLabel() {
        this("");
    }

    public FlatLabel(String text) {
        super(text);
        look = new Look();
    }

    public Look getLook() {
        return look;
    }

    public void setLook(Look look) {
        this.look = look;
        revalidate();
        repaint();
    }

    @Override
    public Color getBackground() {
        return look == null || look.colorBackground == null ? super.getBackground() : look.colorBackground;
    }

    @Override
    public void setBackground(Color color) {
        if (look != null && !(color instanceof UIResource)) {
            look.colorBackground = color;
        }
        super.setBackground(color);
    }

    @Override
    public Color getForeground() {
        return look == null || look.colorForeground == null ? super.getForeground() : look.colorForeground;
    }

    @Override
    public void setForeground(Color color) {
        if (look != null && !(color instanceof UIResource)) {
            look.colorForeground = color;
        }
        super.setForeground(color);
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

    @Override
    public boolean isOpaque() {
        return look == null ? super.isOpaque() : look.opaque;
    }

    @Override
    public void setOpaque(boolean opaque) {
        if (look != null) {
            look.opaque = opaque;
        }
        super.setOpaque(opaque);
    }

    @Override
    public int getHorizontalAlignment() {
        return look == null ? super.getHorizontalAlignment() : look.horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        if (look != null) {
            look.horizontalAlignment = alignment;
        }
        super.setHorizontalAlignment(alignment);
    }

    @Override
    public int getVerticalAlignment() {
        return look == null ? super.getVerticalAlignment() : look.verticalAlignment;
    }

    @Override
    public void setVerticalAlignment(int alignment) {
        if (look != null) {
            look.verticalAlignment = alignment;
        }
        super.setVerticalAlignment(alignment);
    }

    @Override
    public Insets getInsets() {
        Insets insets = super.getInsets();
        if (look != null && look.margin != null) {
            insets = new Insets(insets.top + look.margin.top, insets.left + look.margin.left,
                    insets.bottom + look.margin.bottom, insets.right + look.margin.right);
        }
        return insets;
    }

    @Override
    public Insets getInsets(Insets insets) {
        Insets i = getInsets();
        if (insets == null) {
            return i;
        }
        insets.set(i.top, i.left, i.bottom, i.right);
        return insets;
    }
}
