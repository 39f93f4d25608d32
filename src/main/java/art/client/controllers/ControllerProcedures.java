package art.client.controllers;

import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.model.transactions.scheduler.ScheduledTask;

import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

/**
 * Scheduled procedures that need the operator's consent: every 30 seconds, once a user is logged
 * in, each new pending procedure is put to the user, and the answer is sent back (accept yes/no).
 */
public class ControllerProcedures extends Thread {

    private static final int SLEEP_TIME_SECONDS = 30;

    private final Set<String> lasked = new HashSet<>();

    public ControllerProcedures() {
        setName("Controller procedures");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                // Without a display nobody can answer, so pending procedures are left as they are
                if (Shared.model.currentSession != null && !GraphicsEnvironment.isHeadless()) {
                    ScheduledTask[] ltask = InvokesTransactions.getScheduledProceduresManual();
                    for (ScheduledTask task : ltask != null ? ltask : new ScheduledTask[0]) {
                        String key = task.folder + "/" + task.name;
                        if (lasked.add(key)) {
                            try {
                                int answer = FlatDialog.showDialog(null, Shared.getMessage("Scheduled procedure"),
                                        Shared.getMessage("Execute the scheduled procedure %1?").replace("%1", String.valueOf(task.name)), true, (byte) 1);
                                InvokesTransactions.setScheduledProcedureState(task, answer == 0);
                            } catch (Exception e) {
                                lasked.remove(key);
                                throw e;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // retried on the next pass
            }
            try {
                sleep(SLEEP_TIME_SECONDS * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
