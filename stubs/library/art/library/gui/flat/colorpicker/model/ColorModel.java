// Stand-in for the maker's GUI toolkit (art.library.gui): the colour a FlatColorPicker reports.
package art.library.gui.flat.colorpicker.model;

import java.awt.Color;

public class ColorModel {

    private final Color color;

    public ColorModel(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
