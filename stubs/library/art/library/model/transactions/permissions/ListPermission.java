// Stand-in for the maker's model library (art.library.model): the permissions the transactions server knows.
package art.library.model.transactions.permissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListPermission implements Serializable {

	/** Permission names. */
	public List<String> lpermission = new ArrayList<>();

	public ListPermission() {
	}
}
