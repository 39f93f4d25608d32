// Stand-in for the maker's model library (art.library.model): a controller on a trolley line direction with its logical detectors.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller implements Serializable {
	/** Device identifier of the controller. */
	public String controller;
	public List<RTZ32_AreaConfiguration_Logical_Detector> logicalDetectors = new ArrayList<>();

	public RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller() {
	}
}
