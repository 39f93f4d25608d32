/*
 * Shows the sections of an EtdInformation as a table above a detail editor, split vertically. The
 * constructor builds the components and then calls reload(EtdInformation), which fills the table
 * from lSection. Selecting a row passes that section to PanelEtdZaragozaInformationSection through
 * MyFlatTableListener.selection. The add button and the delete handler each change both the model
 * list and the table, so lSection and the rows stay matched. edit(boolean) switches the add button
 * and the detail panel, then reloads the table.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.information.EtdInformationSection_RTZ;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelEtdZaragozaInformationGeneralSections extends ArticPanel
{
    // <editor-fold defaultstate="collapsed" desc="Components">
    private FlatSplitPane verticalFlatSplitPane;
    private FlatTable tableSections;
    private EtdInformation etdInformation;
    private boolean editing;
    /**
     * Captured once from the constructor argument; reload(EtdInformation) replaces etdInformation
     * but leaves this reference pointing at the first lane list.
     */
    private final List<EtdInformationLane> lEtdInformationLanes;
    private FlatButton buttonAddSection;
    private PanelEtdZaragozaInformationSection etdZaragozaInformationSection;
    // </editor-fold>

    public PanelEtdZaragozaInformationGeneralSections(final EtdInformation etdInformation)
    {
        this.etdInformation = etdInformation;
        this.lEtdInformationLanes = etdInformation.lLane;
        initialise();
        this.reload(this.etdInformation);
    }

    private void initialise()
    {
        // <editor-fold defaultstate="collapsed" desc="Vertical FlatSplitPane">
        verticalFlatSplitPane = new FlatSplitPane();
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Top Panel - Table">
        ArticFlatPanel panelTable = new ArticFlatPanel();
        tableSections = getTableVerticalFilter(new MyFlatTableListener());

        ArticFlatPanel panelButton = new ArticFlatPanel();
        buttonAddSection = new FlatButton(Shared.getMessage("&Add measurement point"));
        buttonAddSection.addActionListener((evt) ->
        {
            // A new section starts with an empty RTZ block so the detail panel's IS, Tp and Kc
            // callbacks have an object to write into.
            EtdInformationSection informationSection = new EtdInformationSection();
            informationSection.rtz = new EtdInformationSection_RTZ();
            // Added to the model list as well as to the table, so a later reload(EtdInformation)
            // still shows it.
            etdInformation.lSection.add(informationSection);
            tableSections.tableData.addData(informationSection);
            tableSections.setSelectedObjects(new Object[]
            {
                informationSection
            });
            // The first registered table listener is called by hand so the detail panel loads the
            // new section straight away.
            tableSections.listFlatTableListener.get(0).selection(new Object[]
            {
                informationSection
            });
            tableSections.repaint();
        }
        );
        buttonAddSection.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_road.png"));
        buttonAddSection.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonAddSection.setPreferredSize(new Dimension(0, 32));
        // Stays disabled until edit(true) is called, so sections can only be added in edit mode.
        buttonAddSection.setEnabled(false);
        buttonAddSection.revalidate();
        panelButton.setCenterComponent(buttonAddSection);

        panelTable.setCenterComponent(ArticFlatPanel.getPanelWith(tableSections).getPanelWithTitle(Shared.getMessage("Measurement points")).withBottomBorder());
        panelTable.setSouthComponent(panelButton.withTopBorder());
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Bottom Panel - Section">
        ArticFlatPanel panelSection = new ArticFlatPanel();
        // Created with no section, so its fields are blank until a row is selected.
        etdZaragozaInformationSection = new PanelEtdZaragozaInformationSection(null, etdInformation);

        panelSection.setCenterComponent(etdZaragozaInformationSection);
        // </editor-fold>

        verticalFlatSplitPane = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        verticalFlatSplitPane.setOneTouchExpandable();
        verticalFlatSplitPane.setTopComponent(panelTable);
        verticalFlatSplitPane.setBottomComponent(panelSection);

        this.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e)
            {
                if (verticalFlatSplitPane != null)
                {
                    // On every resize the divider is reset to a third of the height, so a divider
                    // the user has dragged jumps back on the next resize.
                    verticalFlatSplitPane.setDividerLocation(0.33);
                }
            }
        }
        );

        setLayout(new BorderLayout());
        add(verticalFlatSplitPane, BorderLayout.CENTER);
    }

    /**
     * Swaps in a new model and rebuilds the rows from its lSection. The selection is cleared first
     * so no selected row refers to an object from the old list.
     */
    public void reload(final EtdInformation etdInformation)
    {
        this.etdInformation = etdInformation;
        // Guards against being called before initialise has created the table.
        if (tableSections != null && tableSections.table != null && tableSections.tableData != null)
        {
            tableSections.table.clearSelection();
            tableSections.tableData.setData(etdInformation.lSection.toArray());   
        }
    }

    @Override
    public void reload()
    {

    }

    @Override
    public void grants()
    {
    }

    @Override
    public void help()
    {

    }

    @Override
    public void timer()
    {
        // Periodic repaint, so values edited in the detail panel, such as number or direction,
        // show up in the table rows.
        tableSections.repaint();
    }

    @Override
    public void print()
    {

    }

    @Override
    public void edit(final boolean value)
    {
        // Sets the flag, switches the add button and the detail panel's fields, then reloads the
        // table from etdInformation.
        editing = value;
        buttonAddSection.setEnabled(value);

        if (etdZaragozaInformationSection != null)
        {
            etdZaragozaInformationSection.edit(value);
        }

        reload(etdInformation);
    }

    @Override
    public void selection()
    {
    }

    @Override
    public void deselection()
    {

    }

    private FlatTable getTableVerticalFilter(final FlatTableListener tableListener)
    {
        FlatTable tableVertical = new FlatTable();
        // Columns read the section properties "number" and "direction"; the "Location" column
        // shows the direction value.
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.3f, false, true, JLabel.CENTER));
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Location"), "direction", 0.4f, false, true, JLabel.LEFT));
        tableVertical.initialise();
        // Rows are sorted by number in ascending order, so a new section with a default number
        // sorts among the others rather than appearing at the end.
        tableVertical.tableData.properties.sortNameColumn = Shared.getMessage("Number");
        tableVertical.tableData.properties.sortAscendent = true;
        tableVertical.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        tableVertical.addFlatTableListener(tableListener);
        tableVertical.setMinimumSize(new Dimension(0, 0));
        tableVertical.setEditable(false);
        tableVertical.allowEditing(false);

        return tableVertical;
    }

    /**
     * Builds a read-only form with Number, Description and Direction fields.
     */
    private FlatTableInput getTableInput()
    {
        FlatTableInput tableResult = new FlatTableInput(125);
        tableResult.addNumericTextField(Shared.getMessage("Number"), 0d, 0d, 24);
        tableResult.addTextField(Shared.getMessage("Description"), 24);
        tableResult.addTextField(Shared.getMessage("Direction"), 24);
        tableResult.setEditable(false);
        tableResult.revalidate();
        return tableResult;
    }

    private class MyFlatTableListener extends FlatTableListener
    {
        @Override
        public void doubleClick(final Object[] objects)
        {
        }

        @Override
        public void selection(final Object[] objects)
        {
            // Only the first selected object is shown in the detail panel.
            if (objects != null && objects.length > 0)
            {
                etdZaragozaInformationSection.reload(EtdInformationSection.class.cast(objects[0]), etdInformation);
            }
            else if (objects.length == 0)
            {
                etdZaragozaInformationSection.reload(null, etdInformation);
            }
        }

        @Override
        public void modified(final Object obj)
        {
        }

        @Override
        public void add(final int intPosition)
        {
        }

        @Override
        public void delete(final Object[] objects, final KeyEvent evt)
        {
            // Each deleted object is removed from both the model list and the table, so the two
            // stay in step.
            for (final Object obj : objects)
            {
                etdInformation.lSection.remove(obj);
                tableSections.tableData.removeData(obj);
            }
            tableSections.repaint();
        }

        @Override
        public void button(final Object source, final Object[] objects)
        {
        }

    }

}
