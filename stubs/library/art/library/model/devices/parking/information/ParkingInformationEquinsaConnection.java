// Stand-in for the maker's model library (art.library.model): how to reach an Equinsa car-park system.
package art.library.model.devices.parking.information;

import java.io.Serializable;

public class ParkingInformationEquinsaConnection implements Serializable {

    public String installationCode;
    public String user;
    public String password;
    /** Milliseconds. */
    public int connectionTimeout;
    public int readTimeout;

    public ParkingInformationEquinsaConnection() {
    }
}
