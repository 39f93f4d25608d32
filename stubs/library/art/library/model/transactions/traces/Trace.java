// Stand-in for the maker's model library (art.library.model): one trace (event) recorded by the transactions server.
package art.library.model.transactions.traces;

import java.io.Serializable;

public class Trace implements Serializable {

	public long timestamp;
	/** 1 informative, 2 error, 3 critical. */
	public int eventType;
	/** Kind of event. */
	public String stack;
	/** Message key of what happened. */
	public String action;
	/** Identifier of what the trace is about (device, contract, ...). */
	public String resource;
	/** Service the command came from. */
	public String service;
	public String username;
	public String sourceComputer;

	public Trace() {
	}
}
