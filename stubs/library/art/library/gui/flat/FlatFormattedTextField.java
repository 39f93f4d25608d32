// Stand-in for the maker's GUI toolkit (art.library.gui): a JFormattedTextField with the toolkit's look.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class FlatFormattedTextField extends JFormattedTextField {

    public FlatFormattedTextField(MaskFormatter formatter) {
        super(formatter);
        setFont(FlatGUI.lookDesign.getFont("textfield.font"));
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(FlatGUI.lookDesign.getColor("textfield.color.border")),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }
}
