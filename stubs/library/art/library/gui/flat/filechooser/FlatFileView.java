// Stand-in for the maker's GUI toolkit (art.library.gui): a file view that shows an icon per file extension.
package art.library.gui.flat.filechooser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class FlatFileView extends FileView {

    private final Map<String, Icon> icons = new HashMap<>();

    public void putIcon(String extension, Icon icon) {
        icons.put(extension.toLowerCase(), icon);
    }

    @Override
    public Icon getIcon(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return file.isDirectory() || dot < 0 ? null : icons.get(name.substring(dot + 1).toLowerCase());
    }
}
