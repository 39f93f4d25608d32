// Stand-in for the maker's model library (art.library.model): an event that activates an automation rule.
package art.library.model.devices.automation.types;

import java.io.Serializable;

public class Automation_Rule_Event implements Serializable {

    public String source;
    public String detector;
    public int lane;
    public int type;
    public int direction;
    public int objectClass;

    public Automation_Rule_Event() {
    }
}
