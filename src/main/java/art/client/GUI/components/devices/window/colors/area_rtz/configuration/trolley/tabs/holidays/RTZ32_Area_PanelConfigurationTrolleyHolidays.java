/*
 * Builds the holiday tab of an RTZ32 area's configuration: a year spinner sits above a holiday
 * calendar panel, and both work on the configuration manager that is fetched for the area. The
 * spinner only pushes the chosen year into the calendar, which does the editing through the
 * manager. Saving goes through the same manager, shows a toast with the outcome and reloads on
 * success, and configurationChanged reloads the tab whenever the manager reports a change.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.models.Shared;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_Area_PanelConfigurationTrolleyHolidays extends ArticFlatPanel
		implements IConfigurationManagementSubscriber {

	private final RTZ32_Area area;
	private final AreaRTZConfigurationManager manager;

	private PanelCalendarAreaHolidays panelCalendarHolidays;
	private JSpinner dateSpinner;

	public RTZ32_Area_PanelConfigurationTrolleyHolidays(RTZ32_Area area) {
		this.area = area;
		// The manager must exist before initialise runs, because the calendar panel is built with
		// it; this panel is passed as the IConfigurationManagementSubscriber argument.
		manager = AreaRTZConfigurationManager.getConfigurationManagerInstance(area, this);
		initialise();
	}

	@Override
	public void edit(boolean value) {
		// Relies on initialise having created the calendar panel, which the constructor
		// guarantees.
		panelCalendarHolidays.edit(value);
	}

	public void saveChanges() {
		// With no pending changes nothing is saved and no toast is shown.
		if (manager.hasChanges()) {
			if (manager.saveChanges()) {
				FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
				reload();
			} else {
				FlatToast.showToast((Window) getParentWindow().get(), Shared.getMessage("Changes could not be saved"), (byte) 2);
			}
		}
	}

	private void initialise() {
		ArticFlatPanel panel = new ArticFlatPanel();
		panelCalendarHolidays = new PanelCalendarAreaHolidays(manager, PanelCalendarAreaHolidays.CALENDAR_MODE.HOLIDAY);
		Calendar calendar = Calendar.getInstance();
		Date initDate = calendar.getTime();
		// The same Calendar is shifted twice, so the bounds are now minus 100 years and then now
		// plus 100 years: for a current year Y the spinner ranges from Y-100 to Y+100.
		calendar.add(Calendar.YEAR, -100);
		Date earliestDate = calendar.getTime();
		calendar.add(Calendar.YEAR, 200);
		Date latestDate = calendar.getTime();
		// The YEAR step field makes the spinner arrows move one year at a time.
		SpinnerDateModel spinnerDateModel = new SpinnerDateModel(initDate, earliestDate, latestDate,
				Calendar.YEAR);
		dateSpinner = new JSpinner(spinnerDateModel);
		// The "yyyy" pattern shows only the year, although the model value is a full Date.
		dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy"));
		// Fixes the spinner height at 39 pixels for both preferred and minimum size.
		Dimension prefDim = new Dimension(0, 39);
		dateSpinner.setPreferredSize(prefDim);
		dateSpinner.setMinimumSize(prefDim);
		dateSpinner.setFont(new Font("Helvetica Neue", 0, 24));
		((JSpinner.DateEditor) dateSpinner.getEditor()).getTextField().setHorizontalAlignment(0);
		dateSpinner.setName("date-spinner");
		// Fires only when the value changes, so the initial year is never pushed to the calendar
		// from here; it takes the YEAR field of the selected Date and passes that number on.
		dateSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Calendar calendar = Calendar.getInstance();
				Date date = (Date) ((JSpinner) e.getSource()).getValue();
				calendar.setTime(date);
				panelCalendarHolidays.setYear(calendar.get(Calendar.YEAR));
			}
		});
		panel.setNorthComponent(dateSpinner);
		panel.setCenterComponent(panelCalendarHolidays);

		this.setLayout(new BorderLayout());
		this.add(panel, "Center");
		this.revalidate();
		this.repaint();
	}

	/**
	 * Sets the calendar year directly; the spinner keeps its own value.
	 */
	public void setYear(int year) {
		panelCalendarHolidays.setYear(year);
	}

	/**
	 * Returns the calendar panel, not this whole tab.
	 */
	public ArticFlatPanel getPanel() {
		return panelCalendarHolidays;
	}

	private RTZ32_AreaConfiguration getConfiguration() {
		return manager.getWorkingConfiguration();
	}

	public void setNoTranslation() {
		panelCalendarHolidays.setNoTranslation();
	}

	public String getTabName() {
		return Shared.getMessage("Holidays");
	}

	@Override
	public void configurationChanged(AreaRTZConfigurationManager configurationManager) {
		reload();
	}
}
