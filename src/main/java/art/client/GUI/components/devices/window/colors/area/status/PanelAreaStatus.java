/*
 * Shows an area's status as tabs that hold child panels for junctions with their algorithm,
 * subareas and routes, and passes timer and reload calls on to each child that exists. The
 * constructor stores the area, builds every child and tab in initialise(), then reloads once;
 * reload skips children that are still null, so initialise must run first. The junctions tab is
 * added only when the junctions panel reports beans, and the subareas tab only when the current
 * configuration lists subareas; the routes tab is always added. Selection and deselection go to
 * whichever tab is selected, which a change listener keeps in panelSelected.
 */
package art.client.GUI.components.devices.window.colors.area.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.GUI.components.devices.window.colors.area.status.algorithm.junctions.PanelAreaStatusAlgorithm;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;
import art.library.model.devices.colors.area.Area;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel to show area controller status information in tabs: junctions,
 * subareas and routes.
 */
public class PanelAreaStatus extends PanelDeviceStatus {

    /**
     * Area shown by this panel
     */
    private Area area = null;
    /**
     * The junctions panel
     */
    private PanelAreaStatusJunctions panelAreaStatusJunctions = null;
    /**
     * The junctions algorithm panel
     */
    private PanelAreaStatusAlgorithm panelAreaStatusJunctionAlgorithm = null;
    /**
     * The subareas tab panel
     */
    private PanelAreaStatusSubareas panelAreaStatusSubareas = null;
    /**
     * The tabbed pane gui object
     */
    private FlatTabbedPane flatTabbedPane1 = null;
    /**
     * The routes panel
     */
    private PanelAreaStatusRoutes panelAreaStatusRoutes = null;

    /**
     * Class constructor
     *
     * @param area area to show
     */
    public PanelAreaStatus(Area area) {
        this.area = area;
        initialise();
        reload();
    }

    /**
     * Call panels timer
     */
    @Override
    public void timer() {
        // Timer calls reach all four children, including ones that got no tab, because initialise
        // builds each child even when its tab is skipped.
        if (panelAreaStatusJunctions != null) {
            panelAreaStatusJunctions.timer();
        }
        if (panelAreaStatusJunctionAlgorithm != null) {
            panelAreaStatusJunctionAlgorithm.timer();
        }
        if (panelAreaStatusSubareas != null) {
            panelAreaStatusSubareas.timer();
        }
        if (panelAreaStatusRoutes != null) {
            panelAreaStatusRoutes.timer();
        }
    }

    /**
     * Do nothing
     *
     * @param value ignored
     */
    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
        // A null pane or a selected tab that is not a FlatPanel throws here, and the exception is
        // swallowed, so the call does nothing.
        try {
            ((FlatPanel) flatTabbedPane1.getSelectedComponent()).selection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void deselection() {
        try {
            ((FlatPanel) flatTabbedPane1.getSelectedComponent()).deselection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void reload() {
        if (panelAreaStatusJunctions != null) {
            panelAreaStatusJunctions.reload();
        }
        if (panelAreaStatusJunctionAlgorithm != null) {
            panelAreaStatusJunctionAlgorithm.reload();
        }
        if (panelAreaStatusSubareas != null) {
            panelAreaStatusSubareas.reload();
        }
        if (panelAreaStatusRoutes != null) {
            panelAreaStatusRoutes.reload();
        }
    }

    /**
     * Create panel form
     */
    @Override
    protected void initialise() {
        // The tab pane is added to the layout only at the end, so an exception anywhere in these
        // steps is swallowed and leaves the panel without it; children created after the failing
        // step stay null.
        try {
            flatTabbedPane1 = new FlatTabbedPane();
            panelAreaStatusJunctions = new PanelAreaStatusJunctions(area);
            panelAreaStatusJunctionAlgorithm = new PanelAreaStatusAlgorithm(area);
            panelAreaStatusSubareas = new PanelAreaStatusSubareas(area);
            panelAreaStatusRoutes = new PanelAreaStatusRoutes(area);

            // With a bean count of 0 the junctions tab is skipped, so Subareas, or Routes when
            // there are no subareas, becomes index 0.
            if (panelAreaStatusJunctions.getBeanCount() > 0) {
                flatTabbedPane1.addTab(Shared.getMessage("M_Controller Junctions"), getPanelJunctions());
            }
            if (deviceHasSubAreas(area)) {
                flatTabbedPane1.addTab(Shared.getMessage("Subareas"), panelAreaStatusSubareas);
            }
            flatTabbedPane1.addTab(Shared.getMessage("Routes"), panelAreaStatusRoutes);
            flatTabbedPane1.allowTitleChange(false);
            // Index 0 always exists here because the routes tab is added unconditionally.
            flatTabbedPane1.setSelectedIndex(0);
            // panelSelected is set before the listener is attached so that the first tab change
            // deselects this initial tab.
            panelSelected = (FlatPanel) flatTabbedPane1.getSelectedComponent();
            flatTabbedPane1.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // The old tab is deselected before the new one is selected, so two tabs are
                    // never both in the selected state.
                    if (PanelAreaStatus.this.panelSelected != null) {
                        PanelAreaStatus.this.panelSelected.deselection();
                    }
                    PanelAreaStatus.this.panelSelected = (FlatPanel) PanelAreaStatus.this.flatTabbedPane1.getSelectedComponent();
                    if (PanelAreaStatus.this.panelSelected != null) {
                        PanelAreaStatus.this.panelSelected.selection();
                    }
                }
            });
            setLayout(new BorderLayout());
            add(flatTabbedPane1, BorderLayout.CENTER);
        } catch (Exception ex) {
        }
    }

    private boolean deviceHasSubAreas(Device device) {
        try {
            // A non-Area device makes the cast throw, and a null anywhere along the configuration
            // chain throws as well; both cases count as having no subareas.
            return !((Area) Area.class.cast(device)).getDeviceConfiguration().currentConfiguration.lsubarea.isEmpty();
        } catch (Exception ex) {
            return false;
        }
    }

    private ArticFlatPanel getPanelJunctions() {
        // The junctions and algorithm panels share a nested pane, wrapped in an ArticFlatPanel
        // whose selection and deselection forward to the inner selected tab, so the outer listener
        // reaches the panel the user actually sees.
        FlatTabbedPane tabbedPaneJunctions = new FlatTabbedPane();
        tabbedPaneJunctions.allowTitleChange(false);
        tabbedPaneJunctions.addTab(Shared.getMessage("Junctions"), panelAreaStatusJunctions);
        tabbedPaneJunctions.addTab(Shared.getMessage("Algorithm"), panelAreaStatusJunctionAlgorithm);
        tabbedPaneJunctions.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Each inner tab change selects the chosen tab and deselects every other one; for
                // example, choosing index 1 selects Algorithm and deselects Junctions.
                for (int i = 0; i < tabbedPaneJunctions.getTabCount(); i++) {
                    if (tabbedPaneJunctions.getSelectedIndex() == i) {
                        ((FlatPanel) tabbedPaneJunctions.getTab(i).componente).selection();
                    } else {
                        ((FlatPanel) tabbedPaneJunctions.getTab(i).componente).deselection();
                    }
                }
            }
        });
        ArticFlatPanel panel = new ArticFlatPanel() {
            @Override
            public void selection() {
                ((FlatPanel) tabbedPaneJunctions.getTab(tabbedPaneJunctions.getSelectedIndex()).componente).selection();
            }

            @Override
            public void deselection() {
                ((FlatPanel) tabbedPaneJunctions.getTab(tabbedPaneJunctions.getSelectedIndex()).componente).deselection();
            }
        };
        panel.setCenterComponent(tabbedPaneJunctions);
        return panel;
    }
}
