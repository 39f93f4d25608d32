/*
 * Shows the green-group entries of one route as a read-only, sortable table. The constructor
 * builds the table once in initialise and then fills it through reload, which replaces all rows
 * with the current contents of the route's lgreens list. Callers keep the same panel and call
 * reload again to refresh it. Only the junction column is read through a method of this panel; the
 * other columns name properties of the row objects.
 */
package art.client.GUI.components.devices.window.colors.area.status.algorithm.greens;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.status.AreaStatusGreenGroups;
import art.library.model.devices.colors.area.status.AreaStatusRoute;

import java.awt.Dimension;

public class PanelAreaStatusAlgorithmGreens extends ArticFlatPanel {

    // DATA
    private final AreaStatusRoute route;
    private FlatTableVerticalFilter tableGreens;


    /**
     * Constructor
     * @param route AreaStatusRoute
     */
    public PanelAreaStatusAlgorithmGreens(AreaStatusRoute route) {
       this.route = route;
       // initialise must run first because reload writes into tableGreens, which is null until
       // initialise creates it.
       initialise();
       reload();
    }


    //<editor-fold defaultstate="collapsed" desc=" PUBLIC METHODS ">


    @Override
    public void reload() {
        // Each call swaps in the whole list as a new array, so rows removed from lgreens disappear
        // as well; repaint then draws the new rows.
        tableGreens.tableData.setData(route.lgreens.toArray());
        tableGreens.repaint();
    }


    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" PRIVATE METHODS ">


    private void initialise() {

        ArticFlatPanel panel = new ArticFlatPanel();

        tableGreens = new FlatTableVerticalFilter();
        // Unlike the numeric columns, this one is given this panel and the method name getJunction
        // instead of a property name, so each cell comes from getJunction applied to its row.
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), this, "getJunction", 0.4f, false, true, 2));
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Structure"), "structure", 0.1f, true, true, 2));
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Sequence"), "sequence", 0.1f, true, true, 2));
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Group"), "group", 0.3f, true, true, 2));
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Green start (s)"), "startGreen", 0.3f, true, true, 2));
        tableGreens.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Green duration (s)"), "durationGreen", 0.3f, true, true, 2));
        tableGreens.initialise();
        tableGreens.tableData.properties.sortAscendent = true;
        tableGreens.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
        tableGreens.setPreferredSize(new Dimension(0, 0));
        tableGreens.allowEditing(false);
        tableGreens.setEditable(false);

        panel.setCenterComponent(tableGreens);
        this.setCenterComponent(panel);

    }


    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" OTHER ">

    //getJunction
    private String getJunction(Object o) {
        // Rows set by reload come from lgreens; any other row type fails this cast with a
        // ClassCastException.
        AreaStatusGreenGroups group = AreaStatusGreenGroups.class.cast(o);
        return group.junction;
    }

    //</editor-fold>

}
