package art.client.GUI.components.devices.window.colors.area_rtz.status.beans;

import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

/**
 * Status row of one RTZ32 controller: every column comes from AbstractRTZ32_Bean.
 */
public class RTZ32_Status_Bean extends AbstractRTZ32_Bean {

	public RTZ32_Status_Bean(RTZ32_Controller controller) {
		super(controller);
	}
}
