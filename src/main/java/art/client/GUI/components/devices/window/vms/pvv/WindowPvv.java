/*
 * Builds the tabbed window for a Pvv device. The constructor stores the command object, sets the
 * icon and a localized title, starts asynchronous content building and sets the inherited timer's
 * delay to 500. getPanelContent creates the panels and adds four of them as tabs. reload, timer,
 * edit and grants pass the call on to each panel that has been created, so every panel field is
 * checked for null first. Tab changes and the window being shown both go through selection, which
 * deselects the previous tab's panel and selects the current one.
 */
package art.client.GUI.components.devices.window.vms.pvv;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.GUI.components.devices.window.vms.pvv.actions.PanelPvvActions;
import art.client.GUI.components.devices.window.vms.pvv.configuration.PanelPvvConfiguration;
import art.client.GUI.components.devices.window.vms.pvv.information.PanelPvvInformation;
import art.client.GUI.components.devices.window.vms.pvv.status.PanelPvvStatus;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interfaces.IFlatAsyncInit;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;
import art.library.model.devices.vms.pvv.PvvConfiguration;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowPvv extends DeviceWindow implements IFlatAsyncInit
{
    public final static int PVV_MAX_SPEED = 120;

    /**
     * Panels
     */
    private PanelPvvStatus panelStatus = null; // Status panel;
    private PanelPvvInformation panelInformation = null; // Information panel;
    private PanelDeviceHistory panelDeviceHistory = null; // PvV history panel;
    private PanelPvvConfiguration panelPvvConfiguration = null; // PvV config panel
    private PanelPvvActions panelActions;

    /**
     * Kept as the general DeviceCommands type but cast to PvvCommands when the actions panel is
     * built, so any other subtype makes getPanelContent return the exception panel.
     */
    private DeviceCommands commands;

    public WindowPvv(final Device device)
    {
        // A fresh PvvCommands satisfies the cast in getPanelContent.
        this(device, new PvvCommands());
    }

    public WindowPvv(final Device device, final DeviceCommands commands)
    {
        super(device);

        // Set before buildContentAsync is called, because getPanelContent reads this field for the
        // actions panel.
        this.commands = commands;

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/pvv.png"));

        // The title is the localized device class name, a space, then the device's own name.
        setTitle(Shared.getMessage(device.getClassName()) + " " + device.getDeviceInformation().getName());

        buildContentAsync();

        // increment refresh freq
        secondTimer.setDelay(500);
    }

    /**
     * Reload
     */
    @Override
    public void reload()
    {
        // Panels stay null until getPanelContent has built them, so every panel call in this class
        // is guarded.
        if (panelStatus != null)
        {
            panelStatus.reload();
        }
        if (panelInformation != null)
        {
            panelInformation.reload();
        }
        if (panelDeviceHistory != null)
        {
            panelDeviceHistory.reload();
        }
        if (panelPvvConfiguration != null)
        {
            // Takes the device's current configuration and casts it to PvvConfiguration; unlike
            // getPanelContent, this cast is not inside a try block.
            panelPvvConfiguration.reload((PvvConfiguration) device.getDeviceConfiguration());
        }
    }

    /**
     * Timer
     */
    @Override
    public void timer()
    {
        // Base timer work runs first. The actions panel is ticked here, but the configuration
        // panel is not.
        super.timer();

        if (panelStatus != null) // Status panel
        {
            panelStatus.timer();
        }
        if (panelInformation != null) // Information panel
        {
            panelInformation.timer();
        }
        if (panelDeviceHistory != null) // History panel
        {
            panelDeviceHistory.timer();
        }
        if (panelActions != null)
        {
            panelActions.timer();
        }
    }

    /**
     * Vista editar
     */
    @Override
    public void edit(final boolean value)
    {
        // The edit flag reaches the configuration panel but not the actions panel.
        super.edit(value);

        if (panelStatus != null) // Vista panel status
        {
            panelStatus.edit(value);
        }
        if (panelInformation != null) // Vista panel informacion
        {
            panelInformation.edit(value);
        }
        if (panelDeviceHistory != null) // Vista panel historia
        {
            panelDeviceHistory.edit(value);
        }
        if (panelPvvConfiguration != null) // Vista panel PvV config
        {
            panelPvvConfiguration.edit(value);
        }
    }

    /**
     * Selection
     */
    @Override
    protected void selection()
    {
        // Any exception is swallowed, including a failed cast of the selected tab to ArticPanel.
        try
        {
            if (panelSelected != null) // Previous selection
            {
                panelSelected.deselection();
            }

            // Stored before selection() is called on it, so the next tab change deselects this
            // panel.
            panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent(); // Current tab
            if (panelSelected != null)
            {
                panelSelected.selection(); // Selection
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Help button
     */
    @Override
    public void help()
    {
    }

    /**
     * Dispose
     */
    @Override
    public void dispose()
    {
        super.dispose();
    }

    @Override
    public void grants()
    {
        // Grants reach the information, status, effective-view and history panels, but not the
        // configuration or actions panels.
        super.grants();

        if (panelInformation != null)
        {
            panelInformation.grants();
        }
        if (panelStatus != null)
        {
            panelStatus.grants();
        }
        if (panelEffectiveView != null)
        {
            panelEffectiveView.grants();
        }
        if (panelDeviceHistory != null)
        {
            panelDeviceHistory.grants();
        }
    }

    @Override
    public Component getPanelContent()
    {
        try
        {
            // A failed cast here or an exception from any panel constructor falls into the catch
            // block, and an error panel is shown instead of the tabs.
            final Pvv pvv = (Pvv) getDevice();

            final FlatPanel panel = new FlatPanel();

            flatTabbedPane = new FlatTabbedPane();

            panelStatus = new PanelPvvStatus(pvv);
            panelInformation = new PanelPvvInformation(pvv);
            panelEffectiveView = new PanelEffectiveView(device);
            panelDeviceHistory = new PanelDeviceHistory(device);
            panelActions = new PanelPvvActions((Pvv) device, (PvvCommands) commands);
            // Reads the pvv.configuration field directly, while reload uses
            // device.getDeviceConfiguration().
            panelPvvConfiguration = new PanelPvvConfiguration((PvvConfiguration) pvv.configuration);

            // Tab order is Information (index 0), Configuration, Status, Actions; the
            // effective-view and history panels are created but not added.
            flatTabbedPane.addTab(Shared.getMessage("Information"), panelInformation);
            flatTabbedPane.addTab(Shared.getMessage("Configuration"), panelPvvConfiguration);
            flatTabbedPane.addTab(Shared.getMessage("Status"), panelStatus);
            flatTabbedPane.addTab(Shared.getMessage("Actions"), panelActions);

            flatTabbedPane.allowTitleChange(false);
            flatTabbedPane.setSelectedIndex(0);
            // Added after setSelectedIndex(0), so the initial selection does not call selection();
            // the componentShown listener below activates the first tab instead.
            flatTabbedPane.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(final ChangeEvent e)
                {
                    selection();
                }
            });

            panel.setLayout(new BorderLayout());
            panel.add(flatTabbedPane);

            addComponentListener(new ComponentAdapter()
            {
                @Override
                public void componentShown(final ComponentEvent event)
                {
                    selection(); // Activar panel
                }
            });

            return panel;
        }
        catch (final Exception e)
        {
            return new ArticExceptionPanel(Shared.getMessage("Device cannot be loaded"), e);
        }
    }
}
