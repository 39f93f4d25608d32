// Stand-in for the maker's model library (art.library.model): one page of traces and the total that match.
package art.library.model.transactions.traces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TraceResult implements Serializable {

	/** Traces matching the query, over all pages. */
	public long total;
	public List<Trace> traces = new ArrayList<>();

	public TraceResult() {
	}
}
