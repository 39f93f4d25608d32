// Stand-in for the maker's model library (art.library.model): a procedure step that sends a command macro.
package art.library.model.transactions.tutor;

import java.io.Serializable;

public class ProcedureElementInformationAction implements Serializable {

	/** The DeviceMacro sent, by name and folder. */
	public String macroName;
	public String macroFolder;

	public ProcedureElementInformationAction() {
	}
}
