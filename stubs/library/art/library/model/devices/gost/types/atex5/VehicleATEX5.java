// Stand-in for the maker's model library (art.library.model): the registry data (ATEX5) of a vehicle.
package art.library.model.devices.gost.types.atex5;

import java.io.Serializable;

public class VehicleATEX5 implements Serializable {

    public String plate;

    public VehicleATEX5() {
    }
}
