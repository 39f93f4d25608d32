package art.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Finds and drives the client's windows, buttons and dialogs from a test (Swing work on the EDT). */
public final class SwingSupport {

    private SwingSupport() {
    }

    public static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** The showing frame of that type, waiting up to 15 s for it. */
    public static <T> T frame(Class<T> type) throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> type.isInstance(f) && f.isShowing()), 15000), type.getSimpleName() + " not shown");
        return type.cast(Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing()).reduce((a, b) -> b).get());
    }

    public static void dispose(Class<?> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(type::isInstance).forEach(Frame::dispose));
    }

    public static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof Container) {
                result.addAll(findAll((Container) component, type));
            }
        }
        return result;
    }

    /** The first component of that type under root, waiting up to 15 s (content is built asynchronously). */
    public static <T> T find(Container root, Class<T> type) throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> !findAll(root, type).isEmpty(), 15000), type.getSimpleName() + " not found");
        return findAll(root, type).get(0);
    }

    /** The button whose text, without the mnemonic mark, is the given one. */
    public static AbstractButton button(Container root, String text) throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> buttonNow(root, text).isPresent(), 10000), "button " + text);
        return buttonNow(root, text).get();
    }

    private static Optional<AbstractButton> buttonNow(Container root, String text) {
        return findAll(root, AbstractButton.class).stream().filter(b -> text.equals(String.valueOf(b.getText()).replace("&", ""))).findFirst();
    }

    /** Clicks later on the EDT, for a click that opens a modal dialog. */
    public static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The newest showing dialog holding that content (an older one may be left over from another test). */
    private static Optional<JDialog> dialogWith(Class<?> content) {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing() && !findAll((JDialog) w, content).isEmpty())
                .map(w -> (JDialog) w).reduce((a, b) -> b);
    }

    /** Answers the file chooser that is (or is about to be) shown with the file, and returns the name it proposed. */
    public static String chooseFile(File file) throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> dialogWith(JFileChooser.class).isPresent(), 10000), "no file chooser");
        JFileChooser chooser = findAll(dialogWith(JFileChooser.class).get(), JFileChooser.class).get(0);
        return onEdt(() -> {
            // the name shown in the dialog's name field (a file filter may have cleared the selected file)
            String proposed = chooser.getUI() instanceof BasicFileChooserUI ? ((BasicFileChooserUI) chooser.getUI()).getFileName()
                    : chooser.getSelectedFile() == null ? null : chooser.getSelectedFile().getName();
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return proposed;
        });
    }

    /** Closes the message dialog that is (or is about to be) shown, answering its first option; returns its message. */
    public static String answerDialog() throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> dialogWith(JOptionPane.class).isPresent(), 15000), "no dialog");
        JOptionPane pane = findAll(dialogWith(JOptionPane.class).get(), JOptionPane.class).get(0);
        return onEdt(() -> {
            Object message = pane.getMessage();
            pane.setValue(JOptionPane.OK_OPTION);
            return message instanceof Object[] ? String.valueOf(((Object[]) message)[0]) : String.valueOf(message);
        });
    }
}
