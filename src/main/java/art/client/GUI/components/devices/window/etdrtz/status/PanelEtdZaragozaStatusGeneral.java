/*
 * Shows an Etd device's general status in a horizontal split. The left side is a scrollable stack:
 * the shared device status table above the device detail panel. The right side is an alarms panel
 * restricted to seven named alarms. reload forwards to all three subpanels, while timer, edit,
 * selection and deselection do nothing. The split divider is moved back to the middle whenever the
 * panel is resized.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralAlarms;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.etd.Etd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

/**
 * The panel used when the user selects the ETD device general status.<br>
 *
 */
public class PanelEtdZaragozaStatusGeneral extends FlatPanel {

    /**
     * Field panel selected.
     */
    protected FlatPanel panelSelected = null;

    /**
     * Field device.
     */
    private Etd device = null;

    /**
     * Field flatSplitPane1.
     */
    private FlatSplitPane flatSplitPane1 = null;

    /**
     * Field panelDeviceStatusGeneral.
     */
    private PanelDeviceStatusGeneral panelDeviceStatusGeneral;

    /**
     * Field panelDeviceStatusGeneralAlarms.
     */
    private PanelDeviceStatusGeneralAlarms panelDeviceStatusGeneralAlarms;

    /**
     * Field panelLeft.
     */
    private FlatPanel panelLeft;

    /**
     * Pane everything related to the alarms on this device.
     */
    private FlatPanel panelRight;

    /**
     * The panel where we show the general detail of the device.
     */
    private PanelEtdZaragozaStatusGeneralDetail panelEtdStatusGeneralDetail;

    /**
     * Instantiates a new panel responsible for show the device status.
     *
     * @param device the device
     */
    public PanelEtdZaragozaStatusGeneral(Etd device) {
        // The device is stored before initialise, because every subpanel is built from it.
        this.device = device;
        initialise();
        reload();
    }

    public void timer() {

    }

    public void edit(boolean value) {

    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    /**
     * Each subpanel is checked for null, since they only exist after initialise has run.
     */
    public void reload() {
        if (panelDeviceStatusGeneral != null) {
            panelDeviceStatusGeneral.reload();
        }

        if (panelDeviceStatusGeneralAlarms != null) {
            panelDeviceStatusGeneralAlarms.reload();
        }

        if (panelEtdStatusGeneralDetail != null) {
            panelEtdStatusGeneralDetail.reload();
        }
    }

    /**
     * Method initialise.
     */
    private void initialise() {

        flatSplitPane1 = new FlatSplitPane();

        panelLeft = new FlatPanel();
        panelDeviceStatusGeneral = new PanelDeviceStatusGeneral(device);
        panelEtdStatusGeneralDetail = new PanelEtdZaragozaStatusGeneralDetail(device);
        
        panelLeft.setLayout(new BorderLayout());
        panelLeft.add(panelDeviceStatusGeneral, BorderLayout.NORTH);
        panelLeft.add(panelEtdStatusGeneralDetail, BorderLayout.CENTER);
        // The preferred height is the status table's height plus 150 pixels. The width of 0 leaves
        // the width to the split pane.
        panelLeft.setPreferredSize(new Dimension(0, panelDeviceStatusGeneral.getTableDimensionHeight() + 150));

        panelRight = new FlatPanel();
        // Overrides reload so the table shows only the seven alarms named below. The first reload
        // that finds any of them creates one row per alarm. Later reloads only call updateAlarm on
        // the existing rows, passing the freshly filtered list.
        panelDeviceStatusGeneralAlarms = new PanelDeviceStatusGeneralAlarms(device) {

            @Override
            public void reload() {
                if (PanelEtdZaragozaStatusGeneral.this.device != null) {

                    List<DeviceAlarms.MyAlarm> deviceAlarms = PanelEtdZaragozaStatusGeneral.this.device
                            .getDeviceAlarms().getAlarms().stream().filter(alarm -> {
                                return alarm.name.equals("alarm_offline") || alarm.name.equals("alarm_mf")
                                        || alarm.name.equals("alarm_cm") || alarm.name.equals("alarm_sd")
                                        || alarm.name.equals("alarm_ac") || alarm.name.equals("alarm_nc")
                                        || alarm.name.equals("alarm_dp");
                            }).collect(Collectors.toList());

                    // A non-empty table means the rows were already created, so they are updated
                    // in place rather than replaced.
                    if (outputTable.tableData.getData().length > 0) {

                        Stream.of(outputTable.tableData.getData())
                                .map(obj -> (PanelDeviceStatusGeneralAlarms.MyAlarmBean) obj)
                                .forEach(alarmBean -> alarmBean.updateAlarm(deviceAlarms));

                    } else {
                        List<MyAlarmBean> alarmBeans = deviceAlarms.stream().map(deviceAlarm -> {
                            return new MyAlarmBean(deviceAlarm);
                        }).collect(Collectors.toList());

                        outputTable.tableData.setData(alarmBeans.toArray());

                    }

                    outputTable.repaint();
                }

            }
        };

        panelRight.setLayout(new BorderLayout());
        panelRight.add(panelDeviceStatusGeneralAlarms, BorderLayout.CENTER);

        // The right side takes its preferred size from the status table's dimension.
        panelRight.setPreferredSize(panelDeviceStatusGeneral.getTableDimensionWith());

        FlatScrollPane scroll = new FlatScrollPane(panelLeft);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // With wheel scrolling off on the inner tables, wheel events pass up to the outer scroll
        // pane that holds panelLeft.
        panelDeviceStatusGeneral.getGeneralStateTable().getScrollPane().setWheelScrollingEnabled(false);
        panelEtdStatusGeneralDetail.getTable().getScrollPane().setWheelScrollingEnabled(false);
        
        flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        flatSplitPane1.setOneTouchExpandable();
        flatSplitPane1.changeDividerSize(16);
        flatSplitPane1.setLeftComponent(scroll);
        flatSplitPane1.setRightComponent(panelRight);

        // setDividerLocation with a fraction needs the pane to have a size, so the divider is
        // re-centred on every resize.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if (flatSplitPane1 != null) {
                    flatSplitPane1.setDividerLocation(.5);
                }
            }
        });

        setLayout(new BorderLayout());
        add(flatSplitPane1, BorderLayout.CENTER);
    }
}
