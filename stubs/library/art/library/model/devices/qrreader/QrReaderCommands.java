// Stand-in for the maker's model library (art.library.model): the commands of a QR code reader.
package art.library.model.devices.qrreader;

import art.library.model.devices.DeviceCommands;

public class QrReaderCommands extends DeviceCommands {

    public QrReaderCommands() {
    }
}
