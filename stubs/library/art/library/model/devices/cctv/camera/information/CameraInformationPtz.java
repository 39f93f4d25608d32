// Stand-in for the maker's model library (art.library.model): how a camera is panned, tilted and zoomed.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;

public class CameraInformationPtz implements Serializable {

    public String protocol;

    public CameraInformationPtz() {
    }
}
