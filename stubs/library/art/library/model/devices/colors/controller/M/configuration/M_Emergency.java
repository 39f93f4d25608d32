// Stand-in for the maker's model library (art.library.model): an emergency of an M subcontroller (the phase it goes to).
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_Emergency implements Serializable {
	public int number;
	public int phase;

	public M_Emergency() {
	}
}
