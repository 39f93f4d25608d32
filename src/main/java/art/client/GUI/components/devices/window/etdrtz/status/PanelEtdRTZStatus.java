/*
 * Shows an Etd device's status in three tabs: general, traffic and real time. It also passes the
 * window's timer, selection and deselection calls on to those tab panels. The constructor builds
 * the tabs and then reloads. Each timer tick first runs every child's own timer and then calls
 * reload. reload refreshes the children only when the device's status timestamp has moved past the
 * last one this panel saw. When the user switches tabs, the previously selected panel is
 * deselected and the new one selected, tracked in the inherited panelSelected field.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.etd.Etd;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel responsible for displaying the status of ETD DEVICE.
 *
 */
public class PanelEtdRTZStatus extends PanelDeviceStatus {
    /**
     * Panel with all the general status
     */
    private PanelEtdZaragozaStatusGeneral panelStatusGeneral;
    /**
     * Panel with all the traffic information.
     */
    private PanelEtdZaragozaStatusTraffic panelEtdStatusTraffic;
    /**
     * Panel with all real time data.
     */
    private PanelEtdZaragozaStatusRealtime panelEtdStatusRealtime;
    /**
     * Variable with the last update timestamp.
     */
    private long lastUpdateTimestamp = 0;

    /**
     * Instantiates a new ETD DEVICE status panel.
     * Calls method {@link #initialise()} for loading the components and {@link #reload()} to fill the data correctly.
     *
     * @param device the device
     */
    public PanelEtdRTZStatus(Etd device) {
        super(device);
        // initialise must run before reload, because reload only refreshes child panels that
        // already exist.
        initialise();
        reload();
    }

    @Override
    public void timer() {
        // The children tick before reload, so any state they update on the timer is in place when
        // reload decides whether to refresh them.
        super.timer();
        if (panelEtdStatusRealtime != null) {
            panelEtdStatusRealtime.timer();
        }
        if (panelStatusGeneral != null) {
            panelStatusGeneral.timer();
        }
        if (panelEtdStatusTraffic != null) {
            panelEtdStatusTraffic.timer();
        }

        reload();
    }

    @Override
    public void edit(boolean value) {
        //nothing to do here
    }

    @Override
    public void selection() {
        // Only the visible tab is selected. The cast holds because every tab added in initialise
        // is a FlatPanel.
        if (flatTabbedPane != null && flatTabbedPane.getSelectedComponent() != null) {
            ((FlatPanel) flatTabbedPane.getSelectedComponent()).selection();
        }

        // The root is cast to FlatWindow and revalidated so the window lays out again after the
        // child panel reacts to selection.
        FlatWindow flatWindow = ((FlatWindow) SwingUtilities.getRoot(this));
        flatWindow.revalidate();
    }

    @Override
    public void deselection() {
        // Unlike selection, this deselects all three panels, not only the visible one.
        if (panelStatusGeneral != null) {
            panelStatusGeneral.deselection();
        }

        if (panelEtdStatusTraffic != null) {
            panelEtdStatusTraffic.deselection();
        }

        if (panelEtdStatusRealtime != null) {
            panelEtdStatusRealtime.deselection();
        }

        FlatWindow flatWindow = ((FlatWindow) SwingUtilities.getRoot(this));
        flatWindow.revalidate();
    }

    @Override
    public void reload() {
        // The comparison is strict. For example, if 1000 was last seen and the device still
        // reports 1000, nothing reloads; if it reports 1500, the three children reload and 1500 is
        // stored. Starting from 0, a device timestamp of 0 or less never triggers a refresh.
        if (device.getLastTimestampStatusUpdate() > lastUpdateTimestamp) {

            if (panelStatusGeneral != null) {
                panelStatusGeneral.reload();
            }

            if (panelEtdStatusRealtime != null) {
                panelEtdStatusRealtime.reload();
            }

            if (panelEtdStatusTraffic != null) {
                panelEtdStatusTraffic.reload();
            }

            lastUpdateTimestamp = device.getLastTimestampStatusUpdate();
        }
    }


    @Override
    protected void initialise() {
        panelStatusGeneral = new PanelEtdZaragozaStatusGeneral((Etd) getDevice());
        panelEtdStatusTraffic = new PanelEtdZaragozaStatusTraffic((Etd) getDevice());
        panelEtdStatusRealtime = new PanelEtdZaragozaStatusRealtime((Etd) getDevice());

        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);

        flatTabbedPane.addTab(Shared.getMessage("General"), panelStatusGeneral);
        flatTabbedPane.addTab(Shared.getMessage("Traffic"), panelEtdStatusTraffic);
        flatTabbedPane.addTab(Shared.getMessage("Real time"), panelEtdStatusRealtime);

        flatTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // On the first tab change this deselects the tab that was stored as selected at
                // the end of initialise.
                if (panelSelected != null) {
                    panelSelected.deselection();
                }

                panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
                panelSelected.selection();
            }
        });

        setLayout(new BorderLayout());
        add(flatTabbedPane, BorderLayout.CENTER);

        // Seeds panelSelected with the first tab, so the change listener has a previous panel to
        // deselect on the first switch.
        panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
    }
}
