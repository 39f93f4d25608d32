// Stand-in for the maker's GUI toolkit (art.library.gui): what a FlatTabbedPane reports (tab closed, opened, renamed).
package art.library.gui.flat.listeners;

import art.library.gui.flat.FlatTabbedPane;

import java.awt.Component;

public interface FlatTabbedPaneListener {

    /** The close button of a tab was pressed; the listener removes the tab. */
    void close(FlatTabbedPane flatTabbedPane, int index, Component component);

    /** A closable tab was added. */
    void open(FlatTabbedPane flatTabbedPane, int index, Component component);

    /** The user renamed a tab. */
    void name(FlatTabbedPane flatTabbedPane, int index, Component component, String name);
}
