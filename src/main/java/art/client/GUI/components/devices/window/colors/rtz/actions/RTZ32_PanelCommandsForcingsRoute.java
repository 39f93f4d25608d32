/*
 * Offers forcing commands for a virtual route as ten toggle buttons. Five force control, colors
 * mode, manual connection, operating mode or distribution, and five liberate those same forcings.
 * Each forcing button and its liberate partner exclude each other through notSelectionableWith. On
 * a toggle, actionPerformed edits commands.forcings, creating it when needed and dropping it once
 * no button stays selected. commandsMatch reports which buttons the fields of loaded commands
 * correspond to, and getLinkedPanel supplies the value editor for each forcing that needs one.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.client.utils.virtualdevice.VirtualRoute;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Centralized;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Computer;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Forcings;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Plan;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsForcingsRoute extends AbstractPanelDeviceCommands<VirtualRoute, RTZ32_ControllerCommands>
{

    public RTZ32_PanelCommandsForcingsRoute(VirtualRoute device)
    {
        super( device );
        // Every constructor calls withNoActionsTitle after super, so the three ways of building
        // this panel behave the same.
        withNoActionsTitle();
    }

    public RTZ32_PanelCommandsForcingsRoute(VirtualRoute device, RTZ32_ControllerCommands commands)
    {
        super( device, commands );
        withNoActionsTitle();
    }

    public RTZ32_PanelCommandsForcingsRoute(VirtualRoute device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane)
    {
        super( device, commands, tableResults, flatTabbedPane );
        withNoActionsTitle();
    }

    /**
     * Only Control and Liberate_Control override hasTitle, one per group of five. The forcings
     * group is listed first, then the liberate group.
     */
    enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands>
    {
        // Forcings
        Control
        {
            @Override
            public Optional<String> hasTitle()
            {
                return Optional.of( Shared.getMessage( "Forcings" ) );
            }

            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                // Control and Liberate_Control name each other, so selecting one excludes the
                // other. The same symmetric pairing holds for the other four pairs.
                return new ICommandsButton[] { Liberate_Control };
            }
        },
        Colors_mode
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Liberate_Colors };
            }
        },
        Manual_connection
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Liberate_Centralized };
            }
        },
        Operating_mode
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Liberate_Operating_Mode };
            }
        },
        Distribution
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Liberate_Force_Distribution };
            }
        },
        // Liberate forcings
        Liberate_Control
        {
            @Override
            public Optional<String> hasTitle()
            {
                return Optional.of( Shared.getMessage( "Liberate forcings" ) );
            }

            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Control };
            }
        },
        Liberate_Colors
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Colors_mode };
            }
        },
        Liberate_Centralized
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Manual_connection };
            }
        },
        Liberate_Operating_Mode
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Operating_mode };
            }
        },
        Liberate_Force_Distribution
        {
            @Override
            public ICommandsButton[] notSelectionableWith()
            {
                return new ICommandsButton[] { Distribution };
            }
        };

        /**
         * Only the five liberate buttons get a name here: the label of the forcing they release,
         * plus a trailing space. Every forcing button falls to the default and returns null.
         */
        @Override
        public String getButtonName()
        {
            switch ( this )
            {
            case Liberate_Centralized:
                return Shared.getMessage( "Manual connection" ) + " ";
            case Liberate_Colors:
                return Shared.getMessage( "Colors" ) + " ";
            case Liberate_Control:
                return Shared.getMessage( "Control" ) + " ";
            case Liberate_Force_Distribution:
                return Shared.getMessage( "Distribution" ) + " ";
            case Liberate_Operating_Mode:
                return Shared.getMessage( "Operation mode" ) + " ";
            default:
                return null;
            }
        }

        /**
         * Only the five forcing buttons open a panel for entering values. All liberate buttons
         * return an empty Optional.
         */
        @Override
        public Optional<PanelButtonCommands> getLinkedPanel()
        {
            switch ( this )
            {
            case Control:
                return Optional.of( new RTZ32_PanelCommandsControlForcings() );
            case Colors_mode:
                return Optional.of( new RTZ32_PanelCommandsModeForcings() );
            case Operating_mode:
                return Optional.of( new RTZ32_PanelCommandsComputerModeForcings() );
            case Distribution:
                return Optional.of( new RTZ32_PanelCommandsPlanForcings() );
            case Manual_connection:
                return Optional.of( new RTZ32_PanelCommandsCentralizedForcings() );
            default:
                return Optional.empty();
            }
        }

        @Override
        public boolean commandsMatch(RTZ32_ControllerCommands loadCommands)
        {
            // Without a forcings block, no button matches.
            if ( loadCommands.forcings == null )
            {
                return false;
            }
            // Each case tests only that its field is present, so a liberate flag holding false
            // would still count as a match.
            switch ( this )
            {
            case Liberate_Centralized:
                return loadCommands.forcings.liberate_centralized != null;
            case Liberate_Colors:
                return loadCommands.forcings.liberate_colors != null;
            case Liberate_Control:
                return loadCommands.forcings.liberate_control != null;
            case Liberate_Force_Distribution:
                return loadCommands.forcings.liberate_plan != null;
            case Liberate_Operating_Mode:
                return loadCommands.forcings.liberate_computer_mode != null;
            case Control:
                return loadCommands.forcings.control != null;
            case Colors_mode:
                return loadCommands.forcings.colorsMode != null;
            case Operating_mode:
                return loadCommands.forcings.computerMode != null;
            case Distribution:
                return loadCommands.forcings.plan != null;
            case Manual_connection:
                return loadCommands.forcings.centralized != null;
            // All ten constants have a case, so this is reached only if a constant is added
            // without one.
            default:
                throw new AssertionError();
            }
        }

        @Override
        public void actionPerformed(RTZ32_ControllerCommands commands, Supplier<RTZ32_ControllerCommands> emptyCommands,
                Function<ICommandsButton, Boolean> isButtonSelected, Device device)
        {
            // Created before the switch so that every branch can write into forcings.
            if ( commands.forcings == null )
            {
                commands.forcings = new RTZ32_Commands_Forcings();
            }
            switch ( this )
            {
            // Liberate flags are set to true unconditionally here. The second switch resets them
            // to null when the button is not selected, so a flag ends up true only for a selected
            // button.
            case Liberate_Centralized:
                commands.forcings.liberate_centralized = true;
                break;
            case Liberate_Colors:
                commands.forcings.liberate_colors = true;
                break;
            case Liberate_Control:
                commands.forcings.liberate_control = true;
                break;
            case Liberate_Force_Distribution:
                commands.forcings.liberate_plan = true;
                break;
            case Liberate_Operating_Mode:
                commands.forcings.liberate_computer_mode = true;
                break;
            case Operating_mode:
                // When selected, an existing computerMode is kept, so values already entered in
                // its linked panel survive, and a new one is created only when absent. When
                // deselected, it is removed. For example, reselecting Operating_mode while
                // computerMode holds edited values leaves those values in place.
                if ( isButtonSelected.apply( this ) && commands.forcings.computerMode == null )
                {
                    commands.forcings.computerMode = new RTZ32_Commands_Computer();
                }
                else if ( !isButtonSelected.apply( this ) )
                {
                    commands.forcings.computerMode = null;
                }
                break;
            case Distribution:
                if ( isButtonSelected.apply( this ) && commands.forcings.plan == null )
                {
                    commands.forcings.plan = new RTZ32_Commands_Plan();
                }
                else if ( !isButtonSelected.apply( this ) )
                {
                    commands.forcings.plan = null;
                }
                break;
            case Manual_connection:
                if ( isButtonSelected.apply( this ) && commands.forcings.centralized == null )
                {
                    commands.forcings.centralized = new RTZ32_Commands_Centralized();
                }
                else if ( !isButtonSelected.apply( this ) )
                {
                    commands.forcings.centralized = null;
                }
                break;
            default:
                break;
            }

            // Clears the fields the first switch never removes: the five liberate flags, plus
            // control and colorsMode. Those two are not created on selection, only set to null
            // when their button is deselected.
            if ( !isButtonSelected.apply( this ) )
            {
                switch ( this )
                {
                case Liberate_Centralized:
                    commands.forcings.liberate_centralized = null;
                    break;
                case Liberate_Colors:
                    commands.forcings.liberate_colors = null;
                    break;
                case Liberate_Control:
                    commands.forcings.liberate_control = null;
                    break;
                case Liberate_Force_Distribution:
                    commands.forcings.liberate_plan = null;
                    break;
                case Liberate_Operating_Mode:
                    commands.forcings.liberate_computer_mode = null;
                    break;
                case Control:
                    commands.forcings.control = null;
                    break;
                case Colors_mode:
                    commands.forcings.colorsMode = null;
                    break;
                default:
                    break;
                }
            }

            // Drop the forcings command when no button is selected
            if ( !Stream.of( values() ).anyMatch( isButtonSelected::apply ) )
            {
                // Example: only Distribution is selected and the user deselects it. plan becomes
                // null in the first switch, no button remains selected, and the whole forcings
                // block is dropped from the command.
                commands.forcings = null;
            }
        }
    }

    @Override
    public String getWorkspaceComponentIdentifier()
    {
        // Appending "(Forcings)" to the inherited identifier gives this panel a workspace
        // identifier distinct from the plain base value.
        return super.getWorkspaceComponentIdentifier() + "(Forcings)";
    }
}
