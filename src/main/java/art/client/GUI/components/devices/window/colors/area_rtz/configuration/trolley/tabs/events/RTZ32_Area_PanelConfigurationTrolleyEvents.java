/*
 * Shows trolley events as a read-only, multi-select table of trolley stops beside a detail area,
 * inside a tab built on the shared trolley tab base class. The constructor lets the base class set
 * up with the configuration manager, then builds the split layout, the pagination and the filter
 * panel. The table selection drives the right-hand pane: exactly one selected stop fills it with a
 * titled panel, and any other selection empties it.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.events;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_TrolleyDataSupplier;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Stop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.ListSelectionModel;

public class RTZ32_Area_PanelConfigurationTrolleyEvents extends RTZ32_Area_AbstractTrolleyTabPanel<RTZ32_AreaConfiguration_Trolley_Stop> {

    private ArticFlatPanel panelRigt;
    private ArticFlatPanel panelLeft;

    public RTZ32_Area_PanelConfigurationTrolleyEvents(AreaRTZConfigurationManager configurationManager) {
        super(configurationManager);
        // Runs after the base constructor, so inherited members such as the main table and the
        // configuration manager are in place before the layout, pagination and filter use them.
        initialise();
    }

    @Override
    protected void initialiseTable() {
        
        //Initialise table with stops
        getMainTable().tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "?", 0.15f, true, true, 2)
        );
        
        getMainTable().initialise();
        // Rows sort on the Number column, ascending; this name must match the header added above,
        // and both come from the same localized message.
        getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Number");
        getMainTable().tableData.properties.sortAscendent = true;
        // Several rows can be selected at once; the listener below treats any selection that is
        // not exactly one row as no selection.
        getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getMainTable().setMinimumSize(new Dimension(0, 0));
        // Both calls keep the table read-only, so rows can be selected but not changed in place.
        getMainTable().setEditable(false);
        getMainTable().allowEditing(false);
        
        getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection((objects) -> {
            // Null, empty and multi-row selections clear the detail pane, and only a single stop
            // gets a detail view; the pane is emptied in both branches so an old view never stays
            // next to a new one.
            if (objects == null || objects.length == 0 || objects.length > 1) {
                panelRigt.removeAll();
            } else {
                panelRigt.removeAll();
                // The selected row object is cast to a stop, the element type this tab is declared
                // for.
                panelRigt.add(ArticSwingUtils.getPanelWithTitle(getPanelSelected((RTZ32_AreaConfiguration_Trolley_Stop)objects[0]), Shared.getMessage("Selected event")), BorderLayout.CENTER);
            }
            // revalidate and then repaint make Swing lay out and redraw the pane after its
            // children changed; without them the previous content can stay on screen.
            panelRigt.revalidate();
            panelRigt.repaint();
        }));
    }
    
    private void initialise() {
        
        // The table goes on the left and the detail pane on the right; the pane uses BorderLayout
        // so the selection listener can put its content in CENTER.
        panelLeft = ArticFlatPanel.getPanelWith(getMainTable());
        panelRigt = new ArticFlatPanel();
        panelRigt.setLayout(new BorderLayout());
        
        //Initialiase main split
        FlatSplitPane mainSplit;
        mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(
                panelLeft, 
                panelRigt
        );
        // The double overload sets the divider as a proportion, here half of the split pane's
        // width.
        mainSplit.setDividerLocation(0.5d);
        
        setLayout(new BorderLayout());
        add(mainSplit, BorderLayout.CENTER);
        
        revalidate();
        repaint();
        
        // Pagination takes its pages and total count from the supplier built in getDataSupplier.
        enablePaginationComponent(getDataSupplier());
        
        // The filter panel is typed on trolley stops and gets the same configuration manager as
        // the rest of the tab.
        setCustomFilterPanel(new RTZ32_Area_PanelConfigurationTrolleyEventsFilter<RTZ32_AreaConfiguration_Trolley_Stop>(
                configurationManager
        ));
    }
    
    /**
     * @param stop selected trolley stop
     * @return Panel for the selected trolley stop
     */
    private ArticFlatPanel getPanelSelected(RTZ32_AreaConfiguration_Trolley_Stop stop) {
        ArticFlatPanel panel = new ArticFlatPanel();
        panel.setLayout(new BorderLayout());
        return panel;
    }
    
    private RTZ32_Area_TrolleyDataSupplier getDataSupplier() {
        return new RTZ32_Area_TrolleyDataSupplier() {
            @Override
            public List getResult(long from, long to, long offset) {
                return new ArrayList<>();
            }
            @Override
            public long getTotalResults(long from, long to) {                 
                return 0;
            }
        };
    }

    @Override
    protected Object addObject(ActionEvent evt) {
        return null;
    }

    @Override
    protected void removeObject(ActionEvent evt) {}

    @Override
    protected String getObjectName() {
        return "trolley event";
    }

    @Override
    protected Optional<String> getIconAdd() {
        return Optional.empty();
    }

    @Override
    protected Optional<String> getIconRemove() {
        return Optional.empty();
    }

    @Override
    protected List<RTZ32_AreaConfiguration_Trolley_Stop> getListElements() {
        return new ArrayList<>();
    }

    @Override
    public String getTabName() {
        // Tab title, localized through Shared.getMessage.
        return Shared.getMessage("Trolley events");
    }
}
