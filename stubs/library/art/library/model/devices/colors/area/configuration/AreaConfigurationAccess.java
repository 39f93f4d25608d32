// Stand-in for the maker's model library (art.library.model): an access (approach) of an area junction.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationAccess implements Serializable {
	/** Direction index of the access (its number within the junction). */
	public int number;
	public String name;
	public String descripcion;
	/** External length, metres. */
	public int length;
	/** Identifier of the junction the access comes from. */
	public String junctionFrom;
	public List<AreaConfigurationMovement> lmovement = new ArrayList<>();

	public AreaConfigurationAccess() {
	}

	public AreaConfigurationAccess(int number) {
		this.number = number;
	}
}
