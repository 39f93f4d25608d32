/*
 * Calendar tab listing the controller's special days in a table, with Add and Remove buttons.
 * selection() puts the buttons into the menu of the enclosing FlatWindow and reloads.
 * deselection() takes them out again, so the two calls must come in pairs, or the buttons stay or
 * pile up. Both button actions change lspecialDay directly and then reload. That reload runs
 * grants, which shows Add only while editable and Remove only while editable with at least one
 * day.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_SpecialDay;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.SwingUtilities;

/**
 * Calendars tab of the controller configuration: the special days and the weekday (1 Monday .. 7
 * Sunday) each one runs as. While editable, days can be added and removed.
 */
public class PanelConfigurationControllerCalendar extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableVerticalFilter table = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;

	public PanelConfigurationControllerCalendar(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		// A null list becomes empty here so that reload, addDay and removeDays can use it without
		// checks.
		if (m_controllerConfiguration.lspecialDay == null) m_controllerConfiguration.lspecialDay = new ArrayList<M_SpecialDay>();
		initialise();
		reload();
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		grants();
	}

	@Override
	public void selection() {
		try {
			// If the root is not a FlatWindow, or the panel is not yet in a window, the cast or
			// call throws and no buttons are added; the reload below still runs.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(buttonAdd);
			window.addButtonMenu(buttonRemove);
		} catch (Exception exception) {
		}
		reload();
	}

	@Override
	public void deselection() {
		try {
			// Removes the same button objects that selection added.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(buttonAdd);
			window.removeComponentMenu(buttonRemove);
		} catch (Exception exception) {
		}
	}

	@Override
	public void grants() {
		try {
			table.setEditable(isEditable());
			buttonAdd.setVisible(isEditable());
			// With no days left there is nothing to remove, so the button is hidden.
			buttonRemove.setVisible(isEditable() && m_controllerConfiguration.lspecialDay.size() > 0);
		} catch (Exception exception) {
		}
	}

	public void reload() {
		try {
			table.tableData.setData(m_controllerConfiguration.lspecialDay.toArray());
		} catch (Exception exception) {
		}
		grants();
	}

	/** A new special day: today, running as a Sunday. */
	private void addDay() {
		// Calendar.MONTH counts from 0, hence the + 1 below: March gives 2 + 1 = 3.
		Calendar calendar = Calendar.getInstance();
		M_SpecialDay day = new M_SpecialDay();
		day.year = calendar.get(Calendar.YEAR);
		day.month = calendar.get(Calendar.MONTH) + 1;
		day.day = calendar.get(Calendar.DAY_OF_MONTH);
		// 7 is Sunday in this tab's 1 Monday .. 7 Sunday scale.
		day.weekday = 7;
		m_controllerConfiguration.lspecialDay.add(day);
		reload();
	}

	private void removeDays() {
		try {
			// remove(Object) drops the first equal entry for each selected row; reload then shows
			// the shorter list.
			for (Object o : table.getSelectedData()) m_controllerConfiguration.lspecialDay.remove(o);
		} catch (Exception exception) {
		}
		reload();
	}

	private void initialise() {
		buttonAdd = new FlatButton(Shared.getMessage("&Add day"));
		buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		// The action is reachable only while editable, because grants hides the button otherwise.
		buttonAdd.addActionListener(e -> addDay());
		buttonRemove = new FlatButton(Shared.getMessage("&Remove day"));
		buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		buttonRemove.addActionListener(e -> removeDays());

		table = new FlatTableVerticalFilter("Table special days");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Year"), "year", .25f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Month"), "month", .25f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Day"), "day", .25f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Weekday"), "weekday", .25f, true, true, 0));
		table.initialise();
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
