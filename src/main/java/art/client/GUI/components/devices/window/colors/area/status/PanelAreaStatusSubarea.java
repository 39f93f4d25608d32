package art.client.GUI.components.devices.window.colors.area.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetableSubarea;
import art.library.model.devices.colors.area.status.AreaStatusSubarea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Optional;

/**
 * Panel for show area controller subarea information. This panel shows the
 * subarea status together with the area junctions.
 */
public class PanelAreaStatusSubarea extends PanelDeviceStatus {

    /**
     * Area shown by this panel
     */
    private Area area = null;
    /**
     * Subarea identifier of this panel
     */
    private String subareaIdentifier = null;
    /**
     * The junctions panel
     */
    private PanelAreaStatusJunctions panelAreaStatusJunctions = null;
    /**
     * The tabbed pane gui object
     */
    private FlatTabbedPane flatTabbedPane1 = null;
    /**
     * The subarea status table
     */
    private FlatTableInput tableinput = null;

    /**
     * Class constructor
     *
     * @param area area to show
     * @param subareaIdentifier identifier of the subarea to show
     */
    public PanelAreaStatusSubarea(Area area, String subareaIdentifier) {
        // Both fields are read by initialise(), so they are set first.
        this.area = area;
        this.subareaIdentifier = subareaIdentifier;
        initialise();
        reload();
    }

    /**
     * Call panels timer
     */
    @Override
    public void timer() {
        // The junctions panel and the subarea status values are refreshed by timer() and reload();
        // the subarea status table itself is built once in initialise().
        if (panelAreaStatusJunctions != null) {
            panelAreaStatusJunctions.timer();
        }
        refreshStatus();
    }

    /**
     * Do nothing
     *
     * @param value ignored
     */
    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
        try {
            ((FlatPanel) flatTabbedPane1.getSelectedComponent()).selection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void deselection() {
        try {
            ((FlatPanel) flatTabbedPane1.getSelectedComponent()).deselection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void reload() {
        if (panelAreaStatusJunctions != null) {
            panelAreaStatusJunctions.reload();
        }
        refreshStatus();
    }

    /**
     * Create panel form
     */
    @Override
    protected void initialise() {
        try {
            flatTabbedPane1 = new FlatTabbedPane();
            panelAreaStatusJunctions = new PanelAreaStatusJunctions(area);

            var panel = new ArticFlatPanel();
            // The Status section is added only when the device status has an entry for this
            // subarea identifier.
            getPanelAreaStatus().ifPresent(p -> panel.setNorthComponent(p.getPanelWithTitle(Shared.getMessage("Status")).withBottomBorder()));
            panel.setCenterComponent(ArticFlatPanel.getPanelWith(panelAreaStatusJunctions).getPanelWithTitle(Shared.getMessage("Junctions")).withTopBorder());

            if (panelAreaStatusJunctions.getBeanCount() >= 0) {
                flatTabbedPane1.addTab(Shared.getMessage("M_Controller Junctions"), panel);
            }
            flatTabbedPane1.allowTitleChange(false);
            flatTabbedPane1.setSelectedIndex(0);
            setLayout(new BorderLayout());
            add(flatTabbedPane1, BorderLayout.CENTER);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns an empty result when the device status or its subarea list is null. If several
     * entries share the identifier, findAny may return any of them.
     */
    private Optional<ArticFlatPanel> getPanelAreaStatus() {
        if (area.getDeviceStatus() == null || area.getDeviceStatus().lsubarea == null) {
            return Optional.empty();
        }
        Optional<AreaStatusSubarea> areaStatusOpt = area.getDeviceStatus().lsubarea.stream().filter(area -> area.subarea.equals(subareaIdentifier)).findAny();
        if (areaStatusOpt.isPresent()) {
            var panel = new ArticFlatPanel();
            tableinput = new FlatTableInput(200);
            tableinput.addTextField(Shared.getMessage("Forced"), 24);
            tableinput.addTextField(Shared.getMessage("Control mode"), 24);
            tableinput.addNumericTextField(Shared.getMessage("Plan"), 0.0, 0.0, 24);
            tableinput.addNumericTextField(Shared.getMessage("Cycle"), 0.0, 0.0, 24);
            tableinput.addNumericTextField(Shared.getMessage("Number of broken detectors"), 0.0, 0.0, 24);

            setStatusValues(areaStatusOpt.get());
            panel.setCenterComponent(tableinput.getScrollPane());
            // Width 0 leaves the width to the parent layout; the height follows the table, so a
            // table 120 pixels high gives 121.
            panel.setPreferredSize(new Dimension(0, tableinput.getDimensionHeight() + 1));
            return Optional.of(panel);
        }
        return Optional.empty();
    }

    /**
     * Writes the subarea status values into the status table.
     */
    private void setStatusValues(AreaStatusSubarea areaStatus) {
        // A forced value of 0 shows an empty field; any other value is shown as a date string.
        tableinput.setValue(Shared.getMessage("Forced"), areaStatus.forced == 0L ? "" : ArticSwingUtils.DataMapping.getDateString(areaStatus.forced));
        tableinput.setValue(Shared.getMessage("Control mode"), getControlModeValue(areaStatus.controlMode));
        tableinput.setValue(Shared.getMessage("Plan"), areaStatus.plan);
        tableinput.setValue(Shared.getMessage("Cycle"), areaStatus.cycle);
        tableinput.setValue(Shared.getMessage("Number of broken detectors"), areaStatus.numberBrokenDetectors);
    }

    /**
     * Updates the status table from the current device status of this subarea.
     */
    private void refreshStatus() {
        if (tableinput == null || area.getDeviceStatus() == null || area.getDeviceStatus().lsubarea == null) {
            return;
        }
        area.getDeviceStatus().lsubarea.stream().filter(s -> s.subarea.equals(subareaIdentifier)).findAny().ifPresent(this::setStatusValues);
    }

    /**
     * Maps the mode number to its name, then to the translated message.
     */
    private String getControlModeValue(int controlMode) {
        return Shared.getMessage(AreaConfigurationStrategyTimetableSubarea.getControlModeName(controlMode));
    }
}
