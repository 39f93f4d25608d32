// Stand-in for the maker's model library (art.library.model): a road segment of the SPI concession.
package art.library.model.transactions.gmao.spi.traffic;

import java.io.Serializable;

public class Segment implements Serializable {

	public int number;
	public String name;
	public Status status = new Status();

	public Segment() {
	}

	public static class Status implements Serializable {

		/** Whether the segment's traffic is billed. */
		public boolean billable;

		public Status() {
		}
	}
}
