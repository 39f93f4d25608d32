// Stand-in for the maker's GUI toolkit (art.library.gui): modal message, question and input dialogs (JOptionPane).
package art.library.gui.flat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class FlatDialog {

    // Types as the callers pass them: 0 information, 1 question (yes/no), 2 warning, 3 error, 4 input.
    private static int messageType(byte type) {
        switch (type) {
            case 0: return JOptionPane.INFORMATION_MESSAGE;
            case 1: return JOptionPane.QUESTION_MESSAGE;
            case 2: return JOptionPane.WARNING_MESSAGE;
            case 3: return JOptionPane.ERROR_MESSAGE;
            default: return JOptionPane.PLAIN_MESSAGE;
        }
    }

    /**
     * Shows a modal dialog and returns the choice: 0 for OK/Yes, 1 for No, -1 when closed. Type 1 asks yes/no,
     * the other types only inform. Without a display it prints the message and returns 0.
     */
    public static int showDialog(Component parent, String title, String message, boolean modal, byte type) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
            return 0;
        }
        return onEventThread(() -> {
            if (type == 1) {
                return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            JOptionPane.showMessageDialog(parent, message, title, messageType(type));
            return 0;
        });
    }

    /** As showDialog, with the exception's message and its stack trace. */
    public static int showDialog(Component parent, String title, Exception exception, boolean modal, byte type) {
        StringWriter trace = new StringWriter();
        if (exception != null) {
            exception.printStackTrace(new PrintWriter(trace));
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + trace);
            return 0;
        }
        return onEventThread(() -> {
            JTextArea area = new JTextArea(trace.toString());
            area.setEditable(false);
            JScrollPane scroll = new JScrollPane(area);
            scroll.setPreferredSize(new Dimension(600, 250));
            Object[] content = {exception == null ? "" : String.valueOf(exception.getMessage()), scroll};
            if (type == 1) {
                return JOptionPane.showConfirmDialog(parent, content, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            JOptionPane.showMessageDialog(parent, content, title, messageType(type));
            return 0;
        });
    }

    /** Asks for a line of text; null when cancelled (or without a display). */
    public static String showDialogInput(Component parent, String title, String message, boolean modal, byte type) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return onEventThread(() -> JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE));
    }

    private static <T> T onEventThread(Supplier<T> dialog) {
        if (SwingUtilities.isEventDispatchThread()) {
            return dialog.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(dialog.get()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.get();
    }
}
