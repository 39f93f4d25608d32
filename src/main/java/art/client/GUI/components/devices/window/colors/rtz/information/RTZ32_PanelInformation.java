/*
 * Shows an RTZ32 controller's information in two tables: general/connection settings, and four
 * trolley-line selectors (Tw1 to Tw4) whose panel is shown or hidden by the controller mode.
 * initialise must run first, because it builds both tables and stores the lambdas that reload and
 * edit call. reload picks the information object held by the panel, or else the device's, and
 * reloadTableInformation fills the rows, links them to that object's fields, rewires the mode
 * listener and selects the trolley combos. Selecting a trolley combo writes the chosen direction
 * into the panel-held object's linesDirection slot 0 to 3.
 */
package art.client.GUI.components.devices.window.colors.rtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.AbstractGenericDevicePanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_ControllerInformation_Connection;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RTZ32_PanelInformation extends AbstractGenericDevicePanel<RTZ32_Controller> {

    private ArticFlatPanel panelTrolleyLines;
    private FlatTableInput tableInputTrolleyLines;
    private FlatComboBox comboTw1, 
                                comboTw2, 
                                comboTw3,
                                comboTw4;

    /**
     * Built in initialise so the information table, a local there, can be refilled later through
     * this lambda.
     */
    private Consumer<RTZ32_ControllerInformation> reloadTableInformation;
    private Consumer<Boolean> editTableInformation;
    private Consumer<Boolean> editTableTrolley;

    /**
     * modeValue is the numeric code stored in RTZ32_ControllerInformation.mode; modeString is a
     * message key translated in toString for display in the Mode combo.
     */
    enum CONTROLLER_MODE {
        MODE_UNKNOWN("Unknown", 0),
        MODE_CENTRALIZED("Centralized", 1),
        MODE_CENTRALIZED_TROLLEY("Centrallized trolley", 2),
        MODE_CENTRALIZED_MASTER("Master", 3),
        MODE_CENTRALIZED_SLAVE("Slave", 4),
        MODE_CENTRALIZED_MASTER_SLAVE("Master slave", 5),
        MODE_NON_CENTRALIZED("Non Centralized", 6),
        MODE_CENTRALIZED_SLAVE_MASTER("Slave master", 7);

        public final String modeString;
        public final int modeValue;

        private CONTROLLER_MODE(String modeString, int modeValue) {
            this.modeString = modeString;
            this.modeValue = modeValue;
        }

        @Override
        public String toString() {
            return Shared.getMessage(modeString);
        }

        /**
         * Codes are unique, so at most one constant matches; an unknown code yields an empty
         * Optional, which the caller turns into MODE_UNKNOWN.
         */
        public static Optional<CONTROLLER_MODE> getControllerModeOpt(int controllerMode) {
            return Stream.of(CONTROLLER_MODE.values()).filter(ctr -> ctr.modeValue == controllerMode).findAny();
        }
    };

    /**
     * Only set by reload(RTZ32_ControllerInformation); while it is null the trolley combo
     * listeners ignore selections.
     */
    private RTZ32_ControllerInformation information = null;

    public RTZ32_PanelInformation(RTZ32_Controller device) {
        super(device);
    }

    @Override
    protected void initialise() {
        // Choices offered by the Type combo.
        String lAllowedTypes[] = {"RTZ", "RMZ", "RMS"};

        FlatTableInput tableInputInformation = new FlatTableInput(200);

                tableInputInformation.addTitle(Shared.getMessage("Detailed information"), 26);
                tableInputInformation.addComboBox(Shared.getMessage("Type"), lAllowedTypes, 24);
                tableInputInformation.addComboBox(Shared.getMessage("Mode"), CONTROLLER_MODE.values(), 24);
                // Rows are looked up later by their translated label, so every getMessage key here
                // must match the keys used in setValue, setField and getComponentValue.
                tableInputInformation.addNumericTextField(Shared.getMessage("Polling"), 0.0, 0.0, 24);
                tableInputInformation.addTitle(Shared.getMessage("Connection"));
                tableInputInformation.addTextField(Shared.getMessage("Address"), 24);
                tableInputInformation.addNumericTextField(Shared.getMessage("Data port"), 0.0, 65500.0, 24);
                tableInputInformation.addNumericTextField(Shared.getMessage("Control port"), 0.0, 65500.0, 24);
                tableInputInformation.addNumericTextField(Shared.getMessage("Connection timeout"), 0.0, 0.0, 24);
                tableInputInformation.addNumericTextField(Shared.getMessage("Read timeout"), 0.0, 0.0, 24);
                tableInputInformation.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("Seconds"), 100, 2);
                tableInputInformation.setMeasurementUnits(Shared.getMessage("Connection timeout"), Shared.getMessage("ms"), 100, 2);
                tableInputInformation.setMeasurementUnits(Shared.getMessage("Read timeout"), Shared.getMessage("ms"), 100, 2);
        // Captures the local table so reload can refill it; reloadTableInformation's parameter,
        // not the field, receives the information object.
        reloadTableInformation = (info) -> reloadTableInformation(tableInputInformation, info);
        editTableInformation = tableInputInformation::setEditable;

        this.panelTrolleyLines = new ArticFlatPanel();
        tableInputTrolleyLines = new FlatTableInput(200);
            // Each combo starts with a single " " String item at index 0, which acts as "no line";
            // the wrapped trolley directions are appended after it.
            tableInputTrolleyLines.addComboBox(Shared.getMessage("Tw1"), new String[]{" "});
            tableInputTrolleyLines.addComboBox(Shared.getMessage("Tw2"), new String[]{" "});
            tableInputTrolleyLines.addComboBox(Shared.getMessage("Tw3"), new String[]{" "});
            tableInputTrolleyLines.addComboBox(Shared.getMessage("Tw4"), new String[]{" "});
            comboTw1 = (FlatComboBox)tableInputTrolleyLines.getComponentValue(Shared.getMessage("Tw1"));
            comboTw1.addItems(getTrolleyLines().stream().toArray());
            comboTw1.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Item events also fire with DESELECTED for the previous item, so only the
                    // newly selected item is handled. Index 0 clears slot 0; any other item stores
                    // its direction, which is null for the EMPTY wrapper.
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    
                    if (information == null)
                        return;
                    
                    FlatComboBox comboSource = (FlatComboBox)e.getSource();
                    if(comboSource.getSelectedIndex() == 0)
                        information.linesDirection[0] = null;
                    else information.linesDirection[0] = MyTWLineWrapper.class.cast(e.getItem()).getLineDirection();
                }
            });
            
            
            // Same handling as Tw1, writing linesDirection slot 1.
            comboTw2 = (FlatComboBox)tableInputTrolleyLines.getComponentValue(Shared.getMessage("Tw2"));
            comboTw2.addItems(getTrolleyLines().stream().toArray());
            comboTw2.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    
                    if (information == null)
                        return;
                    
                    FlatComboBox comboSource = (FlatComboBox)e.getSource();
                    if(comboSource.getSelectedIndex() == 0)
                        information.linesDirection[1] = null;
                    else information.linesDirection[1] = MyTWLineWrapper.class.cast(e.getItem()).getLineDirection();
                }
            });
            
            
            // Same handling as Tw1, writing linesDirection slot 2.
            comboTw3 = (FlatComboBox)tableInputTrolleyLines.getComponentValue(Shared.getMessage("Tw3"));
            comboTw3.addItems(getTrolleyLines().stream().toArray());
            comboTw3.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    
                    if (information == null)
                        return;
                    
                    FlatComboBox comboSource = (FlatComboBox)e.getSource();
                    if(comboSource.getSelectedIndex() == 0)
                        information.linesDirection[2] = null;
                    else information.linesDirection[2] = MyTWLineWrapper.class.cast(e.getItem()).getLineDirection();
                }
            });
            
            
            // Same handling as Tw1, writing linesDirection slot 3.
            comboTw4 = (FlatComboBox)tableInputTrolleyLines.getComponentValue(Shared.getMessage("Tw4"));
            comboTw4.addItems(getTrolleyLines().stream().toArray());
            comboTw4.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    
                    if (information == null)
                        return;
                    
                    FlatComboBox comboSource = (FlatComboBox)e.getSource();
                    if(comboSource.getSelectedIndex() == 0)
                        information.linesDirection[3] = null;
                    else information.linesDirection[3] = MyTWLineWrapper.class.cast(e.getItem()).getLineDirection();
                }
            });
        // One edit flag covers all four trolley combos.
        editTableTrolley = tableInputTrolleyLines::setEditable;
        
        panelTrolleyLines.setCenterComponent(tableInputTrolleyLines.getScrollPane());
        setLayout(new BorderLayout());
        // The information table sits on top; the trolley panel fills the rest and is shown or
        // hidden by reloadTableInformation.
        add(ArticFlatPanel.getPanelWith(tableInputInformation.getScrollPane()).withBottomBorder(), BorderLayout.NORTH);
        add(panelTrolleyLines.withTopBorder(), BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
        
    }

    /**
     * Starts with an EMPTY sentinel; when the first area device has a trolley configuration, the
     * list is replaced by each line's direction1 then direction2, nulls dropped, so the sentinel
     * is gone. E.g. line A with both directions and line B with direction1 only gives A.d1, A.d2,
     * B.d1. Any exception (no area, null configuration) keeps just the sentinel.
     */
    private List<MyTWLineWrapper> getTrolleyLines() {
        List<RTZ32_AreaConfiguration_Trolley_Line_Direction> lines = new ArrayList<>();
        RTZ32_AreaConfiguration_Trolley_Line_Direction emptyLine = new RTZ32_AreaConfiguration_Trolley_Line_Direction();
        emptyLine.name = "EMPTY";
        lines.add(emptyLine);
        try {
            
            // Only the first RTZ32_Area device is consulted.
            RTZ32_Area area = (RTZ32_Area)Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
            lines = area.getDeviceConfiguration().trolley.lines.stream()
                    .<RTZ32_AreaConfiguration_Trolley_Line_Direction>flatMap(line -> Stream.of(line.direction1, line.direction2) )
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            
        } catch (Exception e1) {
        }
        
        List<MyTWLineWrapper> result = new ArrayList<>();
        for (RTZ32_AreaConfiguration_Trolley_Line_Direction direction : lines) {
            // The wrapper constructor resolves the owning line immediately, so each item repeats
            // the area lookup.
            final MyTWLineWrapper value = new MyTWLineWrapper(direction);
            result.add(value);
        }
        return result;
    }

    private void reloadTableInformation(FlatTableInput table, RTZ32_ControllerInformation information) {

        // Initial visibility follows trolley mode only; the mode listener below later shows the
        // panel for five centralized modes.
        if (information != null && information.mode == CONTROLLER_MODE.MODE_CENTRALIZED_TROLLEY.modeValue) {
            panelTrolleyLines.setVisible(true);
        } else {
            panelTrolleyLines.setVisible(false);
        }

        // Gives the connection rows an object to link to; this mutates the caller's information
        // object.
        if(information != null && information.connection == null)
            information.connection = new RTZ32_ControllerInformation_Connection();
        
        boolean informationNotNull = information != null;
        // After the step above this is true whenever information is non-null.
        boolean connectionNotNull = informationNotNull && information.connection != null;
        // Order must match the setValue calls that follow; null information or null strings become
        // "".
        String values[] = {
            (informationNotNull && information.type != null ? information.type : ""),
            (informationNotNull ? String.valueOf(information.polling) : ""),
            (connectionNotNull && information.connection.address != null ? information.connection.address : ""),
            (connectionNotNull ? String.valueOf(information.connection.dataPort) : ""),
            (connectionNotNull ? String.valueOf(information.connection.controlPort) : ""),
            (connectionNotNull ? String.valueOf(information.connection.connectionTimeout) : ""),
            (connectionNotNull ? String.valueOf(information.connection.readTimeout) : "")
        };

        int valuePos = 0;
        table.setValue(Shared.getMessage("Type"), values[valuePos++]);
        table.setValue(Shared.getMessage("Polling"), values[valuePos++]);
        table.setValue(Shared.getMessage("Address"), values[valuePos++]);
        table.setValue(Shared.getMessage("Data port"), values[valuePos++]);
        table.setValue(Shared.getMessage("Control port"), values[valuePos++]);
        table.setValue(Shared.getMessage("Connection timeout"), values[valuePos++]);
        table.setValue(Shared.getMessage("Read timeout"), values[valuePos++]);

        if (informationNotNull) {
            // Numeric mode codes outside the enum show as MODE_UNKNOWN.
            table.setValue(Shared.getMessage("Mode"),  CONTROLLER_MODE.getControllerModeOpt(information.mode).orElse(CONTROLLER_MODE.MODE_UNKNOWN) );
            // Links each row to the named field of the given object, so the field names must match
            // RTZ32_ControllerInformation's.
            table.setField(Shared.getMessage("Type"), information, "type");
            table.setField(Shared.getMessage("Polling"), information, "polling");
            FlatComboBox comboMode = (FlatComboBox)table.getComponentValue(Shared.getMessage("Mode"));

            // Removes every listener first so repeated reloads do not stack listeners that still
            // hold an older information object.
            Stream.of(comboMode.getItemListeners()).forEach(comboMode::removeItemListener);
            // Writes the chosen mode code back, shows the trolley panel for the five centralized
            // trolley/master/slave modes, and for any other mode clears every linesDirection slot
            // before hiding it.
            comboMode.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;

                    final CONTROLLER_MODE mode = CONTROLLER_MODE.class.cast(e.getItem());
                    information.mode = mode.modeValue;
                    
                    if (CONTROLLER_MODE.MODE_CENTRALIZED_TROLLEY.equals(mode)
                            || CONTROLLER_MODE.MODE_CENTRALIZED_MASTER_SLAVE.equals(mode)
                            || CONTROLLER_MODE.MODE_CENTRALIZED_MASTER.equals(mode)
                            || CONTROLLER_MODE.MODE_CENTRALIZED_SLAVE_MASTER.equals(mode)
                            ||CONTROLLER_MODE.MODE_CENTRALIZED_SLAVE.equals(mode)) {
                        panelTrolleyLines.setVisible(true);
                    } else {
                        if (information!= null) {
                            for(int i = 0; i < information.linesDirection.length; ++i)
                                information.linesDirection[i] = null;
                        }
                        panelTrolleyLines.setVisible(false);
                    }
                }
            });
            // Apply the currently selected mode once
            comboMode.getItemListeners()[0].itemStateChanged(new ItemEvent(comboMode, 0, comboMode.getSelectedItem(), ItemEvent.SELECTED));

            // Connection rows are linked only when a connection object exists.
            if (connectionNotNull) {
                table.setField(Shared.getMessage("Address"), information.connection, "address");
                table.setField(Shared.getMessage("Data port"), information.connection, "dataPort");
                table.setField(Shared.getMessage("Control port"), information.connection, "controlPort");
                table.setField(Shared.getMessage("Connection timeout"), information.connection, "connectionTimeout");
                table.setField(Shared.getMessage("Read timeout"), information.connection, "readTimeout");
            }

            // Restores the selection of each non-null slot: index 0 maps to Tw1 through index 3 to
            // Tw4. Null slots leave their combo as it was.
            if (informationNotNull && information.linesDirection != null) {
                for(int i = 0; i < information.linesDirection.length; ++i) {
                    RTZ32_AreaConfiguration_Trolley_Line_Direction lineDirection = information.linesDirection[i];

                    if(lineDirection == null)
                        continue;

                    FlatComboBox comboIndex = null;
                    switch (i) {
                        case 0:
                            comboIndex = comboTw1;
                            break;
                        case 1:
                            comboIndex = comboTw2;
                            break;
                        case 2:
                            comboIndex = comboTw3;
                            break;
                        case 3:
                            comboIndex = comboTw4;
                            break;
                        default:
                            break;
                    }
                    
                      // Resets to the blank item first, then scans for a match; if several items
                      // match, the last one stays selected. Each selection fires the combo
                      // listener, which writes back into the panel-held information when it is
                      // set.
                      comboIndex.setSelectedIndex(0);
                            for(int j = 0; j < comboIndex.listItems.size(); ++j) {

                            // Skips the " " placeholder, which is not a wrapper.
                            if(comboIndex.listItems.get(j) instanceof String)
                                continue;

                            MyTWLineWrapper lineWraper = (MyTWLineWrapper)comboIndex.listItems.get(j);

                            // Compares by serialized content, so a direction loaded separately
                            // from the area configuration still matches.
                            if(lineWraper.isSameLine(lineDirection))
                                comboIndex.setSelectedIndex(j);
                        }
                }
            }
        }
    }

    /**
     * Maps codes 1 to 7 to display labels; any other code gives "Unknown". These keys differ from
     * the enum's own modeString keys.
     */
    private static String getModeString(int mode) {
        switch (mode) {
            case 6:
                return Shared.getMessage("Non Centralized");
            case 5:
                return Shared.getMessage("Centralized Master-Slave");
            case 4:
                return Shared.getMessage("Centralized Slave");
            case 3:
                return Shared.getMessage("Centralized Master");
            case 2:
                return Shared.getMessage("Centralized Trolley");
            case 1:
                return Shared.getMessage("Centralized");
            case 7:
                return Shared.getMessage("Centralized Slave-Master");
            default:
                return Shared.getMessage("Unknown");
        }
    }

    /**
     * Keeps the given object so later reload() calls and the trolley listeners use it instead of
     * the device's information.
     */
    public void reload(RTZ32_ControllerInformation information) {
        this.information = information;
        reload();
    }

    @Override
    public void reload() {
        // Without a held object the device's current information is fetched on every call.
        reloadTableInformation.accept(this.information != null ? this.information : device.getDeviceInformation());
    }

    /**
     * Nothing to refresh periodically.
     */
    @Override
    public void timer() {
    }

    /**
     * Toggles both tables together; initialise must already have set both consumers.
     */
    @Override
    public void edit(boolean value) {
        this.editTableInformation.accept(value);
        this.editTableTrolley.accept(value);
    }
    
    /**
     * Item type of the trolley combos: wraps one direction together with the line that owns it,
     * and supplies the combo text.
     */
    private class MyTWLineWrapper {
        private final RTZ32_AreaConfiguration_Trolley_Line_Direction lineDirection;
        private final RTZ32_AreaConfiguration_Trolley_Line line;
        
        /**
         * @param line NEVER NULL
         */
        public MyTWLineWrapper(RTZ32_AreaConfiguration_Trolley_Line_Direction line) {
            Objects.requireNonNull(line, Shared.getMessage("Trolley cannot be null"));
            this.lineDirection = line;
            // The owning line is resolved once here; the EMPTY sentinel gets no line.
            this.line = "EMPTY".equals(line.name) ? null : getLine();
        }
        
        @Override
        public String toString() {
            // The sentinel shows as blank; otherwise the text is the line name followed by the
            // direction name in parentheses, e.g. "L1 (North)".
            if(lineDirection.name.equals("EMPTY")) return "";
          
            return line.name + " (" + lineDirection.name + ")";
        }
        
        /**
         * Serialization failure counts as not the same.
         */
        public boolean isSameLine(RTZ32_AreaConfiguration_Trolley_Line_Direction lineD) {
            try {
                return Serialization.equals(lineD, lineDirection);
            } catch (SerializationException ex) {
                return false;
            }
        }
        
        /**
         * Matches by reference identity against the first area's configuration, so only direction
         * objects taken from that configuration find their line; otherwise null.
         */
        public RTZ32_AreaConfiguration_Trolley_Line getLine() {
            RTZ32_Area area = (RTZ32_Area)Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
                    if ((area.getDeviceConfiguration() != null)
                            && (area.getDeviceConfiguration().trolley != null)
                            && (area.getDeviceConfiguration().trolley.lines != null)) {
                        for(RTZ32_AreaConfiguration_Trolley_Line line : area.getDeviceConfiguration().trolley.lines) {
                            if (line.direction1 == lineDirection || line.direction2 == lineDirection) {
                                return line;
                            }
                        }
                    }
                return null;
        }
        
        /**
         * Returning null for the sentinel makes selecting it clear the slot, like selecting the
         * placeholder.
         */
        public RTZ32_AreaConfiguration_Trolley_Line_Direction getLineDirection() {
            return "EMPTY".equals(lineDirection.name) ? null : lineDirection;
        }
    }
    
}
