// Stand-in for the maker's model library (art.library.model): start a sign's automation rule with a message sequence.
package art.library.model.devices.vms.general.commands;

import art.library.model.devices.automation.types.Automation_Rule;
import java.io.Serializable;
import java.util.List;

public class VmsGeneralCommandsAutomation implements Serializable {

    public Automation_Rule rule;
    public List<VmsGeneralCommandsMessage> sequence;

    public VmsGeneralCommandsAutomation() {
    }
}
