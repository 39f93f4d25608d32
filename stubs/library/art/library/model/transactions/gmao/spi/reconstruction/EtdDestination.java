// Stand-in for the maker's model library (art.library.model): an ETD whose lanes receive reconstructed data.
package art.library.model.transactions.gmao.spi.reconstruction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EtdDestination implements Serializable {

	/** Identifier of the Etd device. */
	public String identifier;
	/** Lane (detector) numbers. */
	public List<Integer> ldetectors = new ArrayList<>();

	public EtdDestination() {
	}
}
