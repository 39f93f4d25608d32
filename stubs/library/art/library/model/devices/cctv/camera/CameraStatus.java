// Stand-in for the maker's model library (art.library.model): the state of a camera.
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.cctv.camera.status.CameraStatusTranscoder;
import java.util.ArrayList;
import java.util.List;

public class CameraStatus extends DeviceStatus {

    /** The transcoders the camera's video goes through, and whether it is shared on each. */
    public List<CameraStatusTranscoder> ltranscoder = new ArrayList<>();

    public CameraStatus() {
    }
}
