/*
 * Builds a one-row table holding an RTZ32_MultiCheckBoxComponent with the two choices Local (value
 * 1) and Computer (value 2). Unlike the forcings variant, both options point at "online.control",
 * so the choice belongs to the online part of the commands object that the component receives.
 * Deselection carries null for either option.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsControlOnline extends PanelButtonCommands<Device, RTZ32_ControllerCommands>
{

    /**
     * The constant arguments, including the translated labels, are evaluated once, when this enum
     * is first used.
     */
    enum CONTROL
    {
        LOCAL( Shared.getMessage( "Local" ), 1, null, "online.control" ),
        COMPUTER( Shared.getMessage( "Computer" ), 2, null, "online.control" );

        private final String name;
        private final Object value, deselectionValue;
        private final String field;

        CONTROL(String name, Object value, Object deselectionValue, String field)
        {
            this.name = name;
            this.value = value;
            this.deselectionValue = deselectionValue;
            this.field = field;
        }

        public RTZ32_MultiCheckBoxComponent.CheckBoxOption getCheckBoxOption()
        {
            return new RTZ32_MultiCheckBoxComponent.CheckBoxOption( this.name, this.value, this.deselectionValue, this.field );
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initialise(Device device, RTZ32_ControllerCommands commands)
    {
        FlatPanel panel = new FlatPanel();

        RTZ32_MultiCheckBoxComponent multiComponent = new RTZ32_MultiCheckBoxComponent( commands );
        multiComponent.disableMultiOption();
        // getCheckBoxOption turns each constant into an option, keeping the order LOCAL, COMPUTER.
        multiComponent.setOptions( Stream.of( CONTROL.values() ).map( val -> val.getCheckBoxOption() ).toArray( RTZ32_MultiCheckBoxComponent.CheckBoxOption[]::new ) );

        FlatTableInput tableInput = new FlatTableInput( 200 );
        // The component's preferred height, taken after its options are set, becomes the height of
        // the "Control" row.
        tableInput.addComponent( Shared.getMessage( "Control" ), multiComponent, multiComponent.getPreferredSize().height );

        tableInput.revalidate();
        tableInput.repaint();

        panel.setLayout( new BorderLayout() );
        panel.add( tableInput.getScrollPane(), BorderLayout.CENTER );

        // The wrapping FlatPanel is placed in the centre of this panel, then layout and painting
        // are refreshed.
        this.setLayout( new BorderLayout() );
        this.add( panel, BorderLayout.CENTER );
        this.revalidate();
        this.repaint();

    }

}
