/*
 * Checks that an edited Td value survives a full save through the environment-variables window
 * while the hour fields it does not touch keep their values. The test first writes known values to
 * the server. It then opens the window and waits until its table shows them. It types a new Td,
 * triggers the window's save and closes the result dialog the save opens. Finally it reads the
 * variables back from the server. The window is found through the JVM-wide frame and window lists,
 * so the test has to tell its own dialog apart from any other window already showing.
 */
package art.client.GUI.components.devices.window.colors.rtz_environment_variables;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class EnvironmentVariablesTest {

    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test in the class, so the server calls and windows below have their
        // environment ready.
        TestEnvironment.start();
    }

    @Test
    void tdIsEditedSavedAndReadBackWithTheHoursUnchanged() throws Exception {
        EnvironmentVariables variables = new EnvironmentVariables();
        variables.td = 30;
        // 22 * 3600000L is 22 hours in milliseconds (79,200,000). The end hour is not set here,
        // and the read-back at the end expects 0 for it.
        variables.startHourNotCountAlarmCancel = 22 * 3600000L;
        assertTrue(InvokesTransactions.createEnvironmentVariables(variables));
        GuiManager.newEnvironmentVariablesWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowRTZEnvironmentVariables && f.isShowing()), 10000));
        // findAny().get() relies on the wait above having seen such a frame; if several exist, any
        // one of them may be picked.
        WindowRTZEnvironmentVariables window = (WindowRTZEnvironmentVariables) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZEnvironmentVariables).findAny().get();
        // The table is reached by reflection with access checks switched off, because the test
        // needs the live table object the window built.
        Field field = WindowRTZEnvironmentVariables.class.getDeclaredField("tableEnvironmentVariables");
        field.setAccessible(true);
        // The Td row is keyed by its localized label, so the test looks the label up the same way
        // instead of using a literal.
        String td = Shared.getMessage("Td");
        // The window shows what the stand-in holds
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                // The field may still be null while the window is building, so both the field and
                // the value are polled; comparing through String.valueOf matches 30 whether the
                // table holds an Integer or a String.
                return field.get(window) != null && "30".equals(String.valueOf(((FlatTableInput) field.get(window)).getValue(td)));
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 10000));
        FlatTableInput table = (FlatTableInput) field.get(window);
        // at the size it opens, the Td field has room
        assertTrue(TestEnvironment.waitFor(() -> table.getComponentValue(td).getWidth() > 50, 5000));
        int value = 45;
        // invokeAndWait makes sure the new value is in the table before save reads it.
        SwingUtilities.invokeAndWait(() -> table.setValue(td, String.valueOf(value)));
        Method save = WindowRTZEnvironmentVariables.class.getDeclaredMethod("saveChanges");
        save.setAccessible(true);
        // Save tells the result in a modal dialog
        // its own dialog: one left showing by an earlier test does not count
        java.util.List<Window> before = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
        // invokeLater rather than invokeAndWait: the modal dialog blocks the save call on the
        // event thread until it is closed, so waiting for that call here would never return.
        SwingUtilities.invokeLater(() -> {
            try {
                save.invoke(window);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing() && !before.contains(w)), 10000));
        // Disposing only the new dialogs lets the blocked save call finish and leaves earlier
        // windows alone.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && !before.contains(w)).forEach(Window::dispose));
        // Each getEnvironmentVariables call reads the values again from the server rather than
        // from the window.
        assertEquals(value, InvokesTransactions.getEnvironmentVariables().td);
        // the unchanged hours are saved as they were
        assertEquals(22 * 3600000L, InvokesTransactions.getEnvironmentVariables().startHourNotCountAlarmCancel);
        assertEquals(0L, InvokesTransactions.getEnvironmentVariables().endHourNotCountAlarmCancel);
        SwingUtilities.invokeAndWait(window::dispose);
    }
}
