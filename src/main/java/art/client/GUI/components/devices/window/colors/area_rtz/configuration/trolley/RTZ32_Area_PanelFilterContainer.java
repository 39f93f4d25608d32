/*
 * Places any trolley filter panel, whatever its row type, in the centre of this container inside a
 * frame titled with the translated word "Filter".
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;

import java.awt.BorderLayout;

/**
 * Holds a trolley filter panel under a "Filter" title.
 */
public class RTZ32_Area_PanelFilterContainer extends ArticFlatPanel {

	@SuppressWarnings("rawtypes")
	public RTZ32_Area_PanelFilterContainer(RTZ32_Area_AbstractTrolleyFilterPanel filterPanel) {
		setLayout(new BorderLayout());
		add(ArticSwingUtils.getPanelWithTitle(filterPanel, Shared.getMessage("Filter")), BorderLayout.CENTER);
	}
}
