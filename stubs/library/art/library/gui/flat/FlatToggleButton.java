// Stand-in for the maker's GUI toolkit (art.library.gui): a flat JToggleButton with the same public look as FlatButton.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.JToggleButton;
import javax.swing.plaf.UIResource;

public class FlatToggleButton extends JToggleButton {

    @Override
    public void setText(String text) {
        super.setText(FlatGUI.mnemonic(this, text));
    }

    private FlatButton.Look look;

    public FlatToggleButton() {
        this("");
    }

    public FlatToggleButton(String text) {
        super(text);
        look = new FlatButton.Look();
        FlatButton.prepare(this);
    }

    public FlatButton.Look getLook() {
        return look;
    }

    /** The width in pixels of the text in the button's font. */
    public int getStringWidth() {
        return FlatButton.stringWidth(this);
    }

    public void setIcon(URL url) {
        setIcon(url == null ? null : FlatGUI.getIcon(url));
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
    public Color getForeground() {
        return look == null || look.colorForeground == null ? super.getForeground() : look.colorForeground;
    }

    @Override
    public void setForeground(Color color) {
        if (look != null && color != null && !(color instanceof UIResource)) {
            look.colorForeground = color;
        }
        super.setForeground(color);
    }

    @Override
    public void setBackground(Color color) {
        if (look != null && color != null && !(color instanceof UIResource)) {
            look.colorBackground = color;
        }
        super.setBackground(color);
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
    public int getHorizontalTextPosition() {
        return look == null ? super.getHorizontalTextPosition() : look.horizontalTextPosition;
    }

    @Override
    public boolean isFocusPainted() {
        return look == null ? super.isFocusPainted() : look.focus;
    }

    @Override
    protected void paintComponent(Graphics g) {
        FlatButton.paintLook(this, look, g);
        super.paintComponent(g);
    }
}
