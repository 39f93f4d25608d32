package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;

/**
 * Told by a DiagramPlan what the user selected: a phase, a link, or nothing.
 */
public interface DiagramPlanListener {

	public void selected(ALUVISA_Phase phase);

	public void selected(ALUVISA_Link link);

	public void selected();
}
