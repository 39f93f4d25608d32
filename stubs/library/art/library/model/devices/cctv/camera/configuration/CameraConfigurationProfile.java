// Stand-in for the maker's model library (art.library.model): one video profile of a camera.
package art.library.model.devices.cctv.camera.configuration;

import java.io.Serializable;

public class CameraConfigurationProfile implements Serializable {

    public String name;
    public String rtspUnicastURL;
    public String rtspMulticastURL;

    public CameraConfigurationProfile() {
    }

    @Override
    public String toString() {
        return name;
    }
}
