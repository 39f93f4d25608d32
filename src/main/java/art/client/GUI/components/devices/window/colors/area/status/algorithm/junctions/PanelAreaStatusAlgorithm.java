/*
 * Shows one tab per junction of an area's algorithm status, each tab holding a
 * PanelAreaStatusAlgorithmJunction. A periodic timer call first forwards the tick to every tab
 * panel, then reloads when the area reports a status update newer than the last one seen.
 * Reloading rebuilds the tabs only when the junction count changes; otherwise it hands each
 * existing tab the junction at the same list index.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.junctions;

import art.client.GUI.components.ArticFlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.status.AreaStatusJunction;

public class PanelAreaStatusAlgorithm extends ArticFlatPanel {


    // DATA
    private final Area area;
    private FlatTabbedPane tabbedPane ;
    /**
     * Timestamp of the last status update applied; starting at zero lets the first positive
     * timestamp trigger a reload.
     */
    private long lastTimestampUpdate = 0;


    /**
     * Constructor general
     * @param area Area
     */
    public PanelAreaStatusAlgorithm(Area area) {
        this.area = area;
        initialise();
        reload();
    }


    //<editor-fold defaultstate="collapsed" desc=" PRIVATE METHODS ">
    private void initialise() {

        // VARIABLES
        ArticFlatPanel panel;


        // INITIALIISE
        panel = new ArticFlatPanel();

        tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        if (area.getDeviceStatus().ljunction != null) {
            for (AreaStatusJunction j : area.getDeviceStatus().ljunction) {
                tabbedPane.addTab(j.junction, new PanelAreaStatusAlgorithmJunction(j));
            }
        }

        panel.setCenterComponent(tabbedPane);
        this.setCenterComponent(panel);
    }
    //</editor-fold>

    @Override
    public void timer() {

        // TABS
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTab(i).componente instanceof ArticFlatPanel) {
                ArticFlatPanel p = ArticFlatPanel.class.cast(tabbedPane.getTab(i).componente);
                p.timer();
            }
        }


        // RELOAD
        if (area.getLastTimestampStatusUpdate() > lastTimestampUpdate) {
            lastTimestampUpdate = area.getLastTimestampStatusUpdate();
            reload();
        }

    }

    @Override
    public void reload() {

        // RECREATE TABS IF NECESSARY
        if (area.getDeviceStatus().ljunction == null || area.getDeviceStatus().ljunction.size() != tabbedPane.getTabCount()) {
            // Rebuilt from scratch when the list is null or its size differs, so afterwards the
            // tab count equals the list size, or is zero for a null list, and the index loop below
            // stays within the list.
            tabbedPane.removeAll();
            if (area.getDeviceStatus().ljunction != null) {

                for (AreaStatusJunction j : area.getDeviceStatus().ljunction) {
                    tabbedPane.addTab(j.junction, new PanelAreaStatusAlgorithmJunction(j));
                }
            }
        }

        // SETTING DATA
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            PanelAreaStatusAlgorithmJunction p = PanelAreaStatusAlgorithmJunction.class.cast(tabbedPane.getTab(i).componente);
            p.setJunction(area.getDeviceStatus().ljunction.get(i));
        }


    }
}
