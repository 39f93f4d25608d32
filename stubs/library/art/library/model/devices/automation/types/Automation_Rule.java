// Stand-in for the maker's model library (art.library.model): an automation rule.
package art.library.model.devices.automation.types;

import java.io.Serializable;

public class Automation_Rule implements Serializable {

    public Automation_Rule_Configuration configuration = new Automation_Rule_Configuration();

    public Automation_Rule() {
    }

    @Override
    public String toString() {
        return configuration == null ? "" : configuration.name;
    }
}
