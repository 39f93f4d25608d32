// Stand-in for the maker's library (art.library.tutor): the procedure sender window, the key of its menu permission.
package art.library.tutor.gui.executor;

import art.library.gui.flat.FlatWindow;

public class WindowProcedureExecutor extends FlatWindow {

	public WindowProcedureExecutor() {
		setTitle("Procedure sender");
	}
}
