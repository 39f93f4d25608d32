package art.client.utils.interfaces.workspaces;

import art.library.model.transactions.client.WorkspaceState;

/**
 * A panel whose state is saved with a workspace and restored when the workspace is loaded.
 */
public interface IWorkspaceComponent {

    /** Names the component inside the saved workspace. */
    String getWorkspaceComponentIdentifier();

    /** Writes the component's own values into the state; nothing by default. */
    default void fillWorkspaceCustomValues(WorkspaceState workspaceState) {
    }

    /** Restores the values written by fillWorkspaceCustomValues; nothing by default. */
    default void loadWorkspaceCustomState(WorkspaceState workspaceState) {
    }
}
