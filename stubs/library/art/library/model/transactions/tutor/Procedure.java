// Stand-in for the maker's model library (art.library.model): a procedure (a sequence of steps) of the tutor.
package art.library.model.transactions.tutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Procedure implements Serializable {

	public String name;
	public String folder;
	/** The steps, e.g. ProcedureElementInformationAction. */
	public List<Object> lelement = new ArrayList<>();

	public Procedure() {
	}
}
