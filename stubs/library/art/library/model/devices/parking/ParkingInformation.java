// Stand-in for the maker's model library (art.library.model): what a car park is and which system it is read from.
package art.library.model.devices.parking;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.parking.information.ParkingInformationEquinsa;
import art.library.model.devices.parking.information.ParkingInformationInfopark;

public class ParkingInformation extends DeviceInformation {

    public static final int TYPE_INFOPARK = 1;
    public static final int TYPE_EQUINSA = 2;
    
    /** TYPE_INFOPARK or TYPE_EQUINSA. */
    public int type;
    /** Seconds. */
    public int polling;
    public ParkingInformationEquinsa equinsa;
    public ParkingInformationInfopark infopark;

    public ParkingInformation() {
    }
}
