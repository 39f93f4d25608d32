// Stand-in for the maker's GUI toolkit (art.library.gui): a colour picker panel (JColorChooser) that reports each chosen colour.
package art.library.gui.flat;

import art.library.gui.flat.colorpicker.model.ColorModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class FlatColorPicker extends JPanel {

    private final JColorChooser chooser = new JColorChooser();
    private final List<Consumer<ColorModel>> listeners = new ArrayList<>();

    /** showPreview: whether the chooser's preview strip is shown; showSwatches: whether only the swatches tab is kept. */
    public FlatColorPicker(boolean showPreview, boolean showSwatches) {
        super(new BorderLayout());
        if (!showPreview) {
            chooser.setPreviewPanel(new JPanel());
        }
        if (showSwatches && chooser.getChooserPanels().length > 0) {
            chooser.setChooserPanels(new javax.swing.colorchooser.AbstractColorChooserPanel[] {chooser.getChooserPanels()[0]});
        }
        chooser.getSelectionModel().addChangeListener(e -> {
            ColorModel model = new ColorModel(chooser.getColor());
            for (Consumer<ColorModel> listener : listeners) {
                listener.accept(model);
            }
        });
        add(chooser, BorderLayout.CENTER);
    }

    public void addColorListener(Consumer<ColorModel> listener) {
        listeners.add(listener);
    }

    public void setColor(Color color) {
        if (color != null) {
            chooser.setColor(color);
        }
    }
}
