// Stand-in for the maker's model library (art.library.model): a file the transactions server lists and serves.
package art.library.model.general;

import java.io.Serializable;

public class ModelFile implements Serializable {

	public String folder;
	public String name;
	public String extension;

	public ModelFile() {
	}
}
