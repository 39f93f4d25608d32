/*
 * Holds the shared configuration and a single demand for a demand editor panel; neither field is
 * set here, so getDemand returns null until m_demand is assigned.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;

/**
 * <p>
 * A panel used to configure a controller demand.
 * </p>
 */

public class PanelConfigurationControllerDemand extends PanelConfigurationGeneric {

	protected M_ControllerConfiguration m_controllerConfiguration = null;
	protected M_Demand m_demand = null;

	public M_Demand getDemand() {
		return this.m_demand;
	}

}
