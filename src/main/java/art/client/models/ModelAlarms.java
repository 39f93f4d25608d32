package art.client.models;

import art.library.model.transactions.alarms.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The alarms last read from the transactions server (see ControllerAlarms).
 */
public class ModelAlarms {

    private volatile List<Alarm> lalarm = new ArrayList<>();

    /** A snapshot: later polls replace the list, they never change a returned one. */
    public List<Alarm> getAlarmsList() {
        return lalarm;
    }

    public void setAlarms(Alarm[] lalarm) {
        this.lalarm = lalarm == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(lalarm));
    }
}
