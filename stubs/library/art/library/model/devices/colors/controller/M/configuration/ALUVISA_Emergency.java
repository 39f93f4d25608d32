// Stand-in for the maker's model library (art.library.model): an emergency (phases run on an emergency call) in the editor's form.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Emergency implements Serializable {
	public int number;
	public List<ALUVISA_Phase> lphase = new ArrayList<>();

	public ALUVISA_Emergency() {
	}
}
