// Stand-in for the maker's model library (art.library.model): one Java library (plug-in) of the extended-options menu.
package art.library.model.transactions.javalib;

import java.io.Serializable;

public class JavaLibrary implements Serializable {

	/** Menu path, folders separated by '\', e.g. "Tools\Export". */
	public String name;
	/** Message key shown as the menu text. */
	public String description;
	/** Menu icon image (PNG/GIF/JPEG bytes), may be null. */
	public byte[] icon;

	public JavaLibrary() {
	}
}
