// Stand-in for the maker's model library (art.library.model): a video camera.
package art.library.model.devices.cctv.camera;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.model.devices.cctv.camera.information.CameraInformationConnection;

public class Camera extends Device {

    public Camera() {
    }

    public Camera(String identifier) {
        super(identifier, new CameraInformation(), new CameraStatus(), new CameraConfiguration(), new DeviceAlarms());
    }

    @Override
    public CameraInformation getDeviceInformation() {
        return (CameraInformation) information;
    }

    @Override
    public CameraStatus getDeviceStatus() {
        return (CameraStatus) status;
    }

    @Override
    public CameraConfiguration getDeviceConfiguration() {
        return (CameraConfiguration) configuration;
    }

    @Override
    public CameraCommands getDeviceCommandsEmpty() {
        return addressed(new CameraCommands());
    }

    /**
     * The media address of the video: inside, the profile's own RTSP URL (multicast or unicast)
     * when the configuration has that profile; otherwise (and always outside) the URL built from
     * the connection: rtsp://user:password@address[:port]/parameters.
     */
    public String getMRL(int profile, boolean multicast, boolean external) {
        CameraConfiguration configuration = getDeviceConfiguration();
        if (!external && configuration != null && configuration.lprofile != null && profile >= 0 && profile < configuration.lprofile.size()) {
            CameraConfigurationProfile selected = configuration.lprofile.get(profile);
            String url = multicast ? selected.rtspMulticastURL : selected.rtspUnicastURL;
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        CameraInformation information = getDeviceInformation();
        CameraInformationConnection connection = information == null ? null
                : (external && information.connectionExternal != null ? information.connectionExternal : information.connection);
        if (connection == null || connection.address == null) {
            return "";
        }
        StringBuilder mrl = new StringBuilder("rtsp://");
        if (connection.user != null && !connection.user.isEmpty()) {
            mrl.append(connection.user);
            if (connection.password != null && !connection.password.isEmpty()) {
                mrl.append(':').append(connection.password);
            }
            mrl.append('@');
        }
        mrl.append(connection.address);
        if (connection.port > 0) {
            mrl.append(':').append(connection.port);
        }
        String parameters = connection.rstpParametersMRL == null ? "" : connection.rstpParametersMRL;
        if (!parameters.startsWith("/")) {
            mrl.append('/');
        }
        mrl.append(parameters);
        return mrl.toString();
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void accept(Visitor visitor, DeviceCommands commands) {
        visitor.visit(this, commands);
    }
}
