// Stand-in for the maker's model library (art.library.model): a saved workspace (layout of windows).
package art.library.model.transactions.workspace;

import java.io.Serializable;

public class Workspace implements Serializable {

	public String name;
	public String folder;

	public Workspace() {
	}
}
