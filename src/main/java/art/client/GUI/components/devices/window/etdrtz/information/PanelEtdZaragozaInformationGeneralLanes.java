/*
 * Shows an ETD's lanes in a vertical split: above, a single-selection lane table sorted by number
 * with an "Add lane" button; below, a PanelEtdRTZInformationLane detail panel. Selecting a row
 * sends the lane through MyFlatTableListener.selection to reloadEtdInformation. That reloads the
 * detail panel and the tableInfo input table, then reapplies the current edit state. Adding or
 * deleting a lane changes both etdInformation.lLane and the table data, so the list and the table
 * stay in step. reload swaps in a new lane list but leaves the table untouched while editing is
 * true.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationLane_RTZ;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelEtdZaragozaInformationGeneralLanes extends ArticPanel {
    private FlatSplitPane verticalFlatSplitPane;
    private FlatTable tableLanes;
    private FlatTableInput tableInfo;


    /**
     * Extra pixels added to the detail panel's preferred height and subtracted again when placing
     * the split divider, so both calculations agree.
     */
    private final int SPLIT_ADDED_PIXELS = 17;
    private EtdInformation etdInformation;
    private List<EtdInformationLane> lEtdInformationLanes;
    private boolean editing;
    private FlatButton buttonAddLane;
    private final Device device;
    private PanelEtdRTZInformationLane etdZaragozaPanelInformation;

    public PanelEtdZaragozaInformationGeneralLanes(Device device, EtdInformation etdInformation ) {
        this.device = device;
        this.etdInformation = etdInformation;

        initialise();
        reload(this.etdInformation);
    }

    private void initialise(){
        verticalFlatSplitPane = new FlatSplitPane();

        // panel lanes
        ArticFlatPanel panelLanes = new ArticFlatPanel();
        // The listener is created before the button, and the Add lane action relies on it being
        // the first entry in listFlatTableListener.
        tableLanes = this.getTableVerticalFilter(new MyFlatTableListener());

        ArticFlatPanel panelAddButton = new ArticFlatPanel();
        buttonAddLane = new FlatButton(Shared.getMessage("&Add lane"));
        // A new lane gets an RTZ block whose detector type defaults to camera. It is appended to
        // the model list and to the table data, then selected.
        buttonAddLane.addActionListener(evt -> {
            EtdInformationLane informationLane = new EtdInformationLane();

            informationLane.rtz = new EtdInformationLane_RTZ();
            informationLane.rtz.type = PanelEtdRTZInformationLane.DETECTOR_TYPE.CAMERA.value;
            // Assign default detector type = Camera
            etdInformation.lLane.add(informationLane);
            tableLanes.tableData.addData(informationLane);

            tableLanes.setSelectedObjects(new Object[]{informationLane});
            // Calls the first registered listener's selection directly with the new lane, so the
            // detail panel loads it straight away.
            tableLanes.listFlatTableListener.get(0).selection(new Object[]{informationLane});
            tableLanes.repaint();
        });
        buttonAddLane.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_road.png"));
        buttonAddLane.getLook().horizontalAlignment = AbstractButton.CENTER;
        buttonAddLane.setPreferredSize(new Dimension(0, 32));
        // Disabled until edit(true) enables it.
        buttonAddLane.setEnabled(false);
        buttonAddLane.revalidate();

        panelAddButton.setCenterComponent(buttonAddLane);
        panelLanes.setCenterComponent(ArticFlatPanel.getPanelWith(tableLanes).
                getPanelWithTitle(Shared.getMessage("Lanes")).withBottomBorder());
        panelLanes.setSouthComponent(panelAddButton.withTopBorder());

        // panel de info
        FlatPanel panelInformation = new FlatPanel();

        etdZaragozaPanelInformation = new PanelEtdRTZInformationLane((Etd) this.device, null);
        tableInfo = getTableInput();
        panelInformation.setLayout(new BorderLayout());
        panelInformation.add(etdZaragozaPanelInformation, BorderLayout.CENTER);
        // Preferred height is the detail panel's table height plus SPLIT_ADDED_PIXELS. For
        // example, a 300-pixel table gives 317.
        panelInformation.setPreferredSize(new Dimension(0, etdZaragozaPanelInformation.tableDimension.get().intValue() + SPLIT_ADDED_PIXELS));



        // Ensamblado

        verticalFlatSplitPane = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        verticalFlatSplitPane.setOneTouchExpandable();
        verticalFlatSplitPane.setTopComponent(panelLanes);
        verticalFlatSplitPane.setBottomComponent(panelInformation);

        // On each resize the divider is placed at the panel height minus the detail panel's
        // preferred height minus 17. For example, a height of 600 and a preferred height of 300
        // put the divider at 283. tableInfo is assigned before this listener is added, so the null
        // check passes once construction is done.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if(verticalFlatSplitPane != null && tableInfo != null && tableInfo.getPreferredSize() != null) {
                    verticalFlatSplitPane.setDividerLocation((int)(PanelEtdZaragozaInformationGeneralLanes.this.getHeight() - etdZaragozaPanelInformation.getPreferredSize().getHeight() - SPLIT_ADDED_PIXELS));
                }
            }
        });

        setLayout(new BorderLayout());
        add(verticalFlatSplitPane, BorderLayout.CENTER);

        setRaisedBorder(0, 0, 1, 0);
    }

    /**
     * The information and lane list are stored even while editing, but the table shown is
     * refreshed only outside edit mode. Selection is cleared before the data is replaced. Any
     * exception, such as one from a null argument, is printed and does not propagate.
     */
    public void reload(EtdInformation etdInformation){
        try {
            this.etdInformation = etdInformation;
            lEtdInformationLanes = etdInformation.lLane;

            if (editing)
                return;

            tableLanes.table.clearSelection();
            tableLanes.tableData.setData(lEtdInformationLanes.toArray());

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reloadEtdInformation(EtdInformationLane lLane){
        setValueTableInput(lLane);
    }

    // <editor-fold defaultstate="collapsed" desc="implementation ModuleListener">
    @Override
    public void reload() { }

    @Override
    public void grants() { }

    @Override
    public void help() { }

    @Override
    public void timer() {
        // Only repaints the table. The lane data is not reloaded here.
        tableLanes.repaint();
    }

    @Override
    public void print() { }

    @Override
    public void edit(boolean value)
    {
        editing = value;
        etdZaragozaPanelInformation.edit(editing);
        buttonAddLane.setEnabled(value);
    }

    @Override
    public void selection() { }

    @Override
    public void deselection() { }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="creacion de componentes">
    private FlatTable getTableVerticalFilter(FlatTableListener tableListener)
    {
        // Two read-only columns, Number and Detector location, the latter read from the lane's
        // direction field. Sorting is ascending by Number, and only one row can be selected at a
        // time.
        FlatTable tableVertical = new FlatTable();
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.3f, false, true, SwingConstants.CENTER));
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector location"), "direction", 0.4f, false, true, SwingConstants.LEFT));
        tableVertical.initialise();
        tableVertical.tableData.properties.sortNameColumn = Shared.getMessage("Number");
        tableVertical.tableData.properties.sortAscendent = true;
        tableVertical.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableVertical.addFlatTableListener(tableListener);
        tableVertical.setMinimumSize(new Dimension(0, 0));
        tableVertical.setEditable(false);
        tableVertical.allowEditing(false);


        return tableVertical;
    }

    private FlatTableInput getTableInput(){
        FlatTableInput tableResult = new FlatTableInput(175);
        tableResult.addNumericTextField(Shared.getMessage("Number"), 0, 0, 24);
        tableResult.addTextField(Shared.getMessage("Description"), 24);
        tableResult.addTextField(Shared.getMessage("Direction"), 24);
        tableResult.addNumericTextField(Shared.getMessage("Opposite lane"), 0, 0, 24);
        tableResult.addTextField(Shared.getMessage("Type"), 24);
        tableResult.addTextField(Shared.getMessage("Road type"), 24);
        tableResult.addNumericTextField(Shared.getMessage("Base year"), 0, 0, 24);
        tableResult.addNumericTextField(Shared.getMessage("Maximum minute intensity"), 0, 0, 24);
        tableResult.addNumericTextField(Shared.getMessage("Maximum hour intensity"), 0, 0, 24);
        tableResult.addCheckBox(Shared.getMessage("Alarms control active"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
        tableResult.setMeasurementUnits(Shared.getMessage("Maximum intensity"), Shared.getMessage("veh/h"), 70, 0);
        tableResult.setEditable(false);
        tableResult.revalidate();

        return tableResult;
    }

    /**
     * The detail panel is reloaded even for null, so it clears when nothing is selected. A
     * non-null lane is read through its rtz block, and type codes are mapped to text by getType
     * and getRoadType.
     */
    private void setValueTableInput(EtdInformationLane lLane){

        etdZaragozaPanelInformation.reload(lLane);

        if(lLane != null) {
            tableInfo.setValue(Shared.getMessage("Number"), lLane.number);
            tableInfo.setValue(Shared.getMessage("Description"), lLane.description);
            tableInfo.setValue(Shared.getMessage("Direction"), lLane.direction);
            tableInfo.setValue(Shared.getMessage("Opposite lane"), lLane.oppositeLane);
            tableInfo.setValue(Shared.getMessage("Type"), getType(lLane.rtz.type));
            tableInfo.setValue(Shared.getMessage("Road type"), getRoadType(lLane.rtz.roadType));
            tableInfo.setValue(Shared.getMessage("Base year"), lLane.rtz.baseYear);

            tableInfo.setValue(Shared.getMessage("Maximum minute intensity"), lLane.rtz.maximumMinuteIntensity);
            tableInfo.setValue(Shared.getMessage("Maximum hour intensity"), lLane.rtz.maximumHourIntensity);

            tableInfo.setValue(Shared.getMessage("Alarms control active"), lLane.rtz.alarmsControlActive);
        }else{
            // With no lane, every row is blanked with an empty string.
            tableInfo.setValue(Shared.getMessage("Number"), "");
            tableInfo.setValue(Shared.getMessage("Description"), "");
            tableInfo.setValue(Shared.getMessage("Direction"), "");
            tableInfo.setValue(Shared.getMessage("Opposite lane"), "");
            tableInfo.setValue(Shared.getMessage("Type"), "");
            tableInfo.setValue(Shared.getMessage("Road type"), "");
            tableInfo.setValue(Shared.getMessage("Base year"), "");
            tableInfo.setValue(Shared.getMessage("Maximum intensity"), "");
            tableInfo.setValue(Shared.getMessage("Alarms control active"), "");
        }

        // Loading a lane into the detail panel may reset its state, so the current edit mode is
        // applied again afterwards.
        edit(editing);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="internal tables">
    private static String getType(int type) {
        switch(type) {
            case 0:
                return Shared.getMessage("Traffic loop");
            case 1:
                return Shared.getMessage("Trolley");
            case 2:
                return Shared.getMessage("Camera");
            case 3:
                return Shared.getMessage("Wireless");
            default:
                return Shared.getMessage("Unknown");
        }
    }

    /**
     * Codes 0 to 3 map to breakthrough, ring, principal and secondary, and any other value gives
     * "Unknown".
     */
    private static String getRoadType(int roadType) {
        switch(roadType) {
            case 0:
                return Shared.getMessage("Breakthrough");
            case 1:
                return Shared.getMessage("Ring");
            case 2:
                return Shared.getMessage("Principal");
            case 3:
                return Shared.getMessage("Secondary");
            default:
                return Shared.getMessage("Unknown");
        }
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="class MyFlatTableListener">
    private class MyFlatTableListener extends FlatTableListener {
        public void doubleClick(Object[] objects) {

        }

        /**
         * Only the first selected object is used, which fits the single-selection mode. An empty
         * selection passes null, which clears the detail views.
         */
        public void selection(Object[] objects) {


            if(objects.length > 0){
                reloadEtdInformation((EtdInformationLane)objects[0]);
            }else if(objects.length == 0){
                reloadEtdInformation(null);
            }
        }

        public void modified(Object object) {}

        public void add(int index) {

        }

        /**
         * Each object is removed from both the ETD's lane list and the table data so the two stay
         * consistent. The table is repainted once after the loop.
         */
        public void delete(Object[] objects, KeyEvent evt) {
            for(Object obj: objects){
                etdInformation.lLane.remove(obj);
                tableLanes.tableData.removeData(obj);
            }

            tableLanes.repaint();
        }

        public void button(Object source, Object[] objects) {}
    }
    // </editor-fold>
}
