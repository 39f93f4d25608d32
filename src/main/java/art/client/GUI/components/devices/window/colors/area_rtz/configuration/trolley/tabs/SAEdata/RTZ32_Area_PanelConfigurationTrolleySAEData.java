/*
 * Lays out a tab with a horizontal split: a blank flat panel on the left and an empty
 * border-layout panel on the right, divided at the middle. It holds no data, and its title comes
 * from the shared message lookup.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.SAEdata;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;

import java.awt.BorderLayout;

public class RTZ32_Area_PanelConfigurationTrolleySAEData extends ArticFlatPanel {

    private ArticFlatPanel panelRigt;
    private ArticFlatPanel panelLeft;

    public RTZ32_Area_PanelConfigurationTrolleySAEData(AreaRTZConfigurationManager configurationManager) {
        initialise();
    }

    private void initialise() {
        // ===================
        // LEFT PANEL
        // ===================
        panelLeft = ArticFlatPanel.getPanelWith(new FlatPanel());
        // ====================
        // RIGT PANEL - DETAILS
        // ====================
        panelRigt = new ArticFlatPanel();
        panelRigt.setLayout(new BorderLayout());
        // =================
        // PUT EVERYTHING TOGETHER
        // =================
        FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft, panelRigt);
        // A fractional location of 0.5 asks for the divider at half the split pane's width.
        mainSplit.setDividerLocation(0.5);
        this.setLayout(new BorderLayout());
        this.add(mainSplit, BorderLayout.CENTER);
        // Re-lays out and redraws the panel so the split just added in place of any earlier
        // content is shown.
        this.revalidate();
        this.repaint();
    }

    public String getTabName() {
        // The title is looked up through Shared.getMessage with the key "SAE Data", so the shown
        // text depends on the loaded messages.
        return Shared.getMessage("SAE Data");
    }
}
