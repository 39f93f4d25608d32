package art.client;

import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;

import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Answers the modal option-pane dialogs the tool windows open, and selects table rows. */
public final class DialogSupport {

    private DialogSupport() {
    }

    private static Optional<JOptionPane> paneNow() {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .flatMap(w -> SwingSupport.findAll((JDialog) w, JOptionPane.class).stream()).findFirst();
    }

    /** The option pane shown now (or within 15 s). */
    public static JOptionPane pane() {
        try {
            assertTrue(TestEnvironment.waitFor(() -> paneNow().isPresent(), 15000), "no dialog");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return paneNow().get();
    }

    /** Answers an input dialog with this text (or choice). */
    public static void input(Object value) throws Exception {
        JOptionPane pane = pane();
        SwingSupport.onEdt(() -> {
            pane.setInputValue(value);
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        waitClosed(pane);
    }

    /** Fills the FlatTableInput of the dialog (name, value pairs) and accepts it. */
    public static void form(Object... values) throws Exception {
        JOptionPane pane = pane();
        SwingSupport.onEdt(() -> {
            FlatTableInput input = SwingSupport.findAll(pane, FlatTableInput.class).get(0);
            for (int i = 0; i < values.length; i += 2) {
                input.setValue((String) values[i], values[i + 1]);
            }
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        waitClosed(pane);
    }

    /** Closes the dialog with its first option (OK / Yes) and returns its message text. */
    public static String answer() throws Exception {
        return SwingSupport.answerDialog();
    }

    private static void waitClosed(JOptionPane pane) throws InterruptedException {
        TestEnvironment.waitFor(() -> !pane.isShowing(), 5000);
    }

    /** Selects (as a user click does) the first row whose object matches; false when none does. */
    public static boolean select(FlatTable table, Predicate<Object> row) throws Exception {
        return SwingSupport.onEdt(() -> {
            Object[] data = table.getData();
            for (int i = 0; i < data.length; i++) {
                if (row.test(data[i])) {
                    table.table.setRowSelectionInterval(i, i);
                    return true;
                }
            }
            return false;
        });
    }

    /** Whether some row's object matches. */
    public static boolean contains(FlatTable table, Predicate<Object> row) throws Exception {
        return SwingSupport.onEdt(() -> Arrays.stream(table.getData()).anyMatch(row));
    }
}
