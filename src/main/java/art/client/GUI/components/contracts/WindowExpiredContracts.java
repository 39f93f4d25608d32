/*
 * Shows a given list of contract summaries in a read-only, single-selection table, sorted by
 * expiration date with the latest first, and offers print and open actions. The constructor stores
 * the list, builds the menu buttons, and once the asynchronous content build finishes calls reload
 * to push the list into the table. Reload depends on the table created in getPanelContent, which
 * is why it runs only after that build. Selecting a row reveals the Open button, which fetches the
 * full contract from the management server and opens an access-management window for it.
 */
package art.client.GUI.components.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.application.Application;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.ListSelectionModel;

public class WindowExpiredContracts extends ArticWindow implements IAsyncInit
{

    /**
     * Held by reference and read again on each reload, so later changes to the caller's list
     * appear the next time reload runs.
     */
    private final List<Access_Contract_Summary> lContracts;
    private FlatTableVerticalFilter tableContracts;
    private FlatButton buttonOpen;

    public WindowExpiredContracts(List<Access_Contract_Summary> lContracts)
    {
        this.lContracts = lContracts;

        setTitle(Shared.getMessage("Expiring contracts window"));
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/documents55.png"));

        // Buttons are built before the content, so buttonOpen already exists when the table's
        // selection listener touches it.
        menuButtons();
        buildContentAsync().thenRun(this::reload);
    }

    private void menuButtons()
    {
        FlatButton buttonPrint = new FlatSyncButton(Shared.getMessage("&Print"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        buttonPrint.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                print();
            }
        });

        buttonOpen = new FlatButton(Shared.getMessage("&Open contract"));
        // Stays hidden until a row is selected; the selection listener in getPanelContent toggles
        // it.
        buttonOpen.setVisible(false);
        buttonOpen.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/file17.png"));
        buttonOpen.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Resolves the application from the address and port configured for the controller
                // whose service name is "server-gost-management".
                Application application = Shared.model.modelDevices.getApplication(Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().address,
                        Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().port);
                // With single selection this loop runs at most once; the fetched result is cast to
                // the full Access_Contract expected by the access-management window.
                for(Object obj : tableContracts.getSelectedData())
                {
                    Access_Contract_Summary summary = (Access_Contract_Summary) obj;
                    GuiManager.newWindowAccessManagement(
                            (Access_Contract) InvokesManagementProfiles.getContractNoException(application, summary).get()
                    );
                }
            }
        });

        addButtonMenu(buttonOpen);
        addButtonMenu(buttonPrint);
    }

    private void print()
    {
        // The report is built from the table itself, so it uses the table's columns and current
        // rows.
        ArticCustomReport customReport = new ArticCustomReport(Shared.getMessage("Contracts expiration"), tableContracts);

        customReport.setLongDateFormat();
        customReport.generateReport(this);
    }

    /**
     * The window has no help, periodic work or edit mode, so help, timer and edit do nothing.
     */
    @Override
    public void help()
    {

    }

    @Override
    public void timer()
    {

    }

    @Override
    public void edit(boolean value)
    {

    }

    @Override
    public void reload()
    {
        // Replaces all table rows with the list's contents; an empty list leaves an empty table.
        tableContracts.tableData.setData(lContracts.toArray());
        tableContracts.repaint();
    }

    @Override
    public Component getPanelContent()
    {
        ArticFlatPanel panel = new ArticFlatPanel();

        tableContracts = new FlatTableVerticalFilter();
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("NIF/CIF"), "nifcif", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Plate"), "plate", 0.2f, false, true, 2));
        // Unlike the other columns, this one calls the private getDevice method on this window by
        // name instead of reading a summary property.
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Device"), this, "getDevice", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Commencement"), "commencement", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Expiration"), "expiration", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Email 1"), "email1", 0.2f, false, true, 2));
        tableContracts.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Email 2"), "email2", 0.2f, false, true, 2));
        tableContracts.initialise();
        // The sort column is chosen by its localized title, so it must match the message used for
        // the Expiration header; with sortAscendent false the latest expirations come first.
        tableContracts.tableData.properties.sortNameColumn = Shared.getMessage("Expiration");
        tableContracts.tableData.properties.sortAscendent = false;
        tableContracts.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableContracts.setEditable(false);
        tableContracts.allowEditing(false);
        tableContracts.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects ->
        {
            // A selection of one row shows the button; a cleared selection (length 0) hides it.
            buttonOpen.setVisible(objects.length > 0);
        }));

        panel.setCenterComponent(tableContracts);

        return panel;
    }

    // Looked up by name for the "Device" column
    private String getDevice(Object obj)
    {
        // Any failure, such as an unknown device or a null lookup result that throws on toString,
        // gives an empty cell instead of breaking the row.
        try
        {
            Access_Contract_Summary acs = (Access_Contract_Summary) obj;
            return Shared.model.modelDevices.getDevice(acs.device).toString();
        } catch(Exception ex)
        {
            return "";
        }
    }

}
