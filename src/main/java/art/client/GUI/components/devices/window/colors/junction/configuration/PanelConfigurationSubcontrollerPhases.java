/*
 * Edits the stable phases of one subcontroller configuration: a colour picker, a row of per-phase
 * editors and a DiagramPhases view of the same configuration objects. The constructor builds every
 * component once in initialise() and then calls reload(), which reapplies visibility rules and
 * rebuilds one MyPhaseSelector column per entry of lphaseStable. Add and remove buttons are placed
 * in the enclosing FlatWindow's menu only while this panel is selected, and they resize the phase
 * list through updatePhases. Phase edits write straight into the shared model objects, and a
 * renumbered phase is also renumbered in every structure, plan, action, emergency and spare-time
 * entry. Layout and the extra per-phase fields depend on the controller configuration version (2,
 * 3 or 4).
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramColors;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPhases;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Emergency;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_ActionOnDemand;
import art.library.model.devices.colors.controller.M.configuration.M_Emergency;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_Phase_K;
import art.library.model.devices.colors.controller.M.configuration.M_SpareTimes;
import art.library.model.devices.colors.controller.M.configuration.M_Structure;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

public class PanelConfigurationSubcontrollerPhases extends PanelConfigurationGeneric {
    /**
     * Overwritten in the constructor with the controller configuration's version before any
     * component is built, so every version branch below sees the real value.
     */
    private int version = 2;
    private M_ControllerConfiguration m_controllerConfiguration = null;
    private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
    /**
     * Created before initialise() because initialise() places it in the centre of the layout and
     * the colour combobox listener forwards selections to it.
     */
    private DiagramPhases diagram = null;
    private FlatTableInput tableInput = null;
    private FlatButton buttonAdd = null;
    private FlatButton buttonRemove = null;
    private FlatPanel panelTop = null;
    private FlatPanel panelTable = null;
    private FlatPanel panelPhases = null;

    public PanelConfigurationSubcontrollerPhases(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration) {
        // The version must be set before initialise(), since that method chooses the colour list
        // and the panel heights from it.
        this.version = m_controllerConfiguration.version;
        this.m_controllerConfiguration = m_controllerConfiguration;
        this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
        diagram = new DiagramPhases(m_controllerConfiguration, m_subcontrollerConfiguration);
        // initialise() has to run first: reload() and grants() use panelPhases, panelTop and both
        // buttons, which are still null until initialise() creates them.
        initialise();
        reload();
    }

    @Override
    public void editable(boolean value) {
        // The base class stores the flag and reload() then reapplies it through grants() and
        // rebuilds the phase columns.
        super.editable(value);
        reload();
    }

    @Override
    public void selection() {
        try {
            // If the root is not a FlatWindow, or there is no root yet, the cast or the call
            // throws and is ignored, so no buttons are added, but reload() still runs.
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            // A separator is added before the two buttons so they form their own group in the
            // window menu; deselection() removes only the two buttons.
            window.addButtonSeparator();
            window.addButtonMenu(buttonAdd);
            window.addButtonMenu(buttonRemove);
        } catch (Exception ex) {
        }

        reload();
    }

    @Override
    public void deselection() {
        try {
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            window.removeComponentMenu(buttonAdd);
            window.removeComponentMenu(buttonRemove);
        } catch (Exception ex) {
        }
    }

    @Override
    public void grants() {
        try {
            // The 127 cap matches the guard in addPhase() and the 1..127 range offered by each
            // phase-number combobox. Remove is hidden when there are no phases, so both buttons
            // together show only the moves that are possible.
            diagram.editable(isEditable());
            panelTop.setVisible(isEditable());
            buttonAdd.setVisible((m_subcontrollerConfiguration.lphaseStable.size() < 127) && isEditable());
            buttonRemove.setVisible((m_subcontrollerConfiguration.lphaseStable.size() > 0) && isEditable());
        } catch (Exception ex) {
        }
    }

    public void reload() {
        // grants() runs first so that button and panel visibility match the current phase count
        // before the columns are rebuilt.
        grants();

        diagram.setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration);

        panelPhases.removeAll();
        // One row with one column per phase, for example three phases give a 1x3 grid. With zero
        // phases GridLayout(1, 0) is still valid, because columns are then derived from the
        // component count.
        panelPhases.setLayout(new GridLayout(1, m_subcontrollerConfiguration.lphaseStable.size()));
        for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
            try {
                // Each selector reads its phase by index when it is built, so the columns must be
                // rebuilt whenever the list changes size. If building one column throws, only that
                // column is skipped.
                MyPhaseSelector selector = new MyPhaseSelector(i);
                panelPhases.add(selector.panel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // revalidate() is needed after removeAll() and add(), otherwise the new columns would not
        // be laid out.
        panelPhases.revalidate();
        repaint();
    }

    private void initialise() {
        buttonAdd = new FlatButton(Shared.getMessage("&Add phase"));
        buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
        buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
        buttonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addPhase();
            }
        });

        buttonRemove = new FlatButton(Shared.getMessage("&Remove phase"));
        buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
        buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
        buttonRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removePhase();
            }
        });

        panelTop = new FlatPanel();
        panelTable = new FlatPanel();
        tableInput = new FlatTableInput(84);

        // Versions 2 and 3 list the controller's colour numbers, and version 4 lists two mnemonic
        // strings. The renderer below relies on exactly these item texts.
        if (version == 2 || version == 3) {
            tableInput.addComboBox(Shared.getMessage("Color"), m_controllerConfiguration.getColorsNumbers(), 22);
        } else if (version == 4) {
            tableInput.addComboBox(Shared.getMessage("Color"), new String[]{"mnemonic-color-Z", "mnemonic-color-C"}, 22);
        }

        // The combobox is fetched back by its label text, so the label passed here must match the
        // one used in addComboBox above.
        FlatComboBox combobox = (FlatComboBox) tableInput.getComponentValue(Shared.getMessage("Color"));
        combobox.flatComboBoxItemRenderer = new MyFlatComboBoxItemRenderer();
        combobox.setRenderer(combobox.flatComboBoxItemRenderer);
        combobox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The diagram receives the index of the selected item, not its text. In version 4
                // this is 0 or 1.
                diagram.setSelectedColor(tableInput.getValueIndex(Shared.getMessage("Color")));
            }
        });

        tableInput.setEditable(true);
        tableInput.revalidate();

        panelTable.setLayout(new BorderLayout());
        panelTable.add(tableInput.getScrollPane(), BorderLayout.CENTER);
        panelTable.setRaisedBorder(0, 0, 1, 0);
        // Fixed at 24 pixels high; the width comes from the BorderLayout of panelTop.
        panelTable.setPreferredSize(new Dimension(0, 24));

        FlatPanel panelBottom = new FlatPanel();
        FlatPanel panelBottomLeft = new FlatPanel();
        // Left gutter 85 pixels wide, so the phase columns start to the right of it, next to the
        // 84-wide table input above.
        panelBottomLeft.setPreferredSize(new Dimension(85, 0));
        panelBottomLeft.setRaisedBorder(0, 0, 0, 1);
        panelPhases = new FlatPanel();
        panelPhases.setRaisedBorder(0, 1, 0, 0);
        panelBottom.setRaisedBorder(0, 0, 1, 0);
        panelBottom.setLayout(new BorderLayout());
        panelBottom.add(panelBottomLeft, BorderLayout.WEST);
        panelBottom.add(panelPhases, BorderLayout.CENTER);

        // Version 4 needs a taller row because each phase column holds four stacked fields instead
        // of one combobox.
        if (version == 2 || version == 3) {
            panelBottom.setPreferredSize(new Dimension(0, 24));
        } else if (version == 4) {
            panelBottom.setPreferredSize(new Dimension(0, 72));
        }

        panelTop.setLayout(new BorderLayout());
        panelTop.add(panelTable, BorderLayout.NORTH);
        panelTop.add(panelBottom, BorderLayout.SOUTH);

        if (version == 2 || version == 3) {
            panelTop.setPreferredSize(new Dimension(0, 49));
        } else if (version == 4) {
            panelTop.setPreferredSize(new Dimension(0, 100));
        }

        setLayout(new BorderLayout());
        add(panelTop, BorderLayout.NORTH);
        add(diagram, BorderLayout.CENTER);
    }

    private void addPhase() {
        try {
            // Silently ignores the click at the 127 limit, even if the button is still shown.
            if (m_subcontrollerConfiguration.lphaseStable.size() >= 127) {
                return;
            }
            // updatePhases receives the new total count; the new phase entries themselves are
            // created by the model.
            m_subcontrollerConfiguration.updatePhases(m_subcontrollerConfiguration.lphaseStable.size() + 1);
        } catch (Exception ex) {
        }

        // Called even if updatePhases threw, so the columns and buttons always reflect whatever
        // state the list ended in.
        reload();
    }

    private void removePhase() {
        try {
            // Guard against an empty list, where the count would become -1.
            if (m_subcontrollerConfiguration.lphaseStable.size() == 0) {
                return;
            }
            m_subcontrollerConfiguration.updatePhases(m_subcontrollerConfiguration.lphaseStable.size() - 1);
        } catch (Exception ex) {
        }

        reload();
    }

    /**
     * Paints a colour swatch instead of text, inset by 2 pixels on each side.
     */
    private class MyFlatComboBoxItemRenderer extends FlatComboBoxItemRenderer {
        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;

            if (version == 2 || version == 3) {
                // In versions 2 and 3 each item text is a colour number, so it is parsed and
                // passed straight to DiagramColors.paint.
                DiagramColors.paint(g2, 2.0, 2.0, (getWidth() - 4), (getHeight() - 4), Integer.parseInt(getText()));
            } else if (version == 4) {
                // In version 4 the two mnemonic items are mapped to the colour codes 1 and 3. Any
                // other text paints nothing.
                if (getText().equalsIgnoreCase("mnemonic-color-Z")) {
                    DiagramColors.paint(g2, 2.0, 2.0, (getWidth() - 4), (getHeight() - 4), 1);
                } else if (getText().equalsIgnoreCase("mnemonic-color-C")) {
                    DiagramColors.paint(g2, 2.0, 2.0, (getWidth() - 4), (getHeight() - 4), 3);
                }
            }
        }
    }

    /**
     * One column editor for the phase at a fixed index in lphaseStable. It holds the phase number
     * and, in version 4, the k letter, the k primary and the k name. Every change is written into
     * the model at once.
     */
    private class MyPhaseSelector {
        public int position = 0;
        public FlatPanel panel = null;
        public FlatComboBox combobox1 = null;
        public FlatComboBox combobox2 = null;
        public FlatComboBox combobox3 = null;
        public FlatTextField text4 = null;

        public MyPhaseSelector(int position) {
            this.position = position;
            panel = new FlatPanel();
            FlatPanel panelNumber = new FlatPanel();
            FlatPanel panelLetter = new FlatPanel();
            FlatPanel panelPrimary = new FlatPanel();
            FlatPanel panelName = new FlatPanel();

            panel.setRaisedBorder(0, 1, 0, 1);

            combobox1 = new FlatComboBox();
            panelNumber.setLayout(new BorderLayout());
            panelNumber.add(combobox1, BorderLayout.CENTER);
            // Offers numbers 1 to 127 as strings, so setSelectedItem below must also pass a string
            // for the match to work.
            for (int j = 1; j < 128; j++) {
                combobox1.addItem("" + j);
            }
            // The initial selection is made before the action listener is attached further down,
            // so loading a column never triggers the renumbering logic.
            combobox1.setSelectedItem("" + m_subcontrollerConfiguration.lphaseStable.get(position).number);
            combobox1.getLook().border = false;
            combobox1.revalidate();

            if (version == 4) {
                combobox2 = new FlatComboBox();
                combobox2.addItem(" ");
                // Item 0 is a blank entry meaning "no letter", followed by 'a' to 'z'.
                for (char j = 'a'; j <= 'z'; j++) {
                    combobox2.addItem("" + Character.toString((char) j));
                }
                if (m_subcontrollerConfiguration.lphaseStable.get(position).k != null
                        && m_subcontrollerConfiguration.lphaseStable.get(position).k.letter > 0) {
                    // The model stores letters as 1..26. Adding 96 converts them to characters,
                    // for example letter 3 gives 99, which is 'c'.
                    combobox2.setSelectedItem("" + Character.toString((char) (m_subcontrollerConfiguration.lphaseStable.get(position).k.letter + 96)));
                } else {
                    combobox2.setSelectedItem(" ");
                }
                combobox2.getLook().border = false;
                combobox2.revalidate();

                panelLetter.setLayout(new BorderLayout());
                panelLetter.add(combobox2, BorderLayout.CENTER);
            }

            if (version == 4) {
                combobox3 = new FlatComboBox();
                panelPrimary.setLayout(new BorderLayout());
                panelPrimary.add(combobox3, BorderLayout.CENTER);
                // A blank entry means "no primary", followed by 1 to 127 as strings.
                combobox3.addItem(" ");
                for (int j = 1; j < 128; j++) {
                    combobox3.addItem("" + j);
                }
                if (m_subcontrollerConfiguration.lphaseStable.get(position).k != null
                        && m_subcontrollerConfiguration.lphaseStable.get(position).k.primary > 0) {
                    combobox3.setSelectedItem("" + m_subcontrollerConfiguration.lphaseStable.get(position).k.primary);
                } else {
                    combobox3.setSelectedItem(" ");
                }
                combobox3.getLook().border = false;
                combobox3.revalidate();
            }

            if (version == 4) {
                text4 = new FlatTextField();
                panelName.setLayout(new BorderLayout());
                panelName.add(text4, BorderLayout.CENTER);
                if (m_subcontrollerConfiguration.lphaseStable.get(position).k != null
                        && m_subcontrollerConfiguration.lphaseStable.get(position).k.name != null) {
                    text4.setText(m_subcontrollerConfiguration.lphaseStable.get(position).k.name);
                } else {
                    text4.setText("");
                }
                // Only keyReleased acts, so the model name is updated after each keystroke has
                // changed the text. k is created on demand so that a name can exist without a
                // letter or primary.
                KeyListener keyListener = new KeyListener() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                    }

                    @Override
                    public void keyPressed(KeyEvent e) {
                    }

                    @Override
                    public void keyReleased(KeyEvent e) {
                        if (m_subcontrollerConfiguration.lphaseStable.get(position).k == null) {
                            m_subcontrollerConfiguration.lphaseStable.get(position).k = new M_Phase_K();
                        }
                        m_subcontrollerConfiguration.lphaseStable.get(position).k.name = text4.getText();
                    }
                };
                text4.addKeyListener(keyListener);
            }

            // Versions 2 and 3 show only the number combobox. Version 4 stacks number, letter,
            // primary and name in four equal rows.
            if (version == 2 || version == 3) {
                panel.setLayout(new BorderLayout());
                panel.add(panelNumber, BorderLayout.CENTER);
            } else if (version == 4) {
                panel.setLayout(new GridLayout(4, 1));
                panelNumber.setRaisedBorder(0, 0, 1, 0);
                panelPrimary.setRaisedBorder(1, 0, 0, 0);
                panelLetter.setRaisedBorder(1, 0, 1, 0);
                panel.add(panelNumber);
                panel.add(panelLetter);
                panel.add(panelPrimary);
                panel.add(panelName);
            }

            combobox1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Phase numbers must stay unique within the subcontroller. If another phase
                    // already uses the chosen number, the combobox is set back to the old number
                    // and nothing else changes. Example: with phases 1, 2 and 3, picking 3 in the
                    // first column reverts it to 1.
                    int number = Integer.parseInt(((FlatComboBox) e.getSource()).getSelectedItem().toString());
                    int oldNumber = m_subcontrollerConfiguration.lphaseStable.get(position).number;
                    for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
                        if (i != position && m_subcontrollerConfiguration.lphaseStable.get(i).number == number) {
                            ((FlatComboBox) e.getSource()).setSelectedItem("" + oldNumber);
                            return;
                        }
                    }
                    // From here on every reference to oldNumber in the subcontroller is rewritten
                    // to the new number, so that structures, plans and other entries keep pointing
                    // at the same phase. Example: renaming phase 1 to 5 turns fixed phase 1 into 5
                    // and a link 1->2 into 5->2.
                    m_subcontrollerConfiguration.lphaseStable.get(position).number = number;

                    // update structures:
                    for (M_Structure structure : m_subcontrollerConfiguration.lstructure) {
                        // Fixed and actuated phase lists hold plain numbers and are replaced
                        // element by element. Links are checked at both ends, because a link may
                        // start and end at the renamed phase.
                        for (int i = 0; i < structure.lFixedPhase.size(); i++) {
                            if (structure.lFixedPhase.get(i) == oldNumber) {
                                structure.lFixedPhase.set(i, number);
                            }
                        }
                        for (int i = 0; i < structure.lActuatedPhase.size(); i++) {
                            if (structure.lActuatedPhase.get(i) == oldNumber) {
                                structure.lActuatedPhase.set(i, number);
                            }
                        }
                        for (int i = 0; i < structure.lLink.size(); i++) {
                            if (structure.lLink.get(i).source == oldNumber) {
                                structure.lLink.get(i).source = number;
                            }
                            if (structure.lLink.get(i).destination == oldNumber) {
                                structure.lLink.get(i).destination = number;
                            }
                        }
                    } // end structure

                    // update ALUVISAplan:
                    for (ALUVISA_Plan structure : m_subcontrollerConfiguration.listStructure) {
                        for (int i = 0; i < structure.lPhase.size(); i++) {
                            if (structure.lPhase.get(i).number == oldNumber) {
                                structure.lPhase.get(i).number = number;
                            }
                        }
                        for (int i = 0; i < structure.lLink.size(); i++) {
                            if (structure.lLink.get(i).source == oldNumber) {
                                structure.lLink.get(i).source = number;
                            }
                            if (structure.lLink.get(i).destination == oldNumber) {
                                structure.lLink.get(i).destination = number;
                            }
                        }
                    }
                    for (ALUVISA_Plan plan : m_subcontrollerConfiguration.listPlan) {
                        for (int i = 0; i < plan.lPhase.size(); i++) {
                            if (plan.lPhase.get(i).number == oldNumber) {
                                plan.lPhase.get(i).number = number;
                            }
                        }
                        for (int i = 0; i < plan.lLink.size(); i++) {
                            if (plan.lLink.get(i).source == oldNumber) {
                                plan.lLink.get(i).source = number;
                            }
                            if (plan.lLink.get(i).destination == oldNumber) {
                                plan.lLink.get(i).destination = number;
                            }
                        }
                    }

                    // action:
                    for (M_ActionOnDemand action : m_subcontrollerConfiguration.laction) {
                        if (action.buspriority_phase == oldNumber) {
                            action.buspriority_phase = number;
                        }
                        if (action.directgroup_phase == oldNumber) {
                            action.directgroup_phase = number;
                        }
                        if (action.extension_phase == oldNumber) {
                            action.extension_phase = number;
                        }
                        if (action.phaseassignment_phase == oldNumber) {
                            action.phaseassignment_phase = number;
                        }
                    }

                    // emergency:
                    for (M_Emergency emergency : m_subcontrollerConfiguration.lemergency) {
                        if (emergency.phase == oldNumber) {
                            emergency.phase = number;
                        }
                    }
                    for (ALUVISA_Emergency emergency : m_subcontrollerConfiguration.listEmergency) {
                        for (int i = 0; i < emergency.lphase.size(); i++) {
                            if (emergency.lphase.get(i).number == oldNumber) {
                                emergency.lphase.get(i).number = number;
                            }
                        }
                    }

                    // sparetimes:
                    for (M_SpareTimes spare : m_subcontrollerConfiguration.lspareTime) {
                        for (int i = 0; i < spare.lAssignment.size(); i++) {
                            if (spare.lAssignment.get(i).destinationPhase == oldNumber) {
                                spare.lAssignment.get(i).destinationPhase = number;
                            }
                        }
                    }
                }
            });

            if (version == 4) {
                combobox2.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (version == 4) {
                            M_Phase phase = m_subcontrollerConfiguration.lphaseStable.get(position);
                            String text = ((FlatComboBox) e.getSource()).getSelectedItem().toString();
                            // Choosing the blank letter clears the primary combobox as well and
                            // discards the whole k object, including any name typed in the text
                            // field.
                            if (text.trim().length() == 0) {
                                combobox3.setSelectedItem(" ");
                                phase.k = null;
                            } else {
                                if (phase.k == null) {
                                    phase.k = new M_Phase_K();
                                }
                                // This is the reverse of the +96 mapping used when loading: 'c' is
                                // byte 99, so the stored letter is 3.
                                phase.k.letter = text.getBytes()[0] - 96;
                            }
                        }
                    }
                });
            }

            if (version == 4) {
                combobox3.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (version == 4) {
                            M_Phase phase = m_subcontrollerConfiguration.lphaseStable.get(position);
                            String text = ((FlatComboBox) e.getSource()).getSelectedItem().toString();
                            // Clearing the primary works like clearing the letter: the letter
                            // combobox is blanked and k is discarded.
                            if (text.trim().length() == 0) {
                                combobox2.setSelectedItem(" ");
                                phase.k = null;
                            } else {
                                if (phase.k == null) {
                                    phase.k = new M_Phase_K();
                                }
                                // The non-blank items are only the strings 1 to 127, so parseInt
                                // receives a number within that range.
                                phase.k.primary = Integer.parseInt(text);
                            }
                        }
                    }
                });
            }
        }
    }
}
