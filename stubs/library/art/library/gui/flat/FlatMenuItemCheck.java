// Stand-in for the maker's GUI toolkit (art.library.gui): a JCheckBoxMenuItem that carries an object.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JCheckBoxMenuItem;

public class FlatMenuItemCheck extends JCheckBoxMenuItem {

    private Object object;
    private boolean stayOpen = false;

    public FlatMenuItemCheck() {
        this("");
    }

    public FlatMenuItemCheck(Object text) {
        super(text == null ? "" : text.toString());
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    @Override
    public void setText(String text) {
        super.setText(FlatGUI.mnemonic(this, text));
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** When true, ticking the item leaves its menu open. */
    public void setStayOpen(boolean stayOpen) {
        this.stayOpen = stayOpen;
    }

    public void setIcon(URL url) {
        setIcon(FlatGUI.getIcon(url));
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (!(stayOpen && FlatMenuItem.clickStayingOpen(this, e))) {
            super.processMouseEvent(e);
        }
    }
}
