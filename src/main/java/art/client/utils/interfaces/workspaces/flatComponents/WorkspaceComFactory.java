package art.client.utils.interfaces.workspaces.flatComponents;

import art.library.gui.flat.FlatTabbedPane;

/**
 * Components whose state a workspace records: each one carries the name it is saved under.
 */
public class WorkspaceComFactory {

    public static FlatTabbedPane getTabbedPane(String name) {
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.setName(name);
        return tabbedPane;
    }
}
