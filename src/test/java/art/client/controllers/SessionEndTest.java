/*
 * Checks through the client's ControllerTransactions that ending a session leaves exactly one
 * endSession trace on the server, even when ending is asked twice. The check runs on a separate
 * session for another user, so the admin session the client logged in with stays current.
 */
package art.client.controllers;

import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.model.devices.user.UserIdentification;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionIdentification;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SessionEndTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /** What closeApplication does before exiting, on a session of its own (the shared one stays). */
    @Test
    void exitEndsTheSessionOnTheServerOnce() throws Exception {
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        SessionIdentification identification = new SessionIdentification();
        // nanoTime makes the console name unique, so only this session's traces match the filter
        // below.
        identification.console = "exit-test-" + System.nanoTime();
        UserIdentification user = new UserIdentification();
        user.username = "operator";
        user.password = "operator";
        // The trace window opens one second before the session starts.
        long from = System.currentTimeMillis() - 1000;
        Session session = controller.startSession(identification, new UserIdentification[]{user});
        assertEquals("operator", session.getUsernamePrincipal());

        // The first end must report success.
        assertTrue(controller.endSession(session.identification));
        // the session is gone: ending it again finds nothing to end
        controller.endSession(session.identification);
        // Traces from that window are filtered to endSession actions whose source computer is this
        // session's console. The count must be 1, so the second call added no trace.
        long ends = controller.getTraces(from, System.currentTimeMillis() + 1000, 1000, 0).get().traces.stream()
                .filter(t -> "endSession".equals(t.action) && identification.console.equals(t.sourceComputer)).count();
        assertEquals(1, ends);
        // The shared session still belongs to admin.
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
    }
}
