// Stand-in for the maker's model library (art.library.model): how an M subcontroller hands out spare time.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_SpareTimes implements Serializable {
	public int number;
	public List<M_SpareTimeAssignment> lAssignment = new ArrayList<>();

	public M_SpareTimes() {
	}
}
