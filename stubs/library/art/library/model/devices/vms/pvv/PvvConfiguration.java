// Stand-in for the maker's model library (art.library.model): how a speed-limit sign is set up.
package art.library.model.devices.vms.pvv;

import art.library.model.devices.DeviceConfiguration;

public class PvvConfiguration extends DeviceConfiguration {

    /** 1 automatic, 2 manual. */
    public int brightnessMode;

    public PvvConfiguration() {
    }
}
