/*
 * Builds an actions panel for a VmsGeneral device: a column of mutually exclusive toggle buttons
 * on the left switches a card layout between message, automation, configuration, turn-off, reset
 * and liberate cards. Edits on the message card go into messageVmsCommands, which holds
 * brightness, timeout and a sequence shown by one to four PanelMessage tiles, while configuration
 * edits go into configVmsCommands and the turn-off card keeps its own priority table. getCommands
 * clears the shared vmsCommands object and fills it from whichever card selectedButton names, and
 * sendActions then tells whether anything differs from an empty VmsGeneralCommands. The device
 * information of vmsGeneral decides which buttons, cards and table rows exist.
 */
package art.client.GUI.components.devices.window.vms.general.actions;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatToggleActionButton;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelMessage;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatSlider2;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

public class PanelVmsGeneralCommandsMessages extends ArticPanel  {

    /**
     * Tells getPanelBrigthness which commands object a brightness panel writes to: MESSAGE uses
     * messageVmsCommands, CONFIGURATION uses configVmsCommands.
     */
    enum CommandsMode {
		MESSAGE,
		CONFIGURATION,
	}

    /**
     * Latest value of the message card's brightness slider; sendActions substitutes it for a
     * manual brightness when the message button is selected.
     */
    private int currentBrightNess;

    private VmsGeneral vmsGeneral = null;

    /**
     * One PanelMessage tile per message slot, rebuilt by reloadLayoutPanelCenterMessages; list
     * order matches the index each tile button carries and the order of the sequence.
     */
    public List<PanelMessage> lpanelMessage = null;
    
    /**
     * Tile whose button was last pressed; set just before listener.openVmsMessages is called with
     * that tile's index.
     */
    private PanelMessage panelMessageSelected = null;

    /**
     * Configuration card table with the timeout, blink on, blink off and brightness rows.
     */
    public FlatTableInput tableCommands = null;

    private PanelVmsMessagesListener listener = null;
    
    public FlatToggleButton buttonMessage;
	public FlatToggleButton buttonReset;
	public FlatToggleButton buttonConfiguration;
	public FlatToggleButton buttonTurnOff;
	public FlatToggleButton buttonLayoutMessages;
	public FlatToggleButton buttonLiberate;
	private FlatToggleButton buttonAutomation;

    private ActionListener listenerButtonsActions = null;

    /**
     * Name of the card last shown, one of MESSAGE, AUTOMATION, CONFIGURATION, TURNOFF, RESET or
     * LIBERATE; getCommands branches on it.
     */
    private String selectedButton;

	private FlatPanel panelGeneral;

	private FlatPanel panelCenterMessages;

	/**
	 * Output object: getCommands clears it and refills it from the current card, and sendActions
	 * inspects it.
	 */
	private VmsGeneralCommands vmsCommands;
    
    /**
     * Values edited on the configuration card; -1 in timeout, blinkOn or blinkOff means that row
     * is unchecked.
     */
    private VmsGeneralCommands configVmsCommands = new VmsGeneralCommands();

    /**
     * Values edited on the message card, including the message sequence that the tiles display.
     */
    public VmsGeneralCommands messageVmsCommands = new VmsGeneralCommands();

    /**
     * Never written in this class, so it stays a fresh VmsGeneralCommands; sendActions compares
     * against it and unchecked brightness rows copy its brightness.
     */
    private VmsGeneralCommands defaultCommands = new VmsGeneralCommands();
    
    private FlatToast toast = new FlatToast();

   
    /**
     * Message card table: brightness row and enable-automation row when the type is not ECOTRAFIC,
     * then the message priority combo and a Messages title.
     */
    public FlatTableInput tableCommandsMessages;

    /**
     * Number of message tiles shown, 1 to 4; starts at 2.
     */
    private int currentLayoutMessage = 2;

    private PanelVmsGeneralAutomation panelAutomation;

    /**
     * Turn-off card table holding the priority combo and, when the device supports automation, the
     * enable-automation check box.
     */
    private FlatTableInput table1;

    /**
     * Set only when the message card has the enable-automation row, that is when the type is not
     * ECOTRAFIC and automation exists; null otherwise, which getCommands checks.
     */
    private Supplier<Boolean> enableAutomationMessage;

    /**
     * Set only when device automation exists; getCommands reads it under the same condition.
     */
    private Supplier<Boolean> enableAutomationTurnOff;

    /**
     * The listener is stored before initialise because reloadLayoutPanelCenterMessages hands it to
     * each tile it builds.
     */
    public PanelVmsGeneralCommandsMessages(VmsGeneral vmsGeneral, VmsGeneralCommands vmsCommands, PanelVmsMessagesListener listener) {
        this.vmsGeneral = vmsGeneral;
        this.vmsCommands= vmsCommands;
        setListener(listener);
        initialise();
    }

    /**
     * Values outside 1 to 4 make reloadLayoutPanelCenterMessages throw AssertionError after the
     * field has already changed; a smaller layout also truncates the message sequence.
     */
    public void setCurrentLayoutMessage(int newLayoutMessage) {
        currentLayoutMessage = newLayoutMessage;
        reloadLayoutPanelCenterMessages(currentLayoutMessage);
    }

    public void initialise() {

        // A null commands object is replaced so getCommands and updateCommandSequence always have
        // an object to clear and fill.
        if (vmsCommands == null) vmsCommands = new VmsGeneralCommands(); 
        lpanelMessage = new LinkedList<>();
		buttonLayoutMessages = new FlatToggleActionButton(Shared.getMessage("&Layout messages"));
		buttonLayoutMessages.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/display.png"));
		buttonLayoutMessages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The popup is rebuilt on each click so the check mark follows the current
				// currentLayoutMessage.
				FlatPopupMenu popupLayoutMessages = new FlatPopupMenu();
				// The menu offers 1 to maximumMessages, capped at 4, because
				// reloadLayoutPanelCenterMessages accepts only 1 to 4.
				for (int layoutMessageIndex = 1; layoutMessageIndex <= Math.min(vmsGeneral.getDeviceInformation().maximumMessages, 4); layoutMessageIndex ++) {
					FlatMenuItemCheck item = new FlatMenuItemCheck(Shared.getMessage(String.valueOf(layoutMessageIndex)));
					item.setText("x"+layoutMessageIndex);
					item.setName(String.valueOf(layoutMessageIndex));
					if (layoutMessageIndex == currentLayoutMessage) item.setSelected(true);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							FlatMenuItemCheck item = (FlatMenuItemCheck)event.getSource();
							// The item name carries the layout number as text, so parsing it
							// yields 1 to 4.
							currentLayoutMessage = Integer.parseInt(item.getName());
							reloadLayoutPanelCenterMessages(currentLayoutMessage);
						}
					});
					popupLayoutMessages.add(item);
				}
				// The popup is placed in root-window coordinates just below the button; a button
				// at (40, 10) with height 30 opens it at (40, 40).
				FlatWindow window = (FlatWindow)SwingUtilities.getRoot(PanelVmsGeneralCommandsMessages.this);
				Point p = SwingUtilities.convertPoint(buttonLayoutMessages, 0, 0, window);
				popupLayoutMessages.show(window, p.x, p.y + buttonLayoutMessages.getHeight());
			}
		});
		// Shared by all six action toggles: each button's name is also its card name, so one click
		// switches both the visible card and selectedButton.
		listenerButtonsActions = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                String buttonSelected = ((FlatToggleButton)event.getSource()).getName();
				
                showCardPanel(buttonSelected);
            }
        };
		
		FlatPanel panelLeft = new FlatPanel();
		// getWidth() is still 0 while the constructor runs, so the column starts at width 0 and
		// takes a quarter of this panel's width once panelLeft is resized; an 800-pixel panel
		// gives a 200-pixel column.
		panelLeft.setPreferredSize(new Dimension(getWidth() / 4, 0));
		panelLeft.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				try {			
					panelLeft.setPreferredSize(new Dimension(getWidth() / 4, 0));
					panelLeft.revalidate();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}			
			}
		});
		FlatPanel panelLeftButtonsContainer = new FlatPanel();
		FlatPanel panelTitlePosition = new FlatPanel();
		panelTitlePosition.setRaisedBorder(0, 0, 1, 1);
		panelTitlePosition.setLayout(new BorderLayout());
		FlatTitle title = new FlatTitle(Shared.getMessage("Actions"), 26);
		panelTitlePosition.add(title, BorderLayout.CENTER);
		panelTitlePosition.setPreferredSize(new Dimension(0, 28));
		panelTitlePosition.revalidate();
		
		FlatPanel panelButtonPosition = new FlatPanel();
		panelButtonPosition.setRaisedBorder(0, 0, 0, 1);
		// Six rows are fixed, so when fewer buttons are placed the unused slots stay empty at the
		// bottom.
		panelButtonPosition.setLayout(new GridLayout(6,1));
		ButtonGroup buttonGroup = new ButtonGroup();

		buttonMessage = new FlatToggleButton(Shared.getMessage("Turn on"));
        buttonMessage.setSelected(true);
        buttonMessage.setName("MESSAGE");
        selectedButton = "MESSAGE";
        buttonMessage.addActionListener(listenerButtonsActions);
        buttonAutomation = new FlatToggleButton(Shared.getMessage("Automation"));
        buttonAutomation.setSelected(true);
        buttonAutomation.setName("AUTOMATION");
        selectedButton = "AUTOMATION";
        buttonAutomation.addActionListener(listenerButtonsActions);
		buttonConfiguration = new FlatToggleButton(Shared.getMessage("Configuration"));
        buttonConfiguration.setSelected(false);
        buttonConfiguration.setName("CONFIGURATION");
        buttonConfiguration.addActionListener(listenerButtonsActions);
		buttonTurnOff = new FlatToggleButton(Shared.getMessage("Turn Off"));
        buttonTurnOff.setSelected(false);
        buttonTurnOff.setName("TURNOFF");
        buttonTurnOff.addActionListener(listenerButtonsActions);
		buttonReset = new FlatToggleButton(Shared.getMessage("Reset"));
        buttonReset.setSelected(false);
        buttonReset.setName("RESET");
        buttonReset.addActionListener(listenerButtonsActions);
		buttonLiberate = new FlatToggleButton(Shared.getMessage("Liberate"));
        buttonLiberate.setSelected(false);
        buttonLiberate.setName("LIBERATE");
        buttonLiberate.addActionListener(listenerButtonsActions);
		// Overrides the earlier assignments so that the initial card and selectedButton agree on
		// MESSAGE.
		selectedButton = "MESSAGE";
		
		// Both message and automation start selected, but ButtonGroup.add deselects a selected
		// button added once the group already has a selection, so buttonMessage, added first,
		// stays the selected one.
		buttonGroup.add(buttonMessage);
        if(vmsGeneral.getDeviceInformation().automation != null)
            buttonGroup.add(buttonAutomation);
		buttonGroup.add(buttonTurnOff);
		buttonGroup.add(buttonConfiguration);
		buttonGroup.add(buttonReset);
		buttonGroup.add(buttonLiberate);
        
        // Add buttons
        panelButtonPosition.add(getPanelButton(buttonMessage));
        if(vmsGeneral.getDeviceInformation().automation != null)
            panelButtonPosition.add(getPanelButton(buttonAutomation));
        panelButtonPosition.add(getPanelButton(buttonTurnOff));
        // Configuration and reset stay in the button group for ECOTRAFIC devices but are not
        // placed in the column, so they cannot be clicked there.
        if(!vmsGeneral.getDeviceInformation().type.equals("ECOTRAFIC")) {
            panelButtonPosition.add(getPanelButton(buttonConfiguration));
            panelButtonPosition.add(getPanelButton(buttonReset));
        }
        panelButtonPosition.add(getPanelButton(buttonLiberate));

        panelButtonPosition.setPreferredSize(new Dimension(0, 0));

		panelLeftButtonsContainer.setLayout(new BorderLayout());
		panelLeftButtonsContainer.add(panelTitlePosition, BorderLayout.NORTH);
		panelLeftButtonsContainer.add(panelButtonPosition, BorderLayout.CENTER);
		
		panelLeft.setLayout(new GridLayout(1, 1));
		panelLeft.add(panelLeftButtonsContainer);

        panelGeneral = new FlatPanel();

        FlatPanel panelMessage = getPanelMessage();
        if(vmsGeneral.getDeviceInformation().automation != null)
            panelAutomation = getPanelAutomation();
        FlatPanel panelConfiguration = getPanelConfiguration();
        FlatPanel panelOff = getPanelOff();
        // Reset and liberate need no inputs, so their cards are empty panels.
        FlatPanel panelReset = new FlatPanel();

        // Set panel definitions
        panelGeneral.setLayout(new CardLayout());
        // Card names must equal the button names, since listenerButtonsActions passes the button
        // name straight to showCardPanel.
        panelGeneral.add(panelMessage, "MESSAGE");
        if(vmsGeneral.getDeviceInformation().automation != null)
            panelGeneral.add(panelAutomation, "AUTOMATION");
        panelGeneral.add(panelConfiguration, "CONFIGURATION");
        panelGeneral.add(panelOff, "TURNOFF");
		panelGeneral.add(panelReset, "RESET");
        panelGeneral.add(new FlatPanel(), "LIBERATE");
        
        panelGeneral.setPreferredSize(new Dimension(0, 0));

        setLayout(new BorderLayout());
        add(panelLeft, BorderLayout.WEST);
        add(panelGeneral, BorderLayout.CENTER);
        setRaisedBorder(0, 0, 1, 0);
    }

    /**
     * Shows the card and records the selection; the name is matched by substring in a fixed order,
     * and a name matching none leaves selectedButton unchanged.
     */
    public void showCardPanel(String card) {

        CardLayout cardLayout = (CardLayout) panelGeneral.getLayout();
        cardLayout.show(panelGeneral, card);

        if (card.contains("MESSAGE")) {
            selectedButton = "MESSAGE";
        }else if (card.contains("AUTOMATION")) {
            selectedButton = "AUTOMATION";
        }else if (card.contains("CONFIGURATION")) {
            selectedButton = "CONFIGURATION";
        } else if (card.contains("RESET")) {
            selectedButton = "RESET";
        } else if (card.contains("TURNOFF")) {
            selectedButton = "TURNOFF";
		} else if (card.contains("LIBERATE")) {
			selectedButton = "LIBERATE";
		}
    }

    /**
     * Wraps a toggle in a bordered cell and restyles it centered, opaque, without focus or
     * selected border, with its unselected background one step brighter than its selected
     * background.
     */
    private FlatPanel getPanelButton(FlatToggleButton button){
        FlatPanel panel = new FlatPanel();

        button.getLook().horizontalAlignment = 0;
        button.getLook().opaque = true;
        button.getLook().focus = false;
        button.getLook().colorBackground = button.getLook().colorBackgroundSelected.brighter();
        button.getLook().borderSelected = false;
        button.revalidate();
        button.repaint();

        panel.setLayout(new BorderLayout());
        panel.add(button);
        panel.setRaisedBorder(0,  0,  1,  0);
        
        return panel;
    }

    /**
     * Maps the priority combo of the selected card to a number: index 0 gives 0, index i from 1
     * gives 2 to the power i+3, so Low 16, Normal 32, High 64, Above high 128 and Maximum 256.
     * With neither message nor turn-off selected, 256 is returned.
     */
    private int getCommandPriority() {
        FlatComboBox flatComboBox = null;
        if (buttonMessage.isSelected()) {
            flatComboBox = (FlatComboBox)tableCommandsMessages.getComponentValue(Shared.getMessage("Message priority"));
        } else if (buttonTurnOff.isSelected()) {
            flatComboBox = (FlatComboBox)table1.getComponentValue(Shared.getMessage("Turn off priority"));
        }

        if (flatComboBox != null) {

            if (flatComboBox.getSelectedIndex() != 0)
                return (int)Math.pow(2, flatComboBox.getSelectedIndex() + 3);
            else return 0;
        } else return 256;
    }
    
    /**
     * Inverse of getCommandPriority, driven by vmsCommands.priority: below 256 it searches indices
     * 1 to count-2 for 2^(i+3) equal to it, so 64 selects index 3, High; no match leaves index 0,
     * and 256 or more selects the last item.
     */
    public void setComboPriority(){
		FlatComboBox flatComboBox = null;
		if (buttonMessage.isSelected()) {
			flatComboBox = (FlatComboBox)tableCommandsMessages.getComponentValue(Shared.getMessage("Message priority"));
		} else if (buttonTurnOff.isSelected()) {
			flatComboBox = (FlatComboBox)table1.getComponentValue(Shared.getMessage("Turn off priority"));
		}

		if (flatComboBox != null) {
			int selectedIndex = 0;
			if(vmsCommands.priority < 256){
				for(int i = 1; i < flatComboBox.getItemCount()-1; i++){
					if (Math.pow(2, i+3) == vmsCommands.priority) {
						selectedIndex = i;
						break;
					}
				}
			}else{
				selectedIndex = flatComboBox.getItemCount()-1;
			}
			flatComboBox.setSelectedIndex(selectedIndex);
		}
	}

    @Override
	public void reload() { 
        // Only the automation card has state to refresh, and it exists only for devices with
        // automation.
        if (panelAutomation != null) panelAutomation.reload();
	}
	
	@Override
	public void grants() {
	}
	
	@Override
	public void help() {
	}
	
	@Override
	public void timer() {
	}
	
	@Override
	public void print() {
	}
	
	@Override
	public void edit(boolean value) {
	}

    @Override
	public void selection() {
		// Removing first keeps a repeated selection from adding the layout button twice; without a
		// root window nothing is changed, and errors are ignored.
		deselection();
		try {
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			if (window == null) return;
            window.addButtonSeparator();
			window.addButtonMenu(buttonLayoutMessages);
		}
		catch (Exception e) {}
	}

    @Override
	public void deselection() {
		try {
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			if (window == null) return;
			window.removeComponentMenu(buttonLayoutMessages);
			window.revalidate();
		}
		catch (Exception e) {}
	}

    /**
     * Builds the configuration card: check-box rows for timeout (0 to 255 minutes), blink on and
     * blink off (0 to 100 tenths of a second) and brightness, each registered with setField
     * against the matching field of configVmsCommands.
     */
    private FlatPanel getPanelConfiguration(){
        FlatPanel panelConfiguration = new FlatPanel();
        FlatPanel panelSouthTable = new FlatPanel();
        FlatPanel tablePanel = new FlatPanel();
        tableCommands = new FlatTableInput(250);
        
        tableCommands.addCheckBoxComponent(Shared.getMessage("Timeout"), new FlatSlider2(0, 255), 24);
        FlatCheckBox timeoutCheckBox = (FlatCheckBox)tableCommands.getComponentName(Shared.getMessage("Timeout"));
		FlatSlider2 timeoutSlider = (FlatSlider2)tableCommands.getComponentValue(Shared.getMessage("Timeout"));
		timeoutSlider.setVisible(false);
		timeoutSlider.setValue(0);
		timeoutCheckBox.setText(Shared.getMessage("Timeout"), Shared.getMessage("Timeout"));
		timeoutSlider.setEditable(true);
        tableCommands.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("minutes"), 200, 0);
        timeoutCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unchecking writes -1, so the timeout is left out; checking takes the slider's
				// current value, 0 at first.
				if (!timeoutCheckBox.isSelected()) {
					configVmsCommands.timeout = -1;
					timeoutSlider.setVisible(false);
				}
				else {
					configVmsCommands.timeout = timeoutSlider.getValue();
					timeoutSlider.setVisible(true);
				}
			}
		});

        // Blink on and blink off follow the timeout pattern: -1 while unchecked, the slider value
        // when checked.
        tableCommands.addCheckBoxComponent(Shared.getMessage("Blink on"), new FlatSlider2(0, 100), 24);
        FlatCheckBox blinkOnCheckBox = (FlatCheckBox)tableCommands.getComponentName(Shared.getMessage("Blink on"));
		FlatSlider2 blinkOnSlider = (FlatSlider2)tableCommands.getComponentValue(Shared.getMessage("Blink on"));
		blinkOnSlider.setVisible(false);
		blinkOnSlider.setValue(0);
		blinkOnCheckBox.setText(Shared.getMessage("Blink on"), Shared.getMessage("Blink on"));
		blinkOnSlider.setEditable(true);
        tableCommands.setMeasurementUnits(Shared.getMessage("Blink on"), Shared.getMessage("tenths of a second"), 200, 0);
        blinkOnCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!blinkOnCheckBox.isSelected()) {
					configVmsCommands.blinkOn = -1;
					blinkOnSlider.setVisible(false);
				}
				else {
					configVmsCommands.blinkOn = blinkOnSlider.getValue();
					blinkOnSlider.setVisible(true);
				}
			}
		});

        tableCommands.addCheckBoxComponent(Shared.getMessage("Blink off"), new FlatSlider2(0, 100), 24);
        FlatCheckBox blinkOffCheckBox = (FlatCheckBox)tableCommands.getComponentName(Shared.getMessage("Blink off"));
		FlatSlider2 blinkOffSlider = (FlatSlider2)tableCommands.getComponentValue(Shared.getMessage("Blink off"));
		blinkOffSlider.setVisible(false);
		blinkOffSlider.setValue(0);
		blinkOffCheckBox.setText(Shared.getMessage("Blink off"), Shared.getMessage("Blink off"));
		blinkOffSlider.setEditable(true);
        tableCommands.setMeasurementUnits(Shared.getMessage("Blink off"), Shared.getMessage("tenths of a second"), 200, 0);
        blinkOffCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!blinkOffCheckBox.isSelected()) {
					configVmsCommands.blinkOff = -1;
					blinkOffSlider.setVisible(false);
				}
				else {
					configVmsCommands.blinkOff = blinkOffSlider.getValue();
					blinkOffSlider.setVisible(true);
				}
			}
		});

        FlatPanel panelBrigthness = getPanelBrigthness(CommandsMode.CONFIGURATION);
        tableCommands.addComponentCheck(Shared.getMessage("Brightness"), panelBrigthness, 24);
        FlatCheckBox checkbox = (FlatCheckBox)tableCommands.getComponentName(Shared.getMessage("Brightness"));

        // Unchecking hides the brightness panel and restores the default brightness; checking only
        // shows it, leaving the panel's shown handler to compute the value.
        checkbox.addActionListener(e -> {
			FlatCheckBox source = (FlatCheckBox)e.getSource();
			if (source.isSelected()) {
				panelBrigthness.setVisible(true);
			}
			else{
                panelBrigthness.setVisible(false);
				configVmsCommands.brightness = defaultCommands.brightness;
			}
		});

        checkbox.setText(Shared.getMessage("Brightness"), Shared.getMessage("Brightness"));
        checkbox.setName(Shared.getMessage("Brightness"));
        
        tableCommands.setMeasurementUnits(Shared.getMessage("Brightness"), Shared.getMessage("%"), 200, 0);
        tableCommands.setField(Shared.getMessage("Timeout"), configVmsCommands, "timeout");
        tableCommands.setField(Shared.getMessage("Blink on"), configVmsCommands, "blinkOn");
		tableCommands.setField(Shared.getMessage("Blink off"), configVmsCommands, "blinkOff");
        tableCommands.setField(Shared.getMessage("Brightness"), configVmsCommands, "brightness");
        tableCommands.setEditable(true);
        
        tableCommands.revalidate();

        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(tableCommands.getScrollPane(), BorderLayout.CENTER);

        panelSouthTable.setLayout(new BorderLayout());
        panelSouthTable.add(tablePanel, BorderLayout.CENTER);

        panelConfiguration.setLayout(new BorderLayout());
        panelConfiguration.add(new FlatTitle(Shared.getMessage("Orders"),26), BorderLayout.NORTH);
        panelConfiguration.add(panelSouthTable, BorderLayout.CENTER);
        panelConfiguration.setRaisedBorder(0, 0, 1, 0);

        return panelConfiguration;
    }

    /**
     * Builds a brightness editor of an Automatic/Manual combo and a 0 to 100 slider, writing into
     * the commands object chosen by commandsMode. Brightness is encoded as -2 while the panel is
     * hidden, -1 for automatic and 0 or more for a manual level.
     */
    private FlatPanel getPanelBrigthness(CommandsMode commandsMode) {

        FlatPanel panelBrigthness = new FlatPanel();

        FlatPanel panelSlider = new FlatPanel();
        FlatSlider2 slider = new FlatSlider2(0, 100);
        // currentBrightNess follows only the message slider. sendActions copies it into
        // vmsCommands.brightness on the message card.
        slider.flatSlider.addChangeListener(listener -> {
            if (commandsMode == CommandsMode.MESSAGE) currentBrightNess = slider.getValue();
        });
        // The slider starts hidden at 0 because the combo starts on Automatic.
        slider.setValue(0);
        slider.setEditable(true);
        slider.setVisible(false);

        // This local shadows the vmsCommands field, so setField targets the message or
        // configuration object, never the output object.
        VmsGeneralCommands vmsCommands;
        switch (commandsMode) {
            case MESSAGE: vmsCommands = messageVmsCommands; break;
            case CONFIGURATION: vmsCommands = configVmsCommands; break;
            default: throw new AssertionError();
        }
        slider.setField(vmsCommands, "brightness");

        panelSlider.setLayout(new BorderLayout());
		panelSlider.add(slider, BorderLayout.CENTER);
        panelSlider.setPreferredSize(new Dimension(0, 0));

        FlatPanel panelCombo = new FlatPanel();

        String[] lbrightness = {Shared.getMessage("Automatic"), Shared.getMessage("Manual")};
		FlatComboBox combo = new FlatComboBox();
		combo.addItems(lbrightness);
		// Choosing Manual shows the slider and writes 0 until it moves; choosing Automatic resets
		// the slider to 0, hides it and writes -1.
		combo.addActionListener(e -> {
			FlatComboBox comboBox = (FlatComboBox)e.getSource();
			int value;
			if (comboBox.getSelectedIndex() == 1) {
				slider.setVisible(true);
				value = 0;
			}
			else {
                slider.setValue(0);
				slider.setVisible(false);
				value = -1;
			}
			switch (commandsMode) {
                case MESSAGE: messageVmsCommands.brightness = value; break;
                case CONFIGURATION: configVmsCommands.brightness = value; break;
                default: throw new AssertionError();
            }
        });

        combo.getLook().border = false;
		combo.revalidate();

        // Visibility drives the value: showing re-derives it from combo and slider, so Manual with
        // the slider at 70 gives 70, and hiding writes -2.
        panelBrigthness.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {}
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {
				int value;
				if (combo.getSelectedIndex() == 1) value = slider.getValue();
				else value = -1;
				switch (commandsMode) {
                    case MESSAGE: messageVmsCommands.brightness = value; break;
                    case CONFIGURATION: configVmsCommands.brightness = value; break;
                    default: throw new AssertionError();
                }
            }
            public void componentHidden(ComponentEvent e) {
                switch (commandsMode) {
                    case MESSAGE: messageVmsCommands.brightness = -2; break;
                    case CONFIGURATION: configVmsCommands.brightness = -2; break;
                    default: throw new AssertionError();
                }
            }
        });

        panelCombo.setLayout(new BorderLayout());
        panelCombo.add(combo, BorderLayout.CENTER);
        panelCombo.setPreferredSize(new Dimension(144, 0));
		panelCombo.setRaisedBorder(0, 0, 0, 1);

        panelBrigthness.setLayout(new BorderLayout());
        panelBrigthness.add(panelCombo, BorderLayout.WEST);
        panelBrigthness.add(panelSlider, BorderLayout.CENTER);
        // Stays hidden until its row's check box is ticked.
        panelBrigthness.setVisible(false);

        return panelBrigthness;
    }

    /**
     * Builds the turn-off card: a six-level priority combo read by getCommandPriority and, for
     * devices with automation, an enable-automation check box that defaults to yes.
     */
    private FlatPanel getPanelOff(){
        FlatPanel panelOff = new FlatPanel();
        FlatPanel panelTable = new FlatPanel();
		table1 = new FlatTableInput(175);

		List<String> priorities = new ArrayList<>();
		priorities.add(Shared.getMessage("None or unknown"));
		priorities.add(Shared.getMessage("Low"));
		priorities.add(Shared.getMessage("Normal"));
		priorities.add(Shared.getMessage("High"));
		priorities.add(Shared.getMessage("Above high"));
		priorities.add(Shared.getMessage("Maximum (lock)"));
		table1.addComboBox(Shared.getMessage("Turn off priority"), priorities, 26);

        if (vmsGeneral.getDeviceInformation().automation != null) {
            table1.addCheckBox(Shared.getMessage("Enable automation"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
            table1.setValue(Shared.getMessage("Enable automation"), true);
            // The supplier reads the check box when called, so getCommands sees the value at the
            // moment actions are built.
            enableAutomationTurnOff = () -> (boolean)table1.getValue(Shared.getMessage("Enable automation"));
        }

        table1.setEditable(true);
		table1.revalidate();
        
        panelTable.setLayout(new BorderLayout());
		panelTable.add(table1.getScrollPane(), BorderLayout.CENTER);
		panelTable.setRaisedBorder(0, 0, 1, 0);
		
		panelOff.setLayout(new BorderLayout());
		panelOff.add(panelTable, BorderLayout.NORTH);
        panelOff.add(new FlatPanel(), BorderLayout.CENTER);
        
        return panelOff;
    }

    /**
     * Builds the message card: the command table on top and the grid of message tiles beneath it.
     */
    private FlatPanel getPanelMessage() {
        FlatPanel panelMessage = new FlatPanel();
        
        FlatTitle titleNorth = new FlatTitle(Shared.getMessage("Configuration"),26);

        panelCenterMessages = new FlatPanel();
        // Tiles are built before tableCommandsMessages exists; this works because the layout
        // reload uses only panelCenterMessages, lpanelMessage, messageVmsCommands and the
        // listener.
        reloadLayoutPanelCenterMessages(currentLayoutMessage);
        panelCenterMessages.setPreferredSize(new Dimension(0, 0));
        
        FlatPanel panelTableCommandsMessages = new FlatPanel();
        tableCommandsMessages = new FlatTableInput(160);
        FlatPanel panelBrigthness = getPanelBrigthness(CommandsMode.MESSAGE);
        FlatCheckBox checkbox = null;

        // ECOTRAFIC devices get neither the brightness row nor the enable-automation row, so
        // checkbox stays null and enableAutomationMessage is never set.
        if(!"ECOTRAFIC".equals(vmsGeneral.getDeviceInformation().type)){
            tableCommandsMessages.addComponentCheck(Shared.getMessage("Brightness"), panelBrigthness, 24);
            if (vmsGeneral.getDeviceInformation().automation != null) {
                tableCommandsMessages.addCheckBox(Shared.getMessage("Enable automation"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
                // Automation defaults to off for messages, unlike the turn-off card where it
                // defaults to on.
                tableCommandsMessages.setValue(Shared.getMessage("Enable automation"), false);
                enableAutomationMessage = () -> (boolean)tableCommandsMessages.getValue(Shared.getMessage("Enable automation"));
            }
            checkbox = (FlatCheckBox)tableCommandsMessages.getComponentName(Shared.getMessage("Brightness"));
            checkbox.addActionListener(e -> {
                FlatCheckBox source = (FlatCheckBox)e.getSource();
                if (source.isSelected()) {
                    panelBrigthness.setVisible(true);
                }else{
                    panelBrigthness.setVisible(false);
                    messageVmsCommands.brightness = defaultCommands.brightness;
                }
            });
		} 

		List<String> priorities = new ArrayList<>();
		priorities.add(Shared.getMessage("None or unknown"));
		priorities.add(Shared.getMessage("Low"));
		priorities.add(Shared.getMessage("Normal"));
		priorities.add(Shared.getMessage("High"));
		priorities.add(Shared.getMessage("Above high"));
		priorities.add(Shared.getMessage("Maximum (lock)"));
        // Same six levels as the turn-off card; getCommandPriority and setComboPriority map them
        // to powers of two.
        tableCommandsMessages.addComboBox(Shared.getMessage("Message priority"), priorities, 26);
        if(checkbox != null){
            checkbox.setText(Shared.getMessage("Brightness"), Shared.getMessage("Brightness"));
            checkbox.setName(Shared.getMessage("Brightness"));
        }
        tableCommandsMessages.setMeasurementUnits(Shared.getMessage("Brightness"), Shared.getMessage("%"), 100, 0);
        tableCommandsMessages.addTitle(Shared.getMessage("Messages"), 26);
        
        tableCommandsMessages.setField(Shared.getMessage("Brightness"), messageVmsCommands, "brightness");
        tableCommandsMessages.setEditable(true);

        panelTableCommandsMessages.setLayout(new BorderLayout());
        panelTableCommandsMessages.add(tableCommandsMessages.getScrollPane(), BorderLayout.NORTH);
        panelTableCommandsMessages.add(panelCenterMessages, BorderLayout.CENTER);
        panelTableCommandsMessages.setRaisedBorder(0, 0, 0, 1);

        panelMessage.setLayout(new BorderLayout());
        panelMessage.add(titleNorth, BorderLayout.NORTH);
        panelMessage.add(panelTableCommandsMessages, BorderLayout.CENTER);

        return panelMessage;
    }

    private PanelVmsGeneralAutomation getPanelAutomation(){
        return new PanelVmsGeneralAutomation(vmsGeneral, true);
    }

    /**
     * Adopts commands only when not empty and points the brightness slider at them by walking the
     * brightness panel: child 1 is the slider panel added after the combo panel, and its child 0
     * is the slider. Any exception is swallowed, keeping whatever was done before it.
     */
    public void setMessageVmsCommands(VmsGeneralCommands messageVmsCommands) {
        try {
            if (!messageVmsCommands.isEmpty()) {
                this.messageVmsCommands = messageVmsCommands;
                tableCommandsMessages.setField(Shared.getMessage("Timeout"), messageVmsCommands, "timeout");
                FlatPanel parentPanelBrightness = (FlatPanel)tableCommandsMessages.getComponentValue(Shared.getMessage("Brightness"));
                FlatPanel parentPanelSlider = (FlatPanel)parentPanelBrightness.getComponents()[1];
                ((FlatSlider2)parentPanelSlider.getComponents()[0]).setField(messageVmsCommands, "brightness");
            }
        }catch (Exception e) {}
    }

    /**
     * Clears every tile, then fills tiles by position from the sequence; a null or empty sequence
     * leaves all tiles untouched. The sequence must not outnumber the tiles, since three messages
     * with two tiles would throw IndexOutOfBoundsException.
     */
    public void reloadPanelCenterMessages(List<VmsGeneralCommandsMessage> sequence) {
        if (sequence != null && sequence.size() > 0) {
            for (int i = 0; i < lpanelMessage.size(); i++) {
                lpanelMessage.get(i).clearMessage();
            }
            for (int i = 0; i < sequence.size(); i++) {
                lpanelMessage.get(i).setVmsGeneralCommandsMessage(vmsGeneral.getDeviceInformation(), sequence.get(i));
            }
            this.revalidate();
        }
    }
    
    /**
     * Rebuilds the tile grid for 1 to 4 messages; any other value throws AssertionError.
     */
    private void reloadLayoutPanelCenterMessages(int layout) {

		panelCenterMessages.removeAll();
		// A sign at least as wide as tall stacks tiles in rows, so layout 3 gives a 3x1 grid,
		// while a taller sign places them side by side as 1x3; layout 4 is always 2x2.
		boolean vmsGeneralWidthBigger = vmsGeneral.getDeviceInformation().width >= vmsGeneral.getDeviceInformation().height;
		switch (layout) {
			case 1: panelCenterMessages.setLayout(new GridLayout(1, 1)); break;
			case 2: if (vmsGeneralWidthBigger) panelCenterMessages.setLayout(new GridLayout(2, 1));
					else panelCenterMessages.setLayout(new GridLayout(1, 2)); break;
			case 3: if (vmsGeneralWidthBigger) panelCenterMessages.setLayout(new GridLayout(3, 1));
					else panelCenterMessages.setLayout(new GridLayout(1, 3)); break;
			case 4: panelCenterMessages.setLayout(new GridLayout(2, 2)); break;
			default: throw new AssertionError();
		}

		// Messages beyond the new tile count are dropped, so four messages shrunk to layout 2 keep
		// the first two; subList returns a view backed by the previous list.
		if (messageVmsCommands != null && messageVmsCommands.sequence != null && messageVmsCommands.sequence.size() > layout) {
			messageVmsCommands.sequence = messageVmsCommands.sequence.subList(0, layout);
		}

		lpanelMessage.clear();
        // The count comes from currentLayoutMessage, which each caller sets to layout before
        // calling.
        for(int i = 0; i < currentLayoutMessage; i++){
            lpanelMessage.add(new PanelMessage(this, vmsGeneral.getDeviceInformation(), vmsGeneral.getDeviceInformation().getResolutionWidth(), vmsGeneral.getDeviceInformation().getResolutionHeight(), i));
            panelCenterMessages.add(lpanelMessage.get(i));
            lpanelMessage.get(i).buttonMessage.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String buttonName = ((FlatButton)e.getSource()).getName();
                    // Each tile button carries its index as its name; an unnamed button maps to
                    // tile 0.
                    int messageIndex = buttonName != null ? Integer.parseInt(buttonName): 0;
                    panelMessageSelected = lpanelMessage.get(messageIndex);
                    // An empty message is created on first open so the tile holds a message before
                    // listener.openVmsMessages runs.
                    if (panelMessageSelected.getVmsGeneralCommandsMessage() == null) panelMessageSelected.setVmsGeneralCommandsMessage(vmsGeneral.getDeviceInformation(), new VmsGeneralCommandsMessage());
                    listener.openVmsMessages(messageIndex);
                }
            });
            lpanelMessage.get(i).setListener(listener);
        }
        // Refills the new tiles from the possibly truncated sequence.
        reloadPanelCenterMessages(messageVmsCommands.sequence);
        repaint();
	}

    /**
     * Must run before sendActions: clears vmsCommands and fills only the fields of the selected
     * card, so values edited on other cards never reach the output.
     */
    public void getCommands() {
        messageVmsCommands = (VmsGeneralCommands)Serialization.clone(messageVmsCommands);
        vmsCommands.clear();

        if ("MESSAGE".equals(selectedButton)) {
            // enableAutomation is written as 1 or 0 only when the message card has its check box;
            // otherwise it keeps its cleared value.
            if(vmsGeneral.getDeviceInformation().automation != null && enableAutomationMessage != null){
                vmsCommands.enableAutomation = enableAutomationMessage.get()? 1: 0;
            }
            updateCommandSequence();
        } 
        else if("AUTOMATION".equals(selectedButton)){             
            vmsCommands.automationCommands = panelAutomation.getAutomationCommands();
        }
        else if ("CONFIGURATION".equals(selectedButton)) {    
            updateCommandConfiguration();
        } 
        else if ("TURNOFF".equals(selectedButton)) {
            if(vmsGeneral.getDeviceInformation().automation != null){
                vmsCommands.enableAutomation = enableAutomationTurnOff.get()? 1: 0;
            }
            
            // Turning off is sent as an empty, non-null sequence together with the chosen
            // priority.
            vmsCommands.sequence = new ArrayList<>();
            vmsCommands.sequence.clear();
            vmsCommands.priority = getCommandPriority();
        } 
        else if ("RESET".equals(selectedButton)) {
            vmsCommands.reset = 1;
        }

        // Set for every card: 1 when the liberate toggle is selected, otherwise -1.
        vmsCommands.liberate = buttonLiberate.isSelected()? 1: -1;
    }
    
    /**
     * Returns true when the built commands differ from an empty VmsGeneralCommands, and false with
     * a toast when nothing was chosen; a serialization failure is printed and counts as true.
     */
    public boolean sendActions() {
		try {
			// A manual brightness, 0 or more, is replaced by the latest message slider value; -1
			// and -2 pass through unchanged.
			if (buttonMessage.isSelected() && vmsCommands.brightness >= 0) vmsCommands.brightness = currentBrightNess;

			// Automation commands are kept only when the automation card is the selected one.
			if (!"AUTOMATION".equals(selectedButton)) {
				vmsCommands.automationCommands = null;
			}

			if (!Serialization.equals(vmsCommands, defaultCommands)) {
				return true;
			}
			else {
				toast.show(getWindow(this), Shared.getMessage("Actions not sended")+". "+Shared.getMessage("Select at least one command")+". ", (byte) 1);
				return false;
			}
		}
		catch (SerializationException ex) {
			ex.printStackTrace();
		}
		return true;
	}

    /**
     * Copies brightness, timeout, priority and liberate from the message card, then gathers each
     * tile's message in tile order, skipping tiles without one; a grid with no messages gives a
     * null sequence, unlike the turn-off card, which sends an empty list.
     */
    public void updateCommandSequence(){
        if (vmsCommands == null) vmsCommands = new VmsGeneralCommands();
        if (vmsCommands.sequence == null) vmsCommands.sequence = new ArrayList<>();
        
        vmsCommands.brightness = messageVmsCommands.brightness;
        vmsCommands.timeout = messageVmsCommands.timeout;
        vmsCommands.priority = getCommandPriority();
		vmsCommands.liberate = buttonLiberate.isSelected() ? 1 : -1;

        vmsCommands.sequence = lpanelMessage.stream().map(p -> p.getVmsGeneralCommandsMessage()).filter(Objects::nonNull).collect(Collectors.toList());
        vmsCommands.sequence = vmsCommands.sequence.size() > 0 ? vmsCommands.sequence: null;
    }

    /**
     * Copies the four configuration values as they stand, including -1 for unchecked timeout or
     * blink rows and the brightness encoding of the brightness panel.
     */
    private void updateCommandConfiguration(){
        vmsCommands.blinkOff = configVmsCommands.blinkOff;
        vmsCommands.blinkOn = configVmsCommands.blinkOn;
        vmsCommands.brightness = configVmsCommands.brightness;
        vmsCommands.timeout = configVmsCommands.timeout;
    }

    /**
     * Tiles receive the listener when reloadLayoutPanelCenterMessages creates them, while tile
     * button handlers read this field at click time.
     */
    public void setListener(PanelVmsMessagesListener listener) {
        this.listener = listener;
    }
}
