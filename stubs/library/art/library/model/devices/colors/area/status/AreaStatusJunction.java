// Stand-in for the maker's model library (art.library.model): the coordination algorithm's state of one area junction.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaStatusJunction implements Serializable {
	/** Junction identifier. */
	public String junction;
	public double load;
	/** Seconds. */
	public int cycleIntensity;
	public int cycleLoad;
	public int cycle;
	public boolean usedIntensityCycle;
	public int offset;
	/** Lost time, seconds. */
	public double LST;
	public int numberBrokenDetectors;
	public List<AreaStatusStructure> lstructure = new ArrayList<>();
	public AreaStatusStructure currentStructure;
	/** Degree of saturation of each input (DJI) and its maxima. */
	public List<Double> ldji = new ArrayList<>();
	public List<Double> lmaxdji00 = new ArrayList<>();
	public List<Double> lmaxdji05 = new ArrayList<>();

	public AreaStatusJunction() {
	}
}
