// Stand-in for the maker's library (art.library.tutor): the procedure editor window, the key of its menu permission.
package art.library.tutor.gui;

import art.library.gui.flat.FlatWindow;

public class WindowProcedureEditor extends FlatWindow {

	public WindowProcedureEditor() {
		setTitle("Procedure editor");
	}
}
