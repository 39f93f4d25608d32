// Stand-in for the maker's model library (art.library.model): the phases an M subcontroller uses to serve demands.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_ActionOnDemand implements Serializable {
	public int number;
	public int buspriority_phase;
	public int directgroup_phase;
	public int extension_phase;
	public int phaseassignment_phase;

	public M_ActionOnDemand() {
	}
}
