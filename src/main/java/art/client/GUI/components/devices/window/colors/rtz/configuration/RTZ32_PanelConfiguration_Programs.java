/*
 * Lists each program in an RTZ32 configuration as its own read-only tab and keeps the shown
 * program's sub-panel in step with this panel's selection state. initialise creates the tab pane
 * and calls reload, which fills it, styles each label by whether the program is empty, then jumps
 * to the program the controller is running. One MyChangeListener instance moves selection between
 * tabs by deselecting the old sub-panel, recording the new one in panelSelected and selecting it.
 * selection and deselection only forward to panelSelected and do nothing while it is null.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.invokes.InvokesColorsRTZ32;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_PanelConfiguration_Programs extends PanelConfigurationGeneric {

    private RTZ32_ControllerConfiguration configuration = null;

    private final RTZ32_Controller controller;

    private FlatTabbedPane flatTabbedPane = null;

    public PanelConfigurationGeneric panelSelected = null;

    /**
     * Held in a field so reload can remove the same instance it added.
     */
    private MyChangeListener myChangeListener;

    public RTZ32_PanelConfiguration_Programs(RTZ32_Controller controller,
                                             RTZ32_ControllerConfiguration configuration) {
        super();
        myChangeListener = new MyChangeListener();
        this.configuration = configuration;
        this.controller = controller;
        initialise();
    }

    @Override
    public void editable(boolean value) {
        super.editable(value);
    }

    @Override
    public void selection() {
        if (panelSelected != null) {
            // Passes on the flag inherited from PanelConfigurationGeneric before selecting the
            // sub-panel.
            panelSelected.enableMenuButtons(enableMenuButtons);
            panelSelected.selection();
        }
    }

    @Override
    public void deselection() {
        if (panelSelected != null) {
            panelSelected.deselection();
        }
    }

    @Override
    public void grants() {
    }

    private void reload() {
        try {
            flatTabbedPane.removeAll();
            // Detached while tabs are removed and added, so rebuilding the tabs reaches no
            // listener.
            flatTabbedPane.removeChangeListener(myChangeListener);

            // Tab index i holds programs[i], titled with the program number padded by spaces:
            // program 5 gets " 5 ".
            for (int i = 0; i < configuration.rtz32.programs.length; i++) {
                RTZ32_Configuration_Program program = configuration.rtz32.programs[i];
                RTZ32_PanelConfiguration_Programs_Program panelConfiguration_Programs_Program = new RTZ32_PanelConfiguration_Programs_Program(
                        configuration, program.number);
                panelConfiguration_Programs_Program.editable(false);
                flatTabbedPane.addTab(" " + program.number + " ", panelConfiguration_Programs_Program);

                // Non-empty programs get a larger, bold tab label
                if (!program.isEmpty()) {
                    FlatTabbedPane.FlatTab flatTab = flatTabbedPane.getTab(i);
                    flatTab.label.getLook().font = flatTab.label.getFont().deriveFont(14f).deriveFont(Font.BOLD);
                    flatTab.label.revalidate();
                } else {
                    FlatTabbedPane.FlatTab flatTab = flatTabbedPane.getTab(i);
                    flatTab.label.getLook().font = flatTab.label.getFont().deriveFont(11f);
                    flatTab.label.revalidate();
                }
            }
            flatTabbedPane.addChangeListener(myChangeListener);

            {
                // Program number n is mapped to tab index n - 1, so plan 3 selects index 2;
                // nothing changes when the lookup finds no such program.
                int currentProgram = controller.getDeviceStatus().rtz32.plan.number;
                if (InvokesColorsRTZ32.getProgramIgnoreException(controller, currentProgram).isPresent())
                    flatTabbedPane.setSelectedIndex(currentProgram - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Removing before adding leaves the listener attached once whether or not the failure
            // came before it was re-added.
            flatTabbedPane.removeChangeListener(myChangeListener);
            flatTabbedPane.addChangeListener(myChangeListener);
        }
        grants();
        // Even after a failure, panelSelected is taken from whatever tab is current and selected.
        panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
        if (panelSelected != null) {
            panelSelected.selection();
        }

    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        setLayout(new BorderLayout());
        add(flatTabbedPane);

        reload();

        {
            // Repeats the lookup after reload; the listener is now attached, so a change of index
            // also runs MyChangeListener.
            int currentProgram = controller.getDeviceStatus().rtz32.plan.number;
            if (InvokesColorsRTZ32.getProgramIgnoreException(controller, currentProgram).isPresent())
                flatTabbedPane.setSelectedIndex(currentProgram - 1);
        }

    }

    private class MyChangeListener implements ChangeListener {
        public MyChangeListener() {
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // The old panelSelected must be deselected before the field is overwritten with the
            // newly shown tab.
            RTZ32_PanelConfiguration_Programs.this.deselection();
            RTZ32_PanelConfiguration_Programs.this.panelSelected = (PanelConfigurationGeneric) RTZ32_PanelConfiguration_Programs.this.flatTabbedPane
                    .getSelectedComponent();
            RTZ32_PanelConfiguration_Programs.this.selection();
        }

    }

}
