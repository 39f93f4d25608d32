// Stand-in for the maker's GUI toolkit (art.library.gui): a JScrollPane with the toolkit's look.
package art.library.gui.flat;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class FlatScrollPane extends JScrollPane {

    public FlatScrollPane() {
        this(null);
    }

    public FlatScrollPane(Component view) {
        super(view);
        setBorder(BorderFactory.createEmptyBorder());
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
    }
}
