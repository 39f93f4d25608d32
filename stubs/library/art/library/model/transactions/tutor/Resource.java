// Stand-in for the maker's model library (art.library.model): a resource (document, image, ...) used by procedures.
package art.library.model.transactions.tutor;

import java.io.Serializable;

public class Resource implements Serializable {

	public String name;
	public String folder;

	public Resource() {
	}
}
