// Stand-in for the maker's model library (art.library.model): a logical detector of an M controller (what the plans read).
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_LogicalDetector implements Serializable {
	public int number;
	/** Number of the physical detector it reads. */
	public int physicalDetector;
	/** Tenths of a second. */
	public int timing;
	public int delay;
	/** Inverted reading. */
	public boolean complement;
	public M_LogicalDetector_K k;

	public M_LogicalDetector() {
	}
}
