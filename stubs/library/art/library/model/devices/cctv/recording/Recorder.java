// Stand-in for the maker's model library (art.library.model): a video recorder fed by an RTSP source.
package art.library.model.devices.cctv.recording;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.Visitor;

public class Recorder extends Device {

    public Recorder() {
    }

    public Recorder(String identifier) {
        super(identifier, new RecorderInformation(), new RecorderStatus(), new DeviceConfiguration(), new RecorderAlarms());
        realtime = new RecorderRealtime();
        realtime.identifier = identifier;
    }

    @Override
    public RecorderInformation getDeviceInformation() {
        return (RecorderInformation) information;
    }

    @Override
    public RecorderStatus getDeviceStatus() {
        return (RecorderStatus) status;
    }

    @Override
    public RecorderAlarms getDeviceAlarms() {
        return (RecorderAlarms) alarms;
    }

    @Override
    public RecorderRealtime getDeviceRealtime() {
        return (RecorderRealtime) realtime;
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
