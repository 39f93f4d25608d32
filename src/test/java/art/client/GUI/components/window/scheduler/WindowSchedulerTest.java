/*
 * Walks a scheduled task through the schedule editor and the procedure schedule viewer. A new
 * procedure is added on the server, and a blank task name is checked to be refused. The editor's
 * Add dialogs then create two tasks for the procedure, one due now and one due a day later.
 * Validate reports the current task valid and the later one not valid, and the editor shows the
 * later task's time as given. The viewer offers only the due task, and accepting it removes that
 * task from the list.
 */
package art.client.GUI.components.window.scheduler;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.scheduleprocedure.WindowScheduleProcedureView;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.scheduler.ScheduledTask;
import art.library.model.transactions.tutor.Procedure;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import static org.junit.jupiter.api.Assertions.*;

class WindowSchedulerTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowScheduler.class);
        SwingSupport.dispose(WindowScheduleProcedureView.class);
    }

    private static boolean rows(FlatTableVerticalFilter table, Predicate<Object> row, boolean present) throws Exception {
        // Polls up to 5 s until the row's presence equals the wanted value; a read that throws
        // counts as not matched yet, so a table still loading does not fail the test.
        return TestEnvironment.waitFor(() -> {
            try {
                return DialogSupport.contains(table, row) == present;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    /** Adds a task for the procedure through the editor, due at that time. */
    private static void add(WindowScheduler editor, String procedure, String name, long time) throws Exception {
        // Add opens dialogs that are answered in order: the procedure first, then the task name,
        // then the form with the date-time picker.
        SwingSupport.clickLater(SwingSupport.button(editor, "Add"));
        DialogSupport.input(procedure);
        DialogSupport.input(name);
        JOptionPane pane = DialogSupport.pane();
        SwingSupport.onEdt(() -> {
            // The first picker on the form holds the due time.
            SwingSupport.findAll(pane, FlatDateTimePicker.class).get(0).setTimestamp(time);
            // Setting the pane's value to OK closes the form as if OK were pressed.
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
    }

    @Test
    void aTaskAddedForAProcedureWaitsInTheViewerUntilAccepted() throws Exception {
        Procedure procedure = new Procedure();
        // nanoTime keeps names unique between runs, so rows left by earlier runs do not match the
        // predicates.
        procedure.name = "Scheduled procedure " + System.nanoTime();
        procedure.folder = "";
        assertTrue(InvokesTransactions.addProcedure(procedure));
        String name = "Task " + System.nanoTime();
        Predicate<Object> task = o -> name.equals(((ScheduledTask) o).name);

        GuiManager.newScheduleEditorWindow();
        WindowScheduler editor = SwingSupport.frame(WindowScheduler.class);
        SwingSupport.clickLater(SwingSupport.button(editor, "Add"));
        DialogSupport.input(procedure.name);
        // A name of a single space must be refused like an empty one.
        DialogSupport.input(" ");
        assertEquals(Shared.getMessage("The name cannot be empty"), DialogSupport.answer());

        // Due now, so the viewer is expected to offer it at once.
        add(editor, procedure.name, name, System.currentTimeMillis());
        // a task due tomorrow is listed in the editor but not offered yet (none is left to come up during the run)
        String later = "Later " + name;
        Predicate<Object> laterTask = o -> later.equals(((ScheduledTask) o).name);
        // 86400000 ms puts the later task one day ahead.
        long laterTime = System.currentTimeMillis() + 86400000;
        add(editor, procedure.name, later, laterTime);
        FlatTableVerticalFilter tasks = SwingSupport.find(editor, FlatTableVerticalFilter.class);
        assertTrue(rows(tasks, task, true), "task not listed");
        // Validate acts on the selected row.
        assertTrue(DialogSupport.select(tasks, task));
        SwingSupport.clickLater(SwingSupport.button(editor, "Validate"));
        assertEquals(Shared.getMessage("Valid"), DialogSupport.answer());
        assertTrue(rows(tasks, laterTask, true), "later task not listed");
        assertTrue(DialogSupport.select(tasks, laterTask));
        // the editor's list shows the time the task was given
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(laterTime)), SwingSupport.onEdt(() -> {
            int row = tasks.table.getSelectedRow();
            int column = tasks.table.getColumnModel().getColumnIndex(Shared.getMessage("Time"));
            return ((JLabel) tasks.table.prepareRenderer(tasks.table.getCellRenderer(row, column), row, column)).getText();
        }));
        SwingSupport.clickLater(SwingSupport.button(editor, "Validate"));
        assertEquals(Shared.getMessage("Not valid"), DialogSupport.answer());

        GuiManager.newProceduresScheduleWindow();
        WindowScheduleProcedureView viewer = SwingSupport.frame(WindowScheduleProcedureView.class);
        FlatTableVerticalFilter pending = SwingSupport.find(viewer, FlatTableVerticalFilter.class);
        assertTrue(rows(pending, task, true), "task not waiting in the viewer");
        // The viewer's table has loaded by now, so a single check is enough for the later task's
        // absence.
        assertFalse(DialogSupport.contains(pending, laterTask), "a task offered before its time");
        assertTrue(DialogSupport.select(pending, task));
        SwingSupport.clickLater(SwingSupport.button(viewer, "Accept"));
        // Waits for the accepted row to leave the list.
        assertTrue(rows(pending, task, false), "accepted task still waiting");
    }
}
