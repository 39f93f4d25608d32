// Stand-in for the maker's GUI toolkit (art.library.gui): a file filter by extension.
package art.library.gui.flat.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FlatFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public FlatFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
