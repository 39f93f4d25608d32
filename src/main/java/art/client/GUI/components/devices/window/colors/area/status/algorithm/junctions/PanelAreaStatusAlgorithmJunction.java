/*
 * Displays the algorithm state of one junction: a summary table of its cycle figures above tabs
 * holding the dji value lists, one tab per structure, and an optional tab for the current
 * structure. Each summary row reads its field through getJunction() when refreshed, so setJunction
 * only swaps the junction and calls reload instead of rebuilding the table. reload relies on a
 * fixed tab order in tabbedPane: indices 0 to 2 are the three value tables, 3 is the structures
 * pane and 4, when present, is the current structure. Structure panels are reused and refilled by
 * index while their count matches the junction's list.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.junctions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.fluenttableinput.ArticFluentTable;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.status.AreaStatusJunction;
import art.library.model.devices.colors.area.status.AreaStatusStructure;

import java.awt.Dimension;

public class PanelAreaStatusAlgorithmJunction extends ArticFlatPanel {


    // DATA
    private AreaStatusJunction junction;

    private ArticFluentTable fluentTable;

    private FlatTableVerticalFilter tableDJI;
    private FlatTableVerticalFilter tableMaxDJI00;
    private FlatTableVerticalFilter tableMaxDJI05;

    private FlatTabbedPane tabbedPane;
    private FlatTabbedPane tabbedPaneStructures;


    /**
     * Constructor general
     * 
     * @param junction AreaStatusJunction
     */
    public PanelAreaStatusAlgorithmJunction(AreaStatusJunction junction) {
        this.junction = junction;
        initialise();
        // reload needs fluentTable and the three value tables that initialise creates.
        reload();
    }


    //<editor-fold defaultstate="collapsed" desc=" COMPONENTS ">
    
    private AreaStatusJunction getJunction() { return this.junction; }
    
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc=" PUBLIC METHODS ">

    // SET JUNCTION
    public void setJunction(AreaStatusJunction j) {
        // Replaces the junction and refreshes every part from it, including both sets of structure
        // tabs.
        junction = j;
        reload();
    }
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc=" PRIVATE METHODS ">
    private void initialise() {

        // INITIALISE
        ArticFlatPanel panelTable = new ArticFlatPanel();
        
        // The suppliers call getJunction() each time the table refreshes rather than capturing the
        // junction, so a junction set later by setJunction is what refreshValues shows.
        fluentTable = ArticFluentTable.newTable()
                .withHeaderWidth(200)
                .addNumericRow(Shared.getMessage("Load"), 0, 0).withoutMeasurementUnits().withDataSupplier(() -> getJunction().load).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Cycle for intensity"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getJunction().cycleIntensity).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Cycle for load"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getJunction().cycleLoad).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Cycle"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getJunction().cycle).withoutFieldSupplier()
                .addCheckBoxRow(Shared.getMessage("Used intensity cycle"), Shared.getMessage("Yes"), Shared.getMessage("No")).withoutMeasurementUnits().withDataSupplier(() -> getJunction().usedIntensityCycle).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Offset"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getJunction().offset).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Lost time"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getJunction().LST).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Number of broken detectors"), 0, 0).withoutMeasurementUnits().withDataSupplier(() -> getJunction().numberBrokenDetectors).withoutFieldSupplier()
                .getTable();
        
        panelTable.setCenterComponent(fluentTable);
        
        
        // TABS
        ArticFlatPanel panelTabs = new ArticFlatPanel();
        tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        
        tableDJI = getTableFilter();
        tableMaxDJI00 = getTableFilter();
        tableMaxDJI05 = getTableFilter();
        
        // These three tabs take indices 0 to 2 and the Structures tab index 3; reload treats any
        // tab at index 4 as the current structure.
        tabbedPane.addTab(Shared.getMessage("dji"), tableDJI);
        tabbedPane.addTab(Shared.getMessage("max dji 0.0"), tableMaxDJI00);
        tabbedPane.addTab(Shared.getMessage("max dji 0.5"), tableMaxDJI05);
        
        ArticFlatPanel panelStructures = new ArticFlatPanel();
        tabbedPaneStructures= new FlatTabbedPane();
        tabbedPaneStructures.allowTitleChange(false);
        
        if (getJunction().lstructure != null) {
            for (AreaStatusStructure structure : getJunction().lstructure) {
                tabbedPaneStructures.addTab(Shared.getMessage("Structure") + " " + structure.structure, new PanelAreaStatusAlgorithmStructure(structure));
            }
        }
        panelStructures.setCenterComponent(tabbedPaneStructures);
        tabbedPane.addTab(Shared.getMessage("Structures"), panelStructures);
        
        // Added last so it lands at index 4; with no current structure the pane has exactly four
        // tabs.
        if (getJunction().currentStructure != null) {
            tabbedPane.addTab(Shared.getMessage("Current structure"), new PanelAreaStatusAlgorithmStructure(getJunction().currentStructure));
        }
        
        panelTabs.setCenterComponent(tabbedPane);

        // SPLIT
        FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getVerticalSplitPane(panelTable, panelTabs);
        this.setCenterComponent(splitPane);

    }
    
    
    // GET TABLE FILTER
    private FlatTableVerticalFilter getTableFilter() {
        
        FlatTableVerticalFilter table;
        
        table = new FlatTableVerticalFilter();
        // The single column is bound to toString instead of a field name, so each element of the
        // list is shown through its own string form.
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Value"), "toString", 1.0f, false, true, 2));
        table.initialise();
        table.tableData.properties.sortAscendent = true;
        table.tableData.properties.sortNameColumn = Shared.getMessage("Value");
        table.setPreferredSize(new Dimension(0, 0));
        table.allowEditing(false);
        table.setEditable(false);
        
        return table;
        
    }
    //</editor-fold>


    @Override
    public void reload() {

        // TABLE
        fluentTable.refreshValues();
        
        // TABLES
        tableDJI.tableData.setData(getJunction().ldji.toArray());
        tableMaxDJI00.tableData.setData(getJunction().lmaxdji00.toArray());
        tableMaxDJI05.tableData.setData(getJunction().lmaxdji05.toArray());

        tableDJI.repaint();
        tableMaxDJI00.repaint();
        tableMaxDJI05.repaint();


        // STRUCTURE
        // DELETE STRUCTURE
        if (getJunction().currentStructure == null && tabbedPane.getTabCount() > 4) {
            tabbedPane.removeTabAt(4);    // CURRENT STRUCTURE AT INDEX 4...

        // ADD STRUCTURE
        } else if (getJunction().currentStructure != null && tabbedPane.getTabCount() == 4) {
            tabbedPane.addTab(Shared.getMessage("Current structure"), new PanelAreaStatusAlgorithmStructure(getJunction().currentStructure));
        }

        // SETTING VALUES TO CURRENT STRUCTURE...
        if (tabbedPane.getTabCount() > 4) {
            PanelAreaStatusAlgorithmStructure p = PanelAreaStatusAlgorithmStructure.class.cast(tabbedPane.getTab(4).componente);
            p.setStructure(getJunction().currentStructure);
        }

        
        // RELOAD STRUCTURES
        if (getJunction().lstructure == null || tabbedPaneStructures.getTabCount() != getJunction().lstructure.size()) {
            
            tabbedPaneStructures.removeAll();
            if (getJunction().lstructure != null) {
                for (AreaStatusStructure structure : getJunction().lstructure) {
                    tabbedPaneStructures.addTab(Shared.getMessage("Structure") + " " + structure.structure, new PanelAreaStatusAlgorithmStructure(structure));
                }
            }
            
        }
        
        // DATA IN RIGHT POSITION
        for (int i = 0; i < tabbedPaneStructures.getTabCount(); i++) {
            PanelAreaStatusAlgorithmStructure p = PanelAreaStatusAlgorithmStructure.class.cast(tabbedPaneStructures.getTab(i).componente);
            p.setStructure(getJunction().lstructure.get(i));
        }


    }

}
