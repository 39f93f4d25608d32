/*
 * Drives the tutor editor and executor windows against the server that TestEnvironment starts. One
 * test creates a procedure in the editor, saves it, and sends it from the executor, where it must
 * be listed. The other builds a two-command macro and its procedure through InvokesTransactions,
 * removes one VMS device from the server's data while sending, and expects one failure. Windows
 * are opened through GuiManager, located with SwingSupport and answered with DialogSupport. The
 * after-each hook disposes both window types so the next test finds only fresh frames.
 */
package art.client.GUI.components.window.tutor;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.DeviceMacro;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.transactions.tutor.Procedure;
import art.library.model.transactions.tutor.ProcedureElementInformationAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class WindowTutorTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowTutorEditor.class);
        SwingSupport.dispose(WindowTutorExecutor.class);
    }

    /**
     * Polls the table for up to 5 s. An exception thrown while checking, such as the Procedure
     * cast failing on another row type, counts as not listed yet, so polling continues instead of
     * failing the test.
     */
    private static boolean listed(FlatTableVerticalFilter table, Predicate<Object> row) throws Exception {
        return TestEnvironment.waitFor(() -> {
            try {
                return DialogSupport.contains(table, row);
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    @Test
    void aNewProcedureIsSavedAndSentFromTheSender() throws Exception {
        // The nanoTime suffix keeps each run's procedure distinct from those saved by earlier runs
        // against the same server.
        String name = "Procedure " + System.nanoTime();
        Predicate<Object> procedure = o -> name.equals(((Procedure) o).name) && "tests".equals(((Procedure) o).folder);
        GuiManager.newTutorWindow();
        WindowTutorEditor editor = SwingSupport.frame(WindowTutorEditor.class);

        // clickLater is used because New opens a modal dialog, which would block a direct click
        // until it is answered. An empty name must be refused with an error dialog.
        SwingSupport.clickLater(SwingSupport.button(editor, "New"));
        DialogSupport.input("");
        assertEquals(Shared.getMessage("The name cannot be empty"), DialogSupport.answer());

        SwingSupport.clickLater(SwingSupport.button(editor, "New"));
        DialogSupport.input(name);
        // The second input is the folder, which the procedure predicate requires to be "tests".
        DialogSupport.input("tests");
        SwingSupport.clickLater(SwingSupport.button(editor, "Save"));
        assertTrue(listed(SwingSupport.find(editor, FlatTableVerticalFilter.class), procedure), "not saved");

        GuiManager.newTutorExecutorWindow();
        WindowTutorExecutor executor = SwingSupport.frame(WindowTutorExecutor.class);
        FlatTableVerticalFilter table = SwingSupport.find(executor, FlatTableVerticalFilter.class);
        assertTrue(listed(table, procedure), "not in the sender");
        assertTrue(DialogSupport.select(table, procedure));
        SwingSupport.clickLater(SwingSupport.button(executor, "Send"));
        // The procedure was created empty, so sending it gives zero commands sent and zero failed.
        assertEquals(Shared.getMessage("Commands sent") + ": 0, " + Shared.getMessage("failed") + ": 0", DialogSupport.answer());

        // the history of what was sent is kept apart: a history entry never replaces the procedure
        Procedure history = InvokesTransactions.getProcedure(name, "tests");
        history.lelement.add(new ProcedureElementInformationAction());
        InvokesTransactions.saveHistoricalProcedure(history);
        // The entry read back has no elements, so the element added to the loaded copy and saved
        // as history did not reach the stored procedure.
        assertTrue(InvokesTransactions.getProcedure(name, "tests").lelement.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void aCommandTheServerRefusesCountsAsFailed() throws Exception {
        DeviceMacro macro = new DeviceMacro();
        macro.name = "Macro " + System.nanoTime();
        macro.folder = "tests";
        // Two commands, one for each VMS identifier, so the send can report one success and one
        // failure.
        for (String identifier : new String[]{"vms-001", "vms-002"}) {
            VmsGeneralCommands commands = new VmsGeneralCommands();
            commands.deviceIdentifier = identifier;
            macro.lcommand.add(commands);
        }
        assertTrue(InvokesTransactions.addMacro(macro));
        Procedure procedure = new Procedure();
        procedure.name = macro.name;
        procedure.folder = "tests";
        ProcedureElementInformationAction action = new ProcedureElementInformationAction();
        action.macroName = macro.name;
        action.macroFolder = macro.folder;
        procedure.lelement.add(action);
        assertTrue(InvokesTransactions.addProcedure(procedure));

        GuiManager.newTutorExecutorWindow();
        WindowTutorExecutor executor = SwingSupport.frame(WindowTutorExecutor.class);
        FlatTableVerticalFilter table = SwingSupport.find(executor, FlatTableVerticalFilter.class);
        // The && short-circuits, so selection is only tried once the procedure is listed.
        assertTrue(listed(table, o -> macro.name.equals(((Procedure) o).name)) && DialogSupport.select(table, o -> macro.name.equals(((Procedure) o).name)));
        // The stand-in refuses (unknown device) the sign taken out of it while the procedure is sent
        Field field = TestEnvironment.server.getClass().getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(TestEnvironment.server);
        field = data.getClass().getDeclaredField("devices");
        field.setAccessible(true);
        // Finds the per-service device map that holds vms-002. Here get() throws
        // NoSuchElementException if no service has it.
        Map<String, Object> service = ((Map<String, Map<String, Object>>) field.get(data)).values().stream().filter(m -> m.containsKey("vms-002")).findAny().get();
        Object held;
        synchronized (data) {
            held = service.remove("vms-002");
        }
        try {
            SwingSupport.clickLater(SwingSupport.button(executor, "Send"));
            // Only vms-001 is still known to the server, giving one command sent and one failed.
            // The finally block restores the device even when this assertion fails, so later tests
            // see it again.
            assertEquals(Shared.getMessage("Commands sent") + ": 1, " + Shared.getMessage("failed") + ": 1", DialogSupport.answer());
        } finally {
            synchronized (data) {
                service.put("vms-002", held);
            }
        }
    }
}
