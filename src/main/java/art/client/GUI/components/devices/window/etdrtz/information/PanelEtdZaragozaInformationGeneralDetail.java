/*
 * Shows one ETD's general settings in a two-column input table: identity fields, a protocol combo,
 * timing values, connection settings and a combo for picking an associated RTZ32 controller. The
 * constructor builds the table in initialise and then calls reload, which must come second because
 * it reads tableDetailed and comboController. reload writes values from the EtdInformation and its
 * connection into the rows, then hands each row the object and field name through setField. The
 * controller combo writes associatedDevice straight into whatever information object is current.
 * reload does nothing while the table is editable, so timer refreshes never overwrite values being
 * typed.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;

public class PanelEtdZaragozaInformationGeneralDetail extends FlatPanel {
    private FlatPanel panelTable;
    private FlatTableInput tableDetailed;
    private boolean editing;
    /**
     * The object being shown and edited. reload replaces it, and a null passed to reload becomes a
     * fresh EtdInformation.
     */
    private EtdInformation information;
    private FlatComboBox comboController;

    public PanelEtdZaragozaInformationGeneralDetail(EtdInformation etdInformation) {
        this.information = etdInformation;

        initialise();
        reload(this.information);
    }

    public void timer() {
        reload(information);
    }

    /**
     * The editable flag is set before reload. When entering edit mode, reload therefore returns at
     * once and the table keeps its values. When leaving edit mode, reload refreshes the table from
     * the stored information.
     */
    public void edit(boolean value) {
        editing = value;
        tableDetailed.setEditable(editing);
        reload(information);
    }

    public void reload(EtdInformation etdInformation) {
        // While editing, skipping the refresh keeps user input from being replaced by timer or
        // external reloads.
        if (tableDetailed.isEditable())
            return;

        information = etdInformation;
        // Null input and a null connection are replaced with empty objects, so the setValue and
        // setField calls below never dereference null.
        if (information == null)
            information = new EtdInformation();

        if (information.connection == null)
            information.connection = new EtdInformationConnection();

        EtdInformationConnection connection = information.connection;


        tableDetailed.setValue(Shared.getMessage("Manufacturer"), information.manufacturer);
        tableDetailed.setValue(Shared.getMessage("Model"), information.model);
        tableDetailed.setValue(Shared.getMessage("Firmware version"), information.firmwareVersion);
        tableDetailed.setValue(Shared.getMessage("Serial number"), information.serialNumber);
        tableDetailed.setValue(Shared.getMessage("Hardware identifier"), information.hardwareId);
        tableDetailed.setValue(Shared.getMessage("Protocol"), information.protocol);
        tableDetailed.setValue(Shared.getMessage("Period"), information.period);
        tableDetailed.setValue(Shared.getMessage("Integration period"), information.integrationPeriod);
        tableDetailed.setValue(Shared.getMessage("Polling"), information.polling);

        tableDetailed.setValue(Shared.getMessage("Address"), connection.address);
        tableDetailed.setValue(Shared.getMessage("User"), connection.user);
        tableDetailed.setValue(Shared.getMessage("Password"), connection.password);
        tableDetailed.setValue(Shared.getMessage("Port"), connection.port);
        tableDetailed.setValue(Shared.getMessage("Timeout"), connection.timeout);

        // The Protocol row holds the combo built by addComboBox in initialise, so this cast
        // matches that row.
        FlatComboBox comboProtocol = ((FlatComboBox) tableDetailed.getComponentValue(Shared.getMessage("Protocol")));

        // Selects the item whose text equals the stored protocol. If nothing matches, for example
        // a null protocol, the current selection stays as it was.
        for (Object item : comboProtocol.listItems) {
            String text = (String) item;
            if (text.equals(information.protocol)) {
                comboProtocol.setSelectedItem(item);
            }
        }

        // Gives each row its target object and field name, with fields matching the values set
        // above. Connection rows get the connection object, not the information object.
        tableDetailed.setField(Shared.getMessage("Manufacturer"), information, "manufacturer");
        tableDetailed.setField(Shared.getMessage("Model"), information, "model");
        tableDetailed.setField(Shared.getMessage("Firmware version"), information, "firmwareVersion");
        tableDetailed.setField(Shared.getMessage("Serial number"), information, "serialNumber");
        tableDetailed.setField(Shared.getMessage("Hardware identifier"), information, "hardwareId");
        tableDetailed.setField(Shared.getMessage("Protocol"), information, "protocol");
        tableDetailed.setField(Shared.getMessage("Period"), information, "period");
        tableDetailed.setField(Shared.getMessage("Integration period"), information, "integrationPeriod");
        tableDetailed.setField(Shared.getMessage("Polling"), information, "polling");

        tableDetailed.setField(Shared.getMessage("Address"), connection, "address");
        tableDetailed.setField(Shared.getMessage("User"), connection, "user");
        tableDetailed.setField(Shared.getMessage("Password"), connection, "password");
        tableDetailed.setField(Shared.getMessage("Port"), connection, "port");
        tableDetailed.setField(Shared.getMessage("Timeout"), connection, "timeout");

        // With no associatedDevice the loop exits without changing the selection, so the combo
        // keeps what it showed before. The blank String item fails the instanceof check and is
        // never matched.
        for(Object o: comboController.listItems){
            if(getInformation().associatedDevice == null)
                break;

            if(o instanceof Device &&
                    ((Device)Device.class.cast(o)).getIdentifier().equals(getInformation().associatedDevice)){
                comboController.setSelectedItem(o);
                break;
            }
        }
    }

    /**
     * Also used by the combo listener, so the listener always reads the current information rather
     * than the one from construction time.
     */
    private EtdInformation getInformation(){
        return information;
    }

    private void initialise() {
        panelTable = new FlatPanel();

        // Controllers are ordered by the number in their DeviceInformation, ascending. For
        // example, numbers 12, 3 and 7 become 3, 7, 12.
        List<Device> lControllersSorted = Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName())
                .stream().sorted(Comparator.comparingInt(val -> ((DeviceInformation)val.getDeviceInformation()).number))
                .collect(Collectors.toList());

        // The String placeholder renders as empty text. A device renders as its number padded to
        // at least four digits, a space, then toString. Number 7 gives "0007 " plus the name, and
        // 12345 keeps all five digits.
        FlatComboBoxItemRenderer comboRenderer = new FlatComboBoxItemRenderer(){
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof String) {
                    return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
                }

                Device d = (Device) Device.class.cast(value);

                return super.getListCellRendererComponent(list,
                    String.format("%1$04d", ((DeviceInformation)d.getDeviceInformation()).number) + " " + d.toString(), index, isSelected, cellHasFocus);

            }
        };
        comboController = new FlatComboBox();
        // The blank first item lets the user choose no controller. Selecting it makes the listener
        // store null.
        comboController.addItem(" ");
        comboController.addItems(lControllersSorted.toArray());
        comboController.setRenderer(comboRenderer);
        comboController.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events are handled, so the DESELECTED event for the previous item
                // does not write anything.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getInformation().associatedDevice = e.getItem() instanceof Device ? ((Device)e.getItem()).getIdentifier() : null;
                }
            }
        });


        String[] protocols = {
            "DGT ERU", "DIAMOND", "DIAMONDV", "DIAMOND-RAW", "DPS", "M-CONTROLLER", "RTMS", "RTZ-CONTROLLER", "SICK LIDAR", "SKP3", "SKP5"};


        tableDetailed = new FlatTableInput(200);
        tableDetailed.addTitle(Shared.getMessage("Detailed information"), 26);
        tableDetailed.addTextField(Shared.getMessage("Manufacturer"), 24);
        tableDetailed.addTextField(Shared.getMessage("Model"), 24);
        tableDetailed.addTextField(Shared.getMessage("Firmware version"), 24);
        tableDetailed.addTextField(Shared.getMessage("Serial number"), 24);
        tableDetailed.addTextField(Shared.getMessage("Hardware identifier"), 24);
        tableDetailed.addComboBox(Shared.getMessage("Protocol"), protocols, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Period"), 0, 0, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Integration period"), 0, 0, 24);
        // This row is left out of the setValue and setField calls in reload. Its value is
        // synchronised only through the combo's own selection and listener.
        tableDetailed.addComponent(Shared.getMessage("Associated device"), comboController, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Polling"), 0, 0, 24);
        tableDetailed.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("seconds"), 100, 0);
        tableDetailed.addTextField(Shared.getMessage("Address"), 24);
        tableDetailed.addTextField(Shared.getMessage("User"), 24);
        tableDetailed.addTextField(Shared.getMessage("Password"), 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Port"), 0, 0, 24);
        tableDetailed.addNumericTextField(Shared.getMessage("Timeout"), 0, 0, 24);
        tableDetailed.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("seconds"), 100, 0);
        // The table starts read-only, so the first reload from the constructor passes the editable
        // guard.
        tableDetailed.setEditable(false);
        tableDetailed.revalidate();

        panelTable.setLayout(new BorderLayout());
        panelTable.setMinimumSize(new Dimension(0, 0));
        // The preferred height follows the table's full height plus one pixel. The outer panel's
        // own preferred size is zero, and getTableDimensionHeight lets callers size it from the
        // table.
        panelTable.setPreferredSize(new Dimension(0, tableDetailed.getDimensionHeight() + 1));
        panelTable.add(tableDetailed.getScrollPane(), BorderLayout.CENTER);
        panelTable.setRaisedBorder(0, 0, 1, 0);

        setLayout(new BorderLayout());
        add(panelTable, BorderLayout.CENTER);
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(0, 0));
    }

    public int getTableDimensionHeight() {
        return tableDetailed.getDimensionHeight();
    }

}
