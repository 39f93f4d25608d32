// Stand-in for the maker's GUI toolkit (art.library.gui): a JFileChooser.
package art.library.gui.flat;

import javax.swing.JFileChooser;

public class FlatFileChooser extends JFileChooser {

    public FlatFileChooser(String currentDirectory) {
        super(currentDirectory);
    }
}
