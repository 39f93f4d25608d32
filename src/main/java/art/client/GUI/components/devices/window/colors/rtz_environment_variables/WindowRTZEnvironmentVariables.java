/*
 * Shows a window with a five-row table for viewing and editing environment variables, which are
 * read through InvokesTransactions.getEnvironmentVariables and written through
 * createEnvironmentVariables. Each row is looked up by its translated label, so getPanelContent,
 * reload, saveChanges and edit must all use the same message keys. The table and both hour rows
 * start read-only. The Edit toggle unlocks them and shows Save. The hour rows hold times of day as
 * milliseconds since midnight, and the inner MyComponentHour panel converts them to and from
 * HH:mm:ss text.
 */
package art.client.GUI.components.devices.window.colors.rtz_environment_variables;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatFormattedTextField;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToggleButton;
import art.library.interop.serialization.SerializationException;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

public class WindowRTZEnvironmentVariables extends ArticWindow implements IAsyncInit {

    /**
     * Created in getPanelContent and read by every other method. Each row is addressed by the
     * translated label string it was added under.
     */
    private FlatTableInput tableEnvironmentVariables;

    public WindowRTZEnvironmentVariables(){
        setTitle(Shared.getMessage("Environment variables"));
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/environment-variables.png"));
        // menuButtons and reload run only after the future from buildContentAsync completes. Both
        // read tableEnvironmentVariables, which only getPanelContent assigns.
        buildContentAsync()
            .thenRun(this::menuButtons)
            .thenRun(this::reload);
    }

    private void menuButtons(){
        FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener(){
            @Override public void actionPerformed(ActionEvent evt) {reload();}
        });

        FlatSyncButton buttonSave = new FlatSyncButton(Shared.getMessage("Save"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        buttonSave.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonSave.addActionListener(evt -> saveChanges());
        // Hidden until the Edit toggle is selected, so a save is offered only while the table is
        // editable.
        buttonSave.setVisible(false);

        FlatToggleButton buttonEdit = new FlatToggleButton(Shared.getMessage("Edit"));
        buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
        // Toggling Edit shows or hides Save and also switches the table and hour inputs between
        // editable and read-only, which keeps the two in step.
        buttonEdit.addActionListener( evt->{
            buttonSave.setVisible(buttonEdit.isSelected());
            edit(buttonEdit.isSelected());
        });        
        buttonEdit.setVisible(true);

        addButtonMenu(buttonReload);
        addButtonSeparator();
        addButtonMenu(buttonEdit);
        addButtonMenu(buttonSave);
    }
    
    @Override
    public void reload() {
        try {
            final EnvironmentVariables eVariables = InvokesTransactions.getEnvironmentVariables();
            tableEnvironmentVariables.setValue(Shared.getMessage("Td"), eVariables.td);
            tableEnvironmentVariables.setValue(Shared.getMessage("Save trolley algorithm events"), eVariables.saveTrolleyEvents);
            tableEnvironmentVariables.setValue(Shared.getMessage("Save master-slave events"), eVariables.saveMasterSlaveEvents);
            final MyComponentHour startHour = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("Start hour alarm not count cancelled"));
            startHour.setValue(eVariables.startHourNotCountAlarmCancel);
            final MyComponentHour endHOur = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("End hour alarm not count cancelled"));
            endHOur.setValue(eVariables.endHourNotCountAlarmCancel);
        } catch (Exception ex) {
            tableEnvironmentVariables.setValue(Shared.getMessage("Td"), "");
            tableEnvironmentVariables.setValue(Shared.getMessage("Save trolley algorithm events"), false);
            tableEnvironmentVariables.setValue(Shared.getMessage("Save master-slave events"), false);
            final MyComponentHour startHour = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("Start hour alarm not count cancelled"));
            startHour.setValue(0);
            final MyComponentHour endHOur = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("End hour alarm not count cancelled"));
            endHOur.setValue(0);
            FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
        }
    }

    /**
     * Builds a new EnvironmentVariables object from every row and sends all fields together. Td
     * must be an integer string: a non-numeric value shows an error dialog and nothing is sent.
     */
    private void saveChanges(){
        EnvironmentVariables eVariables = new EnvironmentVariables();
        try {
            // Td is read as text and parsed. For example, "30" gives 30, while "3x" throws
            // NumberFormatException and the method returns before anything is sent.
            eVariables.td = Integer.valueOf((String)tableEnvironmentVariables.getValue(Shared.getMessage("Td")));
        } catch (NumberFormatException ex) {
            FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
            return;
        }
        eVariables.saveTrolleyEvents = (Boolean)tableEnvironmentVariables.getValue(Shared.getMessage("Save trolley algorithm events"));
        eVariables.saveMasterSlaveEvents = (Boolean)tableEnvironmentVariables.getValue(Shared.getMessage("Save master-slave events"));
        MyComponentHour startHour = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("Start hour alarm not count cancelled"));
        // getValue returns 0 for text that does not parse, so a malformed hour is sent as
        // midnight.
        eVariables.startHourNotCountAlarmCancel = startHour.getValue();
        MyComponentHour endHOur = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("End hour alarm not count cancelled"));
        eVariables.endHourNotCountAlarmCancel = endHOur.getValue();
        try {
            // A false result and a SerializationException both end in a dialog, and the table is
            // not reloaded in either case.
            boolean result = InvokesTransactions.createEnvironmentVariables(eVariables);
            if (result)
                FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Environment variables"), Shared.getMessage("Environment variables succesfully saved"), true, (byte) 0);
            else
                FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Environment variables"), Shared.getMessage("Environment variables could not be saved"), true, (byte) 3);
        } catch (SerializationException ex) {
            FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
        }
    }

    @Override
    public Component getPanelContent() {
        ArticFlatPanel panel = new ArticFlatPanel();
        // Rows are added in display order. The label strings here are the keys every other method
        // uses, so renaming one means changing it everywhere.
        tableEnvironmentVariables = new FlatTableInput(650);
        tableEnvironmentVariables.addComponent(Shared.getMessage("Start hour alarm not count cancelled"), new MyComponentHour(), 24);
        tableEnvironmentVariables.addComponent(Shared.getMessage("End hour alarm not count cancelled"), new MyComponentHour(), 24);
        tableEnvironmentVariables.addNumericTextField(Shared.getMessage("Td"), 0D,0D, 24);
        tableEnvironmentVariables.addCheckBox(Shared.getMessage("Save trolley algorithm events"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
        tableEnvironmentVariables.addCheckBox(Shared.getMessage("Save master-slave events"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
        tableEnvironmentVariables.setMeasurementUnits(Shared.getMessage("Td"), Shared.getMessage("seconds"), 100, 0);
        // Starts read-only to match the Edit toggle, which starts unselected.
        tableEnvironmentVariables.setEditable(false);

        panel.setCenterComponent(tableEnvironmentVariables.getScrollPane());        
        return panel;
    }

    @Override
    public void help() {
        
    }

    @Override
    public void timer() {
        
    }

    @Override
    public void edit(boolean value) {
        tableEnvironmentVariables.setEditable(value);
        final MyComponentHour startHour = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("Start hour alarm not count cancelled"));
        startHour.edit(value);
        final MyComponentHour endHOur = (MyComponentHour)tableEnvironmentVariables.getComponentValue(Shared.getMessage("End hour alarm not count cancelled"));
        endHOur.edit(value);
    }
    
    /**
     * Row component that edits a time of day in a masked HH:mm:ss field and exposes it as
     * milliseconds since midnight.
     */
    private class MyComponentHour extends ArticFlatPanel{

        /**
         * Used only to parse the field text in getValue. setValue builds its text by arithmetic
         * instead.
         */
        private final DateFormat format2 = new SimpleDateFormat("HH:mm:ss");
        private FlatFormattedTextField input;

        public MyComponentHour() {
            initialise();
            // Starts read-only, matching the table's initial state.
            edit(false);
        }
        
        /**
         * Shows milliseconds since midnight as HH:mm:ss, the inverse of getValue.
         */
        public void setValue(long value){
            // Hours are not wrapped at 24. For example, 3723000 ms gives 1 hour, 62 % 60 = 2
            // minutes and 3723 % 60 = 3 seconds, so the text is "01:02:03".
            input.setText(String.format("%02d:%02d:%02d", value / 3600000, value / 60000 % 60, value / 1000 % 60));
        }
        
        /**
         * Parses the field and rebuilds milliseconds from hour, minute and second. For example,
         * "01:02:03" gives 3000 + 120000 + 3600000 = 3723000. Text that does not parse yields 0.
         */
        public long getValue(){
            try {
                final Calendar calendarTime = Calendar.getInstance();                
                calendarTime.setTime(format2.parse(input.getText()));                
                int hour = calendarTime.get(Calendar.HOUR_OF_DAY);
                int minute = calendarTime.get(Calendar.MINUTE);
                int second = calendarTime.get(Calendar.SECOND);
                long timestamp = (long)second * 1000;
                timestamp += minute * 60 *1000;
                // The long cast keeps the hour product in long arithmetic. The minute term stays
                // within int range because it is at most 59 * 60000.
                timestamp += (long) hour * 60 * 60 *1000;
                return timestamp;
            } catch (ParseException ex) {}
            return 0;
        }

        @Override
        public void edit(boolean value) {
            input.setEditable(value);
        }

        private void initialise(){
            try {
                // The mask accepts only digits in the six positions, with the colons fixed.
                input = new FlatFormattedTextField(new MaskFormatter("##:##:##"));
            } catch (ParseException ex) {}
            setCenterComponent(input);
        }
    }
}
