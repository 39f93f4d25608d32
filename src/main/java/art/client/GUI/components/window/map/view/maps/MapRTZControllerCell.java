/*
 * Shows one RTZ32 controller's status as a single read-only table row inside an ArticFlatPanel:
 * the constructor stores the controller and initialise builds eight localised columns, then adds
 * one RTZ32_Status_Bean for it.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ListSelectionModel;

public class MapRTZControllerCell extends FlatPanel
{
  private final RTZ32_Controller controller;
  

  /**
   * The argument must be an RTZ32_Controller, or the cast throws ClassCastException.
   */
  public MapRTZControllerCell(Object controller)
  {
    this.controller = (RTZ32_Controller)controller;
    initialise();
  }
  
  private void initialise()
  {    
    setLayout(new BorderLayout()); 
    ArticFlatPanel panel= new ArticFlatPanel();
    // The same alignment value is passed to every column.
    int align= 2;
    
    FlatTable table = new FlatTable();
    
    // Each header text comes from Shared.getMessage; the second argument names the bean method for
    // that column.
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Number"), "getNumber", 0.3F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "getName", 0.4F, false, true, align));
    
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller state"), "getState", 0.4F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Plan"), "getPlan", 0.4F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Cycle"), "getCycle", 0.4F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control type"), "getControlMode", 0.4F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Sync type"), "getSynchroType", 0.4F, false, true, align));
    table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Offset"), "getOffset", 0.4F, false, true, align));
    
    // All columns are registered before initialise is called.
    table.initialise();   
    table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A zero minimum size lets the table shrink inside the BorderLayout.
    table.setMinimumSize(new Dimension(0,0));
    // Editing is switched off through both setEditable and allowEditing.
    table.setEditable(false);
    table.allowEditing(false);
        
    // Data management       
    
    table.tableData.addData(new RTZ32_Status_Bean(this.controller));
    table.repaint();
    panel.setCenterComponent(table);
   
    add(panel  ,BorderLayout.CENTER);
    // Revalidate and repaint because the panel is added after construction.
    revalidate();
    repaint();
  }
}
