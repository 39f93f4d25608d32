/*
 * Edits the timetables held by the management server. A table lists them, and selecting one loads
 * it into a name-and-colour form. show sets both the form and the timetable field it edits, and a
 * null timetable leaves the form blank and disabled. Save and Delete send that timetable to the
 * server and then call reload. reload refetches the list and calls show(null), so the form is
 * always empty after either action.
 */
package art.client.gost.components.accessprofiles.calendars.hourly;

import art.client.gost.Gost;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Optional;

import javax.swing.JColorChooser;

/**
 * The timetables (schedules) of the management server: a list, and a form to add, change
 * (name, colour) and delete one.
 */
public class AccessProfilesCalendarsHourlyCalendar extends FlatPanel implements IGostPanel {

    private final FlatTable tableTimetables = new FlatTable();
    private final FlatTableInput tableInput = new FlatTableInput(150);
    private final FlatButton buttonColor = new FlatButton(" ");
    private Access_Calendar_Timetable timetable = null;
    private Color color = Color.white;

    public AccessProfilesCalendarsHourlyCalendar() {
        tableTimetables.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Name"), "name", 1f, false, true, 2));
        tableTimetables.initialise();
        // Only a single selected row loads the form. Any other selection leaves the form as it is.
        tableTimetables.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            if (objects != null && objects.length == 1) {
                show((Access_Calendar_Timetable) objects[0]);
            }
        }));

        tableInput.addTextField(Gost.getMessage("Name"), 24);
        tableInput.addComponent(Gost.getMessage("Colour"), buttonColor, 24);
        tableInput.setEditable(true);
        // The button must be opaque for its background to show the chosen colour.
        buttonColor.getLook().opaque = true;
        buttonColor.addActionListener((evt) -> {
            // The chooser opens at the current colour. Cancelling returns null and keeps that
            // colour.
            Color chosen = JColorChooser.showDialog(this, Gost.getMessage("Colour"), color);
            if (chosen != null) {
                setColor(chosen);
            }
        });

        FlatButton buttonNew = new FlatButton(Gost.getMessage("New"));
        buttonNew.addActionListener((evt) -> {
            // The selection is cleared so that the form no longer matches a row. The new timetable
            // is green by default and exists only locally until Save.
            tableTimetables.clearSelection();
            Access_Calendar_Timetable newTimetable = new Access_Calendar_Timetable();
            newTimetable.background = 0x00FF00;
            show(newTimetable);
        });
        FlatButton buttonSave = new FlatButton(Gost.getMessage("Save"));
        buttonSave.addActionListener((evt) -> save());
        FlatButton buttonDelete = new FlatButton(Gost.getMessage("Delete"));
        buttonDelete.addActionListener((evt) -> delete());
        FlatPanel panelForm = IGostPanel.panelWithBar(tableInput, buttonNew, buttonSave, buttonDelete);

        tableTimetables.setPreferredSize(new Dimension(300, 0));
        setLayout(new BorderLayout());
        add(tableTimetables, BorderLayout.WEST);
        add(panelForm, BorderLayout.CENTER);
        // At the start the form is blank and disabled until a timetable is selected or New is
        // pressed.
        show(null);
    }

    private void show(Access_Calendar_Timetable timetable) {
        this.timetable = timetable;
        tableInput.setValue(Gost.getMessage("Name"), timetable == null || timetable.name == null ? "" : timetable.name);
        // A timetable without a background shows white. Color(int) takes only the low 24 bits as
        // RGB.
        setColor(timetable == null || timetable.background == null ? Color.white : new Color(timetable.background.intValue()));
        // The form can only be edited while a timetable is loaded.
        tableInput.setEditable(timetable != null);
    }

    private void setColor(Color color) {
        this.color = color;
        buttonColor.setBackground(color);
        buttonColor.repaint();
    }

    /** Adds the timetable (no identifier yet) or changes it (setTimetable does both). */
    private void save() {
        if (timetable == null) {
            return;
        }
        timetable.name = (String) tableInput.getValue(Gost.getMessage("Name"));
        // The mask drops the alpha byte. For example, opaque red gives 0xFFFF0000 from getRGB and
        // is stored as 0xFF0000.
        timetable.background = color.getRGB() & 0xFFFFFF;
        Optional<String> result = InvokesManagementProfiles.addTimetableNoException(WindowAccessProfiles.serverManagement, timetable);
        IGostPanel.showResult(this, result.isPresent(), Gost.getMessage("Timetable saved"), Gost.getMessage("Timetable cannot be saved"));
        // The form is cleared whether or not the save succeeded, so values that were not saved
        // disappear from view.
        reload();
    }

    private void delete() {
        // A timetable that was never saved has no identifier, so there is nothing on the server to
        // delete.
        if (timetable == null || timetable.identifier == null) {
            return;
        }
        Optional<String> result = InvokesManagementProfiles.deleteTimetableNoException(WindowAccessProfiles.serverManagement, timetable);
        IGostPanel.showResult(this, result.isPresent(), Gost.getMessage("Timetable deleted"), Gost.getMessage("Timetable cannot be deleted"));
        reload();
    }

    @Override
    public void reload() {
        tableTimetables.tableData.setData(InvokesManagementProfiles.listTimetablesNoException(WindowAccessProfiles.serverManagement).orElse(new Access_Calendar_Timetable[0]));
        // The form is cleared after every reload, including when the tab is selected.
        show(null);
    }

    @Override
    public void selected() {
        reload();
    }

    @Override
    public void deselected() {
    }
}
