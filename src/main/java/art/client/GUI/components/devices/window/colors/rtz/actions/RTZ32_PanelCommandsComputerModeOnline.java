/*
 * Shows the online computer-mode settings of an RTZ32 command as three combo boxes and writes each
 * user choice back into commands.online.computerMode. Three enums map integer codes (0 to 3, or 0
 * to 1 for bus demands) to localized labels. All three implement COMBO_ITEM, so a single cast
 * reads the code from whichever item is selected. initialise builds the table, preselects each row
 * from the current codes, and only then attaches the listeners, so the command object changes only
 * when the user picks a value.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsComputerModeOnline extends PanelButtonCommands<Device, RTZ32_ControllerCommands>
{

    /**
     * Synchronism codes 0 to 3. The raw message key is stored, and it is translated through
     * Shared.getMessage each time toString is called.
     */
    private enum SYNCHRO_VALUES implements COMBO_ITEM
    {
        SYNCHRONISM_NONE( 0, "Unsynchronizable" ),
        SYNCHRONISM_1( 1, "Synchronism 1" ),
        SYNCHRONISM_2( 2, "Synchronism 2" ),
        SYNCHRONISM_3( 3, "Synchronism 3" );

        private final int value;
        private final String text;

        SYNCHRO_VALUES(int value, String text)
        {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return Shared.getMessage( this.text );
        }

        public static SYNCHRO_VALUES getSynchro(int value)
        {
            // Scans the constants for the one whose code equals value. Codes are unique, so at
            // most one matches. Any unknown code, for example 7, falls back to SYNCHRONISM_NONE.
            return Stream.of( values() ).filter( val -> val.getValue() == value ).findAny().orElse( SYNCHRONISM_NONE );
        }

    }

    private enum TROLLEY_VALUES implements COMBO_ITEM
    {
        TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION( 0, "No demands inhibition" ),
        TROLLEY_DEMANDS_DPS_EMERGENCY_CANCELATION( 1, "DPS emergency cancelation" ),
        TROLLEY_DEMANDS_EMERGENCY_CANCELATION( 2, "Emergency cancelation" ),
        TROLLEY_DEMANDS_DEMANDS_NOT_ALLOWED( 3, "Demands not allowed" );

        private final int value;
        private final String text;

        TROLLEY_VALUES(int value, String text)
        {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return Shared.getMessage( this.text );
        }

        public static TROLLEY_VALUES getTrolley(int value)
        {
            // Same lookup for trolley codes. An unmatched code such as -1 shows as
            // TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION, code 0.
            return Stream.of( values() ).filter( val -> val.getValue() == value ).findAny().orElse( TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION );
        }

    }

    private enum BUS_VALUES implements COMBO_ITEM
    {
        BUS_PRIORITY_INHIBITION( 0, "Bus priority inhibition" ),
        BUS_PRIORITY_ACTIVE( 1, "Active bus priority" );

        private final int value;
        private final String text;

        BUS_VALUES(int value, String text)
        {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return Shared.getMessage( this.text );
        }

        public static BUS_VALUES getBus(int value)
        {
            // Only codes 0 and 1 exist, so a code such as 2 falls back to BUS_PRIORITY_INHIBITION.
            return Stream.of( values() ).filter( val -> val.getValue() == value ).findAny().orElse( BUS_PRIORITY_INHIBITION );
        }

    }

    @Override
    public void initialise(Device device, RTZ32_ControllerCommands commands)
    {
        FlatTableInput table = new FlatTableInput( 200 );
        table.addTitle( Shared.getMessage( "Operating mode" ) );
        // Each row's localized label is the key that setValue and getComponentValue use later, so
        // those calls must pass the same message text.
        table.addComboBox( Shared.getMessage( "Synchronism" ), SYNCHRO_VALUES.values(), 24 );
        table.addComboBox( Shared.getMessage( "Trolley demands" ), TROLLEY_VALUES.values(), 24 );
        table.addComboBox( Shared.getMessage( "Bus demands" ), BUS_VALUES.values(), 24 );

        // Preselection runs before any listener exists. A fallback shown for an unknown code, such
        // as "Unsynchronizable" for code 7, therefore leaves the stored 7 untouched until the user
        // changes the selection.
        table.setValue( Shared.getMessage( "Synchronism" ), SYNCHRO_VALUES.getSynchro( commands.online.computerMode.synchronism ) );
        table.setValue( Shared.getMessage( "Trolley demands" ), TROLLEY_VALUES.getTrolley( commands.online.computerMode.trolleyDemands ) );
        table.setValue( Shared.getMessage( "Bus demands" ), BUS_VALUES.getBus( commands.online.computerMode.busDemands ) );

        ( (FlatComboBox) FlatComboBox.class.cast( table.getComponentValue( Shared.getMessage( "Synchronism" ) ) ) ).addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // A change of selection fires DESELECTED for the old item and SELECTED for the new
                // one. Reacting only to SELECTED writes the new item's code exactly once.
                if ( e.getStateChange() == ItemEvent.SELECTED )
                    commands.online.computerMode.synchronism = COMBO_ITEM.class.cast( e.getItem() ).getValue();
            }
        } );

        ( (FlatComboBox) FlatComboBox.class.cast( table.getComponentValue( Shared.getMessage( "Trolley demands" ) ) ) ).addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // The same single write applies to the trolley code, taken from the newly selected
                // TROLLEY_VALUES item.
                if ( e.getStateChange() == ItemEvent.SELECTED )
                    commands.online.computerMode.trolleyDemands = COMBO_ITEM.class.cast( e.getItem() ).getValue();
            }
        } );

        ( (FlatComboBox) FlatComboBox.class.cast( table.getComponentValue( Shared.getMessage( "Bus demands" ) ) ) ).addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // The bus code is written the same way, so it is only ever 0 or 1 after a user
                // choice.
                if ( e.getStateChange() == ItemEvent.SELECTED )
                    commands.online.computerMode.busDemands = COMBO_ITEM.class.cast( e.getItem() ).getValue();
            }
        } );
        table.setEditable( true );

        setLayout( new BorderLayout() );
        add( table.getScrollPane(), BorderLayout.CENTER );
        revalidate();
        repaint();

        // Only the height comes from the table. A width of 0 leaves the width to the enclosing
        // container's layout.
        setPreferredSize( new Dimension( 0, table.getDimensionHeight() ) );
    }

    /**
     * Common contract of the three enums, so each listener can read getValue without knowing which
     * enum the selected item belongs to.
     */
    private interface COMBO_ITEM
    {
        public int getValue();

        @Override
        public String toString();
    }
}
