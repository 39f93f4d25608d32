// Stand-in for the maker's model library (art.library.model): a car park read from an Infopark system.
package art.library.model.devices.parking.information;

import java.io.Serializable;

public class ParkingInformationInfopark implements Serializable {

    public String address;
    public int port;

    public ParkingInformationInfopark() {
    }
}
