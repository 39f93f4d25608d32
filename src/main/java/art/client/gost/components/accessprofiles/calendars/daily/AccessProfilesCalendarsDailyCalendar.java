/*
 * Edits the calendars held by the management server: a table lists them, and for the one selected
 * a year of days is shown. Each day holds a timetable. Choosing a row or changing the year spinner
 * calls loadYear, which fetches that year or makes an empty one. Clicks on days change only the
 * local year object until "Save year" sends it. reload refills the timetable combo and the
 * calendar list, then clears the selection. Because of that, any add, rename or delete ends with
 * nothing selected and the year panel hidden.
 */
package art.client.gost.components.accessprofiles.calendars.daily;

import art.client.gost.Gost;
import art.client.gost.components.redprofiles.calendars.daily.RedFlatComboTimetable;
import art.client.gost.components.redprofiles.calendars.daily.RedPanelYear;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.listeners.FlatCalendarListener;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Optional;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The calendars of the management server: a list (add, rename, delete) and, for the chosen
 * calendar, a year in which every day gets the timetable picked in the combo when it is clicked.
 * The year is saved (setCalendarYear) or deleted as a whole.
 */
public class AccessProfilesCalendarsDailyCalendar extends FlatPanel implements IGostPanel {

    private final FlatTable tableCalendars = new FlatTable();
    private final RedFlatComboTimetable comboTimetables = new RedFlatComboTimetable();
    /**
     * The spinner starts at the current year and is limited to 2000–2100 in steps of 1.
     */
    private final JSpinner spinnerYear = new JSpinner(new SpinnerNumberModel(Calendar.getInstance().get(Calendar.YEAR), 2000, 2100, 1));
    private final RedPanelYear panelYear = new RedPanelYear();
    private final FlatPanel panelCalendar = new FlatPanel();
    private Access_Calendar calendar = null;
    private Access_Calendar_Year calendarYear = null;

    public AccessProfilesCalendarsDailyCalendar() {
        tableCalendars.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Name"), "name", 1f, false, true, 2));
        tableCalendars.initialise();
        tableCalendars.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            // Only a single selected row counts as a choice. An empty or multiple selection sets
            // calendar to null, and loadYear then hides the year panel.
            calendar = objects != null && objects.length == 1 ? (Access_Calendar) objects[0] : null;
            loadYear();
        }));

        // A click gives the day the chosen timetable; the "no timetable" entry clears it.
        panelYear.setFlatCalendarListener(new FlatCalendarListener() {
            @Override
            public void selected(long timestamp) {
                // A click is ignored when no year is loaded, when the year has no timetables
                // array, or when the combo holds something other than a timetable.
                if (calendarYear == null || calendarYear.timetables == null || !(comboTimetables.getSelectedItem() instanceof Access_Calendar_Timetable)) {
                    return;
                }
                Access_Calendar_Timetable timetable = (Access_Calendar_Timetable) comboTimetables.getSelectedItem();
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(timestamp);
                // DAY_OF_YEAR starts at 1, so 1 February gives 32 and index 31. The timestamp is
                // read in the default time zone.
                int index = day.get(Calendar.DAY_OF_YEAR) - 1;
                // A day beyond the array's length is ignored instead of overflowing. For example,
                // day 366 is ignored when the array holds 365 entries.
                if (index < calendarYear.timetables.length) {
                    // The "No timetable" entry has no identifier, so picking it stores null and
                    // clears the day.
                    calendarYear.timetables[index] = timetable.identifier == null ? null : timetable;
                }
                panelYear.repaint();
            }
        });
        // The "#" pattern shows the year without a grouping separator.
        spinnerYear.setEditor(new JSpinner.NumberEditor(spinnerYear, "#"));
        // A change of year fetches the new year from the server and replaces calendarYear, so
        // clicks on the old year that were not saved are lost.
        spinnerYear.addChangeListener((evt) -> loadYear());

        FlatButton buttonNew = new FlatButton(Gost.getMessage("New"));
        buttonNew.addActionListener((evt) -> {
            String name = FlatDialog.showDialogInput(this, Gost.getMessage("New calendar"), Gost.getMessage("Name"), true, (byte) 4);
            // A cancelled dialog or a blank name does nothing. Otherwise the name is trimmed.
            if (name != null && !name.trim().isEmpty()) {
                Access_Calendar newCalendar = new Access_Calendar();
                newCalendar.name = name.trim();
                IGostPanel.showResult(this, InvokesManagementProfiles.addCalendarNoException(WindowAccessProfiles.serverManagement, newCalendar).isPresent(),
                        Gost.getMessage("Calendar saved"), Gost.getMessage("Calendar cannot be saved"));
                // The calendar list is refreshed whatever the result, and reload clears the
                // selection.
                reload();
            }
        });
        FlatButton buttonRename = new FlatButton(Gost.getMessage("Rename"));
        buttonRename.addActionListener((evt) -> {
            if (calendar == null) {
                return;
            }
            String name = FlatDialog.showDialogInput(this, Gost.getMessage("Rename"), Gost.getMessage("Name"), true, (byte) 4);
            if (name != null && !name.trim().isEmpty()) {
                // The name is changed on the selected object before the server call. If the call
                // fails, reload replaces the object with the server's list anyway.
                calendar.name = name.trim();
                IGostPanel.showResult(this, InvokesManagementProfiles.updateCalendarNoException(WindowAccessProfiles.serverManagement, calendar).isPresent(),
                        Gost.getMessage("Calendar saved"), Gost.getMessage("Calendar cannot be saved"));
                reload();
            }
        });
        FlatButton buttonDelete = new FlatButton(Gost.getMessage("Delete"));
        buttonDelete.addActionListener((evt) -> {
            // The calendar is deleted only when the confirmation dialog returns 0.
            if (calendar != null && FlatDialog.showDialog(this, Gost.getMessage("Delete"), Gost.getMessage("Delete calendar") + " " + calendar.name + "?", true, (byte) 1) == 0) {
                IGostPanel.showResult(this, InvokesManagementProfiles.deleteCalendarNoException(WindowAccessProfiles.serverManagement, calendar).isPresent(),
                        Gost.getMessage("Calendar deleted"), Gost.getMessage("Calendar cannot be deleted"));
                reload();
            }
        });
        FlatPanel panelCalendars = IGostPanel.panelWithBar(tableCalendars, buttonNew, buttonRename, buttonDelete);
        panelCalendars.setPreferredSize(new Dimension(300, 0));

        FlatButton buttonSaveYear = new FlatButton(Gost.getMessage("Save year"));
        buttonSaveYear.addActionListener((evt) -> {
            if (calendar != null && calendarYear != null) {
                IGostPanel.showResult(this, InvokesManagementProfiles.setCalendarYearNoException(WindowAccessProfiles.serverManagement, calendar, calendarYear).isPresent(),
                        Gost.getMessage("Year saved"), Gost.getMessage("Year cannot be saved"));
                // After saving, the year is fetched again, so the panel shows what the server now
                // holds.
                loadYear();
            }
        });
        FlatButton buttonDeleteYear = new FlatButton(Gost.getMessage("Delete year"));
        buttonDeleteYear.addActionListener((evt) -> {
            if (calendar != null) {
                // This deletes the year shown in the spinner, not necessarily one that has been
                // loaded or edited.
                IGostPanel.showResult(this, InvokesManagementProfiles.deleteCalendarYearNoException(WindowAccessProfiles.serverManagement, calendar, (Integer) spinnerYear.getValue()).isPresent(),
                        Gost.getMessage("Year deleted"), Gost.getMessage("Year cannot be deleted"));
                loadYear();
            }
        });
        comboTimetables.setPreferredSize(new Dimension(250, 28));
        FlatPanel panelYearButtons = new FlatPanel();
        panelYearButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelYearButtons.add(new FlatLabel(Gost.getMessage("Year")));
        panelYearButtons.add(spinnerYear);
        panelYearButtons.add(new FlatLabel(Gost.getMessage("Timetable")));
        panelYearButtons.add(comboTimetables);
        panelYearButtons.add(buttonSaveYear);
        panelYearButtons.add(buttonDeleteYear);
        panelCalendar.setLayout(new BorderLayout());
        panelCalendar.add(panelYearButtons, BorderLayout.NORTH);
        panelCalendar.add(panelYear, BorderLayout.CENTER);
        // The panel stays hidden until a calendar is selected.
        panelCalendar.setVisible(false);

        setLayout(new BorderLayout());
        add(panelCalendars, BorderLayout.WEST);
        add(panelCalendar, BorderLayout.CENTER);
    }

    /** The chosen year of the chosen calendar; a year the server does not hold starts empty. */
    private void loadYear() {
        // The year panel is visible exactly when a calendar is selected. Without one, calendarYear
        // is dropped so that day clicks are ignored.
        panelCalendar.setVisible(calendar != null);
        if (calendar == null) {
            calendarYear = null;
            return;
        }
        int year = (Integer) spinnerYear.getValue();
        Optional<Access_Calendar_Year> yearOpt = InvokesManagementProfiles.getCalendarYearNoException(WindowAccessProfiles.serverManagement, calendar, year);
        // The server's answer is used only if its year matches the one asked for. A failed call, a
        // missing year or a different year gives a new object that has only year set.
        calendarYear = yearOpt.filter((y) -> y.year != null && y.year == year).orElseGet(() -> {
            Access_Calendar_Year newYear = new Access_Calendar_Year();
            newYear.year = year;
            return newYear;
        });
        panelYear.setCalendarYear(calendarYear);
        revalidate();
        repaint();
    }

    @Override
    public void reload() {
        // First entry: no timetable (clears a day).
        Access_Calendar_Timetable none = new Access_Calendar_Timetable();
        none.name = Gost.getMessage("No timetable");
        // The "No timetable" entry is drawn in white.
        none.background = 0xFFFFFF;
        // The combo is refilled on every reload, so timetables added or renamed elsewhere show up.
        // The "No timetable" entry always comes first.
        comboTimetables.removeAllElements();
        comboTimetables.addItem(none);
        comboTimetables.addItems(InvokesManagementProfiles.listTimetablesNoException(WindowAccessProfiles.serverManagement).orElse(new Access_Calendar_Timetable[0]));
        tableCalendars.tableData.setData(InvokesManagementProfiles.listCalendarsNoException(WindowAccessProfiles.serverManagement).orElse(new Access_Calendar[0]));
        // The selection is cleared before loadYear runs, which hides the year panel until a row is
        // chosen again.
        calendar = null;
        loadYear();
    }

    @Override
    public void selected() {
        reload();
    }

    @Override
    public void deselected() {
    }
}
