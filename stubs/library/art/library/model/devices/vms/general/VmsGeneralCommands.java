// Stand-in for the maker's model library (art.library.model): the commands of a variable message sign.
package art.library.model.devices.vms.general;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsAutomation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import java.util.List;

public class VmsGeneralCommands extends DeviceCommands {

    /** -1 = no change for each number. */
    public int timeout = -1;
    public int blinkOn = -1;
    public int blinkOff = -1;
    /** -2 = not chosen (the client writes -2 for a hidden brightness and compares with the defaults), -1 automatic. */
    public int brightness = -2;
    public int priority = -1;
    public int reset = -1;
    public int liberate = -1;
    public int enableAutomation = -1;
    public List<VmsGeneralCommandsMessage> sequence;
    public VmsGeneralCommandsAutomation automationCommands;

    public VmsGeneralCommands() {
    }

    /** Back to no command at all. */
    public void clear() {
        timeout = -1;
        blinkOn = -1;
        blinkOff = -1;
        brightness = -2;
        priority = -1;
        reset = -1;
        liberate = -1;
        enableAutomation = -1;
        sequence = null;
        automationCommands = null;
    }
}
