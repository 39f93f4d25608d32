// Stand-in for the maker's GUI toolkit (art.library.gui): a JSlider with the toolkit's look.
package art.library.gui.flat;

import javax.swing.JSlider;

public class FlatSlider extends JSlider {

    public FlatSlider() {
        super();
        setOpaque(false);
    }

    public FlatSlider(int min, int max) {
        super(min, max);
        setOpaque(false);
    }
}
