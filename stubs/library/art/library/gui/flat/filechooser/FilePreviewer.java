// Stand-in for the maker's GUI toolkit (art.library.gui): a file chooser accessory that previews the selected image.
package art.library.gui.flat.filechooser;

import art.library.gui.flat.FlatFileChooser;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FilePreviewer extends JLabel {

    private static final int SIZE = 180;

    public FilePreviewer(FlatFileChooser chooser) {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, e -> show((File) e.getNewValue()));
    }

    private void show(File file) {
        setIcon(null);
        if (file == null || !file.isFile()) {
            return;
        }
        ImageIcon icon = new ImageIcon(file.getPath());
        if (icon.getIconWidth() <= 0) {
            return;
        }
        double scale = Math.min(1.0, (double) SIZE / Math.max(icon.getIconWidth(), icon.getIconHeight()));
        setIcon(new ImageIcon(icon.getImage().getScaledInstance((int) (icon.getIconWidth() * scale),
                (int) (icon.getIconHeight() * scale), Image.SCALE_SMOOTH)));
    }
}
