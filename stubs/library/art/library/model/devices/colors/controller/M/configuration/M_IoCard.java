// Stand-in for the maker's model library (art.library.model): an input/output card of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_IoCard implements Serializable {
	public int number;

	public M_IoCard() {
	}
}
