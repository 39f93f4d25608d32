package art.client.GUI.components.window.tutor;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.tutor.Procedure;
import art.library.model.transactions.tutor.ProcedureElementInformationAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
        String name = "Procedure " + System.nanoTime();
        Predicate<Object> procedure = o -> name.equals(((Procedure) o).name) && "tests".equals(((Procedure) o).folder);
        GuiManager.newTutorWindow();
        WindowTutorEditor editor = SwingSupport.frame(WindowTutorEditor.class);

        SwingSupport.clickLater(SwingSupport.button(editor, "New"));
        DialogSupport.input("");
        assertEquals(Shared.getMessage("The name cannot be empty"), DialogSupport.answer());

        SwingSupport.clickLater(SwingSupport.button(editor, "New"));
        DialogSupport.input(name);
        DialogSupport.input("tests");
        SwingSupport.clickLater(SwingSupport.button(editor, "Save"));
        assertTrue(listed(SwingSupport.find(editor, FlatTableVerticalFilter.class), procedure), "not saved");

        GuiManager.newTutorExecutorWindow();
        WindowTutorExecutor executor = SwingSupport.frame(WindowTutorExecutor.class);
        FlatTableVerticalFilter table = SwingSupport.find(executor, FlatTableVerticalFilter.class);
        assertTrue(listed(table, procedure), "not in the sender");
        assertTrue(DialogSupport.select(table, procedure));
        SwingSupport.clickLater(SwingSupport.button(executor, "Send"));
        assertEquals(Shared.getMessage("Commands sent") + ": 0, " + Shared.getMessage("failed") + ": 0", DialogSupport.answer());

        // the history of what was sent is kept apart: a history entry never replaces the procedure
        Procedure history = InvokesTransactions.getProcedure(name, "tests");
        history.lelement.add(new ProcedureElementInformationAction());
        InvokesTransactions.saveHistoricalProcedure(history);
        assertTrue(InvokesTransactions.getProcedure(name, "tests").lelement.isEmpty());
    }
}
