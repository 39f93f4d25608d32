// Stand-in for the maker's GUI toolkit (art.library.gui): a bold title bar of a given height.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.Dimension;

import javax.swing.BorderFactory;

public class FlatTitle extends FlatLabel {

    public FlatTitle(String text, int height) {
        super(text);
        getLook().font = FlatGUI.lookDesign.getFont("title.font");
        getLook().colorBackground = FlatGUI.lookDesign.getColor("title.color.background");
        getLook().opaque = true;
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, FlatGUI.lookDesign.getColor("panel.color.border")));
        setPreferredSize(new Dimension(0, height));
        setMinimumSize(new Dimension(0, height));
    }
}
