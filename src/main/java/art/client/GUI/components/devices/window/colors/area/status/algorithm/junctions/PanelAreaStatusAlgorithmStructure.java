/*
 * Shows one structure as a set of tabs, each a PanelAreaStatusAlgorithmSequence for one of its
 * sequences, all titled Data. The structure may be null: initialise then creates no tabs and
 * reload removes any existing ones. reload rebuilds the tabs only when the sequence count changes
 * and otherwise passes sequence i to tab i.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.junctions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.fluenttableinput.ArticFluentTable;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.status.AreaStatusStructure;

public class PanelAreaStatusAlgorithmStructure extends ArticFlatPanel {


    // DATA
    private AreaStatusStructure structure;

    private ArticFluentTable fluentTable;

    private FlatTabbedPane tabbedPane;



    /**
     * Constructor general
     * @param structure AreaStatusStructure
     */
    public PanelAreaStatusAlgorithmStructure(AreaStatusStructure structure) {
        this.structure = structure;
        initialise();
        reload();
    }

    //<editor-fold defaultstate="collapsed" desc=" COMPONENTS ">
    
    private AreaStatusStructure getStructure() { return this.structure; }
    
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" PUBLIC METHODS ">

    public void setStructure(AreaStatusStructure st) {
        structure = st;
        reload();
    }

    //</editor-fold>

    @Override
    public void reload() {

        // FLUENT
        if (fluentTable != null)
            fluentTable.refreshValues();

        // RELOAD
        if (getStructure() == null || getStructure().lsequences == null || tabbedPane.getTabCount() != getStructure().lsequences.size()) {

            tabbedPane.removeAll();
            if (getStructure() != null && getStructure().lsequences != null) {
                getStructure().lsequences.forEach(sequ -> {
                    tabbedPane.addTab(Shared.getMessage("Data"), new PanelAreaStatusAlgorithmSequence(sequ));
                });
            }

        }

        // SET SEQUENCES
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {

            // Any exception from the cast or the lookup is swallowed, so one failing tab does not
            // stop the rest from being updated.
            try {
                PanelAreaStatusAlgorithmSequence p = PanelAreaStatusAlgorithmSequence.class.cast(tabbedPane.getTab(i).componente);
                p.setSequence(getStructure().lsequences.get(i));
            } catch (Exception ex) { }

        }
    }

    //<editor-fold defaultstate="collapsed" desc=" PRIVATE METHODS ">


    private void initialise() {

        // PANEL
        ArticFlatPanel mainPanel = new ArticFlatPanel();


        // PANEL
        ArticFlatPanel panelTable = new ArticFlatPanel();

        
        ArticFlatPanel panelSequences = new ArticFlatPanel();

        tabbedPane = new FlatTabbedPane();
        // Unlike the other tab panes in these panels, this one allows its tab titles to be
        // changed.
        tabbedPane.allowTitleChange(true);
        if (getStructure() != null) {
            if (getStructure().lsequences != null) {

                // EACH SEQUENCE
                AreaStatusStructure st = getStructure();
                st.lsequences.forEach(seq -> {
                    tabbedPane.addTab(Shared.getMessage("Data"), new PanelAreaStatusAlgorithmSequence(seq));
                });

            }
        }

        // ADD COMPONENTS
        panelSequences.setCenterComponent(tabbedPane);

        // PANELS
        mainPanel.setNorthComponent(panelTable.withBottomBorder());
        mainPanel.setCenterComponent(panelSequences.withTopBorder());

        // ADD
        this.setCenterComponent(mainPanel);

    }

    //</editor-fold>
}
