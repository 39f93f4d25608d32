// Stand-in for the maker's model library (art.library.model): one lane a plate reader watches.
package art.library.model.devices.gost.access.information;

import java.io.Serializable;

public class AccessEnforcementInformation_Neural_Lane implements Serializable {

    public int number;
    public String name;

    public AccessEnforcementInformation_Neural_Lane() {
    }
}
