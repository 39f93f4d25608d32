/*
 * Shows an ETD device's general and connection details in one input table and binds each row back
 * to a field of the information object or its connection. The constructor fills in zero periods,
 * builds the rows, then loads values. reload runs on each timer tick and whenever editing is
 * switched; it copies the fields into the rows and then rebinds them. While the table is editable,
 * reload does nothing, so periodic refreshes cannot overwrite what the user is typing. Rows are
 * looked up by their translated label, so the labels used in setup, reload and binding must match
 * exactly.
 */
package art.client.GUI.components.devices.window.etd.information;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class PanelEtdInformationGeneralDetail extends FlatPanel {
    private FlatPanel panel1;
    private FlatTableInput tableDetailed;

    /**
     * Mirrors the editable flag as last set through edit; reload checks the table itself, not this
     * field.
     */
    private boolean editing;

    /**
     * The object currently shown and bound; reload replaces it, with a fresh empty object when
     * passed null.
     */
    private EtdInformation information;


    /**
     * The argument must be non-null, since its fields are read before any check. A zero period,
     * realtime period or realtime saving periods is replaced by 60, so a new record shows 60 in
     * those rows. initialise must run before reload because reload writes into the table that
     * initialise creates.
     */
    public PanelEtdInformationGeneralDetail(EtdInformation information) {
        super();
        if (information.realTimePeriod == 0) information.realTimePeriod = 60;
        if (information.realTimeSavingPeriods == 0) information.realTimeSavingPeriods = 60;
        if (information.period == 0) information.period = 60;

        this.information = information;
        initialise();
        reload(this.information);
    }

    /**
     * Re-reads the same object, so changes made to it elsewhere appear; skipped while editing.
     */
    public void timer() {
        reload(this.information);
    }

    /**
     * Switching editing on makes the following reload a no-op, leaving the current values in
     * place; switching it off reloads from the stored object, so the rows show what that object
     * now holds.
     */
    public void edit(boolean edit) {
        editing = edit;
        tableDetailed.setEditable(editing);
        reload(this.information);
    }

    public void reload(EtdInformation information) {
        // Leaves the rows untouched while the user can edit them.
        if (tableDetailed.isEditable()) return;
        this.information = information;
        // Null input becomes an empty object, so the rows and bindings below always have a target.
        if (this.information == null)
            this.information = new EtdInformation();

        if (this.information.connection == null)
            this.information.connection = new EtdInformationConnection();

        EtdInformationConnection conn = this.information.connection;
        tableDetailed.setValue(Shared.getMessage("Manufacturer"), this.information.manufacturer);
        tableDetailed.setValue(Shared.getMessage("Model"), this.information.model);
        tableDetailed.setValue(Shared.getMessage("Firmware version"), this.information.firmwareVersion);
        tableDetailed.setValue(Shared.getMessage("Serial number"), this.information.serialNumber);
        tableDetailed.setValue(Shared.getMessage("Hardware identifier"), this.information.hardwareId);
        tableDetailed.setValue(Shared.getMessage("Period"), this.information.period);
        tableDetailed.setValue(Shared.getMessage("Realtime period"), this.information.realTimePeriod);
        tableDetailed.setValue(Shared.getMessage("Realtime saving periods"), this.information.realTimeSavingPeriods);
        tableDetailed.setValue(Shared.getMessage("Associated device"), this.information.associatedDevice);
        tableDetailed.setValue(Shared.getMessage("Polling"), this.information.polling);
        tableDetailed.setValue(Shared.getMessage("Address"), conn.address);
        tableDetailed.setValue(Shared.getMessage("User"), conn.user);
        tableDetailed.setValue(Shared.getMessage("Password"), conn.password);
        tableDetailed.setValue(Shared.getMessage("Port"), conn.port);
        tableDetailed.setValue(Shared.getMessage("Timeout"), conn.timeout);

        // The protocol is selected by exact string match against the listed names; a null or
        // unlisted protocol leaves the previous selection as it was.
        FlatComboBox comboProtocol = (FlatComboBox) tableDetailed.getComponentValue(Shared.getMessage("Protocol"));
        String item;
        for (Object obj : comboProtocol.listItems) {
            item = (String) obj;
            if (item.equals(this.information.protocol))
                comboProtocol.setSelectedItem(obj);
        }

        // Binding runs after every reload, so after a null input or a new object the rows point at
        // the object now held, not the earlier one.
        tableDetailed.setField(Shared.getMessage("Manufacturer"), this.information, "manufacturer");
        tableDetailed.setField(Shared.getMessage("Model"), this.information, "model");
        tableDetailed.setField(Shared.getMessage("Firmware version"), this.information, "firmwareVersion");
        tableDetailed.setField(Shared.getMessage("Serial number"), this.information, "serialNumber");
        tableDetailed.setField(Shared.getMessage("Hardware identifier"), this.information, "hardwareId");
        tableDetailed.setField(Shared.getMessage("Protocol"), this.information, "protocol");
        tableDetailed.setField(Shared.getMessage("Period"), this.information, "period");
        tableDetailed.setField(Shared.getMessage("Realtime period"), this.information, "realTimePeriod");
        tableDetailed.setField(Shared.getMessage("Realtime saving periods"), this.information, "realTimeSavingPeriods");
        tableDetailed.setField(Shared.getMessage("Associated device"), this.information, "associatedDevice");
        tableDetailed.setField(Shared.getMessage("Polling"), this.information, "polling");
        tableDetailed.setField(Shared.getMessage("Address"), conn, "address");
        tableDetailed.setField(Shared.getMessage("User"), conn, "user");
        tableDetailed.setField(Shared.getMessage("Password"), conn, "password");
        tableDetailed.setField(Shared.getMessage("Port"), conn, "port");
        tableDetailed.setField(Shared.getMessage("Timeout"), conn, "timeout");
    }

    private void initialise() {
        panel1 = new FlatPanel();
        tableDetailed = new FlatTableInput(200);

        // Items must stay Strings, because reload casts each combo item to String.
        String[] protocolList = {
                "DGT ERU",
                "DIAMOND",
                "DIAMONDV",
                "DIAMOND-RAW",
                "DPS",
                "M-CONTROLLER",
                "RTMS",
                "RTZ-CONTROLLER",
                "SICK LIDAR",
                "SKP3",
                "SKP5"};

        tableDetailed.addTitle(Shared.getMessage("Detailed information"), 26);
        tableDetailed.addTextField(Shared.getMessage("Manufacturer"), 24);
        tableDetailed.addTextField(Shared.getMessage("Model"), 24);
        tableDetailed.addTextField(Shared.getMessage("Firmware version"), 24);
        tableDetailed.addTextField(Shared.getMessage("Serial number"), 24);
        tableDetailed.addTextField(Shared.getMessage("Hardware identifier"), 24);
        tableDetailed.addComboBox(Shared.getMessage("Protocol"), protocolList, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Period"), 0.0, 0.0, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Realtime period"), 0.0, 0.0, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Realtime saving periods"), 0.0, 0.0, 24);
        tableDetailed.addTextField(Shared.getMessage("Associated device"), 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Polling"), 0.0, 0.0, 24);
        tableDetailed.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("seconds"), 100, 0);
        tableDetailed.addTextField(Shared.getMessage("Address"), 24);
        tableDetailed.addTextField(Shared.getMessage("User"), 24);
        tableDetailed.addTextField(Shared.getMessage("Password"), 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Port"), 0.0, 0.0, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Timeout"), 0.0, 0.0, 24);
        tableDetailed.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("seconds"), 100, 0);

        // Starts read-only so that the constructor's first reload is not skipped.
        tableDetailed.setEditable(false);
        tableDetailed.revalidate();

        panel1.setLayout(new BorderLayout());
        panel1.setMinimumSize(new Dimension(0, 0));
        // The preferred height follows the table's full height plus one, so the panel asks for
        // room for every row; getTableDimensionHeight exposes the same height to callers.
        panel1.setPreferredSize(new Dimension(0, tableDetailed.getDimensionHeight() + 1));
        panel1.add(tableDetailed.getScrollPane(), BorderLayout.CENTER);
        panel1.setRaisedBorder(0, 0, 1, 0);

        setLayout(new BorderLayout());
        add(panel1, BorderLayout.CENTER);
        setMinimumSize(new Dimension(0, 0));
        // Zero minimum and preferred sizes leave the outer panel's size to its container's layout.
        setPreferredSize(new Dimension(0, 0));
    }

    public int getTableDimensionHeight() {
        return tableDetailed.getDimensionHeight();
    }
}
