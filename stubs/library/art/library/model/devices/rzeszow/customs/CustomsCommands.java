// Stand-in for the maker's model library (art.library.model): the commands of a customs checkpoint.
package art.library.model.devices.rzeszow.customs;

import art.library.model.devices.DeviceCommands;

public class CustomsCommands extends DeviceCommands {

    /** A vehicle registered by hand at the checkpoint: its plate and the country of the plate. */
    public String plate;
    public String country;

    public CustomsCommands() {
    }
}
