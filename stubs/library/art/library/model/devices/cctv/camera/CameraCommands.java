// Stand-in for the maker's model library (art.library.model): the commands of a camera.
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.cctv.camera.commands.CameraCommandsTranscoder;
import java.util.ArrayList;
import java.util.List;

public class CameraCommands extends DeviceCommands {

    /** Share (1) or stop sharing (0) the video on these transcoders. */
    public List<CameraCommandsTranscoder> ltranscoders = new ArrayList<>();

    /** A pan/tilt/zoom move by the live view's code (0 stop, 1 up, 2 left, 3 down, 4 right, 5 home, 7 zoom in, 8 zoom out); null for none. */
    public Integer ptz = null;

    public CameraCommands() {
    }
}
