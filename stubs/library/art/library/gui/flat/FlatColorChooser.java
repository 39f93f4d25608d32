// Stand-in for the maker's GUI toolkit (art.library.gui): a JColorChooser.
package art.library.gui.flat;

import javax.swing.JColorChooser;

public class FlatColorChooser extends JColorChooser {
}
