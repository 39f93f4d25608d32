/*
 * Shows the area's routes as tabs, one for each AreaStatusRoute in the device status, and each tab
 * holds its own nested Coordination, Greens and Traffic panels. initialise() creates the outer
 * pane that reload() fills, so the constructor calls them in that order.
 */
package art.client.GUI.components.devices.window.colors.area.status;

import art.client.models.Shared;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area.status.algorithm.greens.PanelAreaStatusAlgorithmGreens;
import art.client.GUI.components.devices.window.colors.area.status.algorithm.traffic.PanelAreaStatusAlgorithmTraffic;
import art.client.GUI.components.devices.window.colors.area.status.band.PanelAreaStatusRouteBands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.status.AreaStatusRoute;

/**
 * Panel for show area controller routes. Each route gets a tab with its
 * coordination, greens and traffic panels.
 */
public class PanelAreaStatusRoutes extends ArticFlatPanel {

    /**
     * Area shown by this panel
     */
    private final Area area;

    /**
     * The tabbed pane gui object
     */
    private FlatTabbedPane tabbedPaneRoutes;

    /**
     * Class constructor
     *
     * @param area area to show
     */
    PanelAreaStatusRoutes(Area area) {
        this.area = area;
        initialise();
        reload();
    }

    @Override
    public void reload() {
        // Every reload empties the pane first, so all route tabs and their child panels are
        // replaced by new ones built from the current status.
        while (tabbedPaneRoutes.getTabCount() > 0) {
            tabbedPaneRoutes.removeTabAt(0);
        }

        // When the area, its status or the route list is null, the pane stays empty after the
        // clearing above.
        if (area != null && area.getDeviceStatus() != null && area.getDeviceStatus().lroute != null) {
            for (AreaStatusRoute route : area.getDeviceStatus().lroute) {
                // The tab title is the route's route string, and tabs are added in list order.
                tabbedPaneRoutes.addTab(route.route, getPanelRoute(route));
            }
        }
    }

    private ArticFlatPanel getPanelRoute(AreaStatusRoute route) {
        ArticFlatPanel panel = new ArticFlatPanel();
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        // All three child panels receive the same route object, so they show the same route in
        // different views.
        PanelAreaStatusRouteBands panelStatusRouteBands = new PanelAreaStatusRouteBands(route);
        PanelAreaStatusAlgorithmGreens panelGreens = new PanelAreaStatusAlgorithmGreens(route);
        PanelAreaStatusAlgorithmTraffic panelTraffic = new PanelAreaStatusAlgorithmTraffic(route);
        tabbedPane.allowTitleChange(false);
        tabbedPane.addTab(Shared.getMessage("Coordination"), panelStatusRouteBands);
        tabbedPane.addTab(Shared.getMessage("Greens"), panelGreens);
        tabbedPane.addTab(Shared.getMessage("Traffic"), panelTraffic);
        panel.setCenterComponent(tabbedPane);
        return panel;
    }

    /**
     * Create panel form components
     */
    private void initialise() {
        tabbedPaneRoutes = new FlatTabbedPane();
        tabbedPaneRoutes.allowTitleChange(false);
        setCenterComponent(tabbedPaneRoutes);
        revalidate();
        repaint();
    }
}
