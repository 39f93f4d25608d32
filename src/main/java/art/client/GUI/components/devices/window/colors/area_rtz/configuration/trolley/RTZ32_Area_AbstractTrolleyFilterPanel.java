package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import art.client.GUI.components.ArticFlatPanel;

/**
 * Filter shown above a trolley tab: it decides which rows of the tab are shown.
 */
public abstract class RTZ32_Area_AbstractTrolleyFilterPanel<T> extends ArticFlatPanel {

	private RTZ32_Area_AbstractTrolleyTabPanel<T> trolleyPanel = null;

	public void setTrolleyPanel(RTZ32_Area_AbstractTrolleyTabPanel<T> trolleyPanel) {
		this.trolleyPanel = trolleyPanel;
	}

	public RTZ32_Area_AbstractTrolleyTabPanel<T> getTrolleyPanel() {
		return trolleyPanel;
	}

	public abstract boolean passesFilter(T object);
}
