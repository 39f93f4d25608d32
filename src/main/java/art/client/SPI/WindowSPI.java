/*
 * Opens the SPI window. The constructor finds two application devices at the addresses and ports
 * configured for the SPI report and management service controllers and stores them in static
 * fields, then builds the menu, the toolbar and the tabbed content. getPanelContent creates the
 * configuration, management and reconstruction panels and keeps the one on the selected tab in
 * panelSelected; timer and reload forward to that panel. edit goes to every panel that was
 * created. If either service lookup throws, a dialog is shown and construction aborts.
 */
package art.client.SPI;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.SPI.configuration.SPIConfigurationPanel;
import art.client.SPI.management.SPIManagementPanel;
import art.client.SPI.reconstruction.SPIReconstruction;
import art.client.gost.Gost;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuBar;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.icons.FlatIcons;
import art.library.interfaces.IFlatAsyncInit;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowSPI extends ArticWindow implements IFlatAsyncInit {

    /**
     * These are static, so every constructor call overwrites the values shared by all instances.
     */
    public static Device reportService = null;
    public static Device configurationService = null;
    private SPIConfigurationPanel panelConfiguration;
    private SPIManagementPanel panelManagement;
    private SPIReconstruction panelReconstruction;
    private ArticFlatPanel panelSelected;

    public WindowSPI() {
        // Each controller is looked up twice, once for its address and once for its port. Any
        // exception in either lookup goes to the catch below.
        try {
            reportService = Shared.model.modelDevices.getApplication(
                    Shared.model.getControllerByServerServiceName("server-spi-report").getConfiguration().address,
                    Shared.model.getControllerByServerServiceName("server-spi-report").getConfiguration().port
            );

            configurationService = Shared.model.modelDevices.getApplication(
                    Shared.model.getControllerByServerServiceName("server-spi-management").getConfiguration().address,
                    Shared.model.getControllerByServerServiceName("server-spi-management").getConfiguration().port
            );
        } catch (Exception ex) {
            FlatDialog.showDialog(null,
                    Shared.getMessage("Window cannot be opened"),
                    Shared.getMessage("Gost management server not found"),
                    false, (byte) 3);
            // An Error rather than an Exception, so callers that catch Exception do not stop the
            // failed construction.
            throw new Error("No management server found");
        }
        setMenu();
        // selection on the first tab waits until the asynchronous content build finishes, and it
        // relies on panelSelected having been set by then.
        buildContentAsync().thenRun(() -> panelSelected.selection());
    }

    @Override
    public void timer() {
        // panelSelected stays null until getPanelContent has run.
        if (panelSelected != null) {
            panelSelected.timer();
        }
        super.timer();
    }

    @Override
    public Component getPanelContent() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/management-server.png"));
        setTitle(Shared.getMessage("SPI"));
        // If the first constructor throws, the second is skipped as well, so both panels stay null
        // and their tabs are left out below.
        try {
            panelConfiguration = new SPIConfigurationPanel();
            panelManagement = new SPIManagementPanel();
        } catch (Exception e) {
        }

        panelReconstruction = new SPIReconstruction();

        ArticFlatPanel panel = new ArticFlatPanel();
        FlatTabbedPane tabbedPane = new FlatTabbedPane();

        tabbedPane.allowTitleChange(false);

        if (panelConfiguration != null) {
            tabbedPane.addTab(Shared.getMessage("Configuration"), panelConfiguration);
        }
        if (panelManagement != null) {
            tabbedPane.addTab(Shared.getMessage("Management"), panelManagement);
        }
        if (panelReconstruction != null) {
            tabbedPane.addTab(Shared.getMessage("Reconstruction"), panelReconstruction);
        }

        // The old tab is deselected before the new one is selected, so a panel never sees
        // selection while the previous one is still active.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (panelSelected != null) {
                    panelSelected.deselection();
                }
                panelSelected = (ArticFlatPanel) tabbedPane.getSelectedComponent();
                panelSelected.selection();
            }
        });

        panel.setCenterComponent(tabbedPane);
        // Only recorded here, without calling selection; the constructor's thenRun does that once
        // the build completes.
        panelSelected = ArticFlatPanel.class.cast(tabbedPane.getSelectedComponent());
        return (panel);
    }

    @Override
    public void reload() {
        if (panelSelected != null) {
            panelSelected.reload();
        }
    }

    private void menuBar() {
        FlatMenuBar menuBar = new FlatMenuBar();

        FlatMenu menu = new FlatMenu();
        menu.setText(Gost.getMessage("&File"));

        FlatMenuItem menuExit = new FlatMenuItem();
        menuExit.setText(Gost.getMessage("E&xit"));
        menuExit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
        menu.add(menuExit);

        menuBar.add(menu);

        setMenuBar(menuBar);
    }

    private void setMenu() {
        menuBar();

        JToolBar toolbar = new JToolBar();
        setMenuButtons(toolbar);

        FlatButton buttonExit = new FlatButton(Shared.getMessage("E&xit"));
        buttonExit.setIcon(FlatIcons.x24.EXIT.getURL());
        buttonExit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(FlatIcons.x24.RELOAD.getURL());
        buttonReload.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reload();
            }
        });

        // The toggle's state goes straight to edit, so pressing it turns editing on for all panels
        // and releasing it turns editing off.
        FlatToggleButton buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        buttonEdit.setIcon(FlatIcons.x24.EDIT.getURL());
        buttonEdit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                edit(buttonEdit.isSelected());
            }
        });

        addButtonMenu(buttonExit);
        addButtonMenu(buttonReload);
        addButtonSeparator();
        addButtonMenu(buttonEdit);
    }

    @Override
    public void edit(boolean value) {
        // Forwarded to every panel that was created, not just the selected one, so switching tabs
        // keeps the same edit state.
        if (this.panelConfiguration != null) {
            this.panelConfiguration.edit(value);
        }
        if (this.panelManagement != null) {
            this.panelManagement.edit(value);
        }
        if (this.panelReconstruction != null) {
            this.panelReconstruction.edit(value);
        }
    }

    @Override
    public void help() {
    }
}
