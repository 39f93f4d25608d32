/*
 * Shows one access enforcement detection in Swing and lets the user edit its latest state before
 * it is sent back. A top split holds a table of detection fields and the state tabs, a bottom tab
 * pane holds its images and video, and a second tab holds the DGT data panel. reloadPanel
 * refreshes everything in a fixed order under a lock, with disableComboEvent set so that combo
 * listeners do not start a nested reload. dictImages is shared by the image tabs, the image grid
 * and the update logic, and editingFields gathers every control that edit() switches on and off.
 * getBodyContent reads the plate field and the discard combo to build the state that is sent.
 */
package art.client.gost.devices.accessenforcement;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.client.gost.components.panels.PanelImage;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.client.gost.components.panels.SharedComponentPanel;
import art.client.gost.devices.accessenforcement.state.panels.PanelAccessEnforcementStateDiscarded;
import art.client.gost.devices.accessenforcement.state.panels.PanelAccessEnforcementStateProcessed;
import art.client.gost.devices.accessenforcement.state.panels.PanelAccessEnforcementStateRevision;
import art.client.gost.devices.accessenforcement.state.panels.PanelAccessEnforcementStateValidation;
import art.client.gost.devices.accessenforcement.state.panels.PanelAccessEnforcementStateViolation;
import art.client.gost.devices.common.PanelAtex;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.invokes.InvokesAccessEnforcement;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.icons.FlatIcons;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.access.AccessEnforcementInformation;
import art.library.model.devices.gost.access.information.AccessEnforcementInformation_Neural_Lane;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Image;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Discarded;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Revision;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State_Validation;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Summary;
import art.library.model.devices.gost.types.atex5.VehicleATEX5;
import art.library.utils.synchro.Mutex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The three type arguments bind the base panel to the device, the full detection and its summary.
 * reloadSummary uses the summary type, while reloadPanel, getBodyContent and
 * getDetectionIdentifier use the detection type.
 */
public class PanelAccessEnforcementDetection extends AbstractPanelDetection<AccessEnforcement, AccessEnforcement_Detection, AccessEnforcement_Detection_Summary> {

    /**
     * Holds one MyStateComboWrapper per state of the current detection. The selected entry decides
     * which state reloadStateTabs and reloadTableFields display.
     */
    private FlatComboBox comboHistory;
    /**
     * Index 0 is always the blank String entry, which means no discard reason. Every other entry
     * is a MyComboDiscardReason, and code tells the two kinds apart with instanceof String.
     */
    private FlatComboBox comboDiscardReasons;
    private ArticFlatPanel panelShow;
    private FlatTabbedPane tabbedPaneStates;
    private FlatTabbedPane tabbedPaneImages;
    private FlatSplitPane splitPaneTop;
    private FlatSplitPane mainsplit;
    private FlatTableInput tableInputData;
    /**
     * Maps tab title to image component in insertion order, so tabs and grid cells follow the
     * order of the detection's images. Duplicate image names are stored with trailing spaces added
     * so that each key stays unique.
     */
    private LinkedHashMap<String, Component> dictImages;
    /**
     * Created in getDetectionPanel before any control is added to it. Video frame buttons are
     * added and removed from it as image components are built and released.
     */
    private List<Component> editingFields;
    /**
     * Set by the history combo listener so that the reload it triggers keeps the user's pick
     * instead of repopulating the combo.
     */
    private boolean isComboChange = false;
    private AtexComponent atexComponent;
    /**
     * True while reloadPanel runs. The history combo listener then ignores the selection events
     * that repopulating the combo fires.
     */
    private boolean disableComboEvent = false;
    /**
     * Write-locked for the whole image rebuild in reloadImageTabs.
     */
    private final Mutex mutex = new Mutex();
    private final Object lock = new Object();
    private PanelAtex panelAtex;

    /**
     * The resize listener uses mainsplit, which getDetectionPanel creates, so that panel must
     * already be built when the first resize event arrives.
     */
    public PanelAccessEnforcementDetection(AccessEnforcement device, AccessEnforcement_Detection detection, IDetectionState[] states) {
        super(device, detection, states);
        /* Reposicionar a divisória sempre que o painel é redimensionado */
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // A fractional location gives a quarter of the split's height to the data part and
                // the rest to the images on every resize.
                mainsplit.setDividerLocation(0.25);
            }
        });
    }

    @Override
    protected void reloadPanel(AccessEnforcement_Detection detection) {
        // The lock is reentrant, so a reload started from a listener on the same thread does not
        // block. The order matters here: reloadComboStates must run before reloadStateTabs and
        // reloadTableFields, because both read the combo's selected entry. The Violation row
        // written by reloadTableFields is refreshed again by the discard combo's own listener when
        // reloadComboDiscarginds changes its selection.
        synchronized (lock) {
            disableComboEvent = true;
            // cleanning
            clearParameters();
            reloadImageTabs();
            reloadComboStates();
            reloadStateTabs();
            reloadTableFields();
            reloadComboDiscarginds();
            panelAtex.clear();
            // ATEX data always comes from the last state, even when an older history entry is
            // selected.
            if (detection.getLastState().vehicle.atex5 != null) {
                panelAtex.reload(detection.getLastState().vehicle.atex5);
            }
            disableComboEvent = false;
        }
    }

    private void reloadTableFields() {
        // Reads the history entry the user selected, which may be an older state than the last
        // one.
        AccessEnforcement_Detection_State stateFields = MyStateComboWrapper.class.cast(comboHistory.getSelectedItem()).state;
        tableInputData.setValue(Gost.getMessage("Timestamp"), ArticSwingUtils.DataMapping.getDateString(getCurrentDetection().timestamp));
        String location = getCurrentDetection().device.location;
        // Falls back to the device name when the location is null or empty.
        if (location == null || getCurrentDetection().device.location.length() <= 0) {
            location = ((AccessEnforcementInformation) getCurrentDetection().device).name;
        }
        tableInputData.setValue(Gost.getMessage("Location"), location);
        tableInputData.setValue(Gost.getMessage("Confidence"), stateFields.vehicle.confidence);
        // Neural-Kielce devices have a Lane row instead of Violation and Discard reason, which
        // matches the rows that getDetectionPanel creates. Writing a label that has no row would
        // target a missing entry.
        if (device.getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
            // Stays "-" when the device, its neural information, the vehicle lane or a matching
            // lane entry is missing.
            String laneName = "-";
            AccessEnforcement_Detection currentDetection = getCurrentDetection();
            if (currentDetection.device != null && currentDetection.device.neural != null) {
                if (stateFields.vehicle.lane != null) {
                    AccessEnforcementInformation_Neural_Lane l = currentDetection.device.neural.getLane(stateFields.vehicle.lane);
                    if (l != null) {
                        laneName = l.name;
                    }
                }
            }
            tableInputData.setValue(Gost.getMessage("Lane"), laneName);
        }
        tableInputData.setValue(Gost.getMessage("Current state"), Gost.getMessage(stateFields.getDescription()));
        if (!device.getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
            // Selection index 0 is the blank entry, meaning no discard reason, so the detection
            // counts as a violation.
            tableInputData.setValue(Gost.getMessage("Violation"), comboDiscardReasons.getSelectedIndex() == 0 ? Gost.getMessage("Yes") : Gost.getMessage("No"));
        }
        atexComponent.setValue(stateFields.vehicle.plate);
        tableInputData.repaint();
    }

    private void reloadStateTabs() {
        /* Obter o estado selecionado */
        AccessEnforcement_Detection_State selectedState = MyStateComboWrapper.class.cast(comboHistory.getSelectedItem()).state;
        /* Adicionar estados relevantes */
        List<AbstractPanelStateInformation> lTabs = new ArrayList();
        // With gostKielce configured, or with no selected state, no tabs are built, and the state
        // pane is hidden below.
        if (selectedState != null) {
            if (!Shared.configuration.general.gostKielce) {
                // Tabs are added in this order: discarded, revision, validation, violation,
                // processed. Only the sub-states that are present in the selected state get a tab.
                if (selectedState.discarded != null) {
                    lTabs.add(new PanelAccessEnforcementStateDiscarded(selectedState.discarded, editingFields));
                }
                if (selectedState.revision != null) {
                    lTabs.add(new PanelAccessEnforcementStateRevision(selectedState.revision, editingFields));
                }
                if (selectedState.validation != null) {
                    lTabs.add(new PanelAccessEnforcementStateValidation(selectedState.validation, editingFields));
                }
                if (selectedState.violation != null) {
                    lTabs.add(new PanelAccessEnforcementStateViolation(selectedState.violation, editingFields));
                }
                if (selectedState.processed != null) {
                    lTabs.add(new PanelAccessEnforcementStateProcessed(selectedState.processed, editingFields));
                }
            }
        }
        /* recarregar panels de estado */
        tabbedPaneStates.removeAll();
        lTabs.forEach((tab) -> {
            tabbedPaneStates.addTab(tab.getStateName(), tab);
        });
        if (tabbedPaneStates.getTabCount() > 0) {
            tabbedPaneStates.setSelectedIndex(0);
        }
        tabbedPaneStates.setVisible(tabbedPaneStates.getTabCount() > 0);
        // A location of 1.0 gives the whole width to the field table when there are no state tabs.
        // For example, a state with only a revision gets a half-and-half split.
        splitPaneTop.setDividerLocation(tabbedPaneStates.isVisible() ? 0.5 : 1d);
        // The top part is sized to panelShow's preferred height, and the image pane gets the
        // remaining height of mainsplit.
        mainsplit.setDividerLocation(this.panelShow.getPreferredSize().height);
        this.tabbedPaneImages.setPreferredSize(new Dimension(0, this.mainsplit.getHeight() - this.panelShow.getPreferredSize().height));
    }

    @Override
    protected void edit(boolean value) {
        // Null entries are skipped. The AtexComponent entry overrides setEnabled, so its text
        // field and DGT button switch together.
        editingFields.stream().filter(Objects::nonNull).forEach((com) -> {
            com.setEnabled(value);
        });
    }

    /**
     * Chooses between updating the data of the existing image components and rebuilding all the
     * tabs, depending on whether the image names still match dictImages.
     */
    private void reloadImageTabs() {
        try {
            mutex.lockWrite();
            // With no images, the tabs are cleared and the released frame buttons leave
            // editingFields, so edit() no longer touches them.
            if (getCurrentDetection().images == null || getCurrentDetection().images.size() == 0) {
                this.tabbedPaneImages.removeAll();
                this.tabbedPaneImages.revalidate();
                this.tabbedPaneImages.repaint();
                releaseImageComponents();
                return;
            }
            /* Verificar se mudou ou não o número de imagens */
            if (detectionHasSameImageTypes()) {
                /* Se imagens do mesmo tipo atualizar */
                updateTabImages();
            }
            // This is checked again, not placed in an else branch, because updateTabImages empties
            // dictImages when a setData call fails. The second check then sees a mismatch and
            // rebuilds the tabs.
            if (!detectionHasSameImageTypes()) {
                /* Se imagens de tipo diferente atualizar */
                releaseImageComponents();
                // Example: images named front, front, rear give the keys "front", "front " and
                // "rear", so each one gets its own tab.
                for (AccessEnforcement_Detection_Image image : getCurrentDetection().images) {
                    if (!dictImages.containsKey(image.name)) {
                        dictImages.put(image.name, getTabComponent(image));
                    } else {
                        String rename = image.name + " ";
                        while (dictImages.containsKey(rename)) {
                            rename += " ";
                        }
                        dictImages.put(rename, getTabComponent(image));
                    }
                }
                tabbedPaneImages.removeAll();
                tabbedPaneImages.revalidate();
                // The first tab shows every image in a grid. The following tabs show one image
                // each, with the first letter of the key capitalised before translation.
                tabbedPaneImages.addTab(Gost.getMessage("Images"), getPanelImages());
                dictImages.keySet().forEach((k) -> {
                    tabbedPaneImages.addTab(Gost.getMessage(k.substring(0, 1).toUpperCase() + k.substring(1)), getSharedComponentPanel(dictImages.get(k)));
                });
                // A SharedComponentPanel only fills itself when selected() is called, so the
                // current or first tab is filled by hand here. The tab pane's change listener does
                // not run for a tab that is already selected.
                if (tabbedPaneImages.getComponentCount() > 0) {
                    if (tabbedPaneImages.getSelectedComponent() != null) {
                        ((SharedComponentPanel) tabbedPaneImages.getSelectedComponent()).selected();
                    } else {
                        ((SharedComponentPanel) tabbedPaneImages.getComponent(0)).selected();
                        tabbedPaneImages.setSelectedIndex(0);
                    }
                }
            }
        } finally {
            mutex.releaseWrite();
        }
    }

    private void updateTabImages() {
        // Only the first image with the same name updates each entry. A failing setData drops
        // the image components so the tabs are rebuilt.
        for (String name : dictImages.keySet()) {
            // This is a linear search per key, and it stops at the first image whose name equals
            // the key. Keys padded with spaces never match an image name, but a detection with
            // duplicate names is always rebuilt anyway, so those keys are never reached here.
            for (AccessEnforcement_Detection_Image image : getCurrentDetection().images) {
                if (name.equals(image.name)) {
                    Component com = dictImages.get(name);
                    try {
                        if (com instanceof PanelImage) {
                            ((PanelImage) PanelImage.class.cast(com)).setData(image.data);
                            break;
                        } else if (com instanceof PanelMjpegViewer) {
                            ((PanelMjpegViewer) PanelMjpegViewer.class.cast(com)).setData(image.data);
                            break;
                        } else {
                            /* Componente sem imagem: nada a atualizar */
                            break;
                        }
                    } catch (Exception e) {
                        releaseImageComponents();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Frame buttons must leave editingFields before the map is cleared, because this loop needs
     * the map's values to find them.
     */
    private void releaseImageComponents() {
        for (Component com : dictImages.values()) {
            if (com instanceof PanelMjpegViewer) {
                editingFields.remove(((PanelMjpegViewer) com).getFrameButton());
            }
        }
        dictImages.clear();
    }

    /**
     * Returns an empty FlatPanel for any format other than jpg or mjpg, or when setData throws. In
     * the mjpg case, the frame listener and the frame button are registered only after setData
     * succeeds.
     */
    private Component getTabComponent(AccessEnforcement_Detection_Image image) {
        Component com = new FlatPanel();
        if ("jpg".equals(image.format)) {
            try {
                PanelImage panelImage = new PanelImage();
                panelImage.setData(image.data);
                com = panelImage;
            } catch (Exception e) {
            }
        } else if ("mjpg".equals(image.format)) {
            try {
                PanelMjpegViewer panelVideo = new PanelMjpegViewer();
                panelVideo.setData(image.data);
                panelVideo.addFrameListener(this::frameSelected);
                editingFields.add(panelVideo.getFrameButton());
                com = panelVideo;
            } catch (Exception e) {
            }
        }
        return com;
    }

    /**
     * A Swing component can belong to only one container, so an image shared between the grid and
     * its own tab is moved into this panel each time the tab is selected.
     */
    private SharedComponentPanel getSharedComponentPanel(Component com) {
        SharedComponentPanel panel = new SharedComponentPanel() {

            @Override
            public void selected() {
                removeAll();
                add(com, BorderLayout.CENTER);
                revalidate();
                repaint();
            }
        };
        panel.setLayout(new BorderLayout());
        return panel;
    }

    /**
     * Sends the chosen video frame as the request body of a setDetection call for the current
     * detection number, waiting up to 15 seconds. A true response reloads the detection. Any
     * exception, including a failed cast of the response, is shown as an error toast.
     */
    private void frameSelected(BufferedImage newFrame) {
        try {
            /* prepare parameters with the frame as bodycontent */
            InteropParameters parameters = Gost.getConfiguration().getSessionParameters("setDetection");
            parameters.addParameter(new InteropParameter("number", String.valueOf(getDetectionIdentifier(getCurrentDetection()))));
            parameters.addBodycontent(newFrame);
            /* send request */
            if ((Boolean) device.invoke("art", parameters, 15 * 1000, Shared.isConnectionExternal).getResponse()) {
                //reload
                reload(getCurrentDetection());
                showToastInfo(Gost.getMessage("Selected frame updated"));
            } else {
                showToastError(Gost.getMessage("Selected frame cannot be updated"));
            }
        } catch (Exception ex) {
            showToastError(ex.getMessage());
        }
    }

    /**
     * The grid is built on selection, which takes the image components back from their
     * single-image tabs.
     */
    private Component getPanelImages() {
        SharedComponentPanel panel = new SharedComponentPanel() {
            @Override
            public void selected() {
                removeAll();
                FlatPanel panel_bottom = new FlatPanel();
                /* panel grelha */
                int gridW = 0, gridH = 0;
                // Rows and columns grow in turn until the grid has enough cells. For example, 5
                // images go from 0x0 through 1x1, 1x2 and 2x2 to 2 columns by 3 rows, which gives
                // 6 cells.
                while (gridW * gridH < dictImages.size()) {
                    if (gridW < gridH) {
                        gridW++;
                    } else {
                        gridH++;
                    }
                }
                // With no images, the loop never runs, and both sizes are raised to 1 so that
                // GridLayout gets valid dimensions.
                gridW = Math.max(gridW, 1);
                gridH = Math.max(gridH, 1);
                panel_bottom.setLayout(new GridLayout(gridH, gridW));
                dictImages.keySet().forEach((k) -> {
                    panel_bottom.add(ArticFlatPanel.getPanelWith(ArticSwingUtils.getPanelWithTitle(dictImages.get(k), k)).withTopAndBottomBorders().withLeftAndRightBorders());
                });
                add(panel_bottom, BorderLayout.CENTER);
            }
        };
        panel.setLayout(new BorderLayout());
        panel.setRaisedBorder(1, 1, 1, 1);
        return panel;
    }

    /**
     * Returns true only when every image name is a distinct key of dictImages and the counts are
     * equal. Example: images front, front give 2 entries but 1 distinct name, so the result is
     * false and the tabs are always rebuilt.
     */
    private boolean detectionHasSameImageTypes() {
        if (dictImages.size() != getCurrentDetection().images.size()) {
            return false;
        } else if (getCurrentDetection().images.stream().map((image) -> image.name).distinct().count() != dictImages.size()) {
            return false;
        } else {
            for (AccessEnforcement_Detection_Image image : getCurrentDetection().images) {
                if (!dictImages.containsKey(image.name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs from the DGT button. It looks up data for the typed plate and stores the result on the
     * last state, or clears it when nothing is found, so getBodyContent's clone carries it.
     */
    private void fillAtex5(ActionEvent evt) {
        Optional<VehicleATEX5> atexOpt = panelAtex.reload(getCurrentDetection(), atexComponent.textField.getText());
        if (atexOpt.isPresent()) {
            getCurrentDetection().getLastState().vehicle.atex5 = atexOpt.get();
        } else {
            getCurrentDetection().getLastState().vehicle.atex5 = null;
        }

    }

    /**
     * Builds every component that the reload methods later use. It must run before reloadPanel,
     * which reads comboHistory, tableInputData, panelAtex and the split panes.
     */
    @Override
    protected Component getDetectionPanel() {
        /* gui */
        editingFields = new ArrayList();
        dictImages = new LinkedHashMap();
        tabbedPaneStates = new FlatTabbedPane();
        atexComponent = new AtexComponent();
        tabbedPaneImages = new FlatTabbedPane();
        tabbedPaneImages.setMinimumSize(new Dimension(0, 0));
        tabbedPaneImages.allowTitleChange(false);
        // Calling selected() on the newly selected tab moves the shared image components into it.
        // When no tab is selected, the null panel's exception is swallowed.
        tabbedPaneImages.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                try {
                    SharedComponentPanel panel = (SharedComponentPanel) tabbedPaneImages.getSelectedComponent();
                    panel.selected();
                } catch (Exception e2) {
                    /* do nothing */
                }
            }
        });
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        ArticFlatPanel main_panel = new ArticFlatPanel();
        comboHistory = new FlatComboBox();
        comboHistory.setPreferredSize(new Dimension(0, 24));
        // Only SELECTED events start a reload, so the DESELECTED event of the previous item does
        // not trigger a second one.
        comboHistory.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (disableComboEvent) {
                    return;
                }
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    isComboChange = true;
                    reloadPanel(getCurrentDetection());
                }
            }
        });
        ArticFlatPanel panelEditing = new ArticFlatPanel();
        comboDiscardReasons = new FlatComboBox();
        editingFields.add(comboDiscardReasons);
        // The blank String entry comes first, so index 0 means no discard. getBodyContent and
        // setAllowedDiscardReason recognise it with instanceof String.
        comboDiscardReasons.addItem(" ");
        comboDiscardReasons.addItems(AccessEnforcement_Detection_State_Discarded.getDiscardings().stream().map((discarded) -> {
            return new MyComboDiscardReason(discarded);
        }).toArray());
        comboDiscardReasons.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (!((AccessEnforcement) device).getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
                    tableInputData.setValue(Gost.getMessage("Violation"), comboDiscardReasons.getSelectedIndex() == 0 ? Gost.getMessage("Yes") : Gost.getMessage("No"));
                }
            }
        });
        // Rows are keyed by their translated label, so every setValue and getComponentValue call
        // must pass the same Gost.getMessage text.
        tableInputData = new FlatTableInput(200);
        tableInputData.addTextField(Gost.getMessage("Timestamp"), 24);
        tableInputData.addTextField(Gost.getMessage("Location"), 24);
        tableInputData.addComponent(Gost.getMessage("Plate"), atexComponent, 48);
        tableInputData.addTextField(Gost.getMessage("Confidence"), 24);
        // For Neural-Kielce, the discard combo is not shown but stays in editingFields, and
        // getBodyContent still reads it.
        if (!device.getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
            tableInputData.addTextField(Gost.getMessage("Violation"), 24);
            tableInputData.addComponent(Gost.getMessage("Discard reason"), comboDiscardReasons, 24);
        } else {
            tableInputData.addTextField(Gost.getMessage("Lane"), 24);
        }
        tableInputData.addTextArea(Gost.getMessage("Description"), 48);
        editingFields.add(tableInputData.getComponentValue(Gost.getMessage("Description")));
        /* edit plate */
        atexComponent.textField.getLook().font = new Font(atexComponent.textField.getLook().font.getFontName(), Font.BOLD, atexComponent.textField.getLook().font.getSize() * 2);
        atexComponent.textField.revalidate();
        // The private hasPermission method has no direct caller in this class. It is named here
        // only as a string, so renaming it requires updating this argument.
        atexComponent.setField(this, "hasPermission");
        editingFields.add(atexComponent);
        panelEditing.setCenterComponent(tableInputData.getScrollPane());
        /* Tabs state */
        panelShow = new ArticFlatPanel();
        panelShow.setLayout(new BorderLayout());
        // Puts the field table on the left and the state tabs on the right, splitting the width
        // equally at first.
        splitPaneTop = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelEditing, tabbedPaneStates);
        splitPaneTop.setDividerLocation(0.5d);
        splitPaneTop.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if (splitPaneTop.getRightComponent() != null) {
                    // Keeps the state tabs' preferred width at half the split pane's width
                    // whenever it is resized.
                    splitPaneTop.getRightComponent().setPreferredSize(new Dimension(splitPaneTop.getWidth() / 2, 0));
                }
            }
        });
        panelShow.setCenterComponent(splitPaneTop);
        // Puts the data part on top and the image tabs below.
        mainsplit = (FlatSplitPane) ArticSwingUtils.getVerticalSplitPane(panelShow, tabbedPaneImages);
        mainsplit.setDividerLocation(0.25);
        /* ajustar o tamanho do painel de imagens quando componente é redimensionado */
        panelShow.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                tabbedPaneImages.setPreferredSize(new Dimension(0, mainsplit.getHeight() - panelShow.getPreferredSize().height));
            }
        });
        /* tabs */
        if (!device.getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
            main_panel.setNorthComponent(ArticFlatPanel.getPanelWith(comboHistory).getPanelWithTitle(Gost.getMessage("State history")).withBottomBorder());
        }
        main_panel.setCenterComponent(ArticFlatPanel.getPanelWith(mainsplit).getPanelWithTitle(Gost.getMessage("Data")));
        tabbedPaneImages.setPreferredSize(new Dimension(0, mainsplit.getHeight() - mainsplit.getPreferredSize().height));
        tabbedPane.addTab(Gost.getMessage("Detection"), main_panel);
        // panelAtex is created for every device type because reloadPanel always clears it. It is
        // shown as a tab only for non-Kielce devices.
        panelAtex = new PanelAtex(device);
        if (!device.getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
            tabbedPane.addTab(Gost.getMessage("DGT data"), panelAtex);
        }
        return tabbedPane;
    }

    /**
     * Formats the detection timestamp with the inherited sdf and asks the server whether the plate
     * has permission at this device. If it does, the reason with code 1 is selected; an empty or
     * false answer selects the blank entry. When the call throws, an error dialog is shown and the
     * code 1 reason is still selected.
     */
    private void hasPermission(String value) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentDetection().timestamp);
        try {
            Optional<Boolean> permission = InvokesAccessEnforcement.hasPermission(device, sdf.format(c.getTime()), getCurrentDetection().device.getIdentifier(), value);
            if (permission.isPresent() && permission.get()) {
                setAllowedDiscardReason();
            } else {
                comboDiscardReasons.setSelectedIndex(0);
            }
        } catch (Exception ex) {
            FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
            setAllowedDiscardReason();
        }
    }

    /**
     * Skips the blank String entry. The loop does not stop at a match, so if several entries have
     * code 1, the last one stays selected.
     */
    public void setAllowedDiscardReason() {
        for (int i = 0; i < comboDiscardReasons.getItemCount(); i++) {
            if (comboDiscardReasons.getItemAt(i) instanceof String) {
                continue;
            }
            MyComboDiscardReason discardReason = MyComboDiscardReason.class.cast(comboDiscardReasons.getItemAt(i));
            if (discardReason.discarded.code == 1) {
                comboDiscardReasons.setSelectedItem(discardReason);
            }
        }
    }

    @Override
    protected long getDetectionIdentifier(AccessEnforcement_Detection detection) {
        return detection.number;
    }

    @Override
    protected Optional<String> validateChanges(AccessEnforcement_Detection detection) {
        // No edit is ever rejected, because the result is always empty.
        Optional<String> responseOpt = Optional.empty();
        return responseOpt;
    }

    @Override
    public void reloadSummary(AccessEnforcement_Detection_Summary detectionSummary) {
        // Fetches the full detection by the summary number. When the fetch yields nothing, the
        // current detection is reloaded instead.
        reload(InvokesAccessEnforcement.getDetectionNoException(device, detectionSummary.number).orElse(getCurrentDetection()));
    }

    @Override
    protected Object getBodyContent() {
        /* Prepare current for state */
        AccessEnforcement_Detection_State stateToSend = (AccessEnforcement_Detection_State) Serialization.clone(getCurrentDetection().getLastState());
        stateToSend.timestamp = System.currentTimeMillis();
        stateToSend.vehicle.plate = atexComponent.textField.getText();
        /* Sem motivo de descarte: transição para o estado seguinte */
        if (comboDiscardReasons.getSelectedItem() instanceof String) {
            for (IDetectionState state : states) {
                if (state.getStateValue() == stateToSend.state) {
                    stateToSend.state = (short) state.getTransition().getStateValue();
                    break;
                }
            }
            FlatTextAreaScrollable textArea = (FlatTextAreaScrollable) tableInputData.getComponentValue(Gost.getMessage("Description"));
            // State 1 refreshes the revision with the session user and description and drops
            // validation and discard. State 3 creates a validation only when none exists, so an
            // earlier validator's user and police data are kept, while the description is always
            // replaced. Any other state is sent with just the new timestamp and plate.
            switch (stateToSend.state) {
                case 1: {
                    if (stateToSend.revision == null) {
                        stateToSend.revision = new AccessEnforcement_Detection_State_Revision();
                    }
                    stateToSend.revision.user = ModelSession.getSessionUser().get().getIdentifier();
                    stateToSend.revision.description = textArea.getText();
                    stateToSend.validation = null;
                    stateToSend.discarded = null;
                    return stateToSend;
                }
                case 3: {
                    if (stateToSend.validation == null) {
                        stateToSend.validation = new AccessEnforcement_Detection_State_Validation();
                        stateToSend.validation.user = ModelSession.getSessionUser().get().getIdentifier();
                        if (ModelSession.getSessionUser().get().getDeviceInformation().agent != null) {
                            stateToSend.validation.policeLicense = ModelSession.getSessionUser().get().getDeviceInformation().agent;
                        }
                        if (ModelSession.getSessionUser().get().getDeviceInformation().unitCode != null) {
                            stateToSend.validation.policeUnit = ModelSession.getSessionUser().get().getDeviceInformation().unitCode;
                        }
                    }
                    stateToSend.validation.description = textArea.getText();
                    stateToSend.discarded = null;
                    stateToSend.revision = null;
                    return stateToSend;
                }
                default: {
                    return stateToSend;
                }
            }
        } else {
            MyComboDiscardReason discardReason = MyComboDiscardReason.class.cast(comboDiscardReasons.getSelectedItem());
            // Any chosen discard reason forces state 2. The discarded object is the one held by
            // the combo entry, not a copy, so the user set here also stays on that entry.
            stateToSend.state = 2;
            stateToSend.discarded = discardReason.discarded;
            stateToSend.discarded.user = ModelSession.getSessionUser().get().getIdentifier();
            return stateToSend;
        }
    }

    private void reloadComboStates() {
        // Skips the rebuild once after a history selection, so the reload it caused keeps the
        // entry the user picked.
        if (isComboChange) {
            isComboChange = false;
            return;
        }
        List<MyStateComboWrapper> lStateCombo = getCurrentDetection().states.stream().map((state) -> {
            return new MyStateComboWrapper(state);
        }).collect(Collectors.toList());
        // Entries follow the order of the detection's states list, and the last one is selected.
        comboHistory.setItems(lStateCombo.toArray());
        comboHistory.setSelectedIndex(comboHistory.getItemCount() - 1);
    }

    private void reloadComboDiscarginds() {
        if (getCurrentDetection().getLastState().discarded != null) {
            if (getCurrentDetection().getLastState().discarded.code != 0) {
                // The search starts at index 1 to skip the blank String entry. If no reason has
                // the matching code, the previous selection is kept.
                for (int i = 1; i < comboDiscardReasons.getItemCount(); i++) {
                    MyComboDiscardReason discardReason = MyComboDiscardReason.class.cast(comboDiscardReasons.getItemAt(i));
                    if (discardReason.discarded.code == getCurrentDetection().getLastState().discarded.code) {
                        comboDiscardReasons.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                // A discard code of 0, like a missing discard, shows the blank entry.
                comboDiscardReasons.setSelectedIndex(0);
            }
        } else {
            comboDiscardReasons.setSelectedIndex(0);
        }
    }

    /**
     * Wraps a state so the history combo shows its date and translated description while code can
     * still reach the state itself.
     */
    private class MyStateComboWrapper {

        public final AccessEnforcement_Detection_State state;

        public MyStateComboWrapper(AccessEnforcement_Detection_State state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return ArticSwingUtils.DataMapping.getDateString(getTimestamp()) + " - " + Gost.getMessage(state.getDescription());
        }

        /**
         * Checks the state's declared fields in the order that reflection returns them, and takes
         * the timestamp of the first non-null field value that yields one. Fields that cannot be
         * read, or values with no timestamp, throw and are skipped. If no field yields one, the
         * state's own timestamp is used.
         */
        private long getTimestamp() {
            /* get timestamp */
            for (Field f : state.getClass().getDeclaredFields()) {
                /* ignorar campos não definidos */
                try {
                    Object obj = f.get(state);
                    if (obj == null) {
                        continue;
                    }
                    return (long) ArticSwingUtils.Reflection.getValueOpt("timestamp", obj).get();
                } catch (Exception e) {
                }
            }
            return state.timestamp;
        }
    }

    /**
     * The combo label comes from the translated description of the wrapped reason's code.
     */
    private class MyComboDiscardReason {

        public final AccessEnforcement_Detection_State_Discarded discarded;

        public MyComboDiscardReason(AccessEnforcement_Detection_State_Discarded discarded) {
            this.discarded = discarded;
        }

        @Override
        public String toString() {
            return Gost.getMessage(AccessEnforcement_Detection_State_Discarded.getDescription(discarded.code));
        }
    }

    /**
     * Combines the plate text field with the DGT lookup button. Both setEnabled and edit switch
     * the two together, so editingFields can treat the pair as one control.
     */
    private class AtexComponent extends ArticFlatPanel {

        public final FlatTextField textField = new FlatTextField();
        private final FlatSyncButton buttonAtex = new FlatSyncButton();

        public AtexComponent() {
            initialise();
        }

        public void setField(Object obj, String field) {
            textField.setField(obj, field);
        }

        public void setValue(String value) {
            textField.setText(value);
        }

        @Override
        public void setEnabled(boolean enabled) {
            textField.setEnabled(enabled);
            buttonAtex.setEnabled(enabled);
        }

        @Override
        public void edit(boolean edit) {
            textField.setEnabled(edit);
            buttonAtex.setEnabled(edit);
        }

        private void initialise() {
            buttonAtex.setFocusPainted(false);
            buttonAtex.getLook().horizontalAlignment = SwingConstants.CENTER;
            // The DGT button runs fillAtex5 with the typed plate. It is added to the layout only
            // for non-Kielce devices, but it is always enabled and disabled together with the
            // field.
            buttonAtex.setIcon(FlatIcons.x24.DGT.getURL());
            buttonAtex.setPreferredSize(new Dimension(50, 0));
            buttonAtex.addActionListener((evt) -> {
                fillAtex5(evt);
            });
            buttonAtex.revalidate();
            textField.getLook().border = false;
            textField.revalidate();
            setCenterComponent(ArticFlatPanel.getPanelWith(textField).withRightBorder());
            if (!((AccessEnforcement) device).getDeviceInformation().type.equalsIgnoreCase("Neural-Kielce")) {
                setEastComponent(ArticFlatPanel.getPanelWith(buttonAtex).withLeftBorder());
            }
        }
    }
}
