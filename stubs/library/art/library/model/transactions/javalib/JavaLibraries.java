// Stand-in for the maker's model library (art.library.model): the Java libraries (plug-ins) the transactions server offers.
package art.library.model.transactions.javalib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JavaLibraries implements Serializable {

	public List<JavaLibrary> lirbaries = new ArrayList<>();

	public JavaLibraries() {
	}
}
