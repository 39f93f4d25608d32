// Stand-in for the maker's model library (art.library.model): what an automation rule does and when.
package art.library.model.devices.automation.types;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import java.io.Serializable;
import java.util.List;

public class Automation_Rule_Configuration implements Serializable {

    public int number;
    public String name;
    /** The automation (engine) it belongs to. */
    public String automation;
    public boolean enabled;
    public int priority;
    /** Rules that activate it, and the events that do. */
    public List<String> activationRules;
    public List<Automation_Rule_Event> activationEvents;
    public Automation_Rule_Times times;
    /** The messages shown when it fires. */
    public List<VmsGeneralCommandsMessage> sequence;

    public Automation_Rule_Configuration() {
    }
}
