// Stand-in for the maker's model library (art.library.model): one data reconstruction from a source ETD to destination lanes.
package art.library.model.transactions.gmao.spi.reconstruction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReconstructionData implements Serializable {

	/** When the reconstruction was made. */
	public long timestamp;
	/** Identifier of the source Etd device. */
	public String etdSource;
	/** Start of the source data copied. */
	public long sourceReconstructionDatetime;
	/** Period rebuilt on the destinations. */
	public long reconstructStarttime;
	public long reconstructEndtime;
	public List<EtdDestination> lEtdDestination = new ArrayList<>();

	public ReconstructionData() {
	}
}
