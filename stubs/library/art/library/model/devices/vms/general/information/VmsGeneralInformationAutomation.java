// Stand-in for the maker's model library (art.library.model): the automation rules of a sign.
package art.library.model.devices.vms.general.information;

import art.library.model.devices.automation.types.Automation_Rule;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VmsGeneralInformationAutomation implements Serializable {

    public List<Automation_Rule> rules = new ArrayList<>();

    public VmsGeneralInformationAutomation() {
    }
}
