/*
 * Lists, adds, changes and deletes the black-list contracts of the GOST management server inside a
 * window. The constructor first points the static WindowAccessProfiles.serverManagement at the
 * application of the "server-gost-management" controller, then installs the message lookup, builds
 * the content asynchronously and reloads once it exists. getPanelContent adds the Exit and Reload
 * menu buttons and creates the contracts panel for CONTRACT_TYPE, and reload passes through to
 * that panel.
 */
package art.client.gost.components.windows;

import art.client.GUI.components.window.ArticWindow;
import art.client.gost.Gost;
import art.client.gost.components.accessprofiles.contracts.AccesProfilesContracts;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.icons.FlatIcons;
import art.library.interfaces.IFlatAsyncInit;

import java.awt.Component;
import java.util.function.Function;

/**
 * The black list: the contracts of type "Black list" of the GOST management server (person, plate,
 * device, validity), listed, added, changed and deleted like the access contracts. Inferred: the
 * first commit holds only the menu item and its permission.
 */
public class WindowBlackList extends ArticWindow implements IFlatAsyncInit {

    /**
     * Handed to the contracts panel as the contract type it works on.
     */
    public static final String CONTRACT_TYPE = "Black list";

    /**
     * Null until getPanelContent runs, which is why reload checks it.
     */
    private AccesProfilesContracts panelContracts;

    public WindowBlackList(Function<String, String> getMessage) {
        // The contracts panels talk to the management server that WindowAccessProfiles finds.
        try {
            // This writes a static field that WindowAccessProfiles also reads, so opening this
            // window sets the server for that window too. The controller is looked up twice, once
            // for the address and once for the port, and a failure in either lookup lands in the
            // catch.
            WindowAccessProfiles.serverManagement = Shared.model.modelDevices.getApplication(
                    Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().address,
                    Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().port);
        } catch (Exception ex) {
            FlatDialog.showDialog(null,
                    Shared.getMessage("Window cannot be opened"),
                    Shared.getMessage("Gost management server not found"), false,
                    (byte) 3);
            // An Error gets past callers that only catch Exception, so the constructor stops
            // before any content is built.
            throw new Error("No management server found");
        }
        // Set before the content is built, since the title and button labels come from
        // Gost.getMessage.
        Gost.setMessage(getMessage);
        // thenRun calls reload only after the build completes normally, so panelContracts exists
        // by then; if the build fails, reload is skipped.
        buildContentAsync().thenRun(this::reload);
    }

    @Override
    public Component getPanelContent() {
        setSize(1000, 800);
        setTitle(Gost.getMessage("Black list"));
        setIcon(FlatIcons.x24.POLICE.getURL());

        FlatButton buttonExit = new FlatButton(Gost.getMessage("E&xit"));
        buttonExit.setIcon(FlatIcons.x24.EXIT.getURL());
        buttonExit.addActionListener((evt) -> dispose());
        FlatButton buttonReload = new FlatButton(Gost.getMessage("&Reload"));
        buttonReload.setIcon(FlatIcons.x24.RELOAD.getURL());
        buttonReload.addActionListener((evt) -> reload());
        addButtonMenu(buttonExit);
        addButtonMenu(buttonReload);

        panelContracts = new AccesProfilesContracts(InvokesManagementProfiles.TYPE.ACCESS, CONTRACT_TYPE);
        return panelContracts;
    }

    @Override
    public void reload() {
        // Guards against a reload that comes before getPanelContent has created the panel.
        if (panelContracts != null) {
            panelContracts.reload();
        }
    }

    @Override
    public void help() {
    }

    @Override
    public void edit(boolean value) {
    }
}
