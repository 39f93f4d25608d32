/*
 * Shows the results of one sequence: a summary table on top and, below it, a phases table split
 * above a movements table. Selecting a phase fills the movements table with that phase's movements
 * through a selection listener set up in initialise. reload refreshes the summary, replaces the
 * phases, and clears both tables' data and selection, so after each reload the movements table
 * stays empty until a phase is selected again. setSequence lets a parent reuse the panel for
 * another sequence.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.junctions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.fluenttableinput.ArticFluentTable;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.status.AreaStatusPhaseSequence;
import art.library.model.devices.colors.area.status.AreaStatusSequence;

import java.awt.Dimension;
import javax.swing.JSplitPane;

public class PanelAreaStatusAlgorithmSequence extends ArticFlatPanel {


    // DATA
    private AreaStatusSequence sequence;

    private ArticFluentTable fluentTable;
    private FlatTableVerticalFilter tablePhases;
    private FlatTableVerticalFilter tableMovements;



    /**
     * Constructor general
     * @param sequence AreaStatusSequence
     */
    public PanelAreaStatusAlgorithmSequence(AreaStatusSequence sequence) {
        this.sequence = sequence;
        initialise();
        // initialise must come first; reload uses the tables and fluentTable it creates.
        reload();
    }

    //<editor-fold defaultstate="collapsed" desc=" COMPONENTS ">
    
    private AreaStatusSequence getSequence() { return this.sequence; }
    
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" PUBLIC METHODS ">

    public void setSequence(AreaStatusSequence sq) {
        sequence = sq;
        reload();
    }

    //</editor-fold>

    @Override
    public void reload() {

        // FLUENT
        fluentTable.refreshValues();

        // RELOAD
        tablePhases.tableData.clearData();
        // Both tables are emptied first so a null phase list leaves no stale rows; the movements
        // table is filled again only by a new selection.
        tableMovements.tableData.clearData();

        if (getSequence().lphases != null) {
            tablePhases.tableData.setData(getSequence().lphases.toArray());
        }

        // The phase selection is cleared along with the data, so no phase appears selected while
        // the movements table is empty.
        tablePhases.clearSelection();
        tableMovements.clearSelection();

        tablePhases.repaint();
        tableMovements.repaint();
    }

    //<editor-fold defaultstate="collapsed" desc=" PRIVATE METHODS ">


    private void initialise() {

        // PANEL
        ArticFlatPanel mainPanel = new ArticFlatPanel();


        // PANEL
        ArticFlatPanel panelTable = new ArticFlatPanel();

        // Each supplier reads through getSequence() at refresh time, so a sequence set by
        // setSequence shows up on the next refreshValues without rebuilding the rows.
        fluentTable = ArticFluentTable.newTable()
                .withHeaderWidth(200)
                .addNumericRow(Shared.getMessage("Total relative intensity"), 0, 0).withoutMeasurementUnits().withDataSupplier(() -> getSequence().Y).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Load"), 0, 0).withoutMeasurementUnits().withDataSupplier(() -> getSequence().load).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Lost time"), 0, 0).withoutMeasurementUnits().withDataSupplier(() -> getSequence().LST).withoutFieldSupplier()
                .addNumericRow(Shared.getMessage("Transition duration"), 0, 0).withMeasurementUnits(Shared.getMessage("seconds"), 75, 0).withDataSupplier(() -> getSequence().transitionsDuration).withoutFieldSupplier()
                .getTable();
        
        panelTable.setCenterComponent(fluentTable);

        // TABLE PHASES
        ArticFlatPanel panelPhases = new ArticFlatPanel();

        tablePhases = new FlatTableVerticalFilter();
        tablePhases.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Phase"), "phase", 0.2f, false, true, 2));
        tablePhases.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Relative intensity"), "Y", 0.2f, false, true, 2));
        tablePhases.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Load phase"), "load", 0.2f, false, true, 2));
        tablePhases.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Phase time (s)"), "phaseTime", 0.2f, false, true, 2));
        tablePhases.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Phase time (%)"), "phaseTimePercentage", 0.2f, false, true, 2));
        tablePhases.initialise();
        tablePhases.tableData.properties.sortAscendent = true;
        tablePhases.tableData.properties.sortNameColumn = Shared.getMessage("Phase");
        tablePhases.setPreferredSize(new Dimension(0, 0));
        tablePhases.allowEditing(false);
        tablePhases.setEditable(false);
        // The listener refers to tableMovements, which is assigned further down; this works
        // because the lambda reads the field only when a selection event arrives, not when the
        // listener is registered.
        tablePhases.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(o -> {

            // Cleared before anything else so an empty selection, or a phase with no movements,
            // leaves the table empty.
            tableMovements.tableData.clearData();

            if (o.length > 0) {
                // Only the first selected row is used; with several phases selected, the movements
                // of the first one are shown.
                AreaStatusPhaseSequence phseq = AreaStatusPhaseSequence.class.cast(o[0]);
                if (phseq.lmovements != null) {
                    tableMovements.tableData.setData(phseq.lmovements.toArray());
                }
            }
            tableMovements.clearSelection();
            tableMovements.repaint();

        }));


        // TABLE MOVEMENTS
        tableMovements = new FlatTableVerticalFilter();
        // Movement rows are read through the same property names as phases, so the first column is
        // bound to phase.
        tableMovements.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Movement"), "phase", 0.3f, false, true, 2));
        tableMovements.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Y movement"), "Y", 0.3f, false, true, 2));
        tableMovements.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Load movement"), "load", 0.3f, false, true, 2));
        tableMovements.initialise();
        tableMovements.tableData.properties.sortAscendent = true;
        tableMovements.tableData.properties.sortNameColumn = Shared.getMessage("Movement");
        tableMovements.setPreferredSize(new Dimension(0, 0));
        tableMovements.allowEditing(false);
        tableMovements.setEditable(false);

        // PANELS
        JSplitPane splitTables = ArticSwingUtils.getVerticalSplitPane(tablePhases, tableMovements);
        // A weight of 0.5 splits extra height evenly between the phases and movements tables.
        splitTables.setResizeWeight(0.5);
        panelPhases.setCenterComponent(splitTables);

        mainPanel.setNorthComponent(panelTable.withBottomBorder());
        mainPanel.setCenterComponent(panelPhases.withTopBorder());

        // ADD
        this.setCenterComponent(mainPanel);

    }

    //</editor-fold>
}
