// Stand-in for the maker's model library (art.library.model): what a camera is and how to reach it.
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.camera.information.CameraInformationConnection;
import art.library.model.devices.cctv.camera.information.CameraInformationPtz;

public class CameraInformation extends DeviceInformation {

    public String description;
    public String manufacturer;
    public String model;
    public String serialNumber;
    public String hardwareId;
    public String firmwareVersion;
    public String protocol;
    public CameraInformationConnection connection = new CameraInformationConnection();
    public CameraInformationConnection connectionExternal = new CameraInformationConnection();
    public CameraInformationPtz ptz = new CameraInformationPtz();

    public CameraInformation() {
    }
}
