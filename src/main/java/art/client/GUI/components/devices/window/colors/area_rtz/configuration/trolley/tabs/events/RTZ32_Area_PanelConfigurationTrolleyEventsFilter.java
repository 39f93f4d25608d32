/*
 * Date-range filter for the trolley events tab: two pickers start at the last 24 hours, and Search
 * hands their timestamps to the attached tab and reloads it. passesFilter accepts every row, so
 * this panel hides no rows itself; only the chosen range changes what the tab shows.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.events;

import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyFilterPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatLabel;

import java.awt.FlowLayout;

/**
 * Date range of the trolley events tab: "Search" sets the range of its pagination and reloads it.
 * Every row of the range passes.
 */
public class RTZ32_Area_PanelConfigurationTrolleyEventsFilter<T> extends RTZ32_Area_AbstractTrolleyFilterPanel<T> {

	private final AreaRTZConfigurationManager configurationManager;
	private final FlatDateTimePicker pickerFrom = new FlatDateTimePicker();
	private final FlatDateTimePicker pickerTo = new FlatDateTimePicker();

	public RTZ32_Area_PanelConfigurationTrolleyEventsFilter(AreaRTZConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
		long now = System.currentTimeMillis();
		pickerFrom.setTimestamp(now - 24L * 3600000L);
		pickerTo.setTimestamp(now);

		FlatButton buttonSearch = new FlatButton(Shared.getMessage("Search"));
		buttonSearch.addActionListener(evt -> search());

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new FlatLabel(Shared.getMessage("From")));
		add(pickerFrom);
		add(new FlatLabel(Shared.getMessage("To")));
		add(pickerTo);
		add(buttonSearch);
	}

	private void search() {
		// Clicking Search does nothing until a tab is attached through setTrolleyPanel, or while
		// that tab has no pagination.
		if (getTrolleyPanel() == null || !getTrolleyPanel().hasPagination()) {
			return;
		}
		getTrolleyPanel().setFromTimestamp(pickerFrom.getTimestamp());
		getTrolleyPanel().setToTimestamp(pickerTo.getTimestamp());
		getTrolleyPanel().reload();
	}

	@Override
	public boolean passesFilter(T object) {
		return true;
	}
}
