// Stand-in for the maker's GUI toolkit (art.library.gui): a flat JButton whose look (colours, borders, font) is public.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

public class FlatButton extends JButton {

    @Override
    public void setText(String text) {
        super.setText(FlatGUI.mnemonic(this, text));
    }

    /** The look of a flat button (also used by FlatToggleButton); read whenever the button paints. */
    public static class Look {
        public Color colorBackground = FlatGUI.lookDesign.getColor("button.color.background");
        public Color colorBackgroundRollover = FlatGUI.lookDesign.getColor("button.color.background.rollover");
        public Color colorBackgroundSelected = FlatGUI.lookDesign.getColor("button.color.background.selected");
        public Color colorBackgroundDisabled = FlatGUI.lookDesign.getColor("button.color.background.disabled");
        public Color colorForeground = FlatGUI.lookDesign.getColor("button.color.foreground");
        public Color colorBorder = FlatGUI.lookDesign.getColor("button.color.border");
        public Font font = FlatGUI.lookDesign.getFont("button.font");
        public boolean border = false;
        public boolean borderRollover = true;
        public boolean borderSelected = true;
        public int borderThickness = 1;
        public boolean focus = true;
        public boolean opaque = true;
        public int horizontalAlignment = SwingConstants.LEFT;
        public int horizontalTextPosition = SwingConstants.TRAILING;
        public Insets margin = new Insets(4, 6, 4, 6);
    }

    private Look look;

    public FlatButton() {
        this("");
    }

    public FlatButton(String text) {
        super(text);
        look = new Look();
        prepare(this);
    }

    public Look getLook() {
        return look;
    }

    /** The width in pixels of the text in the button's font. */
    public int getStringWidth() {
        return stringWidth(this);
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
    public void setHorizontalTextPosition(int position) {
        if (look != null) {
            look.horizontalTextPosition = position;
        }
        super.setHorizontalTextPosition(position);
    }

    @Override
    public boolean isFocusPainted() {
        return look == null ? super.isFocusPainted() : look.focus;
    }

    @Override
    public Insets getMargin() {
        return look == null || look.margin == null ? super.getMargin() : look.margin;
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintLook(this, look, g);
        super.paintComponent(g);
    }

    // Shared by the flat buttons: no Swing fill or border, the look paints them.
    static void prepare(AbstractButton button) {
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setRolloverEnabled(true);
        button.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    }

    static int stringWidth(AbstractButton button) {
        String text = button.getText();
        return text == null ? 0 : button.getFontMetrics(button.getFont()).stringWidth(text);
    }

    static void paintLook(AbstractButton button, Look look, Graphics g) {
        if (look == null) {
            return;
        }
        ButtonModel model = button.getModel();
        boolean selected = model.isPressed() || model.isSelected();
        boolean rollover = model.isRollover();
        Color background = look.colorBackground;
        if (!button.isEnabled()) {
            background = look.colorBackgroundDisabled;
        } else if (selected && look.colorBackgroundSelected != null) {
            background = look.colorBackgroundSelected;
        } else if (rollover && look.colorBackgroundRollover != null) {
            background = look.colorBackgroundRollover;
        }
        int w = button.getWidth(), h = button.getHeight();
        if (look.opaque && background != null) {
            g.setColor(background);
            g.fillRect(0, 0, w, h);
        }
        boolean border = look.border || (selected && look.borderSelected) || (rollover && button.isEnabled() && look.borderRollover);
        if (border && look.borderThickness > 0 && look.colorBorder != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(look.colorBorder);
            float t = look.borderThickness;
            g2.setStroke(new BasicStroke(t));
            g2.drawRect((int) (t / 2), (int) (t / 2), (int) (w - t), (int) (h - t));
            g2.dispose();
        }
    }
}
