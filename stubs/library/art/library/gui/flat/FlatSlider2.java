// Stand-in for the maker's GUI toolkit (art.library.gui): a slider with its value shown beside it, which can write the value into a field.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FlatSlider2 extends JPanel {

    public FlatSlider flatSlider;
    private final JLabel label = new JLabel("", SwingConstants.RIGHT);

    public FlatSlider2(int min, int max) {
        super(new BorderLayout());
        setOpaque(false);
        flatSlider = new FlatSlider(min, max);
        label.setFont(FlatGUI.lookDesign.getFont("label.font"));
        label.setPreferredSize(new Dimension(40, 0));
        label.setText(String.valueOf(flatSlider.getValue()));
        flatSlider.addChangeListener(e -> label.setText(String.valueOf(flatSlider.getValue())));
        add(flatSlider, BorderLayout.CENTER);
        add(label, BorderLayout.EAST);
    }

    public int getValue() {
        return flatSlider.getValue();
    }

    public void setValue(int value) {
        flatSlider.setValue(value);
    }

    public void setEditable(boolean editable) {
        flatSlider.setEnabled(editable);
    }

    /** When the user moves the slider, writes its value into the field (or calls the method) 'name' of target. */
    public void setField(Object target, String name) {
        flatSlider.addChangeListener(e -> {
            if (!flatSlider.getValueIsAdjusting() && flatSlider.isEnabled()) {
                try {
                    FlatGUI.setValue(name, flatSlider.getValue(), target);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
