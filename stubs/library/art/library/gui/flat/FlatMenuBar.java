// Stand-in for the maker's GUI toolkit (art.library.gui): a JMenuBar with the toolkit's look.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import javax.swing.JMenuBar;

public class FlatMenuBar extends JMenuBar {

    public FlatMenuBar() {
        setBackground(FlatGUI.lookDesign.getColor("menu.color.background"));
    }
}
