// Stand-in for the maker's GUI toolkit (art.library.gui): a JRadioButtonMenuItem that carries an object.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.net.URL;

import javax.swing.JRadioButtonMenuItem;

public class FlatMenuItemRadio extends JRadioButtonMenuItem {

    private Object object;

    public FlatMenuItemRadio() {
        this("");
    }

    public FlatMenuItemRadio(String text) {
        super(text);
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(URL url) {
        setIcon(FlatGUI.getIcon(url));
    }
}
