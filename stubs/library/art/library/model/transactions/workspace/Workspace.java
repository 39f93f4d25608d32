// Stand-in for the maker's model library (art.library.model): a saved workspace (layout of windows).
package art.library.model.transactions.workspace;

import art.library.model.transactions.client.WorkspaceState;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Workspace implements Serializable {

	public String name;
	public String folder;
	/** The saved state of each window or component, by its identifier. */
	public Map<String, WorkspaceState> lstate = new HashMap<>();

	public Workspace() {
	}
}
