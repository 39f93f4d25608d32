// Stand-in for the maker's model library (art.library.model): the pictogram layout of a sign.
package art.library.model.devices.vms.general.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VmsGeneralInformationDgt implements Serializable {

    public List<VmsGeneralInformationDgtPictogram> lpictogram = new ArrayList<>();

    public VmsGeneralInformationDgt() {
    }
}
