/*
 * Edits a single EtdInformationSection. A form of text fields covers its numbers, location,
 * description and RTZ parameters, and two tables divide the information's lanes into those
 * assigned to the section and those still available. reload() copies the section into the fields
 * and rebuilds both tables. Each field writes back through a callback method named in setField, so
 * typing changes the section object directly. The arrow buttons move a lane between the tables and
 * then rebuild section.llane from the current-lanes table. edit(boolean) enables or disables every
 * mapped component except the computed maximum-intensity field.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.information.EtdInformationSection_RTZ;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelEtdZaragozaInformationSection extends ArticFlatPanel
{
    // <editor-fold defaultstate="collapsed" desc="Components">
    private EtdInformation information;
    private EtdInformationSection section;
    private boolean isEditing = false;
    /**
     * Gives callers the height of the field form, read from the FlatTableInput when called.
     */
    public Supplier<Integer> tableDimension;
    /**
     * A LinkedHashMap keeps insertion order, and that order is the order of the rows in the form.
     * edit(boolean) also toggles every entry here, including the two arrow buttons added after the
     * form was built.
     */
    private Map<String, JComponent> mapComponents;
    /**
     * Components that edit(boolean) never enables or disables.
     */
    private final List<JComponent> lNonEditableCOmponents = new ArrayList<>();
    private FlatTextField tfieldNumber;
    private FlatTextField tfieldDirection;
    private FlatTextField tFieldKpDirection;
    private FlatTextField tFieldDescription;
    private FlatTextField tFieldKpNumber;
    private FlatTextField tFieldIS;
    private FlatTextField tFieldTp;
    private FlatTextField tFieldKc;
    private FlatTable tableCurrentLanes;
    private FlatTable tableAvailableLanes;
    private FlatTextField tFieldMaximumPMIntensity;
    // </editor-fold>

    public PanelEtdZaragozaInformationSection(final EtdInformationSection section, final EtdInformation information)
    {
        super();
        this.information = information;
        this.section = section;
        initialise();
    }

    /**
     * Sets the section and information together, then refreshes the fields and tables; a null
     * section blanks the form.
     */
    public void reload(final EtdInformationSection section, final EtdInformation information)
    {
        this.information = information;
        this.section = section;
        reload();
    }

    @Override
    public void edit(final boolean value)
    {
        isEditing = value;
        if (value)
        {
            // Each component outside lNonEditableCOmponents is enabled or disabled through
            // setComponentState.
            mapComponents.values()
                .stream()
                .filter(c -> !lNonEditableCOmponents.contains(c))
                .forEach(c -> enableComponent(c));
        }
        else
        {
            mapComponents.values()
                .stream()
                .filter(c -> !lNonEditableCOmponents.contains(c))
                .forEach(c -> disableComponent(c));
        }
    }

    @Override
    public void reload()
    {
        // Both tables are emptied first, so a null section leaves them empty rather than showing
        // the previous section's lanes.
        tableAvailableLanes.tableData.clearData();
        tableCurrentLanes.tableData.clearData();
        if (section != null)
        {
            // A missing RTZ block is created here so the RTZ fields can be displayed and the is,
            // tp and kc callbacks have a target.
            if (section.rtz == null)
            {
                section.rtz = new EtdInformationSection_RTZ();
            }

            tfieldNumber.setText(String.valueOf(section.number));
            tfieldDirection.setText(section.direction);
            tFieldKpDirection.setText(String.valueOf(section.kpDirection));
            tFieldKpNumber.setText(String.valueOf(section.kpNumber));
            tFieldIS.setText(String.valueOf(section.rtz.IS));
            tFieldTp.setText(String.valueOf(section.rtz.Tp));
            tFieldKc.setText(String.valueOf(section.rtz.Kc));

            tFieldDescription.setText(section.description);
            
            // Shows the sum computed by getMaximumIntensity as a double, for example "180.0".
            tFieldMaximumPMIntensity.setText(String.valueOf(getMaximumIntensity()));

            tableAvailableLanes.tableData.clearData();
            tableCurrentLanes.tableData.clearData();

            final List<EtdInformationLane> addedLanes = new ArrayList<>();
            // Each lane number in section.llane is matched against information.lLane. For llane
            // [1, 3] with lanes 1, 2 and 3, lanes 1 and 3 go to the current table. A number listed
            // twice in llane adds its lane twice.
            for (final Integer lane : section.llane)
            {                                
                for(final EtdInformationLane etdLane : information.lLane)
                {
                    if(lane == etdLane.number)
                    {
                        addedLanes.add(etdLane);
                        tableCurrentLanes.tableData.addData(etdLane);
                    }
                }
            }
            
            // Lanes not matched above become the available ones; in the example above that is lane
            // 2.
            tableAvailableLanes.tableData.addData(information.lLane.stream().filter(etdLane -> !addedLanes.contains(etdLane)).toArray());
        }
        else
        {
            // With no section, every field is cleared.
            tfieldNumber.setText("");
            tfieldDirection.setText("");
            tFieldKpDirection.setText("");
            tFieldDescription.setText("");
            tFieldKpNumber.setText("");
            tFieldMaximumPMIntensity.setText("");
            tFieldIS.setText("");
            tFieldTp.setText("");
            tFieldKc.setText("");
        }
        
        tableAvailableLanes.repaint();
        tableCurrentLanes.repaint();

    }

    private void initialise()
    {
        mapComponents = new LinkedHashMap<>();

        // <editor-fold defaultstate="collapsed" desc="Components Mapping">
        tfieldNumber = new FlatTextField();
        tfieldNumber.setNumeric(true, 0, 0);
        // Binds the field to the private method of that name; renaming a callback method breaks
        // the binding.
        tfieldNumber.setField(this, "number");
        mapComponents.put(Shared.getMessage("Number"), tfieldNumber);

        tfieldDirection = new FlatTextField();
        tfieldDirection.setField(this, "direction");
        mapComponents.put(Shared.getMessage("Location"), tfieldDirection);

        tFieldDescription = new FlatTextField();
        tFieldDescription.setField(this, "description");
        mapComponents.put(Shared.getMessage("Description"), tFieldDescription);

        tFieldKpDirection = new FlatTextField();
        tFieldKpDirection.setNumeric(true, 0, 0);
        tFieldKpDirection.setField(this, "kpDirection");
        mapComponents.put(Shared.getMessage("Kp direction"), tFieldKpDirection);

        tFieldKpNumber = new FlatTextField();
        tFieldKpNumber.setNumeric(true, 0, 0);
        tFieldKpNumber.setField(this, "kpNumber");
        mapComponents.put(Shared.getMessage("Kp number"), tFieldKpNumber);

        tFieldIS = new FlatTextField();
        tFieldIS.setNumeric(true, 0, 0);
        tFieldIS.setField(this, "is");
        mapComponents.put(Shared.getMessage("IS"), tFieldIS);

        tFieldTp = new FlatTextField();
        tFieldTp.setNumeric(true, 0, 0);
        tFieldTp.setField(this, "tp");
        mapComponents.put(Shared.getMessage("Tp"), tFieldTp);

        tFieldKc = new FlatTextField();
        tFieldKc.setNumeric(true, 0, 0);
        tFieldKc.setField(this, "kc");
        mapComponents.put(Shared.getMessage("Kc"), tFieldKc);

        // No setField here, so this field never writes back; its value comes only from
        // getMaximumIntensity.
        tFieldMaximumPMIntensity = new FlatTextField();
        tFieldMaximumPMIntensity.setNumeric(true, 0, 0);        
        mapComponents.put(Shared.getMessage("Maximum PM intensity per hour"), tFieldMaximumPMIntensity);
        
        lNonEditableCOmponents.add(tFieldMaximumPMIntensity);
        
        // </editor-fold>

        FlatTableInput tableInput = new FlatTableInput(200);

        // Each map entry becomes one labelled row in the form. The buttons are put into the map
        // later, so they appear in no form row but are still toggled by edit.
        mapComponents.entrySet().forEach(entry -> tableInput.addComponent(entry.getKey(), entry.getValue(), 24));
        tableDimension = () -> tableInput.getDimensionHeight();

        final ArticFlatPanel mainPanel = new ArticFlatPanel();

        final ArticFlatPanel northPanel = new ArticFlatPanel();

        northPanel.setCenterComponent(tableInput.getScrollPane());

        final ArticFlatPanel centerPanel = new ArticFlatPanel();

        tableCurrentLanes = getTableLanes();
        tableAvailableLanes = getTableLanes();

        final ArticFlatPanel panelTableCurrentLanes = new ArticFlatPanel();
        panelTableCurrentLanes.setCenterComponent(tableCurrentLanes);

        final ArticFlatPanel panelTableAvailableLanes = new ArticFlatPanel();
        panelTableAvailableLanes.setCenterComponent(tableAvailableLanes);

        ArticFlatPanel panelButtons = new ArticFlatPanel();

        FlatButton buttonAdd = new FlatButton();
        mapComponents.put("AddSection", buttonAdd);
        buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-back-button-sing.png"));
        buttonAdd.setFocusPainted(false);
        buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonAdd.setEnabled(false);

        buttonAdd.addActionListener((evt) ->
        {
            // Moves the selected available lane into the current table. Because selection is
            // single, one lane moves per click.
            tableCurrentLanes.tableData.addData(tableAvailableLanes.getSelectedData());
            for (final Object obj : tableAvailableLanes.getSelectedData())
            {
                tableAvailableLanes.tableData.removeData(obj);
            }
            tableCurrentLanes.repaint();
            tableAvailableLanes.repaint();

            tableCurrentLanes.clearSelection();
            tableAvailableLanes.clearSelection();
            tableCurrentLanes.repaint();
            tableAvailableLanes.repaint();
            
            // section.llane is rebuilt from every row of the current table, so its order follows
            // the table's data order. For example, current [1] plus selected lane 2 gives [1, 2].
            // With no section loaded, only the tables change.
            if (section != null)
            section.llane = 
            Stream
                .of(tableCurrentLanes.getData())
                .map(val -> 
                    new Integer(EtdInformationLane.class.cast(val).number))
                    .collect(Collectors.toList()
            );          
        }
        );

        FlatButton buttonRemove = new FlatButton();
        mapComponents.put("RemoveSection", buttonRemove);
        buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-forward-button-sing.png"));
        buttonRemove.setFocusPainted(false);
        buttonRemove.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRemove.setEnabled(false);

        buttonRemove.addActionListener((evt) ->
        {
            // Mirrors the add button: the selected current lane moves back to available, and llane
            // is rebuilt without it.
            tableAvailableLanes.tableData.addData(tableCurrentLanes.getSelectedData());
            for (final Object obj : tableCurrentLanes.getSelectedData())
            {
                tableCurrentLanes.tableData.removeData(obj);
            }
            tableCurrentLanes.clearSelection();
            tableAvailableLanes.clearSelection();
            tableCurrentLanes.repaint();
            tableAvailableLanes.repaint();

            if (section != null)
            {
                section.llane = 
                Stream
                    .of(tableCurrentLanes.getData())
                    .map(val -> 
                        new Integer(EtdInformationLane.class.cast(val).number))
                        .collect(Collectors.toList()
                );
            }
        }
        );

        panelButtons.setLayout(new GridLayout(2, 1));
        panelButtons.add(ArticFlatPanel.getPanelWith(buttonAdd).withBottomBorder());
        panelButtons.add(ArticFlatPanel.getPanelWith(buttonRemove).withTopBorder());
        
        panelButtons.setMinimumSize(new Dimension(40, 0));
        panelButtons.setPreferredSize(new Dimension(0, 0));
        

        centerPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // The two lane tables each get half of the spare width; the button column has weight 0, so
        // it stays at its minimum width of 40.
        c.weightx = 0.5;
        c.weighty = 1;
        c.gridx = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.BOTH;
        
        centerPanel.add(panelTableCurrentLanes.withRightBorder().getPanelWithTitle(Shared.getMessage("Current lanes")), c);
        
        c.weightx = 0;
        c.insets = new Insets(27,0,0,0);
        centerPanel.add(panelButtons.withLeftAndRightBorders().withTopBorder(), c);
        
        c.weightx = 0.5;
        c.insets = new Insets(0,0,0,0);
        centerPanel.add(panelTableAvailableLanes.withLeftBorder().getPanelWithTitle(Shared.getMessage("Available lanes")), c);
        
        
        mainPanel.setNorthComponent(northPanel.withBottomBorder());
        mainPanel.setCenterComponent(centerPanel.getPanelWithTitle(Shared.getMessage("Lanes")).withTopBorder());

        setCenterComponent(mainPanel);
    }

    /**
     * Builds a read-only lane table sorted ascending by number, with single selection so each
     * arrow click moves one lane.
     */
    private FlatTable getTableLanes()
    {
        FlatTable tableVertical = new FlatTable();
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.3f, false, true, JLabel.CENTER));
        tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector location"), "direction", 0.4f, false, true, JLabel.LEFT));
        tableVertical.initialise();
        tableVertical.tableData.properties.sortNameColumn = Shared.getMessage("Number");
        tableVertical.tableData.properties.sortAscendent = true;
        tableVertical.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableVertical.setMinimumSize(new Dimension(0, 0));
        tableVertical.setEditable(false);
        tableVertical.allowEditing(false);

        return tableVertical;
    }

    // <editor-fold defaultstate="collapsed" desc="Callbacks">
    // Invoked by name through FlatTextField.setField
    private void number(String text)
    {
        // Text that is not an integer makes Integer.valueOf throw NumberFormatException. Every
        // callback also needs a section to have been loaded.
        section.number = Integer.valueOf(text);
    }

    private void direction(String text)
    {
        section.direction = text;
    }

    private void kpDirection(String text)
    {
        section.kpDirection = Integer.valueOf(text);
    }
    
    private void description(String text)
    {
        section.description = text;
    }

    private void kpNumber(String text)
    {
        section.kpNumber = Integer.valueOf(text);
    }

    private void is(String text)
    {
        // Relies on section.rtz being present, which reload() ensures for any non-null section.
        section.rtz.IS = Integer.valueOf(text);
    }

    private void tp(String text)
    {
        section.rtz.Tp = Integer.valueOf(text);
    }

    private void kc(String text)
    {
        section.rtz.Kc = (int) Integer.valueOf(text);
    }
    // </editor-fold>    

    private static void disableComponent(final JComponent com) {
        setComponentState(com, false);
    }  

    private static void enableComponent(final JComponent com) {
        setComponentState(com, true);
    }

    /**
     * Sets the enabled state on every component that ArticSwingUtils.getAllComponents returns for
     * com, so nested children follow their container.
     */
    private static void setComponentState(final JComponent com, final boolean enable) {
        ArticSwingUtils.getAllComponents(com).forEach(c -> c.setEnabled(enable));
    }
    
        
    /**
     * Sums rtz.maximumHourIntensity over lanes whose number appears in section.llane, skipping
     * lanes with no RTZ block. For example, lane 1 at 100, lane 2 at 80 and lane 3 with no RTZ,
     * with llane [1, 3], gives 100. Each lane counts once even if llane repeats its number.
     */
    private double getMaximumIntensity()
    {
        return information.lLane
                .stream()
                .filter(lane -> 
                    section.llane
                    .stream()
                    .anyMatch(val -> 
                        val == lane.number))
                    .filter(lane -> lane.rtz != null)
                    .mapToInt(val -> val.rtz.maximumHourIntensity)
                    .sum();
    }

}
