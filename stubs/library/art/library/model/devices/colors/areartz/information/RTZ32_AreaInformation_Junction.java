// Stand-in for the maker's model library (art.library.model): a junction (controller) of an RTZ32 area route or zone.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;

public class RTZ32_AreaInformation_Junction implements Serializable {
	/** Device identifier of the controller. */
	public String identifier;
	/** Position along the route, metres from the first junction. */
	public int distancePosition;
	/** Distance from the previous junction of the route, metres (0 for the first). */
	public int distanceNextJunction;
	/** Program shown for the junction (0 = the one the controller runs). */
	public int program;
	/** Groups drawn for the junction; the first is the coordinated one. */
	public List<Integer> groupsNumbers = new ArrayList<>();
	/** The controller, copied in by the coordination diagram. */
	public RTZ32_Controller controller;
	/** A program being edited for the junction (null = none). */
	public RTZ32_Information_Program workingProgram;
	/** Colour segments of the groups, built by the coordination diagram. */
	public ArrayList<RTZ32_AreaInformation_Junction_Group> groups = new ArrayList<>();

	public RTZ32_AreaInformation_Junction() {
	}
}
