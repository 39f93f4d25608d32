// Stand-in for the maker's model library (art.library.model): the video profiles of a camera.
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import java.util.ArrayList;
import java.util.List;

public class CameraConfiguration extends DeviceConfiguration {

    public List<CameraConfigurationProfile> lprofile = new ArrayList<>();

    public CameraConfiguration() {
    }
}
