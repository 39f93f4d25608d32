// Stand-in for the maker's model library (art.library.model): a video transcoder that shares cameras.
package art.library.model.devices.cctv.transcoding;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.Visitor;

public class VideoTranscoder extends Device {

    public VideoTranscoder() {
    }

    public VideoTranscoder(String identifier) {
        super(identifier, new VideoTranscoderInformation(), new VideoTranscoderStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public VideoTranscoderInformation getDeviceInformation() {
        return (VideoTranscoderInformation) information;
    }

    @Override
    public VideoTranscoderStatus getDeviceStatus() {
        return (VideoTranscoderStatus) status;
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
