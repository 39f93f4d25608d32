// Stand-in for the maker's GUI toolkit (art.library.gui): a JMenuItem whose look (colours, icons) is public.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class FlatMenuItem extends JMenuItem {

    @Override
    public void setText(String text) {
        super.setText(FlatGUI.mnemonic(this, text));
    }

    /** The item's look; read whenever the item paints. */
    public static class Look {
        public Color colorBackground = FlatGUI.lookDesign.getColor("menu.color.background");
        public Color colorBackgroundDisabled = FlatGUI.lookDesign.getColor("menu.color.background");
        public Icon icon;
        public Icon iconRollover;
        public Icon iconSelected;
        public Icon iconDisabled;
    }

    private Look look;
    private boolean stayOpen = false;

    public FlatMenuItem() {
        this("");
    }

    public FlatMenuItem(String text) {
        super(text);
        look = new Look();
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    public Look getLook() {
        return look;
    }

    /** When true, choosing the item leaves its menu open. */
    public void setStayOpen(boolean stayOpen) {
        this.stayOpen = stayOpen;
    }

    public void setIcon(URL url) {
        setIcon(FlatGUI.getIcon(url));
    }

    @Override
    public void setIcon(Icon icon) {
        if (look != null) {
            look.icon = icon;
        }
        super.setIcon(icon);
    }

    @Override
    public Icon getIcon() {
        return look == null || look.icon == null ? super.getIcon() : look.icon;
    }

    @Override
    public Icon getRolloverIcon() {
        return look == null || look.iconRollover == null ? super.getRolloverIcon() : look.iconRollover;
    }

    @Override
    public Icon getSelectedIcon() {
        return look == null || look.iconSelected == null ? super.getSelectedIcon() : look.iconSelected;
    }

    @Override
    public Icon getDisabledIcon() {
        return look == null || look.iconDisabled == null ? super.getDisabledIcon() : look.iconDisabled;
    }

    @Override
    public Color getBackground() {
        if (look == null) {
            return super.getBackground();
        }
        Color color = isEnabled() ? look.colorBackground : look.colorBackgroundDisabled;
        return color == null ? super.getBackground() : color;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (!(stayOpen && clickStayingOpen(this, e))) {
            super.processMouseEvent(e);
        }
    }

    /** A release inside the item clicks it without closing its menu; true when it did. */
    static boolean clickStayingOpen(JMenuItem item, MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_RELEASED && item.contains(e.getPoint())) {
            item.doClick(0);
            return true;
        }
        return false;
    }
}
