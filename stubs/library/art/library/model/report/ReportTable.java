// Stand-in for the maker's model library (art.library.model): a table the report server turns into a file.
package art.library.model.report;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportTable implements Serializable {

	public String title;
	/** "xlsx", "pdf", ... */
	public String format;
	public String[] header;
	/** One array of cell texts per row, in header order. */
	public String[][] content;
	/** Informative name/value pairs printed with the table, in insertion order. */
	public Map<String, Object> values = new LinkedHashMap<>();

	public ReportTable() {
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}
}
