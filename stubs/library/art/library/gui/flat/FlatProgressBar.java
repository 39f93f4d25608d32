// Stand-in for the maker's GUI toolkit (art.library.gui): a JProgressBar whose colours are public.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JProgressBar;

public class FlatProgressBar extends JProgressBar {

    public static class Look {
        public Color colorBackground = FlatGUI.lookDesign.getColor("textfield.color.background");
        public Color colorForeground = FlatGUI.lookDesign.getColor("progressbar.color.foreground");
        public Color borderColor = FlatGUI.lookDesign.getColor("progressbar.color.border");
    }

    private final Look look = new Look();

    public FlatProgressBar() {
        super();
        setBorderPainted(false);
    }

    public Look getLook() {
        return look;
    }

    @Override
    public Color getBackground() {
        return look == null ? super.getBackground() : look.colorBackground;
    }

    @Override
    public Color getForeground() {
        return look == null ? super.getForeground() : look.colorForeground;
    }

    @Override
    protected void paintBorder(Graphics g) {
        if (look != null && look.borderColor != null) {
            g.setColor(look.borderColor);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
