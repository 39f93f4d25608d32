/*
 * A Swing panel that shows one camera snapshot and its on-screen-display (OSD) text and picture
 * overlays. A canvas on the left and a data panel on the right share the same snapshot object, so
 * overlays added here show up on the canvas after a repaint. The right side is rebuilt by
 * selection(Object) to show the general snapshot data, or the data of one text overlay or one
 * picture overlay. Toolbar buttons live in the enclosing FlatWindow's menu: selection() adds them
 * and deselection() removes them, and edit mode adds Save, Add text and Add picture next to Get
 * image. Get image asks the camera, found by walking up to the PanelCameraInformation parent, for
 * a picture; Save renders the canvas into a PNG file.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.invokes.InvokesCamera;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatFileChooser;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.filechooser.FilePreviewer;
import art.library.gui.flat.filechooser.FlatFileFilter;
import art.library.gui.flat.filechooser.FlatFileView;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;
import art.library.model.devices.cctv.camera.information.CameraInformationSnapshot;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class PanelCameraInformationSnapshot extends FlatPanel {

    /**
     * Snapshot being shown and edited; the canvas gets the same object in initialise(), and
     * reload() replaces it. After construction it is never null, because an empty list yields a
     * new blank snapshot.
     */
    private CameraInformationSnapshot cameraInformationSnapshot = null;

    /**
     * Of the three data panels below, selection(Object) keeps at most one non-null: the one now
     * shown in panel2.
     */
    private PanelCameraInformationSnapshotCanvas panelCameraInformationSnapshotCanvas = null;
    private PanelCameraInformationSnapshotDataGeneral panelCameraInformationSnapshotDataGeneral = null;
    private PanelCameraInformationSnapshotDataPicture panelCameraInformationSnapshotDataPicture = null;
    private PanelCameraInformationSnapshotDataText panelCameraInformationSnapshotDataText = null;

    private FlatSplitPane flatSplitPane1 = null;

    private FlatButton buttonDownload = null;
    private FlatButton buttonSave = null;
    private FlatButton buttonText = null;
    private FlatButton buttonPicture = null;

    private FlatPanel panel1 = null;
    private FlatPanel panel2 = null;

    /**
     * Edit state passed to every data panel that selection(Object) creates; it also decides which
     * buttons selection() puts in the window menu.
     */
    private boolean editing = false;

    /**
     * Only the first snapshot of the list is used; an empty list gives a blank snapshot, and a
     * null list throws NullPointerException on size().
     */
    public PanelCameraInformationSnapshot(List<CameraInformationSnapshot> cameraInformationSnapshot) {
        this.cameraInformationSnapshot = (cameraInformationSnapshot.size() > 0) ? cameraInformationSnapshot.get(0) : new CameraInformationSnapshot();
        initialise();
    }

    /**
     * Forwards the periodic tick to the canvas only; the data panels get no tick.
     */
    public void timer() {
        if (panelCameraInformationSnapshotCanvas != null) panelCameraInformationSnapshotCanvas.timer();
    }

    public void edit(boolean value) {
        editing = value;
        if (panelCameraInformationSnapshotCanvas != null) panelCameraInformationSnapshotCanvas.edit(value);
        if (panelCameraInformationSnapshotDataGeneral != null) panelCameraInformationSnapshotDataGeneral.edit(value);
        if (panelCameraInformationSnapshotDataPicture != null) panelCameraInformationSnapshotDataPicture.edit(value);
        if (panelCameraInformationSnapshotDataText != null) panelCameraInformationSnapshotDataText.edit(value);
        // Rebuilds the window menu so the editing buttons appear or disappear with the new state.
        selection();
    }

    @Override
    public void selection() {
        // Removing first keeps repeated calls from adding the same buttons twice.
        deselection();
        try {
            // If the root is not a FlatWindow, or the panel is not yet in a window, the cast or
            // the calls throw and the empty catch leaves the menu unchanged.
            FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
            window.addButtonSeparator();
            window.addButtonMenu(buttonDownload);
            if (editing) {
                window.addButtonMenu(buttonSave);
                window.addButtonSeparator();
                window.addButtonMenu(buttonText);
                window.addButtonMenu(buttonPicture);
            }
	}catch (Exception e) {
        }
    }

    @Override
    public void deselection() {
        try {
            FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
            // All four buttons are removed whatever the edit state, so leaving edit mode also
            // drops Save, Add text and Add picture.
            window.removeComponentMenu(buttonDownload);
            window.removeComponentMenu(buttonSave);
            window.removeComponentMenu(buttonText);
            window.removeComponentMenu(buttonPicture);
        }catch (Exception e) {
        }
    }

    public void reload(List<CameraInformationSnapshot> cameraInformationSnapshot) {
        this.cameraInformationSnapshot = (cameraInformationSnapshot.size() > 0) ? cameraInformationSnapshot.get(0) : new CameraInformationSnapshot();
        if (panelCameraInformationSnapshotCanvas != null) panelCameraInformationSnapshotCanvas.reload(this.cameraInformationSnapshot);
        // Resets the right side to the general data. If the general view was already shown
        // (selected is null), the identity check in selection(Object) only reloads that panel with
        // the new snapshot and does not rebuild it.
        selection(null);
        repaint();
    }

    private void initialise() {
        buttonDownload = new FlatButton(Shared.getMessage("&Get image"));
        buttonDownload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-photo-camera.png"));
        // Width comes from the label's text width; the height of 0 is left to the menu layout.
        buttonDownload.setPreferredSize(new Dimension(buttonDownload.getStringWidth(), 0));
        buttonDownload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getImage() returns null after showing an error dialog, so a failed request hands
                // null to the canvas.
                panelCameraInformationSnapshotCanvas.setImage(getImage());
            }
        });

        buttonSave = new FlatButton(Shared.getMessage("&Save image"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
        buttonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                panelCameraInformationSnapshotCanvas.deselect();
                // The image uses the canvas fields width and height, not the component's on-screen
                // size. The canvas is resized to match so paint() fills the whole image.
                // TYPE_3BYTE_BGR has no alpha channel.
                BufferedImage bufferedImage = new BufferedImage(panelCameraInformationSnapshotCanvas.width, panelCameraInformationSnapshotCanvas.height, BufferedImage.TYPE_3BYTE_BGR);
                Graphics graphics = bufferedImage.getGraphics();
                panelCameraInformationSnapshotCanvas.setSize(panelCameraInformationSnapshotCanvas.width, panelCameraInformationSnapshotCanvas.height);
                panelCameraInformationSnapshotCanvas.paint(graphics);
                graphics.dispose();

                try {
                    // If the window ancestor is not a DeviceWindow, the cast throws and the outer
                    // catch ends the action with no message.
                    Device d = ((DeviceWindow)DeviceWindow.class.cast(SwingUtilities.getWindowAncestor(PanelCameraInformationSnapshot.this))).getDevice();
                    // Suggested name is device text, underscore, short date, ".png". Slashes in
                    // the date become underscores so they are not read as directory separators.
                    String fileName = d.toString() + "_" + ArticSwingUtils.DataMapping.getShortDateString(System.currentTimeMillis()).replace("/", "_") + ".png";
                    String format = "PNG";
                    FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter(format, format);
                    JFileChooser jFileChooser = new JFileChooser();
                    jFileChooser.setDialogTitle(Shared.getMessage("Save the file"));
                    jFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
                    jFileChooser.setSelectedFile(new File(fileName));
                    jFileChooser.addChoosableFileFilter(fileNameExtensionFilter);
                    jFileChooser.setFileFilter(fileNameExtensionFilter);
                    jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int userSelection = jFileChooser.showSaveDialog(PanelCameraInformationSnapshot.this);
                    if (userSelection == JFileChooser.APPROVE_OPTION) {
                        try {
                            File fileToSave = jFileChooser.getSelectedFile();
                            Path file = Paths.get(fileToSave.getAbsolutePath());
                            boolean write = true;

                            if (fileToSave.exists()) {
                                // Only a response of 0 keeps the overwrite; any other answer
                                // cancels the write without a message.
                                int response = FlatDialog.showDialog((JFrame)SwingUtilities.getWindowAncestor(PanelCameraInformationSnapshot.this), Shared.getMessage("File already exists"), Shared.getMessage("Do you want to overwrite it?"), true, (byte) 1);
                                if (response != 0) write = false;
                            }

                            if (write) {
                                // ImageIO.write returns false when no PNG writer is found; then
                                // nothing is written and no toast appears.
                                if (ImageIO.write(bufferedImage, format, fileToSave)) {
                                    FlatToast.showToast(SwingUtilities.getWindowAncestor(PanelCameraInformationSnapshot.this), Shared.getMessage("File") + " " + file.getFileName() + " "  + Shared.getMessage("saved correctly") + ".", (byte) 0);
                                }
                            }

                        }catch (IOException ex) {
                            // Only IOException is reported to the user; other exceptions fall
                            // through to the silent outer catch.
                            FlatToast.showToast(SwingUtilities.getWindowAncestor(PanelCameraInformationSnapshot.this), Shared.getMessage("File cannot be saved"), (byte) 2);
                        }
                    }
                }catch (Exception e) {
                    
                }
            }
        });

        buttonText = new FlatButton(Shared.getMessage("Add &text"));
        buttonText.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit-line.png"));
        buttonText.setPreferredSize(new Dimension(buttonText.getStringWidth(), 0));
        buttonText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // New text overlay with default font, alignment and colour strings, centred on
                    // the canvas's current component size rather than the snapshot's image size.
                    CameraInformationOSDText cameraInformationOSDText = new CameraInformationOSDText();
                    cameraInformationOSDText.text = Shared.getMessage("New message text");
                    cameraInformationOSDText.fontName = "Dialog";
                    cameraInformationOSDText.fontSize = 32;
                    cameraInformationOSDText.x = panelCameraInformationSnapshotCanvas.getWidth() / 2;
                    cameraInformationOSDText.y = panelCameraInformationSnapshotCanvas.getHeight() / 2;
                    cameraInformationOSDText.horizontalAlingment = "CENTER";
                    cameraInformationOSDText.verticalAlingment = "CENTER";
                    cameraInformationOSDText.foreground = "#800080FF";
                    cameraInformationOSDText.background = "#FF00FFFF";
                    // Appending to the snapshot's OSD text list is enough, because the canvas
                    // holds the same snapshot; any exception here, such as a missing OSD object,
                    // is ignored.
                    cameraInformationSnapshot.OSD.lText.add(cameraInformationOSDText);
                    panelCameraInformationSnapshotCanvas.repaint();
                }catch (Exception e) {
                    
                }
                repaint();
            }
        });

        buttonPicture = new FlatButton(Shared.getMessage("Add &picture"));
        buttonPicture.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/photo.png"));
        buttonPicture.setPreferredSize(new Dimension(buttonPicture.getStringWidth(), 0));
        buttonPicture.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Chooser opens in the user's home directory and allows a single file.
                FlatFileChooser chooser = new FlatFileChooser(System.getProperty("user.home"));
                chooser.setDialogTitle("Open image");
                chooser.setMultiSelectionEnabled(false);

                // Filters by extension only; the content is checked later by decoding.
                FlatFileFilter fileFilter = new FlatFileFilter(new String[] { "png", "bmp", "jpg", "gif" }, "Images");
                chooser.addChoosableFileFilter(fileFilter);

                FlatFileView fileView = new FlatFileView();
                FilePreviewer previewer = new FilePreviewer(chooser);
				chooser.setAccessory(previewer);

                // If an icon fails to load, the remaining icons are skipped and those files keep
                // the default look.
                try {
                    fileView.putIcon("png", FlatGUI.getResourceIcon("data/art.client/icons/24x24/png4.png"));
                    fileView.putIcon("bmp", FlatGUI.getResourceIcon("data/art.client/icons/24x24/bmp1.png"));
                    fileView.putIcon("jpg", FlatGUI.getResourceIcon("data/art.client/icons/24x24/jpg2.png"));
                    fileView.putIcon("gif", FlatGUI.getResourceIcon("data/art.client/icons/24x24/gif5.png"));
                }catch (Exception e) {
                    
                }

                chooser.setAccessory(previewer);
                chooser.setFileView(fileView);

                chooser.setMultiSelectionEnabled(false);
                if (chooser.showOpenDialog(PanelCameraInformationSnapshot.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        File file = new File(chooser.getSelectedFile().getPath());
                        Instant start = Instant.now();
                        // ImageIO.read returns null for formats it cannot decode. Turning that
                        // into an IOException means the failure is logged and no overlay is added.
                        BufferedImage bufferedImage = ImageIO.read(file);
                        if (bufferedImage == null) throw new IOException("Cannot decode image " + file.getName());
                        WritableRaster raster = bufferedImage.getRaster();
                        DataBufferByte dataBuffer = (raster.getDataBuffer() instanceof DataBufferByte) ? (DataBufferByte)(raster.getDataBuffer()) : null;
                        byte[] data = (dataBuffer != null) ? dataBuffer.getData() : null;

                        start = Instant.now();
                        byte[] data2 = new byte[(int)file.length()];
                        try (FileInputStream fis = new FileInputStream(file)) {
                            fis.read(data2);
                        }

                        CameraInformationOSDPicture cameraInformationOSDPicture = new CameraInformationOSDPicture();
                        // The overlay stores the file's absolute path, not the image bytes. It
                        // starts centred on the canvas at opacity 50.
                        cameraInformationOSDPicture.fileName = file.getAbsolutePath();
                        cameraInformationOSDPicture.x = panelCameraInformationSnapshotCanvas.getWidth() / 2;
                        cameraInformationOSDPicture.y = panelCameraInformationSnapshotCanvas.getHeight() / 2;
                        cameraInformationOSDPicture.horizontalAlingment = "CENTER";
                        cameraInformationOSDPicture.verticalAlingment = "CENTER";
                        cameraInformationOSDPicture.opacity = 50;
                        cameraInformationSnapshot.OSD.lPicture.add(cameraInformationOSDPicture);
                        panelCameraInformationSnapshotCanvas.repaint();
                    }catch (IOException ex) {
                        // Read failures are only logged; the user sees no dialog.
                        Logger.getLogger(PanelCameraInformationSnapshot.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        flatSplitPane1 = new FlatSplitPane();
        flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        flatSplitPane1.setOneTouchExpandable();
        flatSplitPane1.changeDividerSize(16);
        // A zero preferred size lets the split pane shrink with its parent instead of forcing a
        // minimum layout size.
        flatSplitPane1.setPreferredSize(new Dimension(0, 0));

        FlatPanel panel1 = new FlatPanel();
        // The canvas gets the shared snapshot and a reference to this panel.
        panelCameraInformationSnapshotCanvas = new PanelCameraInformationSnapshotCanvas(cameraInformationSnapshot, this);
        panel1.setPreferredSize(new Dimension(0, 0));
        panel1.setMinimumSize(new Dimension(0, 0));
        panel1.setLayout(new BorderLayout());
        panel1.add(panelCameraInformationSnapshotCanvas, BorderLayout.CENTER);

        panel2 = new FlatPanel();
        // Right data panel starts 400 pixels wide; the resize listener below keeps that width.
        panel2.setPreferredSize(new Dimension(400, 0));
        panel2.setMinimumSize(new Dimension(0, 0));
        panel2.setLayout(new BorderLayout());

        flatSplitPane1.setLeftComponent(panel1);
        flatSplitPane1.setRightComponent(panel2);

        // Keep the data panel on the right at a fixed width of 400 pixels
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                ((FlatPanel)e.getComponent()).setPreferredSize(new Dimension(400, 0));
                // The divider is placed 400 pixels from the right edge. For example, a panel 1200
                // pixels wide puts the divider at 800, so only the canvas grows or shrinks.
                flatSplitPane1.setDividerLocation(getWidth() - 400);
            }
        });

        setLayout(new BorderLayout());
        add(flatSplitPane1, BorderLayout.CENTER);
        // Shows the general data first; this works because selected starts as a non-null sentinel,
        // so null differs from it.
        selection(null);
    }

    /**
     * Current selection: null means the general data, otherwise a text or picture overlay. The
     * Integer sentinel matches no real selection, so the first call always builds a panel.
     */
    private Object selected = new Integer(0);
    protected void selection(Object object) {
        // Identity check: choosing the same object again reloads the existing panels instead of
        // rebuilding them. Only the panel matching the selected type is non-null, so each cast
        // runs only on an object of its type; for example, with a text overlay selected, only the
        // text panel reloads and the picture panel is null and skipped.
        if (object == selected) {
            if (panelCameraInformationSnapshotDataGeneral != null) {
                panelCameraInformationSnapshotDataGeneral.reload(cameraInformationSnapshot);
            }

            if (panelCameraInformationSnapshotDataText != null) {
                panelCameraInformationSnapshotDataText.reload((CameraInformationOSDText)object);
            }

            if (panelCameraInformationSnapshotDataPicture != null) {
                panelCameraInformationSnapshotDataPicture.reload((CameraInformationOSDPicture)object);
            }

            return;
        }

        // All three references are cleared before one is rebuilt, so edit() and reload() never
        // reach a panel that is no longer shown.
        panelCameraInformationSnapshotDataGeneral = null;
        panelCameraInformationSnapshotDataText = null;
        panelCameraInformationSnapshotDataPicture = null;

        try {
            // selected changes even if building the panel below throws; the error is ignored and
            // panel2 keeps its old content.
            selected = object;
            if (object == null) {
                panelCameraInformationSnapshotDataGeneral = new PanelCameraInformationSnapshotDataGeneral(cameraInformationSnapshot);
                panel2.removeAll();
                panel2.add(panelCameraInformationSnapshotDataGeneral, BorderLayout.CENTER);
                // Edit state is set before reload so the new panel shows the snapshot in the right
                // mode.
                panelCameraInformationSnapshotDataGeneral.edit(editing);
                panelCameraInformationSnapshotDataGeneral.reload(cameraInformationSnapshot);
            }else if (object instanceof CameraInformationOSDText) {
                panelCameraInformationSnapshotDataText = new PanelCameraInformationSnapshotDataText((CameraInformationOSDText)object);
                panel2.removeAll();
                panel2.add(panelCameraInformationSnapshotDataText, BorderLayout.CENTER);
                panelCameraInformationSnapshotDataText.edit(editing);
            }else if (object instanceof CameraInformationOSDPicture) {
                panelCameraInformationSnapshotDataPicture = new PanelCameraInformationSnapshotDataPicture((CameraInformationOSDPicture)object);
                panel2.removeAll();
                panel2.add(panelCameraInformationSnapshotDataPicture, BorderLayout.CENTER);
                panelCameraInformationSnapshotDataPicture.edit(editing);
            }
        }catch (Exception e) {
            
        }

        // Revalidate and repaint are needed for Swing to lay out and show the child swapped into
        // panel2.
        panel2.revalidate();
        panel2.repaint();
    }

    private BufferedImage getImage() {
        try {
            Camera camera = getCamera(this);
            // Any failure, including a missing camera, shows an error dialog with the exception
            // message, and the method returns null.
            return InvokesCamera.getImage(camera);
        }catch (Exception e) {
            FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
            FlatDialog.showDialog(window, Shared.getMessage("Error"), e.getMessage(), true, (byte) 0);
        }
        return null;
    }

    /**
     * Walks up the parent chain until it finds a PanelCameraInformation and returns its device
     * cast to Camera. It returns null at the top of the hierarchy, and throws ClassCastException
     * if that device is not a Camera.
     */
    private Camera getCamera(Component component) {
        if (component == null) return null;
        if (component instanceof PanelCameraInformation) {
            PanelCameraInformation panelCameraInformation = (PanelCameraInformation)component;
            return (Camera)panelCameraInformation.getDevice();
        }
        return getCamera(component.getParent());
    }

}
