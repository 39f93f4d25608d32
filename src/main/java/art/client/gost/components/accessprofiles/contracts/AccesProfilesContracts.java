/*
 * Lists and edits the contracts of one type, access or red, held by the management server,
 * optionally limited to a single contract type. The table holds summaries. Selecting one fetches
 * the full contract and passes it to show, which sets both the form and the contract field that
 * save and delete use. reload refills the type, device and calendar combos before the list and
 * then shows the current contract again. That order lets show find the matching combo items. Other
 * windows can open a contract in the form through loadContract.
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.gost.Gost;
import art.client.gost.components.interfaces.IContractProfile;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The contracts of one type (access or red) of the management server: a list, and a form to add,
 * change and delete one (type, person, plate, device, calendar, validity).
 */
public class AccesProfilesContracts extends FlatPanel implements IGostPanel, IContractProfile {

    /**
     * This is the largest number of contracts requested from the server in one list call, so
     * longer lists are cut off.
     */
    private static final long LIMIT = 1000;

    /**
     * Chooses the kind of device offered in the Device combo and the kind of contract listed.
     */
    private final InvokesManagementProfiles.TYPE type;
    /** Only the contracts of this contract type (e.g. the black list), null for all. */
    private final String contractType;
    private final FlatTableVerticalFilter tableContracts = new FlatTableVerticalFilter();
    private final FlatTableInput tableInput = new FlatTableInput(150);
    private final FlatDatePicker datePickerCommencement = new FlatDatePicker((byte) 0, 0, true);
    private final FlatDatePicker datePickerExpiration = new FlatDatePicker((byte) 0, 0, true);
    private Access_Contract contract = null;

    public AccesProfilesContracts() {
        // With no arguments the panel shows access contracts of every contract type.
        this(InvokesManagementProfiles.TYPE.ACCESS);
    }

    public AccesProfilesContracts(InvokesManagementProfiles.TYPE type) {
        this(type, null);
    }

    public AccesProfilesContracts(InvokesManagementProfiles.TYPE type, String contractType) {
        this.type = type;
        this.contractType = contractType;

        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("NIF/CIF"), "nifcif", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Plate"), "plate", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Device"), "device", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Commencement"), "commencement", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Expiration"), "expiration", 0.2f, false, true, 2));
        tableContracts.initialise();
        tableContracts.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            if (objects != null && objects.length == 1) {
                // The table holds only summaries, so the full contract is fetched. If the fetch
                // fails, the form keeps the contract it already shows.
                InvokesManagementProfiles.getContractNoException(WindowAccessProfiles.serverManagement, (Access_Contract_Summary) objects[0]).ifPresent((c) -> show(c));
            }
        }));

        // All three combos start empty, and reload fills them.
        tableInput.addComboBox(Gost.getMessage("Type"), new Object[0], 24);
        tableInput.addTextField(Gost.getMessage("NIF/CIF"), 24);
        tableInput.addTextField(Gost.getMessage("Name"), 24);
        tableInput.addTextField(Gost.getMessage("Email 1"), 24);
        tableInput.addTextField(Gost.getMessage("Email 2"), 24);
        tableInput.addTextField(Gost.getMessage("Plate"), 24);
        tableInput.addComboBox(Gost.getMessage("Device"), new Object[0], 24);
        tableInput.addComboBox(Gost.getMessage("Calendar"), new Object[0], 24);
        tableInput.addComponent(Gost.getMessage("Commencement"), datePickerCommencement, 24);
        tableInput.addComponent(Gost.getMessage("Expiration"), datePickerExpiration, 24);

        FlatButton buttonNew = new FlatButton(Gost.getMessage("New"));
        buttonNew.addActionListener((evt) -> {
            tableContracts.clearSelection();
            Access_Contract newContract = new Access_Contract();
            newContract.commencement = System.currentTimeMillis();
            // The default validity is one year. 365L*24*3600*1000 is 31,536,000,000 ms, which is
            // beyond int, so the first factor is a long.
            newContract.expiration = newContract.commencement + 365L * 24 * 3600 * 1000;
            show(newContract);
        });
        FlatButton buttonSave = new FlatButton(Gost.getMessage("Save"));
        buttonSave.addActionListener((evt) -> save());
        FlatButton buttonDelete = new FlatButton(Gost.getMessage("Delete"));
        buttonDelete.addActionListener((evt) -> delete());
        FlatPanel panelForm = IGostPanel.panelWithBar(tableInput, buttonNew, buttonSave, buttonDelete);
        panelForm.setPreferredSize(new Dimension(400, 0));

        setLayout(new BorderLayout());
        add(tableContracts, BorderLayout.CENTER);
        add(panelForm, BorderLayout.EAST);
        show(null);
    }

    /** The devices a contract of this type can name. */
    private List<Device> getDevices() {
        // RED offers red enforcement devices. Any other type offers access enforcement devices.
        String className = type == InvokesManagementProfiles.TYPE.RED ? RedEnforcement.class.getName() : AccessEnforcement.class.getName();
        return Shared.model.modelDevices.getDevicesListRead(className);
    }

    private void show(Access_Contract contract) {
        this.contract = contract;
        tableInput.setEditable(contract != null);
        // A null contract is shown as a blank contract, so every field is cleared and the form is
        // disabled.
        Access_Contract c = contract == null ? new Access_Contract() : contract;
        selectItem(Gost.getMessage("Type"), c.type);
        tableInput.setValue(Gost.getMessage("NIF/CIF"), text(c.person.nifcif));
        tableInput.setValue(Gost.getMessage("Name"), text(c.person.name));
        tableInput.setValue(Gost.getMessage("Email 1"), text(c.person.email1));
        tableInput.setValue(Gost.getMessage("Email 2"), text(c.person.email2));
        tableInput.setValue(Gost.getMessage("Plate"), text(c.plate));
        selectItem(Gost.getMessage("Device"), c.profile.device);
        Object calendar = null;
        // The contract stores only a calendar identifier, while the combo holds Access_Calendar
        // objects and a " " placeholder. The matching item is found by identifier. If none
        // matches, the selection is null.
        for (Object item : items(Gost.getMessage("Calendar"))) {
            if (item instanceof Access_Calendar && c.profile.calendar != null && c.profile.calendar.equals(((Access_Calendar) item).identifier)) {
                calendar = item;
            }
        }
        selectItem(Gost.getMessage("Calendar"), calendar);
        // A missing date is shown as the current time.
        datePickerCommencement.setTimestamp(c.commencement == null ? System.currentTimeMillis() : c.commencement);
        datePickerExpiration.setTimestamp(c.expiration == null ? System.currentTimeMillis() : c.expiration);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private List<Object> items(String name) {
        List<Object> litems = new ArrayList<>();
        // The component registered under this label is used as a combo box, as addComboBox created
        // it.
        javax.swing.JComboBox<?> combo = tableInput.getComponentValue(name);
        for (int i = 0; i < combo.getItemCount(); i++) {
            litems.add(combo.getItemAt(i));
        }
        return litems;
    }

    private void selectItem(String name, Object item) {
        javax.swing.JComboBox<?> combo = tableInput.getComponentValue(name);
        combo.setSelectedItem(item);
    }

    private void setItems(String name, Object[] items) {
        javax.swing.JComboBox<Object> combo = tableInput.getComponentValue(name);
        combo.removeAllItems();
        for (Object item : items) {
            combo.addItem(item);
        }
    }

    private String value(String name) {
        Object value = tableInput.getValue(name);
        // Text is trimmed, and empty text or no selection becomes null, so blank fields are stored
        // as null and not as "".
        return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
    }

    /** A contract without an identifier is added, one with an identifier changed. */
    private void save() {
        if (contract == null) {
            return;
        }
        String chosenType = value(Gost.getMessage("Type"));
        // A fixed contract type always wins. Otherwise the type picked in the combo is used, and
        // if none is picked the contract keeps its old type.
        contract.type = contractType != null ? contractType : chosenType != null ? chosenType : contract.type;
        contract.person.nifcif = value(Gost.getMessage("NIF/CIF"));
        contract.person.name = value(Gost.getMessage("Name"));
        contract.person.email1 = value(Gost.getMessage("Email 1"));
        contract.person.email2 = value(Gost.getMessage("Email 2"));
        // Plates are stored in upper case. For example " ab123 " becomes "AB123".
        contract.plate = value(Gost.getMessage("Plate")) == null ? null : value(Gost.getMessage("Plate")).toUpperCase();
        contract.profile.device = value(Gost.getMessage("Device"));
        Object calendar = tableInput.getValue(Gost.getMessage("Calendar"));
        // The " " placeholder, or nothing selected, leaves the contract without a calendar.
        contract.profile.calendar = calendar instanceof Access_Calendar ? ((Access_Calendar) calendar).identifier : null;
        contract.commencement = datePickerCommencement.getTimestamp();
        contract.expiration = datePickerExpiration.getTimestamp();
        // The check runs before any server call. Equal dates are allowed, and nothing is sent when
        // the expiration comes first.
        if (contract.expiration < contract.commencement) {
            IGostPanel.showResult(this, false, "", Gost.getMessage("The expiration is before the commencement"));
            return;
        }
        // The identifier decides the call: a contract without one is added, and one with an
        // identifier is updated.
        Optional<Object> result = contract.identifier == null
                ? InvokesManagementProfiles.addContractNoException(WindowAccessProfiles.serverManagement, contract)
                : InvokesManagementProfiles.updateContractNoException(WindowAccessProfiles.serverManagement, contract);
        IGostPanel.showResult(this, result.isPresent(), Gost.getMessage("Contract saved"), Gost.getMessage("Contract cannot be saved"));
        // After a successful add, a local object that still has no identifier is dropped.
        // Otherwise a second Save would add the contract again.
        if (result.isPresent() && contract.identifier == null) {
            contract = null;
        }
        reload();
    }

    private void delete() {
        if (contract == null || contract.identifier == null) {
            return;
        }
        // Any answer other than 0 from the confirmation dialog cancels the delete.
        if (FlatDialog.showDialog(this, Gost.getMessage("Delete"), Gost.getMessage("Delete contract") + "?", true, (byte) 1) != 0) {
            return;
        }
        Optional<Object> result = InvokesManagementProfiles.deleteContractNoException(WindowAccessProfiles.serverManagement, contract);
        IGostPanel.showResult(this, result.isPresent(), Gost.getMessage("Contract deleted"), Gost.getMessage("Contract cannot be deleted"));
        // The form is cleared even if the delete failed.
        contract = null;
        reload();
    }

    @Override
    public void reload() {
        // The combos are filled before show runs, so that selectItem can find the items the
        // contract names.
        setItems(Gost.getMessage("Type"), InvokesManagementProfiles.listContractTypesNoException(WindowAccessProfiles.serverManagement).orElse(new String[0]));
        setItems(Gost.getMessage("Device"), getDevices().stream().map(Device::getIdentifier).toArray());
        List<Object> lcalendars = new ArrayList<>();
        // The " " entry comes first and stands for "no calendar".
        lcalendars.add(" ");
        for (Access_Calendar calendar : InvokesManagementProfiles.listCalendarsNoException(WindowAccessProfiles.serverManagement).orElse(new Access_Calendar[0])) {
            lcalendars.add(calendar);
        }
        setItems(Gost.getMessage("Calendar"), lcalendars.toArray());
        // The filter doubles single quotes inside the type. For example black'list becomes type =
        // 'black''list'.
        tableContracts.tableData.setData(InvokesManagementProfiles.listContractsNoException(WindowAccessProfiles.serverManagement, type, 0, LIMIT,
                contractType == null ? null : "type = '%value'".replace("%value", contractType.replace("'", "''")), null).orElse(new ArrayList<>()));
        // The contract on show stays (a contract loaded from elsewhere survives the tab's reload).
        show(contract);
    }

    @Override
    public void selected() {
        // Each time the tab is selected, the combos and the list are fetched again.
        reload();
    }

    @Override
    public void deselected() {
    }

    /** Shows this contract (opened from elsewhere, e.g. the expiring contracts). */
    @Override
    public void loadContract(Access_Contract contract) {
        // A null contract is ignored, so the form keeps what it shows.
        if (contract != null) {
            show(contract);
        }
    }
}
