// Stand-in for the maker's model library (art.library.model): the timing of an automation rule (seconds).
package art.library.model.devices.automation.types;

import java.io.Serializable;

public class Automation_Rule_Times implements Serializable {

    public int delay;
    public int duration;
    public int timeout;

    public Automation_Rule_Times() {
    }
}
