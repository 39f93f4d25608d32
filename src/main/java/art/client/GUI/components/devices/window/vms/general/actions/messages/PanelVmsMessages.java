/*
 * Browses, previews and edits the messages of one sign device, which the transactions controller
 * stores in named folders per resolution type. A folder tree on the left drives a grid of message
 * tiles on the right, with a search bar above the grid and tabs below it: Preview always, plus
 * Editor and Metadata while editing. Picking a folder or searching refills the grid, clicking a
 * tile loads its message into the tabs, and saving on the board writes the message back and
 * refills the grid. The host window's toolbar is filled in selection() and emptied in
 * deselection(), which also swap the Exit button's listeners. Shared state such as
 * lastSelectedPath, the tile list, zoom and the edit flag ties these paths together.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.PanelTreeFolders;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsMessagesListener;
import art.client.GUI.components.devices.window.vms.general.actions.messages.board.BoardListener;
import art.client.GUI.components.devices.window.vms.general.actions.messages.board.PanelVmsEditorBoard;
import art.client.GUI.components.devices.window.vms.general.actions.messages.board.model.VMSGraphic;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.vms.pictogramlibrary.PanelVmsPictograms;
import art.client.GUI.components.window.vms.pictogramlibrary.PanelVmsPictogramsListener;
import art.client.GUI.components.window.vms.pictogramlibrary.WindowVmsPictogramLibrary;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsPictogram;
import art.library.utils.common.ImageUtils;
import art.library.utils.resources.Resources;
import art.library.vmsboard.BoardDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PanelVmsMessages extends ArticPanel {

    /**
     * Passed as the third constructor argument; in library mode the Accept button is never added
     * to, or removed from, the toolbar.
     */
    public final static boolean LIBRARY_MODE = true;
    public final static boolean NO_LIBRARY_MODE = false;

    private VmsGeneralInformation vmsGeneralInformation = null;
    private ControllerTransactions controller = null;
    private FlatToggleButton buttonEdit = null;
    private FlatButton buttonZoomSize = null;
    private FlatButton buttonAccept = null;
    private FlatButton buttonNew = null;
    private FlatButton buttonRemove = null;
    private FlatButton buttonAddPictogram = null;

    /**
     * One listener instance shared by every tile, so any tile click reaches the same selection
     * logic.
     */
    private MyPanelGraphicListener myPanelGraphicListener = new MyPanelGraphicListener();
    private FlatSplitPane split2;
    private PanelTreeFolders panelTreeFolders;
    private FlatScrollPane scrollPane = null;
    private FlatPanel panelGraphics = null;
    private PanelRealistic panelRealistic = null;
    private PanelMetadata panelMetadata = null;
    private PanelVmsEditorBoard panelVmsEditorBoard = null;
    private MyBoardListener myBoardListener = new MyBoardListener();
    private FlatTabbedPane flatTabbedPane = null;
    /**
     * Tiles currently shown in the grid, in grid order. reload() and clearPanelGraphics() rebuild
     * or empty it together with panelGraphics, so both always hold the same tiles.
     */
    private List<PanelVmsGraphic> lpanelVmsGraphic = new ArrayList<>();
    private PanelVmsMessagesListener listener = null;
    /**
     * Pixel scale for tiles and spacing; the constructor overwrites this default, and the zoom
     * popup replaces it with a value from 1 to 6.
     */
    private int zoom = 2;
    /**
     * Folder path used for the last grid query and as the old path on a folder rename; null when
     * no folder is selected.
     */
    private String lastSelectedPath = null;
    private boolean isLibraryMode = NO_LIBRARY_MODE; 
    private FlatToast toast;
    /**
     * Set once reloadFolders() has run, so that selection() queries the folder list only the first
     * time.
     */
    private boolean wereFoldersLoaded = false;
    /**
     * Carries a pending tile selection between clicks; in view mode a click while this is true
     * hands that tile's message to the listener (see MyPanelGraphicListener.selected).
     */
    private boolean isVmsSelected = false;
    private boolean editing;
    private VMSGraphic vmsGraphic = null;
    /**
     * The Exit button's original listener, captured the first time the toolbar is set up so that
     * it can be restored after being swapped out.
     */
    private ActionListener buttonExitListener = null;
    /**
     * Format for default message names, giving day/month/year followed by hours:minutes:seconds
     * from the current time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public PanelVmsMessages(VmsGeneralInformation vmsGeneralInformation, int zoom) {
        this(vmsGeneralInformation, zoom, NO_LIBRARY_MODE);
    }

    /**
     * Buttons must exist before initialise() runs, because the handlers it registers and edit()
     * both use them. edit(false) sets view mode, and selectFirtsTreeNode() then loads the folders
     * and picks a starting folder.
     */
    public PanelVmsMessages(VmsGeneralInformation vmsGeneralInformation, int zoom, boolean isLibraryMode) {
        this.isLibraryMode = isLibraryMode;
        controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        this.vmsGeneralInformation = vmsGeneralInformation;
        this.zoom = zoom;
        toast = new FlatToast();
        initialiseButtons();
        initialise();
        edit(false);
        selectFirtsTreeNode();
    }

    private void initialise() {
        try {
            setLayout(new BorderLayout());

            // Outer split with the folder tree on the left and the grid plus tabs (split2) on the
            // right.
            FlatSplitPane split1 = new FlatSplitPane(1);
            {
                panelTreeFolders = new PanelTreeFolders(Shared.getMessage("Messages"));
                panelTreeFolders.setPreferredSize(new Dimension(350, 0));
                panelTreeFolders.enableEditOptions(false);

            }
            split2 = new FlatSplitPane(0);
            {
                FlatPanel panelGraphicsSearch = new FlatPanel();
                {
                    PanelGraphicsSearchBar panelGraphicsSearchBar = new PanelGraphicsSearchBar();
                    // The search bar's action event and the Enter key both refill the grid,
                    // filtered by the typed text.
                    panelGraphicsSearchBar.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            reloadSelectedFolder(panelGraphicsSearchBar.getText());
                        }
                    });
                    panelGraphicsSearchBar.addKeyListener(new KeyAdapter() {
                        @Override
                        public void keyPressed(KeyEvent e) {
                            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                // Consuming Enter keeps the key from travelling on to other
                                // handlers after the search has run.
                                e.consume();
                                reloadSelectedFolder(panelGraphicsSearchBar.getText());
                            }
                        }
                    });

                    scrollPane = new FlatScrollPane();
                    {
                        panelGraphics = new FlatPanel();
                        {
                            // With no layout manager the tiles are placed by setBounds in reload()
                            // and resized(), and the preferred size set there is what lets the
                            // scroll pane scroll.
                            panelGraphics.setLayout(null);
                            panelGraphics.setPreferredSize(new Dimension(0, 0));
                            panelGraphics.setBackground(FlatGUI.lookDesign.getColor("window.color.background.content"));
                        }
                        scrollPane.setMinimumSize(new Dimension(0, 0));
                        scrollPane.setPreferredSize(new Dimension(0, 0));
                        scrollPane.setViewportView(panelGraphics);
                        // In the standard Swing scroll pane constants, 30 and 20 mean the
                        // horizontal and vertical scroll bars appear only when needed.
                        scrollPane.setHorizontalScrollBarPolicy(30);
                        scrollPane.setVerticalScrollBarPolicy(20);
                    }
                    panelGraphicsSearch.setLayout(new BorderLayout());
                    panelGraphicsSearch.add(panelGraphicsSearchBar, BorderLayout.NORTH);
                    panelGraphicsSearch.add(scrollPane, BorderLayout.CENTER);
                }

                flatTabbedPane = new FlatTabbedPane();
                {
                    flatTabbedPane.setPreferredSize(new Dimension(0, 350));
                }
                // Builds the initial tab set before split2 is assembled; edit() rebuilds it later.
                addTabs(false);
                flatTabbedPane.allowTitleChange(false);

                split2.setOneTouchExpandable();
                split2.setPreferredSize(new Dimension(0, 0));
                // A location of 1.0 pushes the divider to the bottom, so the tabs start out hidden
                // behind the grid.
                split2.setDividerLocation(1.0);
                split2.setTopComponent(panelGraphicsSearch);
                split2.setBottomComponent(flatTabbedPane);
            }

            split1.setOneTouchExpandable();

            split1.setLeftComponent(panelTreeFolders);
            split1.setRightComponent(split2);

            add(split1, BorderLayout.CENTER);

            events();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialiseButtons() {
        buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        {
            buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
            // Before the mode changes, isVmsSelected is recomputed from the tiles so that it is
            // true only when some tile is already selected.
            buttonEdit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (buttonEdit.isSelected()) {
                        for (Iterator iterator = lpanelVmsGraphic.iterator(); iterator.hasNext();) {
                            PanelVmsGraphic panelVmsGraph = (PanelVmsGraphic) iterator.next();    
                        if (panelVmsGraph.isSelected()) {
                            isVmsSelected = true;
                            break;
                        } else {
                            isVmsSelected = false;
                        }
                        }   
}
                    edit(buttonEdit.isSelected());
                }
            });
        }

        buttonZoomSize = new FlatButton(Shared.getMessage("&Zoom") + " x2");
        {
            buttonZoomSize.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/zoom6.png"));
            buttonZoomSize.setPreferredSize(new Dimension(buttonZoomSize.getStringWidth(), 0));
            buttonZoomSize.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Builds a fresh popup on every click, with items x1 to x6. Each item stores
                    // its zoom factor in its component name, which the item handler parses back
                    // into an int.
                    FlatPopupMenu popupZoom = new FlatPopupMenu();
                    {
                        for (int zoom = 1; zoom <= 6; zoom++) {
                            FlatMenuItem item = new FlatMenuItem(Shared.getMessage(String.valueOf(zoom)));
                            item.setText("x" + zoom);
                            item.setName(zoom + "");
                            item.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent evt) {
                                    FlatMenuItem item = (FlatMenuItem) evt.getSource();
                                    setZoom(Integer.parseInt(item.getName()));
                                    buttonZoomSize.setText(Shared.getMessage("&Zoom") + " " + item.getText());
                                    buttonZoomSize.repaint();
                                }
                            });
                            popupZoom.add(item);
                        }
                    }
                    // The popup is placed at the button's lower-left corner, converted into the
                    // root window's coordinates.
                    FlatWindow window = (FlatWindow) SwingUtilities.getRoot(PanelVmsMessages.this);
                    Point p = SwingUtilities.convertPoint(buttonZoomSize, 0, 0, window);
                    popupZoom.show(window, p.x, p.y + buttonZoomSize.getHeight());
                }
            });
        }

        buttonAccept = new FlatButton(Shared.getMessage("&Accept"));
        {
            buttonAccept.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/up-hand.png"));
            buttonAccept.setToolTipText(Shared.getMessage("Load the message on the editor board into the commands panel and close the message editor"));
            buttonAccept.setPreferredSize(new Dimension(buttonAccept.getStringWidth(), 0));
            // Refreshes the metadata and hands the editor's message to the listener. It then finds
            // the window's Exit button by its localized name and puts the original Exit listener
            // back, undoing the swap made in selection(). Any failure, such as no listener or no
            // matching button, is swallowed.
            buttonAccept.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    try {
                        panelMetadata.reload();
                        listener.acceptVmsMessages(panelVmsEditorBoard.getVmsGeneralCommandsMessage());
                        FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(PanelVmsMessages.this);

                        AbstractButton buttonExit = (AbstractButton)
                                Stream.of(window.getMenuButtons().getComponents()).
                                        filter(com -> com.getName().equals(Shared.getMessage("E&xit"))).findAny().get();
                        Stream.of(buttonExit.getActionListeners()).forEach(buttonExit::removeActionListener);
                        buttonExit.addActionListener(buttonExitListener);
                    } catch (Exception e) {
                    }
                }
            });

        }

        buttonNew = new FlatButton(Shared.getMessage("&New message"));
        {
            buttonNew.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add-web-page.png"));
            buttonNew.setToolTipText(Shared.getMessage("Creates new message on the editor board"));
            buttonNew.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // A new message needs a target folder; without one, a warning toast is shown
                    // instead.
                    if (lastSelectedPath != null) {
                        newMessage();
                    } else {
                        toast.show(getWindow(PanelVmsMessages.this),
                                Shared.getMessage("No folder selected") + ". " +
                                        Shared.getMessage("Please select one folder") + ".", (byte) 1);
                    }

                }
            });

        }

        buttonRemove = new FlatButton(Shared.getMessage("&Remove selected"));
        {
            buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/003-music.png"));
            buttonRemove.setToolTipText(Shared.getMessage("Remove the selected messages"));
            buttonRemove.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    deleteMessages();
                }
            });

        }

        buttonAddPictogram = new FlatButton(Shared.getMessage("&Add pictogram"));
        {
            buttonAddPictogram.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-picture.png"));
            buttonAddPictogram.setToolTipText(Shared.getMessage("Load the message on the editor board into the commands panel and close the message editor"));
            buttonAddPictogram.setPreferredSize(new Dimension(buttonAddPictogram.getStringWidth(), 0));
            // Opens the pictogram library window, creating it only if none exists, and installs a
            // new listener each time so that accepted pictograms go into this panel's editor
            // board. The device information is passed on before the window is shown.
            buttonAddPictogram.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {

                    try {
                        if (!GuiManager.existWindowType(WindowVmsPictogramLibrary.class)) {
                            GuiManager.newVmsPictogramLibraryWindow(vmsGeneralInformation);
                        }
                        WindowVmsPictogramLibrary window = (WindowVmsPictogramLibrary) GuiManager.getWindowType(WindowVmsPictogramLibrary.class);
                        window.setListener(new PanelVmsPictogramsListenerImpl());

                        if (GuiManager.existWindowType(WindowVmsPictogramLibrary.class)) {
                            window.setDeviceInformation(vmsGeneralInformation);
                            if (!window.isVisible()) {
                                window.setVisible(true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }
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
        editing = value;
        panelTreeFolders.enableEditOptions(value);
        buttonEdit.setSelected(value);
        selection();
        addTabs(value);
        if (value) {
            split2.setDividerLocation(0.4);
            newMessage();
        }
        if (!value) {
            split2.setDividerLocation(1.0);
        }
    }

    /**
     * Clears every tab before re-adding them, so repeated calls never duplicate tabs. The panels
     * themselves are created lazily once and reused, which keeps their state across mode switches.
     */
    private void addTabs(boolean edit) {
        flatTabbedPane.removeAll();
        if (edit) {
            initialiseIfNotNullPanelVmsEditorBoard();
            flatTabbedPane.addTab(Shared.getMessage("Editor"), panelVmsEditorBoard);
            initialiseIfNotNullPanelMetada();
            flatTabbedPane.addTab(Shared.getMessage("Metadata"), panelMetadata);
        }
        initialiseIfNotNullPanelRealistic();
        flatTabbedPane.addTab(Shared.getMessage("Preview"), panelRealistic);
    }

    /**
     * Creates the editor board only on first use and wires it to this panel's board listener.
     * Whether its folder field is editable follows the edit flag at that moment.
     */
    private void initialiseIfNotNullPanelVmsEditorBoard() {
        try {
            if (panelVmsEditorBoard == null) {
                panelVmsEditorBoard = new PanelVmsEditorBoard(vmsGeneralInformation, true, this);
                panelVmsEditorBoard.setBoardListener(myBoardListener);
                panelVmsEditorBoard.setTableFieldFolderEditable(editing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialiseIfNotNullPanelMetada() {
        if (panelMetadata == null) {
            panelMetadata = new PanelMetadata(this);
        }
    }

    /**
     * The preview re-renders whenever it is resized, because the realistic image is drawn at the
     * preview's current pixel size.
     */
    private void initialiseIfNotNullPanelRealistic() {
        try {
            if (panelRealistic == null) {
                panelRealistic = new PanelRealistic(vmsGeneralInformation);
                panelRealistic.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        reloadPanelRealistic();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Starts a blank message sized to the device resolution, in the selected folder (or null),
      * named with the current timestamp, and loads it into the editor and metadata. Before the
      * editor board exists the call throws, and the exception is swallowed, so nothing changes.
      */
     public void newMessage() {
        try {
             PanelTreeFolders.MyFolder myFolder = panelTreeFolders.getSelected();
             VmsGeneralCommandsMessage vmsGeneralCommandsMessage = new VmsGeneralCommandsMessage();
            vmsGeneralCommandsMessage.width = vmsGeneralInformation.getResolutionWidth();
            vmsGeneralCommandsMessage.height = vmsGeneralInformation.getResolutionHeight();
            vmsGeneralCommandsMessage.folder = (myFolder != null) ? myFolder.getPath() : null;
            vmsGeneralCommandsMessage.name = dateFormat.format(new Date());
            panelVmsEditorBoard.setVmsGeneralCommandsMessage(vmsGeneralInformation, vmsGeneralCommandsMessage);
            panelMetadata.setVmsGeneralCommandsMessage(vmsGeneralCommandsMessage);
       } catch (Exception e) {
        }
    }

    /**
     * Removes every selected tile's message through the controller. On success it shows one of
     * three toasts and refills the grid. One removal shows its name. None removed (length 0 is the
     * only case that reaches the second branch) shows a warning asking for a selection. Several
     * removed list every name.
     */
    public void deleteMessages() {
        VmsGeneralCommandsMessage[] lremoveVmsGeneralCommandsMessage;
        try {
            List<VmsGeneralCommandsMessage> listremoveVmsGeneralCommandsMessage = lpanelVmsGraphic.stream().filter(p -> p.isSelected()).map(p -> p.getVmsGeneralCommandsMessage()).collect(Collectors.toList());
            lremoveVmsGeneralCommandsMessage = listremoveVmsGeneralCommandsMessage.toArray(new VmsGeneralCommandsMessage[0]);
            if (controller.removeVmsGeneralCommandsMessages(lremoveVmsGeneralCommandsMessage)) {
                if (lremoveVmsGeneralCommandsMessage.length == 1) {
                    toast.show(getWindow(this),
                            lremoveVmsGeneralCommandsMessage[0].name + " " + Shared.getMessage("message removed") + ".", (byte) 0);
                } else if (lremoveVmsGeneralCommandsMessage.length <= 1)  {
                    toast.show(getWindow(this),
                            lremoveVmsGeneralCommandsMessage.length + " " + Shared.getMessage("messages removed") + ".\n" +
                                    Shared.getMessage("Please, select at least one message to remove") + ". ", (byte) 1);
                } else {
                    String names = "";
                    // Example: removing messages A and B yields "2 messages removed:" followed by
                    // a line for A and a line for B.
                    for (int i = 0; i < lremoveVmsGeneralCommandsMessage.length; i++) {
                        names += "\n" + lremoveVmsGeneralCommandsMessage[i].name;
                    }
                    toast.show(getWindow(this),
                            lremoveVmsGeneralCommandsMessage.length + " " + Shared.getMessage("messages removed") + ":" + names, (byte) 0);
                }
                reloadSelectedFolder();
            }
        } catch (SerializationException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Shows the given message after the current folder's stored messages. The grid is rebuilt with
     * it last, its tile is selected, and the view scrolls to the bottom. A null message does
     * nothing, and a controller error leaves the grid as it was.
     */
    public void loadVmsCommandMessage(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
        if (vmsGeneralCommandsMessage != null) {
            ArrayList lvmsMessage = new ArrayList();
            try {
                VmsGeneralCommandsMessage[] existingMessages = controller.getVmsGeneralCommandsMessages(lastSelectedPath, vmsGeneralInformation.getResolutionType(), null);
                int existingCount = existingMessages.length;
                for (int i = 0; i < existingCount; i++) {
                    VmsGeneralCommandsMessage vmsCommandsMessage = existingMessages[i];
                    lvmsMessage.add(vmsCommandsMessage);
                }

                lvmsMessage.add(vmsGeneralCommandsMessage);

                reload((VmsGeneralCommandsMessage[]) lvmsMessage.toArray(new VmsGeneralCommandsMessage[0]));

                // The appended message is the last array entry, so its tile is the last one in
                // lpanelVmsGraphic.
                lpanelVmsGraphic.get(lpanelVmsGraphic.size() - 1).select();
                JScrollBar vertical = scrollPane.getVerticalScrollBar();
                vertical.setValue(vertical.getMaximum());
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void reload() {
        reloadFolders();
    }

    /**
     * Refreshes the folder tree for this device's resolution type. Because clearPanelGraphics()
     * runs after reloadSelectedFolder(), the grid is left empty until the next folder selection.
     */
    public void reloadFolders() {
        try {
            String[] lfolder = controller.getVmsGeneralCommandsMessagesFolders(vmsGeneralInformation.getResolutionType());
            panelTreeFolders.reload(lfolder);
        } catch (Exception e) {
        }
        reloadSelectedFolder();
        clearPanelGraphics();
        // Marks the folders as loaded, so selection() skips this reload from now on.
        wereFoldersLoaded = true;
    }

    private void reloadSelectedFolder() {
        reloadSelectedFolder(null);
    }

    /**
     * searchName is the search bar text, or null when a folder is picked or refreshed.
     */
    private void reloadSelectedFolder(String searchName) {
        try {
            lastSelectedPath = panelTreeFolders.getSelectedPath();
            // The controller is queried for a non-empty selected path, or, with no folder
            // selected, for a search name over every folder. Any exception while loading empties
            // the grid rather than leaving tiles from another folder.
            if (lastSelectedPath == null ? searchName != null : lastSelectedPath.length() > 0) {
                VmsGeneralCommandsMessage[] lvmsMessage = controller.getVmsGeneralCommandsMessages(lastSelectedPath, vmsGeneralInformation.getResolutionType(), searchName);
                reload(lvmsMessage);
            }

        } catch (Exception e) {
            clearPanelGraphics();
        }
    }

    public void clearSelection() {
        lpanelVmsGraphic.stream().forEach((p) -> {
            p.setSelected(false);
        });
    }

    /**
     * Stores the new zoom, then re-lays out the existing tiles, pushing the new zoom into each
     * one.
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
        resized(true);
    }

    public int getZoom() {
        return this.zoom;
    }

    public VMSGraphic getVmsGraphic() {
        return vmsGraphic;
    }

    /**
     * Builds the message to hand out from the editor. The name comes from the editor board
     * component's name, and type, width and height come from the device resolution. A fresh
     * timestamp-named message is used when the board has none. Returns null on any exception.
     */
    public VmsGeneralCommandsMessage getVmsGeneralCommandsMessage() {
        try {
            String name = panelVmsEditorBoard.getName();
            VmsGeneralCommandsMessage vmsGeneralCommandsMessage = panelVmsEditorBoard.getVmsGeneralCommandsMessage();
            panelVmsEditorBoard.getDocument();
            if (vmsGeneralCommandsMessage == null) {
                vmsGeneralCommandsMessage = createVmsGeneralCommandsMessage();
            }
            vmsGeneralCommandsMessage.name = name;
            vmsGeneralCommandsMessage.type = vmsGeneralInformation.getResolutionType();
            vmsGeneralCommandsMessage.width = vmsGeneralInformation.getResolutionWidth();
            vmsGeneralCommandsMessage.height = vmsGeneralInformation.getResolutionHeight();

            return vmsGeneralCommandsMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders the editor's current document; returns null if the board or its document is
     * unavailable.
     */
    public BufferedImage getImage() {
        try {
            return panelVmsEditorBoard.getDocument().getBufferedImage();
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Selects the tree's first row and then calls the first listener registered on the tree panel
     * directly with the root node's object, so the selection handling runs without waiting for a
     * tree event.
     */
    public void selectFirstTreeNode() {
        panelTreeFolders.tree.expandAll();
        panelTreeFolders.tree.setSelectionRow(0);         
        List<Object> lNodeSelected = Arrays.asList(((DefaultMutableTreeNode) panelTreeFolders.tree.getModel().getRoot()).getUserObject());
        ((FlatTreeListener) panelTreeFolders.getListeners().get(0)).selected(lNodeSelected);
        
    }

    private void events() {
        // Re-lays out the tiles when the scroll pane's width changes, since the number of columns
        // depends on it.
        scrollPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                resized(false);
            }

        });

        panelTreeFolders.addListener(new FlatTreeListener() {
            @Override
            public void doubleClick(Object object) {
            }

            @Override
            public void tooltip(Object object, Component component, MouseEvent event) {
            }

            @Override
            public void dragging(Object object) {
            }

            @Override
            public void keyPressed(KeyEvent event) {
            }

            @Override
            public void checked() {
            }

            @Override
            public void selected(List<Object> listObjects) {
                if (listObjects.size() > 0) {
                    reloadSelectedFolder();
                    newMessage();
                    if( panelVmsEditorBoard != null){
                        panelVmsEditorBoard.repaint();
                    }
                    flatTabbedPane.repaint();
                }
            }

            @Override
            public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {
            }

            @Override
            public void dragDrop(Object object) {
            }

        });
        // Model edits of tree nodes are routed to the controller as folder renames or, for
        // insertions, clear the grid.
        panelTreeFolders.tree.getModel().addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                panelTreeFolders.getSelectedPath();
                TreePath tp = panelTreeFolders.tree.getSelectionPath();
                // Relies on a selected node being present when a node changes; the user object is
                // cast to the tree panel's folder type.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
                PanelTreeFolders.MyFolder newFolder = (PanelTreeFolders.MyFolder) node.getUserObject();
                try {
                    // A node edit is treated as a folder rename. lastSelectedPath still holds the
                    // old path, because it only changes when a folder is reloaded or renamed, and
                    // the selected node already carries the new one.
                    controller.renameVmsGeneralCommandsMessagesFolder(vmsGeneralInformation.getResolutionType(), lastSelectedPath, newFolder.getPath());
                    lastSelectedPath = newFolder.getPath();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                clearPanelGraphics();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
            }
        });

        // Switching tabs keeps the views in sync. Preview re-renders from the editor. Metadata and
        // Editor first copy the board's current document into the message being edited, so the
        // metadata shows unsaved board changes.
        flatTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                if (flatTabbedPane.getSelectedComponent() == panelRealistic) {
                    reloadPanelRealistic();
                } else if (flatTabbedPane.getSelectedComponent() == panelMetadata) {
                    try {
                        panelVmsEditorBoard.getVmsGeneralCommandsMessage().document = panelVmsEditorBoard.getDocument();
                        panelMetadata.reload();
                    } catch (Exception e) {
                    }
                } else if (flatTabbedPane.getSelectedComponent() == panelVmsEditorBoard) {
                    try {
                        panelVmsEditorBoard.getVmsGeneralCommandsMessage().document = panelVmsEditorBoard.getDocument();
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Empties both the component container and the tile list, keeping the two consistent.
     */
    private void clearPanelGraphics() {
        panelGraphics.removeAll();
        lpanelVmsGraphic.clear();
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    /**
     * Receives tile events: selection, renaming and acceptance.
     */
    private class MyPanelGraphicListener extends PanelVmsGraphicListener {
        @Override
        public void selected(VmsGeneralCommandsMessage vmsGeneralCommandsMessage, PanelVmsGraphic panelVmsGraphic) {
            try {
                selectOnlyCurrentPanelVmsGraphic(panelVmsGraphic);
                if (!buttonEdit.isSelected() && isVmsSelected) {
                    if (listener != null) {
                        listener.acceptVmsMessages(vmsGeneralCommandsMessage);
                    }
                    isVmsSelected = false;
                } else { 
                for (Iterator iterator = lpanelVmsGraphic.iterator(); iterator.hasNext();) {
                    PanelVmsGraphic panelVmsGraph = (PanelVmsGraphic) iterator.next();
                    if (panelVmsGraph.isSelected()) {
                        isVmsSelected = true;
                        break;
                    } else {
                        isVmsSelected = false;
                    }
                }
                }

                selection();

                initialiseIfNotNullPanelVmsEditorBoard();
                initialiseIfNotNullPanelMetada();
                initialiseIfNotNullPanelRealistic();
                
                if (panelRealistic.getHeight() > 0) {
                    panelVmsEditorBoard.setVmsGeneralCommandsMessage(vmsGeneralInformation, vmsGeneralCommandsMessage);
                    panelMetadata.setVmsGeneralCommandsMessage(vmsGeneralCommandsMessage);
                    reloadPanelRealistic();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PanelVmsMessages.this.repaint();
        }

        /**
         * Single selection applies only outside edit mode; while editing, tiles keep their own
         * selection so several can be picked for removal.
         */
        private void selectOnlyCurrentPanelVmsGraphic(PanelVmsGraphic panelVmsGraphic) {
            try {
                if (!buttonEdit.isSelected()) {
                    clearSelection();
                    panelVmsGraphic.setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void name(VmsGeneralCommandsMessage vmsGeneralCommandsMessage, String name) {
            try {
                vmsGeneralCommandsMessage.name = name;
                vmsGeneralCommandsMessage.type = vmsGeneralInformation.getResolutionType();
                controller.addVmsGeneralCommandsMessages(new VmsGeneralCommandsMessage[]{vmsGeneralCommandsMessage});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void accepted(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
        }
    }

    /**
     * Fallback message carrying only a timestamp name; callers fill in size, type and document.
     */
    private VmsGeneralCommandsMessage createVmsGeneralCommandsMessage() {
        try {
            VmsGeneralCommandsMessage vmsGeneralCommandsMessage = new VmsGeneralCommandsMessage();
            vmsGeneralCommandsMessage.name = dateFormat.format(new Date());
            return vmsGeneralCommandsMessage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays the messages out in a grid of tiles. Every tile takes its size from the first message,
     * plus 5 horizontal and 30 vertical pixels. Example: width 96, height 48, zoom 2 and a scroll
     * pane width of 1000 give separation 10, w 197 and h 126. That gives 1000/207 = 4 columns and,
     * for 10 messages, 10/4+1 = 3 rows, with a preferred size of 828x408.
     */
    private void reload(VmsGeneralCommandsMessage[] lvmsMessage) {
        panelGraphics.removeAll();
        lpanelVmsGraphic.clear();
        if (lvmsMessage.length > 0) {
            try {
                int separation = 5 * zoom;
                int w = lvmsMessage[0].width * zoom + 5;
                int h = lvmsMessage[0].height * zoom + 30;
                // At least one column, even when the pane is narrower than one tile or not yet
                // laid out.
                int numberW = Math.max(scrollPane.getWidth() / (w + separation), 1);
                // Adds one row to the integer quotient. When the count divides evenly the extra
                // row stays empty, but it still counts toward the preferred height.
                int numberH = lvmsMessage.length / numberW + 1;
                int counter = 0;
                for (int i = 0; i < numberH; i++) {
                    for (int j = 0; j < numberW; j++) {
                        if (counter < lvmsMessage.length) {
                            PanelVmsGraphic panelVmsGraphic = new PanelVmsGraphic(lvmsMessage[counter]);
                            panelVmsGraphic.setListener(myPanelGraphicListener);
                            panelVmsGraphic.setZoom(zoom);
                            panelVmsGraphic.setBounds(j * w + j * separation, i * h + i * separation, w, h);
                            panelGraphics.add(panelVmsGraphic);
                            counter++;
                            lpanelVmsGraphic.add(panelVmsGraphic);
                        }
                    }
                }
                panelGraphics.setPreferredSize(new Dimension(w * numberW + separation * numberW, h * numberH + separation * numberH));
            } catch (Exception e) {
                e.printStackTrace();
                panelGraphics.setPreferredSize(new Dimension(0, 0));
            }
        }
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    /**
     * Same grid arithmetic as reload(), applied to the existing tiles without recreating them.
     * needZoom is true only after a zoom change, when the tiles must also redraw at the new scale;
     * a plain resize only moves them.
     */
    private void resized(boolean needZoom) {
        if (lpanelVmsGraphic != null && lpanelVmsGraphic.size() > 0) {
            try {
                int separation = 5 * zoom;
                int w = (lpanelVmsGraphic.get(0).getVmsGeneralCommandsMessage()).width * zoom + 5;
                int h = (lpanelVmsGraphic.get(0).getVmsGeneralCommandsMessage()).height * zoom + 30;
                int numberW = Math.max(scrollPane.getWidth() / (w + separation), 1);
                int numberH = lpanelVmsGraphic.size() / numberW + 1;
                int apuntador = 0;
                for (int i = 0; i < numberH; i++) {
                    for (int j = 0; j < numberW; j++) {
                        if (apuntador < lpanelVmsGraphic.size()) {
                            if (needZoom) {
                                lpanelVmsGraphic.get(apuntador).setZoom(zoom);
                            }
                            lpanelVmsGraphic.get(apuntador).setBounds(j * w + j * separation, i * h + i * separation, w, h);
                            apuntador++;
                        }
                    }
                }
                panelGraphics.setPreferredSize(new Dimension(w * numberW + separation * numberW, h * numberH + separation * numberH));
            } catch (Exception e) {
                e.printStackTrace();
                panelGraphics.setPreferredSize(new Dimension(0, 0));
            }
        }
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    /**
     * Draws a realistic image of the editor board's document at the preview's exact size, passing
     * the device information when it is present. It is skipped while the preview has no area, and
     * errors, such as no editor board yet, are swallowed.
     */
    private void reloadPanelRealistic() {
        try {
            if (panelRealistic.getWidth() > 0 && panelRealistic.getHeight() > 0) {
                if (vmsGeneralInformation == null) {
                    panelRealistic.setImage(panelVmsEditorBoard.panelBoard.modelo.document.getRealisticImage(panelRealistic.getWidth(), panelRealistic.getHeight(), true));
                } else {
                    panelRealistic.setImage(panelVmsEditorBoard.panelBoard.modelo.document.getRealisticImage(vmsGeneralInformation, panelRealistic.getWidth(), panelRealistic.getHeight(), true));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the Accept button to the root window's toolbar outside the usual selection() flow.
     */
    public void addbutonAccept() {
        FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
        window.addButtonMenu(buttonAccept);
        window.revalidate();
    }

    @Override
    public void selection() {
        deselection();
        try {
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            if( window == null)
                return;
            // Takes the window's second menu button as Exit, saves its original listener once, and
            // makes Exit call the listener's closeVmsMessages instead.
            AbstractButton buttonExit = (AbstractButton) window.getMenuButtons().getComponentAtIndex(1);
            if (buttonExitListener == null) {
                buttonExitListener = buttonExit.getActionListeners()[0];
            }
            Stream.of(buttonExit.getActionListeners()).forEach(buttonExit::removeActionListener);
            buttonExit.addActionListener(event -> {
                listener.closeVmsMessages(); });
            (buttonExit).setSize(new Dimension(5, 0));
            buttonExit.revalidate();
            buttonExit.repaint();
            window.getMenuButtons().updateUI();
            window.addButtonSeparator();

            window.addButtonMenu(buttonEdit);
            window.addButtonMenu(buttonZoomSize);
            window.addButtonSeparator();
            // Edit mode adds Accept (not in library mode), New and Remove, plus Add pictogram
            // unless the device is static. View mode adds only Edit and Zoom.
            if (buttonEdit.isSelected()) {
                if (!isLibraryMode) {
                    window.addButtonMenu(buttonAccept);
                    window.addButtonSeparator();
                }
                window.addButtonMenu(buttonNew);
                window.addButtonMenu(buttonRemove);
                window.addButtonSeparator();
                if (vmsGeneralInformation.isStatic() == false) {
                    window.addButtonMenu(buttonAddPictogram);
                }
            } else {
                if (!isLibraryMode) {
                }
            }
            window.revalidate();
        } catch (Exception e1) {
        }
        // Runs even when there is no window yet, so the first selection loads the folders.
        if (!wereFoldersLoaded) {
            reloadFolders();
        }
    }

    @Override
    public void deselection() {
        try {
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            AbstractButton buttonExit = (AbstractButton) window.getMenuButtons().getComponentAtIndex(1);
            buttonExit.setText(Shared.getMessage("Ex&it"));
            if (buttonExitListener == null) {
                buttonExitListener = buttonExit.getActionListeners()[0];
            }
            Stream.of(buttonExit.getActionListeners()).forEach(buttonExit::removeActionListener);
            buttonExit.addActionListener(buttonExitListener);
            window.removeComponentMenu(buttonEdit);
            window.removeComponentMenu(buttonZoomSize);
            if (!isLibraryMode) {
                window.removeComponentMenu(buttonAccept);
            }
            window.removeComponentMenu(buttonNew);
            window.removeComponentMenu(buttonRemove);
            window.removeComponentMenu(buttonAddPictogram);
            window.revalidate();            
        } catch (Exception e1) {
            
        }
    }

    public void setListener(PanelVmsMessagesListener listener) {
        this.listener = listener;
    }

    public void setVmsGraphic(VMSGraphic graphic) {
        vmsGraphic = graphic;
    }

    /**
     * Loads the folders, expands the tree and tries row 1, the first row under the root. It falls
     * back to the root row when that leaves no selected path.
     */
    private void selectFirtsTreeNode() {
        reload();
        panelTreeFolders.tree.expandAll();
        if (panelTreeFolders.tree.getRowCount() >= 1) {
            panelTreeFolders.tree.setSelectionRow(1);
            if(panelTreeFolders.getSelectedPath() == null)
                panelTreeFolders.tree.setSelectionRow(0);         
        }
    }

    /**
     * Receives save requests from the editor board.
     */
    private class MyBoardListener extends BoardListener {

        @Override
        public void save(String name, VmsGeneralCommandsMessage vmsGeneralCommandsMessage, BoardDocument documento) {
            try {
                panelMetadata.reload();
                if (vmsGeneralCommandsMessage == null) {
                    vmsGeneralCommandsMessage = createVmsGeneralCommandsMessage();
                }
                vmsGeneralCommandsMessage.width = vmsGeneralInformation.width;
                vmsGeneralCommandsMessage.height = vmsGeneralInformation.height;
                vmsGeneralCommandsMessage.type =  vmsGeneralInformation.getResolutionType();
                vmsGeneralCommandsMessage.document = panelVmsEditorBoard.getDocument();
                PanelTreeFolders.MyFolder myFolder = panelTreeFolders.getSelected();
                vmsGeneralCommandsMessage.folder = (myFolder != null) ? myFolder.getPath() : null;
                
                if (controller.addVmsGeneralCommandsMessages(new VmsGeneralCommandsMessage[]{vmsGeneralCommandsMessage})) {
                    String folder = (!(vmsGeneralCommandsMessage.folder == null || vmsGeneralCommandsMessage.folder.isEmpty())) ? vmsGeneralCommandsMessage.folder : "root";
                    toast.show(getWindow(PanelVmsMessages.this),
                            vmsGeneralCommandsMessage.name + " " + Shared.getMessage("message has been saved on") + " " + folder + " " + Shared.getMessage("folder") + ".", (byte) 0);
                }
                for (Iterator iterator = lpanelVmsGraphic.iterator(); iterator.hasNext();) {
                    PanelVmsGraphic panelGraficoVMS = (PanelVmsGraphic) iterator.next();
                    if (panelGraficoVMS.getVmsGeneralCommandsMessage() == vmsGeneralCommandsMessage) {
                        panelGraficoVMS.setVmsGeneralCommandsMessage(vmsGeneralCommandsMessage);
                    }
                }
                
                reloadSelectedFolder();
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                FlatDialog.showDialog((JFrame) null, Shared.getMessage("Error"), e.getMessage(), true, (byte) 3);
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener installed on the pictogram library window; only acceptance does anything.
     */
    private class PanelVmsPictogramsListenerImpl extends PanelVmsPictogramsListener {
        @Override
        public void openVmsPictograms(PanelVmsPictograms panelPictogram) {
        }

        @Override
        public void closeVmsPictograms() {
        }

        @Override
        public void acceptVmsPictograms(VmsGeneralCommandsPictogram pictogram) {
            try {
                panelVmsEditorBoard.panelBoard.modelo.loadPictogram(ImageUtils.toBufferedImage(pictogram.data));
            } catch (Exception e) {
            }
        }

    }
}
