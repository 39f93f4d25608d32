/*
 * Builds a panel of five filter inputs for event traces: level, event type, value text, command
 * origin and controller number. getCustomFilters turns each input that is not blank into a
 * key/value pair, in the List<Pair<String,String>> form that ControllerEvents.setCustomFilters
 * accepts. Each of the four combo boxes starts with a blank item that means no filter. A change in
 * any of them runs the Runnable given to setEventChange, while the value text field raises no such
 * event.
 */
package art.client.GUI.components.devices.window.colors.rtz_events;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.util.Pair;

import javax.swing.JComponent;

public class RTZEventsPanelCustomFilters extends ArticFlatPanel{

    private FlatComboBox comboLevel;
    private FlatComboBox comboEventType;
    private FlatTextField tboxValue;
    private FlatComboBox comboCommandOrigin;
    private FlatComboBox comboControllerNumber;
    /**
     * Null until setEventChange is called. The combo listeners check for null, so any events
     * raised while items are added during construction run nothing.
     */
    private Runnable changeMade;
    
    public RTZEventsPanelCustomFilters() {
        initialise();        
    }
    
    /**
     * Only inputs with a choice are included, so an all-blank panel gives an empty list.
     */
    public List<Pair<String,String>> getCustomFilters(){
        List<Pair<String,String>> customFilters = new ArrayList<>();
        if (comboLevel.getSelectedIndex()>0)
            customFilters.add(new Pair<>("eventType",String.valueOf(comboLevel.getSelectedIndex())));
        if (comboEventType.getSelectedIndex()>0)
            customFilters.add(new Pair<>("stack",(String)comboEventType.getSelectedItem()));
        // Any non-empty text, including spaces alone, is sent as an action filter.
        if (tboxValue.getText()!=null && !tboxValue.getText().equals(""))
            customFilters.add(new Pair<>("action",tboxValue.getText()));
        if (comboCommandOrigin.getSelectedIndex()>0)
            customFilters.add(new Pair<>("service",(String)comboCommandOrigin.getSelectedItem()));
        if (comboControllerNumber.getSelectedIndex()>0){
            // The combo shows zero-padded numbers, so the text is parsed back, for example "0007"
            // to 7. That number is matched against each RTZ32 controller's number, and the
            // matching device's identifier is sent instead of the number.
            String identifier = Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).stream()
                    .filter(device -> ((DeviceInformation)device.getDeviceInformation()).number==Integer.valueOf((String)comboControllerNumber.getSelectedItem()))
                    .map(Device::getIdentifier)
                    .findAny().get();
            customFilters.add(new Pair<>("resource",identifier));
        }        
        return customFilters;
    }
    
    public void setEventChange(Runnable runnable){
        changeMade = runnable;
    }
    
    private void initialise(){
        comboLevel = getComboLevel();
        comboEventType = getComboEventType();
        tboxValue = getTBoxValue();
        comboCommandOrigin = getComboCommandOrigin();
        comboControllerNumber = getComboControllerNumber();
        
        // Three rows of two cells fill in row order, so the five inputs leave the last cell empty.
        setLayout(new GridLayout(3, 2));
        add(getTableInput(Shared.getMessage("Level"), comboLevel));
        add(getTableInput(Shared.getMessage("Event type"), comboEventType));
        add(getTableInput(Shared.getMessage("Value"), tboxValue));
        add(getTableInput(Shared.getMessage("Command origin"), comboCommandOrigin));
        add(getTableInput(Shared.getMessage("Controller number"), comboControllerNumber));
        
        revalidate();
        repaint();
    }
    
    /**
     * Wraps one input in its own one-row, editable table 250 wide, with borders on all sides, so
     * each grid cell shows a label beside its input.
     */
    private ArticFlatPanel getTableInput(String name, JComponent component){
        FlatTableInput tableInput = new FlatTableInput(250);
        tableInput.addComponent(name, component, 24);
        tableInput.setEditable(true);
        ArticFlatPanel panel = new ArticFlatPanel();
        panel.setCenterComponent(tableInput.getScrollPane());        
        return ((ArticFlatPanel)panel).withTopAndBottomBorders().withLeftAndRightBorders();
    }
    
    private FlatComboBox getComboLevel(){
        FlatComboBox combo = new FlatComboBox();
        combo.addActionListener(evt->{
            if(changeMade != null)
                changeMade.run();
        });
        final String[] values = new String[] {
            Shared.getMessage("Informative"),
            Shared.getMessage("Error"),
            Shared.getMessage("Critical")
        };
        
        // Blank first entry at index 0, which getCustomFilters reads as no filter.
        combo.addItem(" ");
        combo.addItems(values);
        return combo;
    }
    
    private FlatComboBox getComboEventType(){
        FlatComboBox combo = new FlatComboBox();
        combo.addActionListener(evt->{
            if(changeMade != null)
                changeMade.run();
        });
        final String[] values = new String[] {
            "Envío orden regulador",
            "Cambio de estado",
            "Cambio de plan"
        };
        
        combo.addItem(" ");
        combo.addItems(values);
        return combo;
    }
    
    private FlatTextField getTBoxValue(){
        FlatTextField tfield = new FlatTextField();
        return tfield;
    }
    
    private FlatComboBox getComboCommandOrigin(){
        FlatComboBox combo = new FlatComboBox();
        combo.addActionListener(evt->{
            if(changeMade != null)
                changeMade.run();
        });
        final String[] values = new String[] {
            "Orden restablecimiento comunicaciones",
            "Restablecimiento por reactivación manual",
            "Restablecimiento por fuera comunicaciones regulador",
            "Restablecimiento por secuencia de entrada",
            "Orden diferida (Forzadura)",
            "Forzadura",
            "Orden diferida (online)",
            "Orden online"
        };
        
        combo.addItem(" ");
        combo.addItems(values);
        return combo;
    }
    
    private FlatComboBox getComboControllerNumber(){
        FlatComboBox combo = new FlatComboBox();
        combo.addActionListener(evt->{
            if(changeMade != null)
                changeMade.run();
        });
        // Numbers are sorted as integers before being padded to four digits, so 12 and 7 list as
        // "0007" then "0012".
        List<String> controllerNumbers = Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).stream()
                .map(device -> ((DeviceInformation)device.getDeviceInformation()).number)
                .sorted(Comparator.comparingInt(val->val))
                .map(number -> String.format("%1$04d", number))
                .collect(Collectors.toList());
        
        combo.addItem(" ");
        combo.addItems(controllerNumbers.toArray());
        return combo;
    }
        
}
