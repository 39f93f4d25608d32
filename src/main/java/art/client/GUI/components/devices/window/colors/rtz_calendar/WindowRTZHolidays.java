package art.client.GUI.components.devices.window.colors.rtz_calendar;

import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays.PanelCalendarAreaHolidays;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.utils.resources.Resources;

import java.awt.Component;

import javax.swing.SwingConstants;

/**
 * The holidays calendar: the marked days of a year, edited and saved to the transactions server
 * (the year is deleted and recreated from the marks).
 */
public class WindowRTZHolidays extends ArticWindow {

	private final RTZ32_Area area;
	private PanelCalendarAreaHolidays panelCalendar = null;
	private FlatToggleButton buttonEdit = null;
	private FlatButton buttonSave = null;

	public WindowRTZHolidays(RTZ32_Area area) {
		this.area = area;
		setTitle(Shared.getMessage("Holidays calendar"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/calendar.png"));
		buildContentAsync().thenRun(() -> addButtonMenu(buttonEdit, buttonSave));
	}

	@Override
	public Component getPanelContent() {
		buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
		buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonEdit.addActionListener(evt -> edit(buttonEdit.isSelected()));

		buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonSave.setVisible(false);
		buttonSave.addActionListener(evt -> save());

		panelCalendar = new PanelCalendarAreaHolidays(AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area),
				PanelCalendarAreaHolidays.CALENDAR_MODE.HOLIDAY);
		return panelCalendar;
	}

	/**
	 * The marked days go to the holidays of the transactions server (the year is recreated) and
	 * to the area's holidays calendar.
	 */
	private void save() {
		panelCalendar.save();
		AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area);
		if (manager.hasChanges()) {
			manager.saveChanges();
		}
	}

	/** Leaving edit mode drops the marks that were not saved. */
	@Override
	public void edit(boolean value) {
		if (!value) {
			AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area).undoChanges();
		}
		buttonSave.setVisible(value);
		panelCalendar.edit(value);
	}

	@Override
	public void help() {
	}
}
