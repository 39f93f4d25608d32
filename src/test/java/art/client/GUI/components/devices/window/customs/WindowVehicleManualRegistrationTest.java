/*
 * Drives the vehicle manual registration window of customs post cus-001 through Swing, first with
 * only the country typed and then with a plate as well. It counts the sendCommands traces that the
 * client's transaction controller reports for that post. The count covers traces from one second
 * before the window opens, so the first Send must leave it at zero and the second must raise it to
 * exactly one.
 */
package art.client.GUI.components.devices.window.customs;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.rzeszow.customs.Customs;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/** Customs › Vehicle manual registration: the plate goes to the post as its commands; no plate, nothing sent. */
class WindowVehicleManualRegistrationTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(WindowVehicleManualRegistration.class);
    }

    /** The stand-in's record of commands sent to the post since that time. */
    private static long sent(long from) {
        // Traces are read through the client's transaction controller rather than the server. The
        // window runs from the given time to one second after now, with a limit of 1000 traces,
        // and only sendCommands traces on cus-001 are counted.
        ControllerTransactions transactions = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        return transactions.getTraces(from, System.currentTimeMillis() + 1000, 1000, 0).get().traces.stream()
                .filter(t -> "sendCommands".equals(t.action) && "cus-001".equals(t.resource)).count();
    }

    @Test
    void aTypedPlateIsSentAndAnEmptyOneRefused() throws Exception {
        // Starting one second early keeps traces stamped at the very start of the test inside the
        // window that sent queries.
        long from = System.currentTimeMillis() - 1000;
        GuiManager.newWindowVehicleManualRegistration((Customs) Shared.model.modelDevices.getDevice("cus-001"));
        WindowVehicleManualRegistration window = frame(WindowVehicleManualRegistration.class);
        FlatTableInput table = find(window, FlatTableInput.class);
        onEdt(() -> {
            ((JTextComponent) table.getComponentValue(Shared.getMessage("Country"))).setText("ES");
            button(window, "Send").doClick();
            return null;
        });
        // A refused send shows nothing the test can wait for, so it pauses 1.5 s before asserting
        // that no trace arrived.
        Thread.sleep(1500);
        assertEquals(0, sent(from));
        onEdt(() -> {
            ((JTextComponent) table.getComponentValue(Shared.getMessage("Plate"))).setText("4521KLM");
            button(window, "Send").doClick();
            return null;
        });
        // This polls for up to 10 s and expects exactly one trace, so the first, refused click
        // must not have added one.
        assertTrue(TestEnvironment.waitFor(() -> sent(from) == 1, 10000));
    }
}
