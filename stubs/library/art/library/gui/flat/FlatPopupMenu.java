// Stand-in for the maker's GUI toolkit (art.library.gui): a JPopupMenu with the toolkit's look.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import javax.swing.JPopupMenu;

public class FlatPopupMenu extends JPopupMenu {

    public FlatPopupMenu() {
        setBackground(FlatGUI.lookDesign.getColor("menu.color.background"));
    }
}
