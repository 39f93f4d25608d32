// Stand-in for the maker's GUI toolkit (art.library.gui): a JMenu with the toolkit's look.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.net.URL;

import javax.swing.JMenu;

public class FlatMenu extends JMenu {

    @Override
    public void setText(String text) {
        super.setText(FlatGUI.mnemonic(this, text));
    }

    public FlatMenu() {
        this("");
    }

    public FlatMenu(String text) {
        super(text);
        setFont(FlatGUI.lookDesign.getFont("label.font"));
    }

    public void setIcon(URL url) {
        setIcon(FlatGUI.getIcon(url));
    }
}
