// Stand-in for the maker's model library (art.library.model): a QR code reader.
package art.library.model.devices.qrreader;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class QrReader extends Device {

    public QrReader() {
    }

    public QrReader(String identifier) {
        super(identifier);
    }

    @Override
    public QrReaderCommands getDeviceCommandsEmpty() {
        return addressed(new QrReaderCommands());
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
