/*
 * Draws a Swing map panel and handles its input. Raster tiles are laid out around a geographic
 * center and zoom held in the shared MapTileGeneralData object. Device symbols go on top, with
 * overlapping symbols grouped into merge clusters, followed by measurement geometry, an overview
 * map, a bottom information strip and hover-faded navigation buttons. Mouse, wheel, keyboard and
 * button handlers set an operation code in data. Drags build up a pixel offset (tmx, tmy), which
 * the release handler folds back into latitude and longitude before reload asks for the tiles now
 * in view. Swing timers delay the hover popups, the wheel zoom and the recording of history
 * entries. The constructors must run initialise before events, because events attaches listeners
 * to the buttons that initialise creates.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.layersList.LayersController;
import art.client.GUI.components.window.map.dropdownmenu.DropDownManager;
import art.client.GUI.components.window.map.listener.MapTileListener;
import art.client.GUI.components.window.map.model.geometry.GeometryCircle;
import art.client.GUI.components.window.map.model.geometry.GeometryPoint;
import art.client.GUI.components.window.map.model.geometry.GeometryPolyLine;
import art.client.GUI.components.window.map.model.geometry.GeometrySection;
import art.client.GUI.components.window.map.model.maps.MapTileGeneralData;
import art.client.GUI.components.window.map.model.maps.MapTileHistory;
import art.client.GUI.components.window.vms.overview.PanelVmsOverviewCell;
import art.client.controllers.ControllerGIS;
import art.client.gis.osm.meta.MetaReaderTile;
import art.client.gis.osm.meta.Tile;
import art.client.invokes.InvokesCamera;
import art.client.models.ModelVideoViewer;
import art.client.models.Shared;
import art.client.permissions.CustomPermission;
import art.library.gui.FlatGUI;
import art.library.gui.configuration.LookDesign;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatMenuItemRadio;
import art.library.gui.flat.FlatPopup;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformationCoordinates;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.cctv.camera.commands.CameraCommandsTranscoder;
import art.library.model.devices.cctv.camera.status.CameraStatusTranscoder;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.model.transactions.client.ParametersWindow;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.Zoom;
import art.library.osm.externalLayers.ExternalLayer;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;
import art.library.utils.resources.Resources;
import art.library.utils.synchro.Mutex;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MapTileGeneral extends MapTile {

    public int tabIndex = -1;
    /**
     * Simulated clock for painting: -1 means none. Any positive value replaces the wall-clock time
     * handed to merge painting and to marked-device painting inside paintDevices.
     */
    private long currentTimestampSimulation = -1;
    private boolean sharedGeometry = true;
    /**
     * The state shared by the menus, the painters and the input handlers: center, zoom, bounds,
     * drag offset, operation codes and the device lists. The overview map is built on this same
     * object.
     */
    public MapTileGeneralData data = null;
    /**
     * Registered on the overview map so that a position it reports recenters this map.
     */
    private MapTileListener myMapTileListener = null;
    /**
     * Receives position(P) when the user single-clicks in operation 103 or 104. P is snapped to a
     * routing vertex when the snap succeeds.
     */
    protected ArrayList<MapTileListener> listeners = new ArrayList<MapTileListener>();
    /**
     * Self reference that the anonymous listeners use to reach the outer map.
     */
    protected MapTileGeneral mapTileGeneral = null;
    protected LookDesign.WaitCursor waitcursor = null;
    private FocusListener waitcursorListener = new MyWaitCursorListener();
    /**
     * Kept so that dispose can unregister this application-wide key dispatcher from the focus
     * manager.
     */
    protected KeyEventDispatcher keyEventDispacher = null;
    /**
     * Hover timer. Each mouse move restarts it and each press or drag stops it, so
     * MyTimerActionListener fires only after the cursor has rested 600 ms.
     */
    protected Timer timer = new Timer(600, new MyTimerActionListener());
    /**
     * Wheel debounce. Notches pile up in data.newZoom, and the zoom is applied once no notch has
     * arrived for 200 ms.
     */
    protected Timer timerWheelZoom = new Timer(200, new MyTimerWheelZoomActionListener());
    /**
     * History recorder. Each view change restarts it, and 10 s after the last restart
     * MyTimerMovement records a history entry if the center or zoom moved, then stops the timer.
     */
    protected Timer timerMovement = new Timer(10000, new MyTimerMovement());
    /**
     * Gets the first chance at presses, drags, moves and releases, mainly in operations 1 and 104.
     * Its boolean results decide whether a drag still pans the map.
     */
    protected MapTileGeneralEditing mapTileGeneralEditing = new MapTileGeneralEditing(this);
    /**
     * Position of the followed device at the last recenter. The timer compares against it so that
     * reload runs only when the device has actually moved.
     */
    Point2D.Double lastPosition = null;

    /**
     * Vehicle chosen with the Follow menu item. timer() looks it up again on each tick and keeps
     * the map centered on it.
     */
    private Device followedDevice = null;

    /**
     * Label of the follow item for the next vehicle menu. The item's handler switches it between
     * Follow and Unfollow.
     */
    public String followButtonText = "Follow";

    boolean setconfiguration = false;
    /**
     * When true, marked and standalone devices also draw their history through paintHistorical.
     */
    boolean historicalMap = false; // Activa el historial del dispositivo

    //**********************
    // Botones del mapa
    //**********************
    protected FlatButton buttonMenu = null;
    /**
     * The navigation buttons are real children of the panel, but paint() never calls super.paint.
     * paintMovement sets their bounds and draws them by hand on each paint. Toggling the dark map
     * replaces all eight buttons.
     */
    protected FlatButton buttonTop = null;
    protected FlatButton buttonLeft = null;
    protected FlatButton buttonBottom = null;
    protected FlatButton buttonRight = null;
    protected FlatButton buttonCenter = null;
    protected FlatButton buttonMinus = null;
    protected FlatButton buttonPlus = null;

    /**
     * Used by setZoomWindow to warn, in the edition subclass, when the devices cannot fit above
     * the minimum zoom.
     */
    protected FlatToast toast = null;

    /**
     * Builds a map with fresh state, sets its OSM source and adds it to the model's list of map
     * tiles. The four setup calls follow in a fixed order: buttons, listeners, overview map, popup
     * menu.
     */
    public MapTileGeneral(ArticWindow window, OSM osm) {
        super(window);
        mapTileGeneral = this;
        data = new MapTileGeneralData();
        data.osm = osm;
        Shared.model.modelOsm.getListMapTile().add(this);

        // events() hooks MyButtonMapListener onto the buttons, so initialise must have created
        // them first.
        initialise();
        events();
        createMapTileApproach();
        createPopupMenu();
    }

    /**
     * Same as the first constructor, but it reuses state supplied by the caller, for example a
     * restored workspace, and overwrites only its OSM source. The popup module then sees its own
     * darkMap value, unless the trolley branch in the navigation module overrides it.
     */
    public MapTileGeneral(ArticWindow window, OSM osm, MapTileGeneralData data) {
        super(window);
        mapTileGeneral = this;
        this.data = data;
        data.osm = osm;
        Shared.model.modelOsm.getListMapTile().add(this);
        this.metaReaderListener = metaReaderListener;

        initialise();
        events();
        createMapTileApproach();
        createPopupMenu();

        mapTileGeneral.mapTileGeneral.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
            }
        });
    }

    /**
     * Only ticks the layout item for the given index. The order 0 = 1x1, 1 = 2x1, 2 = 1x2, 3 = 2x2
     * matches createMapDistributionMenuModule. Any exception is swallowed, for example a null
     * array when permissions hid that menu, or an index outside 0..3.
     */
    @Override
    public void newMapLayout(byte type) {
        try {
            data.itemMapLayout[type].setSelected(true);
        } catch (Exception e) {
        }
    }

    /**
     * The selection border is drawn by paintSelected, so the repaint makes the change visible at
     * once.
     */
    @Override
    public void setUserSelected(boolean value) {
        data.userSelected = value;
        repaint();
    }

    public boolean isUserSelected() {
        return data.userSelected;
    }

    /**
     * Builds the overview map on the same data object and places it from its own bounds and
     * translation. It listens for the centers the overview reports and gives it an RGB back buffer
     * of its current size, which paintApproach redraws on each frame.
     */
    protected void createMapTileApproach() {
        //TILE APPROACH
        data.mapTileApproach = new MapTileApproach(getWindow(), data);
        data.mapTileApproach.setLayers(data.layers);
        data.mapTileApproach.setBounds(data.mapTileApproach.data1.bounds);
        data.mapTileApproach.translate(data.mapTileApproach.data1.tx, data.mapTileApproach.data1.ty);
        myMapTileListener = new MyMapTileListener();
        data.mapTileApproach.addListener(myMapTileListener);
        Rectangle r = data.mapTileApproach.getBounds();
        data.mapTileApproach.data1.imageTileApproach = new BufferedImage((int) r.getWidth(), (int) r.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Loads the overview's own tiles. Nothing is drawn until paintApproach blits the buffer.
        data.mapTileApproach.reload();
    }

    /**
     * Builds the Navigation menu: default location, recentring, dark map, pan, zoom window and a
     * radio list of the OSM zoom levels. It also stores data.itemZooms, which refreshDeviceLayers
     * uses to tick the current level.
     */
    private FlatMenu createNavigationMenuModule() {
        FlatMenu menuNavigation = new FlatMenu();
        menuNavigation.setText(Shared.getMessage("Navigation"));
        menuNavigation.setIcon(Resources.getResourceURL(data.locationMapIcon));
        //navigation
        FlatMenuItem item = new FlatMenuItem();
        item.setText(Shared.getMessage("Default location"));
        item.setIcon(Resources.getResourceURL(data.restoreIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Clears all three measurement geometries, restores the stored default view and
                // fetches tiles again from scratch, because the zoom may have changed.
                geometryCircle.clear();
                getGeometryPolyline().clear();
                getGeometrySection().clear();
                setLocationCenter(data.defaultLatitude, data.defaultLongitude, data.defaultZoom);
                reloadCache();
            }
        });
        menuNavigation.add(item);

        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Center map"));
        item.setIcon(Resources.getResourceURL(data.centerIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Operation 4: the next press recenters on the clicked point, and the release
                // handler switches back to pan.
                setOperation((byte) 4);
            }
        });
        menuNavigation.add(item);

        menuNavigation.addSeparator();

        FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
        itemcheck.setText(Shared.getMessage("Dark map"));
        // trolley maps start dark; a rebuilt menu (a restored workspace) keeps the map's own setting
        if (Shared.configuration.menu.trolley && data.popupMenu == null) {
            itemcheck.setSelected(true);
            data.darkMap = true;
            Shared.configuration.general.darkMap = true;
        } else {
            itemcheck.setSelected(data.darkMap);
        }
        itemcheck.setStayOpen(true);
        // The new flag goes both to this map and to the global configuration, and reloadCache asks
        // for tiles with it. createButtonMap picks the icon variant from the global flag when the
        // button is built, so every button is removed, created again, added and given a new
        // listener.
        itemcheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FlatMenuItemCheck item = (FlatMenuItemCheck) evt.getSource();
                data.darkMap = item.isSelected();
                Shared.configuration.general.darkMap = item.isSelected();
                reloadCache();
                System.out.println("1.DARKMAP");
                repaint();
                System.out.println("2.DARKMAP");

                // The replacement buttons have no bounds until the next paintMovement call lays
                // them out.
                remove(buttonMenu);
                remove(buttonTop);
                System.out.println("3.DARKMAP");
                remove(buttonLeft);
                System.out.println("4.DARKMAP");
                remove(buttonBottom);
                System.out.println("5.DARKMAP");
                remove(buttonRight);
                System.out.println("6.DARKMAP");
                remove(buttonCenter);
                System.out.println("7.DARKMAP");
                remove(buttonMinus);
                System.out.println("8.DARKMAP");
                remove(buttonPlus);

                System.out.println("9.DARKMAP");
                buttonMenu = createButtonMap("menu", "data/art.client/icons/24x24/menu.png");
                System.out.println("10.DARKMAP");
                buttonTop = createButtonMap("top", "data/art.client/icons/24x24/move-top.png");
                System.out.println("11.DARKMAP");
                buttonLeft = createButtonMap("left", "data/art.client/icons/24x24/move-left.png");
                System.out.println("12.DARKMAP");
                buttonBottom = createButtonMap("bottom", "data/art.client/icons/24x24/move-bottom.png");
                System.out.println("13.DARKMAP");
                buttonRight = createButtonMap("right", "data/art.client/icons/24x24/move-right.png");
                System.out.println("14.DARKMAP");
                buttonCenter = createButtonMap("center", "data/art.client/icons/24x24/move-center.png");
                System.out.println("15.DARKMAP");
                buttonMinus = createButtonMap("minus", "data/art.client/icons/24x24/minus-button.png");
                System.out.println("16.DARKMAP");
                buttonPlus = createButtonMap("plus", "data/art.client/icons/24x24/plus-button.png");

                System.out.println("17.DARKMAP");
                add(buttonTop);
                System.out.println("18.DARKMAP");
                add(buttonLeft);
                System.out.println("19.DARKMAP");
                add(buttonBottom);
                System.out.println("20.DARKMAP");
                add(buttonRight);
                System.out.println("21.DARKMAP");
                add(buttonCenter);
                System.out.println("22.DARKMAP");
                add(buttonMinus);
                System.out.println("23.DARKMAP");
                add(buttonPlus);
                add(buttonMenu);
                // Each recreated button needs the shared press/release listener again. The old
                // listeners went away with the old buttons.
                addButtonMapListener();
                System.out.println("24.DARKMAP");
            }
        });
        menuNavigation.add(itemcheck);

        menuNavigation.addSeparator();
        //pan
        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Pan"));
        item.setIcon(Resources.getResourceURL(data.navigationMapIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometryPolyline().clear();
                getGeometrySection().clear();
                // Operation 1 is plain panning. Measurement shapes are cleared so that Escape and
                // the drag branches start from empty geometry.
                mapTileGeneral.setOperation((byte) 1);
            }
        });
        menuNavigation.add(item);

        //zoom window
        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Zoom window"));
        item.setIcon(Resources.getResourceURL(data.zoomWindowIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometryPolyline().clear();
                getGeometrySection().clear();
                // Operation 3: dragging draws data.zoomWindow, and on release the map zooms to fit
                // that rectangle.
                mapTileGeneral.setOperation((byte) 3);
            }
        });
        menuNavigation.add(item);

        //zoom
        FlatMenu menuZoom = new FlatMenu();
        menuZoom.setText(Shared.getMessage("Zoom level"));
        menuZoom.setIcon(Resources.getResourceURL(data.zoomWindowIcon));
        menuZoom.add(menuNavigation);
        ButtonGroup grupoZoom = new ButtonGroup();
        List<Zoom> zooms = OSM.getZooms();
        // One radio item per OSM zoom level. Its label is "(level) scale" and its attached object
        // is the Zoom, which the handler reads back.
        data.itemZooms = new FlatMenuItemRadio[zooms.size()];
        for (int i = 0; i < data.itemZooms.length; i++) {
            data.itemZooms[i] = new FlatMenuItemRadio();
            data.itemZooms[i].setText("(" + zooms.get(i).zoom + ") " + zooms.get(i).getScale());
            data.itemZooms[i].setObject(zooms.get(i));
            data.itemZooms[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    FlatMenuItemRadio itemcheck = (FlatMenuItemRadio) evt.getSource();
                    Zoom zoom = (Zoom) itemcheck.getObject();
                    // setZoom clamps to zoomMin..zoomMax and ignores a value equal to the current
                    // zoom.
                    setZoom(zoom.zoom);
                }
            });
            grupoZoom.add(data.itemZooms[i]);
            menuZoom.add(data.itemZooms[i]);
        }
        menuNavigation.add(menuZoom);

        return menuNavigation;
    }

    /**
     * Returns null, which createPopupMenu skips, when the user may see neither map layers nor
     * device layers. Device types are only an empty submenu here; refreshDeviceLayers fills it.
     */
    private FlatMenu createLayersMenuModule() {
        //layers
        boolean isMapLayers = CustomPermission.PERMISSION.MAP_WINDOW_LAYERS.visitable();
        boolean isMapDevices = CustomPermission.PERMISSION.MAP_WINDOW_DEVICE_LAYERS.visitable();
        if (!isMapLayers && !isMapDevices) {
            return null;
        }

        data.menuLayers = new FlatMenu();
        data.menuLayers.setText(Shared.getMessage("Layers"));
        data.menuLayers.setIcon(Resources.getResourceURL(data.layersIcon));

        if (isMapLayers) {
            data.menuMapLayers = new FlatMenu();
            data.menuMapLayers.setText(Shared.getMessage("Map layers"));
            // Uses the first user of the current session. The session must list at least one user,
            // or get(0) throws and the popup is not built.
            String userId = Shared.model.currentSession.identification.luser.get(0).getIdentifier();

            // The user's saved layer configuration is copied and installed through the static
            // OSM.setLayers, and the check items below read and change those same Layer objects.
            List<Layer> lCurrentUserLayers = new ArrayList<Layer>(LayersController.getUserLayersConfiguration(userId));
            OSM.setLayers(lCurrentUserLayers);

            for (int i = 0; i < lCurrentUserLayers.size(); i++) {
                FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
                itemcheck.setText(Shared.getMessage(lCurrentUserLayers.get(i).getName()));
                itemcheck.setObject(lCurrentUserLayers.get(i));
                itemcheck.setStayOpen(true);
                itemcheck.setSelected(lCurrentUserLayers.get(i).isVisible());
                // Switching a layer updates visibleLayersHash and the layer's own visibility, then
                // saves the whole layer list for the user. Tiles are not fetched here. The popup
                // listener reloads them when it sees the layer text changed after the menu closes.
                itemcheck.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        FlatMenuItemCheck itemcheck = (FlatMenuItemCheck) evt.getSource();
                        Layer layer = (Layer) itemcheck.getObject();
                        if(!itemcheck.isSelected()){
                            data.visibleLayersHash.remove(layer.getIdentifier());
                            OSM.getLayerById(layer.getIdentifier()).setVisible(false);
                        }else{
                            data.visibleLayersHash.put(layer.getIdentifier(), OSM.getLayerById(layer.getIdentifier()));
                            OSM.getLayerById(layer.getIdentifier()).setVisible(true);
                        }
                        LayersController.saveUserLayersConfiguration(OSM.getLayers());
                    }
                });
                data.menuMapLayers.add(itemcheck);
            }
            data.menuLayers.add(data.menuMapLayers);
        }

        // start external layers
        FlatMenu menuExternal = new FlatMenu();
        menuExternal.setText(Shared.getMessage("External layers"));
        List<ExternalLayer> layers = new ArrayList<ExternalLayer>();
        for (int i = 0; i < layers.size(); i++) {
            FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
            itemcheck.setText(Shared.getMessage(layers.get(i).getExternalLayerName()));
            itemcheck.setObject(layers.get(i));
            itemcheck.setStayOpen(true);
            itemcheck.setSelected(data.externalLayers.containsKey(layers.get(i).getExternalLayerName()));

            itemcheck.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    FlatMenuItemCheck itemcheck = (FlatMenuItemCheck) evt.getSource();
                    String name = ((ExternalLayer) itemcheck.getObject()).getExternalLayerName();
                    if (!itemcheck.isSelected()) {
                        data.externalLayers.remove(name);
                    } else {
                        if (!data.externalLayers.containsKey(name)) {
                        }
                    }

                }
            });

            menuExternal.add(itemcheck);
        }
        // end external layers

        if (isMapDevices) {
            data.menuDevices = new FlatMenu();
            data.menuDevices.setText(Shared.getMessage("Devices types"));
            data.menuDevices.revalidate();
            data.menuLayers.add(data.menuDevices);
        }

        data.menuLayers.addSeparator();
        // paintDevices groups overlapping symbols only while this flag is set and the zoom is
        // below zoomMax.
        FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
        itemcheck.setText(Shared.getMessage("Merge devices"));
        itemcheck.setSelected(data.mergeDevices);
        itemcheck.setStayOpen(true);
        itemcheck.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FlatMenuItemCheck item = (FlatMenuItemCheck) evt.getSource();
                data.mergeDevices = item.isSelected();
            }
        });
        data.menuLayers.add(itemcheck);

        return data.menuLayers;
    }

    /**
     * Returns the four-item layout menu when the user may see it, otherwise null. Each item
     * forwards its index to the layout listener, when one is set.
     */
    private FlatMenu createMapDistributionMenuModule() {
        if (CustomPermission.PERMISSION.MAP_WINDOW_MAP_DISTRIBUTION.visitable()) {
            data.menuMapDistribution = new FlatMenu();
            data.menuMapDistribution.setText(Shared.getMessage("Map Distribution"));
            data.menuMapDistribution.setIcon(Resources.getResourceURL(data.mapTabIcon));

            // The array index is the byte sent to newMapLayout, and newMapLayout(type) selects
            // itemMapLayout[type], so the two must stay in the same order.
            data.itemMapLayout = new FlatMenuItem[4];
            ButtonGroup grupo = new ButtonGroup();

            data.itemMapLayout[0] = new FlatMenuItem();
            data.itemMapLayout[0].setText(Shared.getMessage("Maps 1 x 1"));
            data.itemMapLayout[0].setIcon(Resources.getResourceURL(data.window1x1Icon));
            grupo.add(data.itemMapLayout[0]);
            data.itemMapLayout[0].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (layoutMapListener != null) {
                        layoutMapListener.newMapLayout((byte) 0);
                    }
                }
            });
            data.menuMapDistribution.add(data.itemMapLayout[0]);

            data.itemMapLayout[1] = new FlatMenuItem();
            data.itemMapLayout[1].setText(Shared.getMessage("Maps 2 x 1"));
            data.itemMapLayout[1].setIcon(Resources.getResourceURL(data.window2x1Icon));
            data.itemMapLayout[1].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (layoutMapListener != null) {
                        layoutMapListener.newMapLayout((byte) 1);
                    }
                }
            });
            grupo.add(data.itemMapLayout[1]);
            data.menuMapDistribution.add(data.itemMapLayout[1]);

            data.itemMapLayout[2] = new FlatMenuItem();
            data.itemMapLayout[2].setText(Shared.getMessage("Maps 1 x 2"));
            data.itemMapLayout[2].setIcon(Resources.getResourceURL(data.window1x2Icon));
            data.itemMapLayout[2].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (layoutMapListener != null) {
                        layoutMapListener.newMapLayout((byte) 2);
                    }
                }
            });
            grupo.add(data.itemMapLayout[2]);
            data.menuMapDistribution.add(data.itemMapLayout[2]);

            data.itemMapLayout[3] = new FlatMenuItem();
            data.itemMapLayout[3].setText(Shared.getMessage("Maps 2 x 2"));
            data.itemMapLayout[3].setIcon(Resources.getResourceURL(data.window2x2Icon));
            data.itemMapLayout[3].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (layoutMapListener != null) {
                        layoutMapListener.newMapLayout((byte) 3);
                    }
                }
            });
            grupo.add(data.itemMapLayout[3]);
            data.menuMapDistribution.add(data.itemMapLayout[3]);
            return data.menuMapDistribution;
        }
        return null;
    }

    /**
     * Three check items for the overview map, the information strip and the movement buttons. Each
     * change records a history entry and repaints.
     */
    private FlatMenu createInformationMenuModule() {
        if (CustomPermission.PERMISSION.MAP_WINDOW_MAP_INFORMATION.visitable()) {
            data.menuMapInformation = new FlatMenu();
            data.menuMapInformation.setText(Shared.getMessage("Information"));
            data.menuMapInformation.setIcon(Resources.getResourceURL(data.informationIcon));

            data.itemLocationMap = new FlatMenuItemCheck();
            data.itemLocationMap.setText(Shared.getMessage("Location map"));
            data.itemLocationMap.setStayOpen(true);
            data.itemLocationMap.setSelected(data.visibleTileApproach);
            data.itemLocationMap.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    boolean isVisibleTileApproach = data.itemLocationMap.isSelected();
                    // Acts only on a real change: turning the overview on loads its tiles, turning
                    // it off drops its cache.
                    if (isVisibleTileApproach != data.visibleTileApproach) {
                        if (isVisibleTileApproach) {
                            data.mapTileApproach.reload();
                        } else {
                            data.mapTileApproach.clearCache();
                        }
                    }
                    data.visibleTileApproach = isVisibleTileApproach;
                    data.addHistory();
                    repaint();
                }
            });

            data.itemLocationInformation = new FlatMenuItemCheck();
            data.itemLocationInformation.setText(Shared.getMessage("Map information"));
            data.itemLocationInformation.setStayOpen(true);
            data.itemLocationInformation.setSelected(data.visibleLocationInformation);
            data.itemLocationInformation.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    data.visibleLocationInformation = data.itemLocationInformation.isSelected();
                    data.addHistory();
                    repaint();
                }
            });

            data.itemLocationMovement = new FlatMenuItemCheck();
            data.itemLocationMovement.setText(Shared.getMessage("Map movement"));
            data.itemLocationMovement.setStayOpen(true);
            data.itemLocationMovement.setSelected(data.visibleLocationMovement);
            data.itemLocationMovement.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    data.visibleLocationMovement = data.itemLocationMovement.isSelected();
                    data.addHistory();
                    repaint();
                }
            });

            data.menuMapInformation.add(data.itemLocationMap);
            data.menuMapInformation.add(data.itemLocationInformation);
            data.menuMapInformation.add(data.itemLocationMovement);
            return data.menuMapInformation;
        }
        return null;
    }

    /**
     * Measurement tools. Each item sets an operation code and decides which of the polyline,
     * section and circle geometries stay drawn.
     */
    private FlatMenu createGisFeaturesMenuModule() {
        FlatMenu menu = new FlatMenu();
        menu.setText(Shared.getMessage("Measurement"));
        menu.setIcon(Resources.getResourceURL(data.measureIcon));

        FlatMenuItem item = new FlatMenuItem();
        item.setText(Shared.getMessage("Circle measurement"));
        item.setIcon(Resources.getResourceURL(data.measureCircleIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Operation 102 (circle): all three geometries are cleared first.
                geometryCircle.clear();
                getGeometryPolyline().clear();
                getGeometrySection().clear();
                mapTileGeneral.setOperation((byte) 102);
            }
        });
        menu.add(item);

        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Polyline measurement"));
        item.setIcon(Resources.getResourceURL(data.measurePolilineIcon));
        // Operation 101 (polyline) clears the circle and hides the section, but keeps the existing
        // polyline points so a measurement can go on.
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometrySection().setDrawSectionLine(false);
                mapTileGeneral.setOperation((byte) 101);
                getGeometryPolyline().setDrawPolyLine(true);
            }
        });
        menu.add(item);

        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Travel section"));
        item.setIcon(Resources.getResourceURL(data.travelIcon));
        // Operation 103 (travel section): single clicks are snapped to routing vertices in
        // mouseClicked and drawn as a section line.
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometryPolyline().setDrawPolyLine(false);
                getGeometrySection().setDrawSectionLine(true);
                mapTileGeneral.setOperation((byte) 103);
            }
        });
        menu.add(item);

        //TEST VEHICLE-TRACKING
        item = new FlatMenuItem();
        item.setText(Shared.getMessage("TEST VEHICLE-TRACKING"));
        item.setIcon(Resources.getResourceURL(data.navigationIcon));
        // Operation 69 adds a point through geometryPoint.addPointWithApprox on each release that
        // is not a popup trigger.
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometrySection().setDrawSectionLine(false);
                mapTileGeneral.setOperation((byte) 69);
                getGeometryPolyline().setDrawPolyLine(false);
            }
        });
        menu.add(item);

        //TEST TRAVEL-SECTION
        item = new FlatMenuItem();
        item.setText(Shared.getMessage("TEST TRAVEL-SECTION"));
        item.setIcon(Resources.getResourceURL(data.travelIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometryPolyline().setDrawPolyLine(false);
                getGeometrySection().setDrawSectionLine(true);
                mapTileGeneral.setOperation((byte) 69);
            }
        });
        menu.add(item);

        //TEST GEOGRAPHIC AREA
        item = new FlatMenuItem();
        item.setText(Shared.getMessage("#TEST# Geographic Area"));
        item.setIcon(Resources.getResourceURL(data.measurePolilineIcon));
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                geometryCircle.clear();
                getGeometrySection().setDrawSectionLine(false);
                mapTileGeneral.setOperation((byte) 101);
                getGeometryPolyline().setDrawPolyLine(true);
            }
        });
        menu.add(item);

        return menu;
    }

    /**
     * Rebuilt each time the popup opens, so the count in brackets and the enabled state match the
     * current history. Selecting it moves to data.previousHistory().
     */
    private FlatMenuItem createBackHistoryMenuModule() {
        data.menuDeshacer = new FlatMenuItem();
        if (data.getTotalPreviousHistory() > 0) {
            data.menuDeshacer.setText(Shared.getMessage("Deshacer") + " (" + data.getTotalPreviousHistory() + ")");
        } else {
            data.menuDeshacer.setText(Shared.getMessage("Deshacer"));
        }
        data.menuDeshacer.setIcon(Resources.getResourceURL(data.deshacerIcon));
        data.menuDeshacer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setHistory(data.previousHistory());
            }
        });
        data.menuDeshacer.setEnabled(data.hasPreviousHistory());
        return data.menuDeshacer;
    }

    /**
     * Mirror of the back item, using the forward history count and data.nextHistory().
     */
    private FlatMenuItem createForwardHistoryMenuModule() {
        data.menuRehacer = new FlatMenuItem();
        if (data.getTotalNextHistory() > 0) {
            data.menuRehacer.setText(Shared.getMessage("Rehacer") + " (" + data.getTotalNextHistory() + ")");
        } else {
            data.menuRehacer.setText(Shared.getMessage("Rehacer"));
        }
        data.menuRehacer.setIcon(Resources.getResourceURL(data.rehacerIcon));
        data.menuRehacer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setHistory(data.nextHistory());
            }
        });
        data.menuRehacer.setEnabled(data.hasNextHistory());
        return data.menuRehacer;
    }

    /**
     * Restores center and zoom from a history entry and fetches tiles again. A null entry, at
     * either end of the history, changes nothing. Since no addHistory call is made here, moving
     * through the history adds no entries.
     */
    private void setHistory(MapTileHistory history) {
        if (history != null) {
            // a move not yet recorded is left, not recorded over the history
            timerMovement.stop();
            setLocationCenter(history.latitude, history.longitude, history.zoom);
            reloadCache();
        }
    }

    //**************************************************************************
    //POPUP MENU
    //**************************************************************************
    private void createPopupMenu(FlatMenu... menuElement) {
        // Modules that came back null, because of permissions, are skipped, and a failing add is
        // ignored so the rest of the menu still appears. pack() sizes the menu so showMenu can
        // place it above the cursor by its preferred height.
        data.popupMenu = new FlatPopupMenu();
        for (FlatMenu me : menuElement) {
            try {
                if (me != null) {
                    data.popupMenu.add(me);
                }
            } catch (Exception e) {
            }
        }
        data.popupMenu.addPopupMenuListener(new MyPopupMenuListener());
        data.popupMenu.pack();
    }

    /**
     * Called from the constructors and from buttonReload. Each call replaces data.popupMenu with a
     * new instance. The back and forward items come last because the popup listener swaps exactly
     * those two on each opening.
     */
    private void createPopupMenu() {
        createPopupMenu(
                createNavigationMenuModule(),
                createLayersMenuModule(),
                createMapDistributionMenuModule(),
                createInformationMenuModule(),
                createGisFeaturesMenuModule()
        );
        data.popupMenu.addSeparator();
        data.popupMenu.add(createBackHistoryMenuModule());
        data.popupMenu.add(createForwardHistoryMenuModule());
    }

    private GeometrySection validatePolyline(GeometryPolyLine geometryPolyLine) {
        GeometrySection geometrySection = new GeometrySection();
        if (geometryPolyLine != null) {
            geometrySection.clear();

            for (PointGEO pointGEO : geometryPolyLine.getPoints()) {
                geometrySection.addPoint_v2(null);
            }
            try {
                geometryPolyLine.setDrawPolyLine(false);
            } catch (Exception e) {
            }
        }
        return geometrySection;
    }

    /**
     * Stores the view that the Default location item and the center button return to, applies it
     * and records it in history. No tiles are fetched, so a reload must follow.
     */
    public void setDefaultLocationCenter(double latitude, double longitude, float zoom) {
        data.defaultLatitude = latitude;
        data.defaultLongitude = longitude;
        data.defaultZoom = zoom;
        setLocationCenter(latitude, longitude, zoom);
        data.addHistory();
    }

    /**
     * Only stores the new center and zoom. Nothing is clamped or reloaded, so callers follow with
     * reload, reloadCache or setZoom.
     */
    public void setLocationCenter(double latitude, double longitude, float zoom) {
        data.latitude = latitude;
        data.longitude = longitude;
        data.zoom = zoom;        
    }

    /**
     * Centers on one device and marks it. The coordinates are asked for at zoomMax, which gives
     * the zoom the device wants.
     */
    public void setLocation(Device device) {
        DeviceInformationCoordinates coordinates = device.getLocationCoordinates(data.zoomMax);
        // A latitude or longitude of exactly 0 counts as having no position, and the call does
        // nothing.
        if (coordinates.latitude != 0 && coordinates.longitude != 0) {
            data.listMarkedDevices.clear();
            data.listMarkedDevices.add(device);
            // The marked list holds only this device here, so the zoom is kept only when the
            // device itself is a GeographicArea. Otherwise the coordinates' zoom is used, e.g. 17
            // for a device that reports 17.
            data.zoom = data.listMarkedDevices.stream().anyMatch(dev -> dev instanceof GeographicArea) ? data.zoom : coordinates.zoom;
            data.latitude = coordinates.latitude;
            data.longitude = coordinates.longitude;
            timerMovement.restart();
            // The cache is cleared without fetching new tiles. selectDevices, the caller shown
            // here, runs reload right after.
            data.mapTileApproach.reload();
            clearCache();
            // When the offset point differs from the position on both axes, focusSelectedDevices
            // fits the whole selection to the window. It rebuilds the marked list from
            // listSelectedDevicesPopup, which selectDevices has already filled.
            if (coordinates.latitudeOffset != coordinates.latitude && coordinates.longitudeOffset != coordinates.longitude) {
                focusSelectedDevices();
            }
        }
    }

    /**
     * Lower geographic bound that checkMapBounds turns into pixels to limit panning.
     */
    public void setLocationMin(double latitude, double longitude) {
        data.latitudeMin = latitude;
        data.longitudeMin = longitude;
    }

    public void setLocationMax(double latitude, double longitude) {
        data.latitudeMax = latitude;
        data.longitudeMax = longitude;
    }

    /**
     * zoomMin and zoomMax limit setZoom, the wheel and setZoomWindow.
     */
    public void setZoomMin(float zoom) {
        data.zoomMin = zoom;
    }

    public void setZoomMax(float zoom) {
        data.zoomMax = zoom;
    }

    public void setTimeZoom(long time) {
        data.zoomTime = time;
    }

    public void setDevicesAllowed(List<Device> ldevice) {
        this.data.ldeviceAllowed = ldevice;
    }

    /**
     * A positive timestamp makes merge and marked-device painting use that time instead of the
     * clock.
     */
    public void setDevicesAllowed(List<Device> ldevice, long currentTimestampSimulation) {
        this.data.ldeviceAllowed = ldevice;
        this.currentTimestampSimulation = currentTimestampSimulation;
    }

    /**
     * Turns on paintHistorical for marked and standalone devices.
     */
    public void setHistoricalMode(boolean historical) {
        this.historicalMap = historical;
    }

    /**
     * Creates the toast and the eight buttons. Their names are the keys that MyButtonMapListener
     * switches on.
     */
    private void initialise() {
        toast = new FlatToast();
        buttonMenu = createButtonMap("menu", "data/art.client/icons/24x24/menu.png");
        buttonTop = createButtonMap("top", "data/art.client/icons/24x24/move-top.png");
        buttonLeft = createButtonMap("left", "data/art.client/icons/24x24/move-left.png");
        buttonBottom = createButtonMap("bottom", "data/art.client/icons/24x24/move-bottom.png");
        buttonRight = createButtonMap("right", "data/art.client/icons/24x24/move-right.png");
        buttonCenter = createButtonMap("center", "data/art.client/icons/24x24/move-center.png");
        buttonMinus = createButtonMap("minus", "data/art.client/icons/24x24/minus-button.png");
        buttonPlus = createButtonMap("plus", "data/art.client/icons/24x24/plus-button.png");

        // No layout manager, so the buttons keep exactly the bounds that paintMovement gives them.
        setLayout(null);
        add(buttonMenu);
        add(buttonTop);
        add(buttonLeft);
        add(buttonBottom);
        add(buttonRight);
        add(buttonCenter);
        add(buttonMinus);
        add(buttonPlus);
    }

    /**
     * Rebuilds the whole popup menu, for example after permissions change, then recomputes the
     * view and asks for tiles.
     */
    public void buttonReload() {
        createPopupMenu();
        reload();
    }

    @Override
    public void reload() {
        reload(getWidth(), getHeight());
    }

    /**
     * Works out the top-left pixel of the view from the center, turns the two screen corners into
     * geographic points, and asks for every tile between their tile indices with the visible
     * layers, the tile security setting and the dark flag.
     */
    public void reload(int width, int height) {

        if (data.visibleTileApproach) {
            data.mapTileApproach.repaint();
        }

        // The integer division happens before the widening, so an 801 px width gives W2 = 400, not
        // 400.5.
        double W2 = width / 2;
        double H2 = height / 2;
        // World pixel coordinates of the center at the current zoom. paintTiles works in the same
        // pixel space.
        data.centerx = Shared.mercator.longitudeToX(data.longitude, data.zoom);
        data.centery = Shared.mercator.latitudeToY(data.latitude, data.zoom);
        data.x1 = data.centerx - W2;
        data.y1 = data.centery - H2;
        data.x2 = data.x1 + W2;
        data.y2 = data.y1 + H2;

        PointGEO P1 = data.screenToGEOM(0, 0);
        PointGEO P2 = data.screenToGEOM(width, height);

        String[] capas = data.geVisibleLayersSublayers();
        data.centery = Shared.mercator.latitudeToY(data.latitude, data.zoom);
        // Tile indices of the top-left (X1, Y1) and bottom-right (X2, Y2) screen corners at the
        // current zoom, so the request covers everything visible.
        int X1 = Shared.mercator.longitudeToTileX(P1.getLongitude(), data.zoom);
        int Y1 = Shared.mercator.latitudeToTileY(P1.getLatitude(), data.zoom);
        int X2 = Shared.mercator.longitudeToTileX(P2.getLongitude(), data.zoom);
        int Y2 = Shared.mercator.latitudeToTileY(P2.getLatitude(), data.zoom);
        requestTile(X1, Y1, X2, Y2, data.zoom, capas, data.tileSecurity, data.darkMap);

        // Keeps the zoom radio, the information check items and the device-type menu in step with
        // the view just loaded.
        refreshDeviceLayers();
    }

    /**
     * Permissions may have changed, so the device-type menu is rebuilt before the superclass
     * applies its own grants.
     */
    @Override
    public void grants() {
        refreshDeviceLayers();
        super.grants();
    }

    @Override
    public void help() {

    }

    /**
     * Periodic tick: advances the device symbol animations, keeps the followed vehicle centered
     * and repaints.
     */
    @Override
    public void timer() {
        timerDevices();
        timerMarkedDevices();
        // The model replaces a device by its newer copy: follow the current one (none when it is gone)
        if (followedDevice != null && (followedDevice = Shared.model.modelDevices.getDevice(followedDevice.getIdentifier())) != null) {
            Point2D.Double position = followedDevice.getLocationCoordinates(data.zoom).getLocationCoordinates();
            // The position's x is longitude and y is latitude. Recentring happens only on
            // movement, so a parked vehicle does not trigger a tile reload on every tick.
            if (lastPosition == null || lastPosition.getX() != position.x || lastPosition.getY() != position.y) {
                setLocationCenter(position.y, position.x, data.zoom);
                reload();
                lastPosition = position;
            }
        }
        repaint();
    }

    @Override
    public void edit(boolean value) {
        data.editing = value;
    }

    /**
     * Cancels tile reads still pending for this map.
     */
    public void cancelTiles() {
        MetaReaderTile.cancelTiles(this);
    }

    /**
     * Drops the overview cache, cancels pending reads, destroys each loaded tile and empties both
     * tile stores. Nothing is fetched again until reload runs.
     */
    public void clearCache() {
        data.mapTileApproach.clearCache();
        cancelTiles();
        for (Tile vtile : vtiles) {
            vtile.destroy();
        }
        if (htiles != null) {
            htiles.clear();
        }
        vtiles.clear();
    }

    /**
     * Full refetch, used after changes that make the current tiles useless: zoom, dark map,
     * layers, or a jump in history.
     */
    public void reloadCache() {
        clearCache();
        data.mapTileApproach.reload();
        reload();
    }

    /**
     * Overrides paint and not paintComponent, without calling super, so the child buttons are not
     * painted automatically. Layers are drawn in this order: tiles with devices and geometry, the
     * information strip, the overview, the selection border, the navigation buttons, and finally
     * the zoom or selection rectangle.
     */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, getWidth(), getHeight());
        paintTiles(graphics);
        paintInformation(graphics);
        if (data.visibleTileApproach) {
            paintApproach(graphics);
        }
        paintSelected(graphics);

        paintMovement(g2);

        paintZoom(g2);
    }

    /**
     * Replaces the marked devices with the popup selection and builds their pixel bounding box,
     * taking in each device's offset point. It then fits that box with setZoomWindow, searching
     * from zoom 1 so the result can be wider or closer than the current view.
     */
    public void focusSelectedDevices() {
        data.listMarkedDevices.clear();
        data.listMarkedDevices.addAll(data.listSelectedDevicesPopup);

        double maxX = Double.MIN_VALUE;
        double maxY = Double.MIN_VALUE;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (Object listMarkedDevice : data.listMarkedDevices) {
            if (listMarkedDevice instanceof Device) {
                Device device = (Device) listMarkedDevice;

                DeviceInformationCoordinates coordinates = device.getLocationCoordinates(data.zoom);

                double centerx = Shared.mercator.longitudeToX(coordinates.longitude, data.zoom);
                double centerxOffset = Shared.mercator.longitudeToX(coordinates.longitudeOffset, data.zoom);
                double centery = Shared.mercator.latitudeToY(coordinates.latitude, data.zoom);
                double centeryOffset = Shared.mercator.latitudeToY(coordinates.latitudeOffset, data.zoom);

                // An offset pixel of 0 on either axis leaves the offset out of the minimum. For
                // example, centerx 500 with an offset of 0 gives min 500 and max 500.
                if (centerxOffset == 0 || centeryOffset == 0) {
                    minX = Math.min(minX, centerx);
                    minY = Math.min(minY, centery);
                } else {
                    minX = Math.min(minX, Math.min(centerx, centerxOffset));
                    minY = Math.min(minY, Math.min(centery, centeryOffset));
                }

                maxX = Math.max(maxX, Math.max(centerx, centerxOffset));
                maxY = Math.max(maxY, Math.max(centery, centeryOffset));
            }
        }
        
        // The corners are built from pixel y and x at the current zoom. The wheel-zoom code uses
        // the same int-pixel PointGEO constructor.
        PointGEO PA = new PointGEO((int) minY, (int) minX, data.zoom);
        PointGEO PB = new PointGEO((int) maxY, (int) maxX, data.zoom);
        setZoomWindow(new RectangleGEO(PA, PB), 1);  // Aqui se modifica el Zoom   
    }

    /**
     * Fits the given objects' positions into the window like focusSelectedDevices, but without
     * offsets and without changing the marked list.
     */
    public void focusDevices(List<Object> lobject) {
        double maxX = Double.MIN_VALUE;
        double maxY = Double.MIN_VALUE;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (Object listMarkedDevice : lobject) {
            if (listMarkedDevice instanceof Device) {
                Device device = (Device) listMarkedDevice;
                double centerx = Shared.mercator.longitudeToX(device.getLocationCoordinates(data.zoom).longitude, data.zoom);
                double centery = Shared.mercator.latitudeToY(device.getLocationCoordinates(data.zoom).latitude, data.zoom);
                minX = Math.min(minX, centerx);
                minY = Math.min(minY, centery);
                maxX = Math.max(maxX, centerx);
                maxY = Math.max(maxY, centery);
            }
        }

        PointGEO PA = new PointGEO((int) minY, (int) minX, data.zoom);
        PointGEO PB = new PointGEO((int) maxY, (int) maxX, data.zoom);
        setZoomWindow(new RectangleGEO(PA, PB), 1);
    }

    /**
     * Draws the base tiles, devices and measurement geometry in world pixel space, after moving
     * the origin so the center lands in the middle of the panel plus the drag offset. For example,
     * center pixel 10000, width 800 and tmx 30 give tx = -9570, so the center shows at screen x
     * 430.
     */
    protected void paintTiles(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, getWidth(), getHeight());
        double W2 = getWidth() / 2;
        double H2 = getHeight() / 2;

        double centerx = Shared.mercator.longitudeToX(data.longitude, data.zoom);
        double centery = Shared.mercator.latitudeToY(data.latitude, data.zoom);
        // The drag offset is rotated by rotationAngle and cut to whole pixels. At angle 0 it
        // equals (tmx, tmy).
        double tmx = (int) (data.tmx * Math.cos(data.rotationAngle) - data.tmy * Math.sin(data.rotationAngle));
        double tmy = (int) (data.tmy * Math.cos(data.rotationAngle) + data.tmx * Math.sin(data.rotationAngle));
        double tx = -centerx + W2 + tmx;
        double ty = -centery + H2 + tmy;

        g2.translate(tx, ty);

        // Only the tiles are rotated around the center. The rotation is undone before devices and
        // geometry are drawn.
        if (data.rotationAngle > 0) {
            g2.rotate(data.rotationAngle, centerx, centery);
        }

        /*  MAPA COMPLETO */
        Tile tile= null;
        for (int i = 0; i < vtiles.size(); i++) {
            tile = vtiles.elementAt(i);
            // Tiles still kept from another zoom level are skipped. A null image is a tile that
            // has not arrived yet.
            if (tile.zoom == data.zoom) {
                try {
                    if (tile.image != null) {
                        g2.drawImage(tile.image, tile.x, tile.y, null);
                    }
                } catch (Exception err) {
                }
            }
        }

        if (data.rotationAngle > 0) {
            g2.rotate(-data.rotationAngle, centerx, centery);
        }

        /* HINTS BASICOS */
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        g2.setRenderingHints(renderingHints);

        // Devices are drawn while the origin is still translated, so they use world pixels at
        // data.zoom.
        paintDevices(g2);

        /* HINTS FOR VECTOR DRAWING */
        g2.setFont(new Font(data.fontName, data.fontType, data.fontSize));

        /* VECTOR DRAWING */
        if (geometryPolyline != null) {
            geometryPolyline.paint(g2, data.zoom);
        }

        /* HINTS FOR CIRCLES AND PERIMETER DRAWING */
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));

        /* CIRCLES AND PERIMETER DRAWING */
        geometryCircle.paint(g2, data.zoom);
        /* PANEL AND SECTORS DRAWING */
        try {
            PointGEO PA = data.screenToGEOM(0, 0);
            PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
            RectangleGEO r = new RectangleGEO(PA, PB);
            PointGEO PA_ = new PointGEO(data.screenToGEOM(0, 0).getLatitude(), data.screenToGEOM(0, 0).getLongitude());
            PointGEO PB_ = new PointGEO(data.screenToGEOM(getWidth(), getHeight()).getLatitude(), data.screenToGEOM(getWidth(), getHeight()).getLongitude());
            RectangleGEO R = new RectangleGEO(PA_, PB_);
            if (geometrySection != null) {
                geometrySection.paint(g2, R, data.zoom);
            }
            // The point geometry is drawn only once a current point exists.
            if (geometryPoint.getCurrentPoint() != null) {
                geometryPoint.paint(g2, data.zoom);
                geometryPoint.paint(g2, r, data.zoom);
            }
        } catch (InterruptedException ex) {
        }

        // Undoes the translation so the later painters work in screen pixels again.
        g2.translate(-tx, -ty);
    }

    /**
     * Draws a 24 px strip along the bottom, when enabled: cursor coordinates in the middle, scale
     * and zoom at the right, and a 150 px scale bar labelled in metres at the left.
     */
    protected void paintInformation(Graphics graphics) {
        if (!data.visibleLocationInformation) {
            return;
        }

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        g2.setColor(FlatGUI.lookDesign.getColor("window.color.background.content"));
        Composite composite = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
        // The translucent background is drawn at 75% opacity, then the earlier composite is put
        // back so the text is fully opaque.
        g2.fill(new Rectangle2D.Double(0, getHeight() - 24, getWidth(), 24));
        g2.setComposite(composite);
        g2.setFont(new Font(data.fontName, data.fontType, data.fontSize));

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

        int Y = (int) Shared.mercator.latitudeToY(data.cursorGEO.getLatitude(), data.zoom);
        int X = (int) Shared.mercator.longitudeToX(data.cursorGEO.getLongitude(), data.zoom);
        DecimalFormat f1 = new DecimalFormat("0.0000");

        // DecimalFormat follows the default locale, so commas are replaced to always show dot
        // decimals. The final pair is the cursor's world pixel position at this zoom.
        String textCoordinates = "(" + f1.format(data.cursorGEO.getLatitude()).replace(",", ".") + ", " + f1.format(data.cursorGEO.getLongitude()).replace(",", ".") + ")   " + Shared.mercator.latitudeToString(data.cursorGEO.getLatitude()) + "   " + Shared.mercator.longitudeToString(data.cursorGEO.getLongitude()) + "   " + "(" + X + ",  " + Y + ")";
        FontMetrics metrics = g2.getFontMetrics();
        // Centers the coordinates text, e.g. (1000 − 400) / 2 = 300 for 400 px of text in a 1000
        // px panel.
        float x = (getWidth() - metrics.stringWidth(textCoordinates)) / 2.0f;
        float y = FlatGUI.getBaselineText(metrics, 24);

        g2.setColor(new Color(200, 200, 200));
        // Light text one pixel down-right, then dark text on top, gives a shadow that stays
        // readable over any tile.
        g2.drawString(textCoordinates, x + 1, getHeight() - 24 + y + 1);
        g2.setColor(new Color(50, 50, 50));
        g2.drawString(textCoordinates, x, getHeight() - 24 + y);

        // The scale is worked out at the default latitude, not at the cursor.
        String textScale = "1:" + (int) OSM.mercator.getScale(data.defaultLatitude, data.zoom) + "  (" + data.zoom + ")";
        x = getWidth() - metrics.stringWidth(textScale) - 16;
        g2.setColor(new Color(200, 200, 200));
        g2.drawString(textScale, x, getHeight() - 24 + y + 1);
        g2.setColor(new Color(50, 50, 50));
        g2.drawString(textScale, x, getHeight() - 24 + y);

        // METERS
        PointGEO P = data.screenToGEOM(getWidth() / 2, getHeight() / 2);

        // The bar is always 150 px. The label gives how many metres 150 px covers at the latitude
        // of the screen center and this zoom.
        x = 16;
        int lineLength = 150;
        double meters = OSM.mercator.distancePixels(P.getLatitude(), lineLength, data.zoom);
        String textMeters = "" + (int) meters + " m";
        g2.setColor(new Color(200, 200, 200));
        g2.drawString(textMeters, x + lineLength + 16, getHeight() - 24 + y + 1);
        g2.setColor(new Color(50, 50, 50));
        g2.drawString(textMeters, x + lineLength + 16, getHeight() - 24 + y);
        // y is reused as the bar's baseline, 12 px above the bottom. The two lines make it 2 px
        // thick, with 3 px ticks at each end.
        y = getHeight() - 12;
        g2.draw(new Line2D.Double(x, y, x + lineLength, y));
        g2.draw(new Line2D.Double(x, y + 1, x + lineLength, y + 1));
        g2.draw(new Line2D.Double(x, y, x, y - 3));
        g2.draw(new Line2D.Double(x + 1, y, x + 1, y - 3));
        g2.draw(new Line2D.Double(x + lineLength, y, x + lineLength, y - 3));
        g2.draw(new Line2D.Double(x + lineLength - 1, y, x + lineLength - 1, y - 3));
    }   

    /**
     * Sends the visible screen area to the overview map and has it repaint into its back buffer.
     * The buffer is blitted at xMapApproach and yMapApproach and outlined. rectangleTileApproach,
     * set here, is the hit area that mouseMoved uses to route events to the overview.
     */
    protected void paintApproach(Graphics graphics) {
        if (data.mapTileApproach != null) {
            Graphics2D g2 = (Graphics2D) graphics;

            // La aproximacion esta representada por las coordenadas de la pantalla
            Point2D.Double PA = data.screenToSCREEN(0, 0);
            Point2D.Double PB = data.screenToSCREEN(getWidth(), getHeight());
            PointGEO A = new PointGEO(PA, data.zoom);
            PointGEO B = new PointGEO(PB, data.zoom);

            int x = data.xMapApproach;
            int y = data.yMapApproach;
            int w = data.mapTileApproach.getWidth();
            int h = data.mapTileApproach.getHeight();

            // The hit area is the overview's size times its own scale factors.
            data.rectangleTileApproach = new Rectangle(x, y, (int) (w * data.mapTileApproach.data1.scalex), (int) (h * data.mapTileApproach.data1.scaley));

            data.mapTileApproach.setVisibleArea(A, B);
            data.mapTileApproach.paint((Graphics2D) data.mapTileApproach.data1.imageTileApproach.getGraphics());

            g2.drawImage(data.mapTileApproach.data1.imageTileApproach, data.xMapApproach, data.yMapApproach, null);
            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.setColor(FlatGUI.lookDesign.getColor("textfield.color.border"));
            g2.draw(new Rectangle2D.Double(-1, -1, data.mapTileApproach.data1.bounds.width * data.mapTileApproach.data1.scalex, data.mapTileApproach.data1.bounds.height * data.mapTileApproach.data1.scaley));
        }
    }

    /**
     * Index into DeviceStatus.getStatus(), advanced once a second and passed to merge painting so
     * clusters cycle through the statuses.
     */
    private int status = 0;
    private long lastTimestampStatusMergePaint = System.currentTimeMillis();

    /**
     * Three passes over the allowed devices whose type is visible. Devices with no symbol for this
     * zoom are painted directly. Devices with a symbol are grouped into merges by shape overlap.
     * Merges holding one device are then painted standalone, real clusters are painted, and marked
     * devices are painted last, on top.
     */
    protected void paintDevices(Graphics2D graphic2) {
        long currentTimestamp = System.currentTimeMillis();
        // After more than 1000 ms the index moves on, wrapping to 0 past the last status, e.g. 2 →
        // 0 when there are three statuses.
        if (currentTimestamp - lastTimestampStatusMergePaint > 1000) {
            this.status = (this.status + 1) % DeviceStatus.getStatus().length;
            this.lastTimestampStatusMergePaint = currentTimestamp;
        }

        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
        data.ldevice.clear();
        data.lmerge.clear();

        // The lists are rebuilt on each paint, so timerDevices always works on the devices from
        // the last paint.
        for (Device device : data.ldeviceAllowed) {
            if (this.data.visibleDevicesTypes.containsKey(device.getClassName())) {
                try {
                    DeviceSymbol symbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, data.zoom);
                    if (symbol == null) {
                        device.graphics.paint(null, graphic2, R, data.zoom, false, currentTimestamp);
                    }
                } catch (Exception e) {
                }  //devices without symbol
            }
        }

        for (Device device : data.ldeviceAllowed) {
            if (this.data.visibleDevicesTypes.containsKey(device.getClassName())) {
                try {
                    DeviceSymbol symbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, data.zoom);
                    if (symbol != null) {
                        Shape shape = device.getDeviceGraphics().getArea(symbol, data.zoom);
                        // getDeviceMerge returns the first merge in list order whose area
                        // intersects this shape.
                        MapDeviceMerge merge = getDeviceMerge(data.lmerge, shape);
                        // Joins an existing cluster only when one intersects, merging is on, and
                        // the zoom is not zoomMax. At zoomMax every device gets its own merge and
                        // so ends up standalone.
                        if (merge != null && this.data.zoom != this.data.zoomMax && this.data.mergeDevices) {
                            merge.add(device, shape, this.data.zoom);
                        } else {
                            data.lmerge.add(newMapDeviceMerge(device, shape, this.data.zoom));
                        }
                    }
                } catch (Exception e) {
                }  //devices without symbol
            }
        }

        // Removal is collected and done after the loop, which avoids changing data.lmerge while
        // iterating it.
        List<MapDeviceMerge> lremove = new ArrayList<MapDeviceMerge>();
        for (MapDeviceMerge merge : data.lmerge) {
            if (merge.isSingleDevice()) {
                lremove.add(merge);
                data.ldevice.add(merge.ldevice.get(0));
                continue;
            }
            if (merge.isEmpty()) {
                lremove.add(merge);
            }
        }

        data.lmerge.removeAll(lremove);

        // Standalone devices get the real clock. The simulated timestamp is swapped in only
        // afterwards.
        paintDevicesStandalone(graphic2, R, currentTimestamp);

        try {
            if (currentTimestampSimulation > 0) {
                currentTimestamp = currentTimestampSimulation;
            }

            for (MapDeviceMerge merge : data.lmerge) {
                if (merge.isSingleDevice() || merge.isEmpty()) {
                    continue;
                }
                merge.paint(graphic2, R, data.zoom, this.status);
            }

            // Marked devices come last so they stay on top of clusters and ordinary symbols.
            paintMarkedDevices(graphic2, R, currentTimestamp);

        } catch (Exception e) {
        }
    }

    /**
     * Paints every marked device with its symbol for the current zoom, passing true where the
     * standalone painter passes false, plus its history when historicalMap is set. Each device's
     * errors are swallowed, so one bad device does not stop the rest.
     */
    protected void paintMarkedDevices(Graphics2D graphic2, RectangleGEO R, long currentTimestamp) {
        // Los dispositivos marcados se pintan aunque su tipo este filtrado
        for (Object object : this.data.listMarkedDevices) {
            try {
                if (object instanceof Device) {
                    Device device = (Device) object;
                    DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, this.data.zoom);
                    device.graphics.paint(deviceSymbol, graphic2, R, this.data.zoom, true, currentTimestamp);
                    if (historicalMap) {
                        device.graphics.paintHistorical(deviceSymbol, graphic2, R, this.data.zoom, true, currentTimestamp);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Skips marked devices so that each is drawn once, by paintMarkedDevices.
     */
    protected void paintDevicesStandalone(Graphics2D graphic2, RectangleGEO R, long timestamp) {
        // Pasamos a pintar los dispositivos que todavia no se han pintado
        for (Device device : data.ldevice) {
            if (this.data.visibleDevicesTypes.containsKey(device.getClassName())) {
                if (!data.listMarkedDevices.contains(device)) {
                    try {
                        DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, data.zoom);
                        device.graphics.paint(deviceSymbol, graphic2, R, data.zoom, false, timestamp);
                        if (historicalMap) {
                            device.graphics.paintHistorical(deviceSymbol, graphic2, R, this.data.zoom, false, timestamp);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }

    }

    /**
     * Advances the symbol animation of the standalone devices found by the last paint. Before the
     * first paint the list is empty and nothing happens.
     */
    protected void timerDevices() {
        for (Device device : data.ldevice) {
            if (this.data.visibleDevicesTypes.containsKey(device.getClassName())) {
                if (!data.listMarkedDevices.contains(device)) {
                    try {
                        DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, data.zoom);
                        device.graphics.timer(deviceSymbol);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Advances the animation of every marked device, whether or not its type is visible.
     */
    protected void timerMarkedDevices() {
        for (Object object : this.data.listMarkedDevices) {
            try {
                if (object instanceof Device) {
                    Device device = (Device) object;
                    DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, this.data.zoom);
                    device.graphics.timer(deviceSymbol);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Factory kept protected so subclasses can supply their own merge type.
     */
    protected MapDeviceMerge newMapDeviceMerge(Device device, Shape shape, float zoom) {
        return new MapDeviceMerge(device, shape, zoom);
    }

    /**
     * A 6 px frame in the look's pan-circle color marks the map chosen by the user in a multi-map
     * layout.
     */
    public void paintSelected(Graphics g) {
        if (data.userSelected) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            g2.setColor(FlatGUI.lookDesign.getColor("map.pan.cirle.color.foreground"));
            g2.setStroke(new BasicStroke(6.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.draw(new Rectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1));
        }
    }

    /**
     * Lays out and draws the buttons relative to the right edge, when enabled. With a width of
     * 1000: center and top at x 926 (y 46 and 12), left at 892, right at 960, bottom at 926 y 80,
     * minus at 960 y 96, and plus at 892 y 96.
     */
    public void paintMovement(Graphics2D g2) {
        if (data.visibleLocationMovement) {
            //center
            int x = getWidth() - 16 - 10 - 48;
            int y = 46;
            buttonCenter.setBounds(x, y, 32, 32);
            paintComponent(buttonCenter, g2);

            //top
            x = getWidth() - 16 - 10 - 48;
            y = 12;
            buttonTop.setBounds(x, y, 32, 32);
            paintComponent(buttonTop, g2);

            //left
            x = getWidth() - 16 - 20 - 72;
            y = 46;
            buttonLeft.setBounds(x, y, 32, 32);
            paintComponent(buttonLeft, g2);

            //bottom
            x = getWidth() - 16 - 10 - 48;
            y = 80;
            buttonBottom.setBounds(x, y, 32, 32);
            paintComponent(buttonBottom, g2);

            //right
            x = getWidth() - 16 - 24;
            y = 46;
            buttonRight.setBounds(x, y, 32, 32);
            paintComponent(buttonRight, g2);

            //minus
            x = getWidth() - 16 - 24;
            y = 96;
            buttonMinus.setBounds(x, y, 32, 32);
            paintComponent(buttonMinus, g2);

            //plus
            x = getWidth() - 16 - 20 - 72;
            y = 96;
            buttonPlus.setBounds(x, y, 32, 32);
            paintComponent(buttonPlus, g2);

            //menu
            x = 12;
            // The menu button's position uses its previous height: before any layout it is 0,
            // giving height − 24, and afterwards height − 56.
            y = getHeight() - buttonMenu.getHeight() - 4 - 20;
            buttonMenu.setBounds(x, y, 32, 32);
            paintComponent(buttonMenu, g2);
        }
    }

    /**
     * Draws the current zoom or multi-selection rectangle in translucent blue with a solid
     * outline. The handlers reset it to 0,0,0,0 when no rectangle is being dragged.
     */
    private void paintZoom(Graphics2D g2) {
        g2.setColor(Color.BLUE);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        g2.fill(data.zoomWindow);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
        g2.draw(data.zoomWindow);
    }

    /**
     * Paints one child by hand at its bounds. Its opacity depends on whether the pointer, read
     * from MouseInfo and made relative to the panel, is over it. While the panel is not on screen,
     * getLocationOnScreen throws and the button is simply not drawn.
     */
    private void paintComponent(Component component, Graphics2D g2) {
        try {
            Point mousePoint = MouseInfo.getPointerInfo().getLocation();
            Point panelPoint = getLocationOnScreen();
            double mousex = mousePoint.getX() - panelPoint.getX();
            double mousey = mousePoint.getY() - panelPoint.getY();

            Rectangle bounds = component.getBounds();
            g2.translate(bounds.x, bounds.y);

            // Full opacity under the pointer and 40% otherwise, so the buttons stay faint over the
            // map.
            if (bounds.contains(mousex, mousey)) {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            }
            component.paint(g2);
            g2.translate(-bounds.x, -bounds.y);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the operation and shows its cursor. The measurement and location modes reset
     * suboperation to 0, while 104 sets it to 1, which the drag handler treats as panning. Codes
     * not listed, such as 5 for multi-selection, keep the current cursor.
     */
    public void setOperation(byte operation) {
        data.operation = operation;
        switch (operation) {
            case 0:
                setCursor(FlatGUI.lookDesign.getCursor("cursor.default"));
                break;
            case 1: // pan
                setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                break;
            case 2: // rotation
                setCursor(FlatGUI.lookDesign.getCursor("cursor.rotation"));
                break;
            case 3: // zoom window
                setCursor(FlatGUI.lookDesign.getCursor("cursor.zoom"));
                break;
            case 4: // center map
                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                break;
            case 69:
                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                data.suboperation = 0;
                break;
            case 101: // polyline measurement
                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                data.suboperation = 0;
                break;
            case 102: // circle measurement
                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                data.suboperation = 0;
                break;
            case 103: // travel section
                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                data.suboperation = 0;
                break;
            case 104:
                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                data.suboperation = 1;
                break;

            default:
                break;
        }
    }

    /**
     * The polyline and section can be replaced through their setters, while the other geometries
     * stay private to this map. The drag, key and paint code always read the current fields.
     */
    private GeometryPolyLine geometryPolyline = new GeometryPolyLine();
    protected GeometryCircle geometryCircle = new GeometryCircle();
    protected GeometrySection geometrySection = new GeometrySection();
    protected GeometryPoint geometryPoint = new GeometryPoint();

    /**
     * Installs the resize, key, mouse, wheel and motion handlers, then the button listener.
     */
    protected void events() {
        // A resize fetches the tiles for the new size. Zero sizes, seen before the panel is shown,
        // are ignored.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                if (getWidth() > 0 && getHeight() > 0) {
                    reload();
                }
            }
        });

        //**************************************************************************
        // Listener de eventos que llegan independientemente de donde se encuentre el raton
        //**************************************************************************
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
                keyEventDispacher = new KeyEventDispatcher() {
            // Registered with the focus manager, so it sees every key event in the application. It
            // acts only while this map's window has a focus owner, and returns false so that other
            // components still get the event.
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                Window windowAncestor = SwingUtilities.getWindowAncestor(MapTileGeneral.this);
                if (windowAncestor != null) {
                    if (windowAncestor.getFocusOwner() != null) {
                        // Holding Shift switches to rectangle multi-selection (5) and Alt to the
                        // zoom window (3), on every key event carrying that modifier.
                        if (e.isShiftDown()) {
                            // rectangular multiselection
                            setOperation((byte) 5);
                        } else if (e.isAltDown()) {
                            setOperation((byte) 3);
                        } else if (e.getID() == KeyEvent.KEY_RELEASED && (e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_ALT)) {
                            geometryCircle.clear();
                            getGeometrySection().clear();
                            getGeometryPolyline().clear();
                            setOperation((byte) 1);
                            data.zoomWindow = new Rectangle(0, 0, 0, 0);
                            repaint();
                        }
                        //pressed
                        if (e.getID() == KeyEvent.KEY_PRESSED) {
                            if (data.operation == 101) {
                                switch (e.getKeyCode()) {
                                    case KeyEvent.VK_ESCAPE:
                                        getGeometrySection().clear();
                                        getGeometryPolyline().clear();
                                        getGeometryPolyline().setDrawPolyLine(false);
                                        mapTileGeneral.setOperation((byte) 1);
                                        repaint();
                                        break;
                                    case KeyEvent.VK_DELETE:
                                        getGeometryPolyline().removeSelectedPoint();
                                        repaint();
                                        break;
                                }
                            } else if (data.operation == 102) {
                                switch (e.getKeyCode()) {
                                    case KeyEvent.VK_ESCAPE:
                                        geometryCircle.clear();
                                        mapTileGeneral.setOperation((byte) 1);
                                        repaint();
                                        break;
                                    case KeyEvent.VK_DELETE:
                                        geometryCircle.removeSelectedPoint();
                                        repaint();
                                        break;
                                }

                            } else if (data.operation == 103) {
                                switch (e.getKeyCode()) {
                                    case KeyEvent.VK_ESCAPE:
                                        getGeometrySection().clear();
                                        getGeometryPolyline().clear();
                                        getGeometryPolyline().setDrawPolyLine(false);
                                        getGeometrySection().setDrawSectionLine(false);
                                        mapTileGeneral.setOperation((byte) 1);
                                        repaint();
                                        break;
                                    case KeyEvent.VK_DELETE:
                                        getGeometrySection().removeSelectedPoint();
                                        repaint();
                                        break;
                                }

                            } else if (data.operation == 1) {
                                switch (e.getKeyCode()) {
                                    case KeyEvent.VK_ESCAPE:
                                        getGeometrySection().clear();
                                        getGeometryPolyline().clear();
                                        repaint();
                                        break;
                                }
                            }
                        } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                        }
                    }
                }
                return false;
            }
        });
        // Mouse presses, clicks and releases. Each checks first whether the overview map owns the
        // event (operationApproach, set on mouse move).
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Clears the zoom slider preview point from any earlier drag.
                data.pointMouseZoomSelector = null;
                // Pulsando sobre un mapa se selecciona ese mapa
                if (layoutMapListener != null) {
                    // Pressing on a map makes it the selected one in the layout, and Ctrl adds it
                    // to the selection.
                    layoutMapListener.selectedMap(mapTileGeneral, e.isControlDown());
                }
                // A press cancels any pending hover popup.
                timer.stop();
                // Overview events are sent on in the overview's own coordinates.
                if (data.operationApproach) {
                    int x = e.getX() - data.xMapApproach;
                    int y = e.getY() - data.yMapApproach;
                    data.mapTileApproach.mousePressed(x, y);
                } else {
                    // Swing reports the popup trigger on press on some platforms and on release on
                    // others, so all three handlers check it.
                    showMenu(e);
                    if (SwingUtilities.isRightMouseButton(e)) {
                        return;
                    }

                    // Hit-tests the pan, tilt and zoom controls. Code 6, the zoom slider, is
                    // handled further in the drag and release handlers.
                    data.panTiltZoomMapOperation = data.getSelectedPanTiltZoomButtonMap(e.getX(), e.getY());

                    // Start point for the drag offsets. The release handler sets it back to -1.
                    data.mousePressedX = e.getX();
                    data.mousePressedY = e.getY();

                    // Chooses what the coming drag does: 1 moves the polyline point hit, 2 moves
                    // the line hit, 0 starts a pan. 7.5 is the hit tolerance passed to the
                    // geometry.
                    if (data.operation == 101) {
                        PointGEO P = data.screenToGEOM(e.getX(), e.getY());
                        if (getGeometryPolyline().setPointSelected(P, 7.5, data.zoom)) {
                            data.suboperation = 1; //point
                        } else if (getGeometryPolyline().setLineSelected(P, 7.5, data.zoom)) {
                            data.suboperation = 2; //line
                        } else {
                            data.suboperation = 0; //nothing
                        }
                    }

                    if (data.operation == 102) {
                        PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                        if (geometryCircle.setPointSelected(P, 7.5, data.zoom)) {
                            data.suboperation = 1; //point
                        }
                    }

                    if (data.operation == 103) {
                        PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                        if (getGeometrySection().setPointSelected(P, 7.5, data.zoom)) {
                            data.suboperation = 1; //point
                        } else if (getGeometrySection().setLineSelected(P, 7.5, data.zoom)) {
                            data.suboperation = 2; //line
                        }
                    }

                    // Center mode stores the clicked point as the new center and stops here. The
                    // release handler then goes back to pan.
                    if (data.operation == 4) {
                        PointGEO P = data.screenToGEOM(e.getX(), e.getY());
                        setLocationCenter(P.getLatitude(), P.getLongitude(), data.zoom);
                        return;
                    }

                    if (data.operation == 104 && data.suboperation != 1) {
                        mapTileGeneralEditing.mousePressed(e);
                    }

                    // In pan and in 104 the editing helper gets the press first. Only when it
                    // declines does a left press pick devices, zoom into clusters under the cursor
                    // and update the marked list.
                    if (data.operation == 1 || data.operation == 104) {

                        if (!mapTileGeneralEditing.mousePressed(e)) {
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                PointGEO PA = data.screenToGEOM(0, 0);
                                PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
                                RectangleGEO R = new RectangleGEO(PA, PB);
                                List<Object> lobjects = data.getSelectedDevices(R, e.getX(), e.getY(), false);

                                // Pressing a cluster with button 1 zooms so its area fills the
                                // view.
                                for (Object object : lobjects) {
                                    if (object instanceof MapDeviceMerge) {
                                        if (e.getButton() == MouseEvent.BUTTON1) {
                                            MapDeviceMerge merge = (MapDeviceMerge) object;
                                            setZoomWindow(merge.getAreaGEO(data.zoom));
                                        }
                                    }
                                }

                                // Ctrl toggles the picked devices in the marked list. Otherwise
                                // the marked list is replaced by the picked list itself, but only
                                // when the model says it holds only devices.
                                if (e.isControlDown()) {
                                    addDevicesIfNotExists(data.listMarkedDevices, lobjects);
                                } else if (Shared.model.modelDevices.hasOnlyDevices(lobjects)) {
                                    data.listMarkedDevices = lobjects;
                                }
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                                repaint();
                            }
                        }
                    }
                    if (data.operation == 2) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rotation"));
                    }
                    if (data.operation == 3) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.zoom"));
                    }

                    // The layout is told about the marked devices with source 4, or told to
                    // deselect when none are marked.
                    if (e.getClickCount() == 1 || (e.isControlDown() && SwingUtilities.isLeftMouseButton(e))) {
                        PointGEO PA = data.screenToGEOM(0, 0);
                        PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
                        RectangleGEO R = new RectangleGEO(PA, PB);
                        List<Object> lobjects = data.getSelectedDevices(R, e.getX(), e.getY(), false);

                        if (e.isControlDown()) {
                            addDevicesIfNotExists(data.listClickedDevices, lobjects);
                        } else if (Shared.model.modelDevices.hasOnlyDevices(lobjects)) {
                            data.listClickedDevices = lobjects;
                        }
                        if (data.listMarkedDevices.size() == 0) {
                            if (layoutMapListener != null) {
                                layoutMapListener.deselectDevices();
                            }
                        } else {
                            if (layoutMapListener != null) {
                                layoutMapListener.selectedDevices(data.listMarkedDevices, (byte) 4);
                            }
                        }
                    }
                }
            }

            // Toggles objects into targetList: an absent Device is added, while an object already
            // present, device or not, is removed. For example, target [A] with source [A, B]
            // becomes [B].
            public void addDevicesIfNotExists(List<Object> targetList, List<Object> sourceList) {
                for (Object object : sourceList) {
                    if (!targetList.contains(object)) {
                        if (object instanceof Device) {
                            targetList.add(object);
                        }
                    } else {
                        targetList.remove(object);
                    }
                }
            }

            // Clicks open device popups and report selections. In operations 103 and 104 they also
            // report snapped route positions to the listeners.
            @Override
            public void mouseClicked(MouseEvent e) {
                if (data.operationApproach) {
                    int x = e.getX() - data.xMapApproach;
                    int y = e.getY() - data.yMapApproach;
                    data.mapTileApproach.mouseClicked(e, x, y);
                } else {
                    showMenu(e);
                    if (SwingUtilities.isRightMouseButton(e)) {
                        return;
                    }

                    // Unless the click hits an existing section point, the point is moved to the
                    // nearest routing vertex from the GIS controller and given that vertex's node
                    // list. If the lookup fails, the error is logged and the raw point is
                    // reported.
                    if (e.getClickCount() == 1 && (data.operation == 104 || data.operation == 103)) {
                        PointGEO P_ = data.screenToGEOM(e.getX(), e.getY());
                        PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                        if (!getGeometrySection().setPointSelected(P, 7.5, data.zoom)) {
                            try {
                                NodeRoute nodeRoute = ((ControllerGIS) Shared.model.getController("gis")).getVertex(P.getLatitude(), P.getLongitude());
                                P = new PointGEO(nodeRoute.getLat(), nodeRoute.getLon());
                                P.setlNodes(nodeRoute.getlNodes());
                                P.setNearestVertex(nodeRoute.getNearestVertex());
                            } catch (Exception ex) {
                                Logger.getLogger(MapTileGeneral.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        for (MapTileListener listener : listeners) {
                            listener.position(P);
                        }
                    }

                    // A single click shows an overview popup for each VMS, camera or RTZ32
                    // controller under the cursor. The popups are placed next to the last
                    // mouse-moved position.
                    if (e.getClickCount() == 1) {
                        PointGEO PA = data.screenToGEOM(0, 0);
                        PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
                        RectangleGEO R = new RectangleGEO(PA, PB);
                        data.listClickedDevices = data.getSelectedDevices(R, e.getX(), e.getY(), true);

                        Point2D P = new Point2D.Double(data.mouseMoved.getX(), data.mouseMoved.getY());
                        for (Object object : data.listClickedDevices) {
                            if (object instanceof Device) {
                                if (object instanceof VmsGeneral) {
                                    showVmsOverviewCell(object, P);
                                } else if (object instanceof Camera) {
                                    showCameraOverviewCell(object, P);
                                } else if (object instanceof RTZ32_Controller) {
                                    showRTZControllerOverview(object, P);
                                }
                            }
                        }

                        // The modifier decides the source code sent with the marked devices: Ctrl
                        // 1, Shift 2, Alt 3, none 0.
                        if (data.listMarkedDevices.size() > 0) {
                            if (layoutMapListener != null) {
                                if (e.isControlDown()) {
                                    layoutMapListener.selectedDevices(data.listMarkedDevices, (byte) 1);
                                } else if (e.isShiftDown()) {
                                    layoutMapListener.selectedDevices(data.listMarkedDevices, (byte) 2);
                                } else if (e.isAltDown()) {
                                    layoutMapListener.selectedDevices(data.listMarkedDevices, (byte) 3);
                                } else {
                                    layoutMapListener.selectedDevices(data.listMarkedDevices, (byte) 0);
                                }

                            }
                        }

                    }
                    if (e.getClickCount() == 2 && !e.isControlDown()) {
                        doubleClick(e);
                    }
                    // The clicked list is only valid for this event, so it is emptied once
                    // handled.
                    data.listClickedDevices.clear();
                }
            }

            // Shows the VMS panel only when the sign has a status. Its size is four times the sign
            // resolution plus the table height, at least 500 × 300. For example, a 128 × 32 sign
            // with a 100 px table gives 512 × 228, and the height is raised to 300.
            private void showVmsOverviewCell(Object object, Point2D P) {
                VmsGeneral vmsGeneral = (VmsGeneral) object;
                if (vmsGeneral.getDeviceStatus() != null) {
                    FlatPopup popupVms = new FlatPopup();
                    PanelVmsOverviewCell panel = new PanelVmsOverviewCell(vmsGeneral, true);
                    int width = vmsGeneral.getDeviceInformation().getResolutionWidth() * 4;
                    int height = vmsGeneral.getDeviceInformation().getResolutionHeight() * 4 + panel.getDimensionHeightTable();
                    if (width < 500) {
                        width = 500;
                    }
                    if (height < 300) {
                        height = 300;
                    }
                    popupVms.setLayout(new BorderLayout());
                    popupVms.add(panel, BorderLayout.CENTER);
                    popupVms.setPreferredSize(new Dimension(width, height));
                    popupVms.show(MapTileGeneral.this, (int) P.getX() + 50, (int) P.getY() + 25);
                }
            }

            // Ends whatever the press started. The finally block always sets the press point back
            // to -1, so the next drag starts fresh.
            @Override
            public void mouseReleased(MouseEvent e) {
                try {
                    if (data.panTiltZoomMapOperation != 0) {
                        if (data.panTiltZoomMapOperation == 6) {
                            // The slider's nearest level is counted down from the top, e.g.
                            // zoomMax 19 and slot 4 give zoom 15.
                            float zoom = data.getNearestYZoom(e.getY());
                            setZoom(data.zoomMax - zoom);
                        }
                        data.panTiltZoomMapOperation = 0;
                    }

                    // A drag on the overview ended. The history timer restarts because the
                    // overview may have moved this map.
                    if (data.operationApproach) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                        int x = e.getX() - data.xMapApproach;
                        int y = e.getY() - data.yMapApproach;
                        data.mapTileApproach.mouseReleased(x, y);
                        timerMovement.restart();
                    } else {
                        showMenu(e);
                        mapTileGeneralEditing.mouseReleased(e);

                        // Polyline mode: a plain left release adds a point unless it lands on an
                        // existing one. Suboperation 3 means the drag panned, so the pan is folded
                        // into the center.
                        if (data.operation == 101) {
                            setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                            if (data.suboperation == 0) {
                                if (SwingUtilities.isLeftMouseButton(e)) {
                                    PointGEO P = data.screenToGEOM(e.getX(), e.getY());
                                    if (!getGeometryPolyline().setPointSelected(P, 7.5, data.zoom)) {
                                        getGeometryPolyline().addPoint(P);
                                        getGeometryPolyline().setDrawPolyLine(true);
                                    }
                                }
                                repaint();
                            }
                            if (data.suboperation == 1) {
                                data.suboperation = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                                repaint();
                            } else if (data.suboperation == 2) {
                                data.suboperation = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                                repaint();
                            } else if (data.suboperation == 3) {
                                // Folds the drag into the center. For example, centery 5000 and
                                // tmy 40 make the new latitude the one at pixel 4960. The offsets
                                // then go back to 0 and tiles are fetched for the new center.
                                data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                                data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                                data.suboperation = 0;
                                data.tmx = 0;
                                data.tmy = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                                reload();
                            }
                        }

                        // Circle mode uses suboperation 2, not 3, for panning. Otherwise it works
                        // like polyline mode.
                        if (data.operation == 102) {
                            setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                            if (data.suboperation == 0) {
                                if (SwingUtilities.isLeftMouseButton(e)) {
                                    PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                                    if (!geometryCircle.setPointSelected(P, 7.5, data.zoom)) {
                                        geometryCircle.addPoint(P);
                                    }
                                }
                                repaint();
                            }
                            if (data.suboperation == 1) {
                                data.suboperation = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                                repaint();
                            } else if (data.suboperation == 2) {
                                data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                                data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                                data.suboperation = 0;
                                data.tmx = 0;
                                data.tmy = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                                reload();
                            }
                        }

                        // Operation 69 adds an approximated point on each release that is not a
                        // popup trigger, then moves to it.
                        if (data.operation == 69) {
                            setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                            if (data.suboperation == 0) {
                                if (!e.isPopupTrigger()) {
                                    PointGEO P = new PointGEO();
                                    PointGEO wrapPoint = data.screenToGEOM(e.getX(), e.getY());
                                    P.setLongitude(wrapPoint.getLongitude());
                                    P.setLatitude(wrapPoint.getLatitude());
                                    geometryPoint.addPointWithApprox(P);
                                    P = new PointGEO(geometryPoint.getCurrentPoint());
                                    geometryPoint.movePoint();
                                }
                                repaint();
                            }
                        }

                        // Section mode adds points on a left release, finishes moving a selected
                        // point at the release position, or folds a pan into the center.
                        if (data.operation == 103) {
                            setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                            if (data.suboperation == 0) {
                                if (SwingUtilities.isLeftMouseButton(e)) {
                                    PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                                    if (!getGeometrySection().setPointSelected(P, 7.5, data.zoom)) {
                                        geometrySection.addPoint(P);
                                        P = geometrySection.getLastPointAdded();
                                    }
                                }
                                repaint();
                            } else if (data.suboperation == 1) {
                                PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                                getGeometrySection().releaseSelectedPoint(P, data.zoom);
                                data.suboperation = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                                repaint();
                            } else if (data.suboperation == 2) {
                                data.suboperation = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                                repaint();
                            } else if (data.suboperation == 3) {
                                data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                                data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                                data.suboperation = 0;
                                data.tmx = 0;
                                data.tmy = 0;
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                                reload();
                            }
                        }

                        // Center mode ends after one press and returns to pan. The history timer
                        // records the jump.
                        if (data.operation == 4) {
                            setOperation((byte) 1);
                            timerMovement.restart();
                            return;
                        }

                        // End of a pan: the offset becomes the new center, the offsets are
                        // cleared, tiles are fetched, and the history timer restarts.
                        if (data.operation == 1) {
                            setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                            data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                            data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                            data.tmx = 0;
                            data.tmy = 0;
                            data.operation = 1;
                            reload();
                            timerMovement.restart();
                        }
                        if (data.operation == 2) {
                            setOperation((byte) 1);
                        }
                        // The rectangle is searched from the current zoom upward, so a zoom window
                        // can only keep or raise the zoom.
                        if (data.operation == 3) {
                            setOperation((byte) 1);
                            PointGEO PA = data.screenToGEOM(data.zoomWindow.x, data.zoomWindow.y);
                            PointGEO PB = data.screenToGEOM(data.zoomWindow.x + data.zoomWindow.width, data.zoomWindow.y + data.zoomWindow.height);
                            setZoomWindow(new RectangleGEO(PA, PB));
                        }

                        // Shift multi-selection: the rectangle picks devices and cluster members,
                        // then the mode goes back to pan.
                        if (data.operation == 5) {
                            setOperation((byte) 1);
                            PointGEO PA = data.screenToGEOM(data.zoomWindow.x, data.zoomWindow.y);
                            PointGEO PB = data.screenToGEOM(data.zoomWindow.x + data.zoomWindow.width, data.zoomWindow.y + data.zoomWindow.height);
                            setMultiSelectionWindow(new RectangleGEO(PA, PB));
                        }

                        // Operation 104 stays active with suboperation 1 after folding any pan
                        // into the center.
                        if (data.operation == 104) {
                            setOperation((byte) 104);
                            data.suboperation = 1;
                            data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                            data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                            data.tmx = 0;
                            data.tmy = 0;
                            reload();
                            timerMovement.restart();
                        }
                    }
                } finally {
                    data.mousePressedX = -1;
                    data.mousePressedY = -1;
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            // Camera panel at a fixed 600 × 500, placed 50 px right of the cursor.
            private void showCameraOverviewCell(Object object, Point2D P) {
                FlatPopup popup = new FlatPopup();
                int width = 600;
                int height = 500;
                popup.setLayout(new BorderLayout());
                popup.add(new MapCameraCell(object), BorderLayout.CENTER);
                popup.setPreferredSize(new Dimension(width, height));
                popup.show(MapTileGeneral.this, (int) P.getX() + 50, (int) P.getY());
            }

            private void showRTZControllerOverview(Object object, Point2D P) {
                FlatPopup popup = new FlatPopup();
                int width = 800;
                int height = 60;
                popup.setLayout(new BorderLayout());
                popup.add(new MapRTZControllerCell(object), BorderLayout.CENTER);
                popup.setPreferredSize(new Dimension(width, height));
                popup.show(MapTileGeneral.this, (int) P.getX() + 50, (int) P.getY());
            }
        });
        // Wheel notches pile up in data.newZoom, where a negative value means nothing is pending.
        // For example, zoom 14 with increment 0.5 and two notches away from the user (rotation −1
        // each) gives 15. The result is clamped, and timerWheelZoom applies it once the wheel
        // stops.
        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (data.newZoom < 0) {
                    data.newZoom = data.zoom - e.getWheelRotation() * Shared.configuration.gis.map.zoomIncrement;
                } else {
                    data.newZoom = data.newZoom - e.getWheelRotation() * Shared.configuration.gis.map.zoomIncrement;
                }

                if (data.newZoom < data.zoomMin) {
                    data.newZoom = data.zoomMin;
                }
                if (data.newZoom > data.zoomMax) {
                    data.newZoom = data.zoomMax;
                }
                timerWheelZoom.restart();
                repaint();
            }
        });
        // Motion tracking: cursor position, hover timer, routing to the overview map, coordinates
        // for the information strip, and hover cursors over measurement shapes.
        addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseMoved(MouseEvent e) {
                data.mouseMoved = e.getPoint();
                timer.restart();
                mapTileGeneralEditing.mouseMoved(e);
                data.operationApproach = false;
                // Over the overview map, later events are routed there and the rest of the handler
                // is skipped.
                if (data.visibleTileApproach && data.rectangleTileApproach != null) {
                    if (data.rectangleTileApproach.contains(e.getX(), e.getY())) {
                        data.operationApproach = true;
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                        return;
                    }
                }

                // Drives the coordinates shown in the information strip.
                data.cursorGEO = data.screenToGEOM(e.getX(), e.getY());
                // The cursor changes to rollover while it is within 7.5 of a shape point or line,
                // showing that a press will grab it.
                if (data.operation == 101) {
                    PointGEO P = data.screenToGEOM(e.getX(), e.getY());
                    boolean matching = getGeometryPolyline().currentCursorPosition(P, 7.5, data.zoom);
                    if (matching) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                    } else {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                    }
                    repaint();
                } else if (data.operation == 102) {
                    data.screenToGEOM(e.getX(), e.getY());
                    PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                    boolean matching = geometryCircle.currentCursorPosition(P, 7.5, data.zoom);
                    if (matching) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                    } else {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
                    }
                    repaint();
                } else if (data.operation == 103) {
                    PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                    boolean matching = getGeometrySection().currentCursorPosition(P, 7.5, data.zoom);
                    if (matching) {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
                    } else {
                        setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
                    }
                    repaint();
                } else {
                    repaint();
                }
            }

            // Drags first serve the zoom slider and the overview. After that, the operation and
            // suboperation decide whether the drag moves a shape, pans, rotates or draws a
            // rectangle.
            @Override
            public void mouseDragged(MouseEvent e) {
                timer.stop();
                // While the slider is held, only its preview point changes. The zoom itself
                // changes on release.
                if (data.panTiltZoomMapOperation != 0) {
                    if (data.panTiltZoomMapOperation == 6) {
                        data.pointMouseZoomSelector = e.getPoint();
                        repaint();
                    }
                    return;
                }
                // Drags can arrive without a press here, for example after a popup took the press.
                // The first drag event then becomes the start point.
                if (data.mousePressedX < 0 || data.mousePressedY < 0) {
                    data.mousePressedX = e.getX();
                    data.mousePressedY = e.getY();
                }

                if (data.operationApproach) {
                    setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                    int x = e.getX() - data.xMapApproach;
                    int y = e.getY() - data.yMapApproach;
                    data.mapTileApproach.mouseDragged(x, y);
                } else {
                    // With nothing grabbed and no Ctrl, a drag in polyline mode becomes a pan
                    // (suboperation 3).
                    if (data.operation == 101) {
                        if (data.suboperation == 0) {
                            if (!e.isControlDown()) {
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                                data.suboperation = 3; //move screen
                            }
                        }
                        if (data.suboperation == 1) {
                            PointGEO P = data.screenToGEOM(e.getX(), e.getY());
                            getGeometryPolyline().moveSelectedPoint(P, data.zoom);
                            repaint();
                            return;
                        } else if (data.suboperation == 2) {
                            // The offset is measured from the press point, not from the previous
                            // drag event.
                            int tx = e.getX() - data.mousePressedX;
                            int ty = e.getY() - data.mousePressedY;
                            getGeometryPolyline().moveSelectedLine(tx, ty, data.zoom);
                            repaint();
                            return;
                        } else if (data.suboperation == 3) {
                            // A pan only changes the offset, bounded by checkMapBounds. No tiles
                            // are requested until release.
                            data.tmx = e.getX() - data.mousePressedX;
                            data.tmy = e.getY() - data.mousePressedY;
                            checkMapBounds();
                            repaint();
                            return;
                        }
                    }

                    // Circle mode pans with suboperation 2 and moves a grabbed point with 1.
                    if (data.operation == 102) {
                        if (data.suboperation == 0) {
                            if (!e.isControlDown()) {
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                                data.suboperation = 2; //move screen
                            }
                        }
                        if (data.suboperation == 1) {
                            data.suboperation = 1;
                            data.screenToGEOM(e.getX(), e.getY());
                            PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                            geometryCircle.moveSelected(P, data.zoom);
                            repaint();
                            return;
                        } else if (data.suboperation == 2) {
                            data.tmx = e.getX() - data.mousePressedX;
                            data.tmy = e.getY() - data.mousePressedY;
                            checkMapBounds();
                            repaint();
                            return;
                        }
                    }

                    if (data.operation == 103) {
                        if (data.suboperation == 0) {
                            if (!e.isControlDown()) {
                                setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                                data.suboperation = 3; //move screen
                            }
                        }
                        if (data.suboperation == 1) {
                            data.screenToGEOM(e.getX(), e.getY());
                            PointGEO P = new PointGEO(data.screenToGEOM(e.getX(), e.getY()).getLatitude(), data.screenToGEOM(e.getX(), e.getY()).getLongitude());
                            getGeometrySection().moveSelectedPoint(P, data.zoom);
                            repaint();
                            return;
                        } else if (data.suboperation == 2) {
                            int tx = e.getX() - data.mousePressedX;
                            int ty = e.getY() - data.mousePressedY;
                            getGeometrySection().moveSelectedLine(tx, ty, data.zoom);
                            repaint();
                            return;
                        } else if (data.suboperation == 3) {
                            data.tmx = e.getX() - data.mousePressedX;
                            data.tmy = e.getY() - data.mousePressedY;
                            checkMapBounds();
                            repaint();
                            return;
                        }
                    }

                    // Pans in pan mode, and also in any mode whose suboperation is 1, such as 104.
                    // The editing helper is asked first and may take the drag.
                    if (data.operation == 1 || data.suboperation == 1) {
                        if (!mapTileGeneralEditing.mouseDragged(e)) {
                            data.tmx = e.getX() - data.mousePressedX;
                            data.tmy = e.getY() - data.mousePressedY;
                            checkMapBounds();
                        }
                        repaint();
                    }
                    // Rotates one degree per horizontal pixel, e.g. 10 px gives about 0.1745 rad.
                    // The start point then moves along, so each event adds only its own step.
                    if (data.operation == 2) {
                        data.rotationAngle = data.rotationAngle + (e.getX() - data.mousePressedX) * Math.PI / 180;
                        data.mousePressedX = e.getX();
                        data.operation = 2;
                        repaint();
                    }

                    // Normalizes the rectangle for drags up or left. For example, a press at
                    // 100,100 dragged to 40,160 gives x 40, y 100, w 60, h 60.
                    if (data.operation == 3) {
                        data.operation = 3;
                        int x = data.mousePressedX;
                        int y = data.mousePressedY;
                        int w = e.getX() - data.mousePressedX;
                        int h = e.getY() - data.mousePressedY;

                        if (w < 0) {
                            x = e.getX();
                            w = data.mousePressedX - e.getX();
                        }
                        if (h < 0) {
                            y = e.getY();
                            h = data.mousePressedY - e.getY();
                        }

                        data.zoomWindow = new Rectangle(x, y, w, h);
                        repaint();
                    }

                    // Multi-selection uses the same rectangle field as the zoom window, so
                    // paintZoom draws both.
                    if (data.operation == 5) {
                        data.operation = 5;
                        int x = data.mousePressedX;
                        int y = data.mousePressedY;
                        int w = e.getX() - data.mousePressedX;
                        int h = e.getY() - data.mousePressedY;

                        if (w < 0) {
                            x = e.getX();
                            w = data.mousePressedX - e.getX();
                        }
                        if (h < 0) {
                            y = e.getY();
                            h = data.mousePressedY - e.getY();
                        }

                        data.zoomWindow = new Rectangle(x, y, w, h);
                        repaint();
                    }
                }
            }
        });
        //BUTTON LISTENER
        addButtonMapListener();
    }

    /** One listener for the navigation and menu buttons, also when the dark map recreates them. */
    private void addButtonMapListener() {
        // One listener instance serves all eight buttons and holds the repeat timer they share.
        MyButtonMapListener listener = new MyButtonMapListener();
        buttonTop.addMouseListener(listener);
        buttonLeft.addMouseListener(listener);
        buttonBottom.addMouseListener(listener);
        buttonRight.addMouseListener(listener);
        buttonMenu.addMouseListener(listener);
        buttonCenter.addMouseListener(listener);
        buttonMinus.addMouseListener(listener);
        buttonPlus.addMouseListener(listener);
    }

    /**
     * Opens the properties window of every device under the double-clicked point.
     */
    protected void doubleClick(MouseEvent e) {
        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
        data.listClickedDevices = data.getSelectedDevices(R, e.getX(), e.getY(), true);
        for (Object object : data.listClickedDevices) {
            if (object instanceof Device) {
                GuiManager.openDeviceWindowProperties((Device) object);
            }
        }
    }

    /**
     * Clamps to zoomMin..zoomMax, e.g. a request for 19 with zoomMax 18 becomes 18. If that equals
     * the current zoom, the call returns without reloading.
     */
    public void setZoom(float zoom) {
        if (zoom > data.zoomMax) {
            zoom = data.zoomMax;
        }
        if (zoom < data.zoomMin) {
            zoom = data.zoomMin;
        }

        if (zoom == data.zoom) {
            return;
        }

        data.zoom = zoom;
        // -1 clears the pending wheel zoom, so the next notch starts again from the current zoom.
        data.newZoom = -1;
        timerMovement.restart();
        reloadCache();
    }

    protected void setZoomWindow(RectangleGEO rectangle) {
        setZoomWindow(rectangle, data.zoom);
    }

    /**
     * Centers on the rectangle and keeps the largest whole-step zoom from initialZoom to zoomMax
     * at which its pixel size fits inside the panel. For example, a 300 × 200 px box at 14 in an
     * 800 × 600 panel is 600 × 400 at 15 and 1200 × 800 at 16, so 15 is chosen.
     */
    protected void setZoomWindow(RectangleGEO rectangle, float initialZoom) {
        PointGEO PA = rectangle.getPA();
        PointGEO PB = rectangle.getPB();
        PointGEO center = new PointGEO((PA.getLatitude() + PB.getLatitude()) / 2.0, (PA.getLongitude() + PB.getLongitude()) / 2.0);

        float newzoom = initialZoom;
        // If no level fits, the zoom stays at initialZoom.
        for (float i = initialZoom; i <= data.zoomMax; i++) {
            int x1 = (int) Shared.mercator.longitudeToX(PA.getLongitude(), i);
            int y1 = (int) Shared.mercator.latitudeToY(PA.getLatitude(), i);
            int x2 = (int) Shared.mercator.longitudeToX(PB.getLongitude(), i);
            int y2 = (int) Shared.mercator.latitudeToY(PB.getLatitude(), i);
            int w = x2 - x1;
            int h = y2 - y1;
            if ((w < getWidth()) && (h < getHeight())) {
                newzoom = i;
            }
        }

        // Below the minimum the view is left unchanged. Only the edition subclass warns the user
        // that the selection cannot be shown.
        if (newzoom < data.zoomMin) {
            newzoom = data.zoomMin;
            if (this instanceof MapTileGeneralEdition) {
                toast.show(getWindow(this), Shared.getMessage("The selected device(s) cannot be displayed on the map in conjunction with the other devices, it is outside the minimum zoom level allowed. It is still selected") + ".", (byte) 1, false);
            }
            return;
        }

        // When a GeographicArea is marked, the fitted zoom never goes above the current one.
        setLocationCenter(center.getLatitude(), center.getLongitude(), data.listMarkedDevices.stream().anyMatch(dev -> dev instanceof GeographicArea) ? Math.min(data.zoom, newzoom) : newzoom);
        data.zoomWindow = new Rectangle(0, 0, 0, 0);
        timerMovement.restart();
        data.mapTileApproach.reload();
        reload();
    }

    /**
     * Rebuilds the marked list from the devices in the rectangle, opening clusters into their
     * members, and reports it with source 0.
     */
    protected void setMultiSelectionWindow(RectangleGEO rectangle) {
        data.listMarkedDevices.clear();

        for (Object object : data.getMultiSelectedDevices(rectangle, true)) {
            if (object instanceof Device) {
                data.listMarkedDevices.add(object);
                continue;
            }
            if (object instanceof MapDeviceMerge) {
                for (Device mergeDevice : ((MapDeviceMerge) object).ldevice) {
                    data.listMarkedDevices.add(mergeDevice);
                }
            }
        }

        callListenerSelectedDevices(data.listMarkedDevices, (byte) 0);
        data.zoomWindow = new Rectangle(0, 0, 0, 0);

        timerMovement.restart();
        reload();
    }

    /**
     * Forwards a selection to the layout listener, if one is set.
     */
    protected void callListenerSelectedDevices(List<Object> lobjects, byte source) {
        if (layoutMapListener != null) {
            layoutMapListener.selectedDevices(lobjects, source);
        }
    }

    /**
     * Limits the drag offset so that the visible pixel range stays inside the pixel bounds of the
     * min and max coordinates at this zoom.
     */
    protected void checkMapBounds() {

        int MINX = (int) Shared.mercator.longitudeToX(data.longitudeMin, data.zoom);
        int MINY = (int) Shared.mercator.latitudeToY(data.latitudeMin, data.zoom);
        int MAXX = (int) Shared.mercator.longitudeToX(data.longitudeMax, data.zoom);
        int MAXY = (int) Shared.mercator.latitudeToY(data.latitudeMax, data.zoom);

        int centerx = (int) Shared.mercator.longitudeToX(data.longitude, data.zoom);
        int centery = (int) Shared.mercator.latitudeToY(data.latitude, data.zoom);
        // Visible range with the pending offset applied. For example, centerx 1500, width 800 and
        // tmx 200 give a left edge of 900.
        int currentMinX = centerx - getWidth() / 2 - data.tmx;
        int currentMinY = centery - getHeight() / 2 - data.tmy;
        int currentMaxX = centerx + getWidth() / 2 - data.tmx;
        int currentMaxY = centery + getHeight() / 2 - data.tmy;

        // With MINX 1000 and a left edge of 900, tmx drops by 100 to 100, putting the edge exactly
        // on the bound.
        if (currentMinX < MINX) {
            data.tmx = data.tmx - (MINX - currentMinX);
        }
        if (currentMinY < MINY) {
            data.tmy = data.tmy - (MINY - currentMinY);
        }
        if (currentMaxX > MAXX) {
            data.tmx = data.tmx + (currentMaxX - MAXX);
        }
        if (currentMaxY > MAXY) {
            data.tmy = data.tmy + (currentMaxY - MAXY);
        }
    }

    /**
     * Opens a menu only for the platform's popup trigger.
     */
    protected void showMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showMenu(e.getX(), e.getY(), false);
        }
    }

    /**
     * Builds the popup selection from the objects under the point. An empty selection shows the
     * navigation menu, and anything else shows the device menu.
     */
    private void showMenu(int x, int y, boolean top) {
        data.operationMenu = true;
        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
        data.listSelectedDevicesPopup = data.getSelectedDevices(R, x, y, true);

        if (data.listSelectedDevicesPopup.size() == 0) {
            Dimension dimension = data.popupMenu.getPreferredSize();
            refreshDeviceLayers();
            // The navigation menu opens above the point, e.g. y 500 with a 300 px menu opens at
            // 200.
            showMenuNavigation(x, (int) (y - dimension.getHeight()));
        } else {
            showMenuDevice(x, y);
        }
    }

    private void showMenuNavigation(int x, int y) {
        data.popupMenu.show(this, x, y);
    }

    /**
     * Builds a new device menu on each call. Select opens the properties windows later on the
     * event queue, and Center fits the selection. Device and command entries are added only when
     * the first object is a Device, and nothing is shown when it is a cluster.
     */
    protected void showMenuDevice(int x, int y) {

        FlatPopupMenu popupMenu = new FlatPopupMenu();
        FlatMenuItem menuItem = new FlatMenuItem();
        menuItem.setText(Shared.getMessage("Select"));
        popupMenu.add(menuItem);

        menuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        for (Object object : data.listSelectedDevicesPopup) {
                            if (object instanceof Device) {
                                GuiManager.openDeviceWindowProperties((Device) object);
                            }
                        }

                    }
                });

            }
        });

        menuItem = new FlatMenuItem();
        menuItem.setText(Shared.getMessage("Center"));
        popupMenu.add(menuItem);

        menuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                focusSelectedDevices();
            }
        });

        Object currentSelectedObject = data.listSelectedDevicesPopup.get(0);
        if (currentSelectedObject instanceof Device) {
            Device currentSelectedDevice = (Device) currentSelectedObject;

            // The list is cast unchecked through Object, which relies on its first entry being a
            // Device.
            DropDownManager.addDropDownCommands((List<Device>) (Object) data.listSelectedDevicesPopup, popupMenu, SwingUtilities.getWindowAncestor(this));
            if (currentSelectedDevice != null) {
                if (currentSelectedDevice instanceof Camera) {
                    showMenuDevice((FlatPopupMenu) popupMenu, (Camera) currentSelectedDevice);
                } else if (currentSelectedDevice instanceof Vehicle) {
                    showMenuDevice((FlatPopupMenu) popupMenu, (Vehicle) currentSelectedDevice);
                } else if (currentSelectedDevice instanceof Customs) {
                    showMenuDevice((FlatPopupMenu) popupMenu, (Customs) currentSelectedDevice);
                }
                // Shared commands are offered only when all selected devices are of the same type.
                if (Shared.model.modelDevices.hasSameTypeDevices(data.listSelectedDevicesPopup)) {
                    Shared.model.modelCommands.addDropdownCommands(popupMenu, data.listSelectedDevicesPopup, getWindow(this));
                }
            }
            popupMenu.show(this, x, y);
        }
    }

    /**
     * Camera entries. A Share submenu appears only when video transcoders exist. Share all and
     * Unshare all send one command listing each transcoder, after updating the local status flags.
     * A check item for each transcoder sends a single change. Monitor opens the video viewer.
     */
    private void showMenuDevice(FlatPopupMenu popupMenu, Camera camera) {
        if (Shared.model.modelDevices.hasDevices(VideoTranscoder.class)) {
            FlatMenu menuItemTranscoders = new FlatMenu();
            menuItemTranscoders.setText(Shared.getMessage("Share"));

            FlatMenuItem menuItemShareAll = new FlatMenuItem(Shared.getMessage("Share all"));
            // Marks every transcoder in the camera status as shared. Send errors are ignored.
            menuItemShareAll.addActionListener(e -> {
                CameraCommands commands = (CameraCommands) camera.getDeviceCommandsEmpty();
                for (CameraStatusTranscoder statusTranscoder : camera.getDeviceStatus().ltranscoder) {
                    CameraCommandsTranscoder commandsTranscoder = new CameraCommandsTranscoder();
                    commandsTranscoder.transcoder = statusTranscoder.transcoder;
                    commandsTranscoder.shared = 1;
                    commands.ltranscoders.add(commandsTranscoder);
                    statusTranscoder.shared = true;
                }
                try {
                    InvokesCamera.sendCommands(camera, commands).getValue()[0].toString();
                } catch (Exception e1) {
                }
            });
            FlatMenuItem menuItemUnShareAll = new FlatMenuItem(Shared.getMessage("Unshare all"));
            // Unshares only transcoders that the model knows and that are inhibible. Unknown ones
            // are left as they are.
            menuItemUnShareAll.addActionListener(e -> {
                CameraCommands commands = (CameraCommands) camera.getDeviceCommandsEmpty();
                for (CameraStatusTranscoder statusTranscoder : camera.getDeviceStatus().ltranscoder) {
                    VideoTranscoder transcoder = (VideoTranscoder) Shared.model.modelDevices.getDevice(statusTranscoder.transcoder);
                    if (transcoder != null && transcoder.getDeviceInformation().inhibible) {
                        CameraCommandsTranscoder commandsTranscoder = new CameraCommandsTranscoder();
                        commandsTranscoder.transcoder = statusTranscoder.transcoder;
                        commandsTranscoder.shared = 0;
                        commands.ltranscoders.add(commandsTranscoder);
                        statusTranscoder.shared = false;
                    }
                }
                try {
                    InvokesCamera.sendCommands(camera, commands).getValue();
                } catch (Exception e1) {
                }
            });
            menuItemTranscoders.add(menuItemShareAll);
            menuItemTranscoders.add(menuItemUnShareAll);

            for (CameraStatusTranscoder transcoder : camera.getDeviceStatus().ltranscoder) {
                VideoTranscoder transcoderDevice = (VideoTranscoder) Shared.model.modelDevices.getDevice(transcoder.transcoder);
                // Labelled with the device's text, or the raw identifier when the model does not
                // know the transcoder. Unknown ones stay enabled.
                FlatMenuItemCheck flatMenuItemCheck = new FlatMenuItemCheck(transcoderDevice != null ? transcoderDevice.toString() : transcoder.transcoder);
                flatMenuItemCheck.setSelected(transcoder.shared);
                // The component name holds the transcoder identifier that the handler reads back.
                flatMenuItemCheck.setName(transcoder.transcoder);
                if (transcoderDevice != null) {
                    flatMenuItemCheck.setEnabled(transcoderDevice.getDeviceInformation().inhibible);
                }
                flatMenuItemCheck.setStayOpen(true);
                flatMenuItemCheck.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Sends a command only when the check differs from the status recorded
                        // when the menu was built.
                        if (((FlatMenuItemCheck) evt.getSource()).isSelected() != transcoder.shared) {
                            try {
                                CameraCommandsTranscoder commandsTranscoder = new CameraCommandsTranscoder();
                                commandsTranscoder.transcoder = ((FlatMenuItemCheck) evt.getSource()).getName();
                                commandsTranscoder.shared = ((FlatMenuItemCheck) evt.getSource()).isSelected() ? 1 : 0;
                                CameraCommands commands = (CameraCommands) camera.getDeviceCommandsEmpty();
                                commands.ltranscoders.add(commandsTranscoder);
                                ((Boolean) InvokesCamera.sendCommands(camera, commands).getResponse()).booleanValue();
                            } catch (Exception e1) {
                            }
                        }
                    }
                });
                menuItemTranscoders.add(flatMenuItemCheck);
            }
            popupMenu.add(menuItemTranscoders);
        }

        popupMenu.addSeparator();

        FlatMenuItem menuItemMonitor = new FlatMenuItem();
        menuItemMonitor.setText(Shared.getMessage("Monitor"));
        popupMenu.add(menuItemMonitor);
        menuItemMonitor.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    Object selectedObject = data.listSelectedDevicesPopup.get(0);
                    if (selectedObject instanceof Device) {
                        Device selectedDevice = (Device) selectedObject;
                        // The viewer is keyed by the current time in milliseconds and given the
                        // device number padded to four digits.
                        Shared.model.modelVideoViewer.startVideoViewer(String.valueOf(System.currentTimeMillis()), selectedDevice.getDeviceInformation().getNumberFormatted("%1$04d"), ModelVideoViewer.MONITOR);
                    }
                } catch (IOException ex) {
                    FlatDialog.showDialog(getWindow(MapTileGeneral.this), Shared.getMessage("Error"), Shared.getMessage("Error opening videoviever monitor"), true, (byte) 3);
                }
            }
        });
    }

    /**
     * Adds the Follow or Unfollow toggle for a vehicle. timer() does the actual following.
     */
    private void showMenuDevice(FlatPopupMenu popupMenu, Vehicle vechile) {
        popupMenu.addSeparator();

        FlatMenuItem menuItem = new FlatMenuItem();
        menuItem.setText(Shared.getMessage(followButtonText));
        popupMenu.add(menuItem);

        menuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    Object followObject = data.listSelectedDevicesPopup.get(0);
                    if (followObject instanceof Device) {
                        Device followDevice = (Device) followObject;
                        // Choosing the vehicle already followed stops following it. Any other
                        // vehicle replaces the current one.
                        if (followedDevice != null && followedDevice.getIdentifier().equals(followDevice.getIdentifier())) {
                            followButtonText = "Follow";
                            followedDevice = null;
                        } else {
                            followButtonText = "Unfollow";
                            followedDevice = followDevice;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Opens the manual vehicle registration window for the customs device.
     */
    private void showMenuDevice(FlatPopupMenu popupMenu, Customs customs) {
        popupMenu.addSeparator();

        FlatMenuItem menuItem = new FlatMenuItem();
        menuItem.setText(Shared.getMessage("Vehicle manual registration"));
        popupMenu.add(menuItem);

        menuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    Object selectedObject = data.listSelectedDevicesPopup.get(0);
                    if (selectedObject instanceof Device) {
                        Device selectedDevice = (Device) selectedObject;
                        GuiManager.newWindowVehicleManualRegistration((Customs) selectedDevice);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Does nothing until the navigation menu exists. It ticks the radio whose level equals the
     * zoom exactly, so a fractional zoom ticks none. It syncs two information items and rebuilds
     * the device-type items from the model's groups.
     */
    protected void refreshDeviceLayers() {
        if (data.itemZooms == null) {
            return;
        }

        for (int i = 0; i < data.itemZooms.length; i++) {
            Zoom zoom = (Zoom) data.itemZooms[i].getObject();
            if (zoom.zoom == data.zoom) {
                data.itemZooms[i].setSelected(true);
            }
        }

        if (data.itemLocationMap != null) {
            data.itemLocationMap.setSelected(data.visibleTileApproach);
            data.itemLocationInformation.setSelected(data.visibleLocationInformation);
        }

        // Old items are dropped because a new set is built below from the current groups.
        if (data.menuDevices != null) {
            data.menuDevices.removeAll();
        }
        try {
            // The visibility map is updated even when no device menu exists, so new types still
            // start visible.
            for (Class<?> deviceGroup : Shared.model.modelDevices.getGroups()) {
                FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
                itemcheck.setText(Shared.getMessage(deviceGroup.getCanonicalName()));
                itemcheck.setName(deviceGroup.getCanonicalName());
                itemcheck.setSelected(data.visibleDevicesTypes.containsKey(deviceGroup.getCanonicalName()));
                itemcheck.setStayOpen(true);
                itemcheck.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        FlatMenuItemCheck item = (FlatMenuItemCheck) evt.getSource();
                        if (item.isSelected()) {
                            data.visibleDevicesTypes.put(item.getName(), item);
                        } else {
                            data.visibleDevicesTypes.remove(item.getName());
                        }
                    }
                });
                // Device types seen for the first time start visible
                if (!data.visibleDevicesTypesAlreadyLoaded.containsKey(itemcheck.getName())) {
                    itemcheck.setSelected(true);
                    data.visibleDevicesTypesAlreadyLoaded.put(itemcheck.getName(), 1);
                    data.visibleDevicesTypes.put(itemcheck.getName(), itemcheck);
                }
                if (data.menuDevices != null) {
                    data.menuDevices.add(itemcheck);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the popup selection with the given devices. One device is centered with
     * setLocation. Several are marked once each and fitted to the window. A null or empty list
     * only clears the popup selection.
     */
    public void selectDevices(List<Device> lDevice) {
        this.data.listSelectedDevicesPopup.clear();
        if (lDevice != null) {
            this.data.listSelectedDevicesPopup.addAll(lDevice);
        }

        if (lDevice != null && !lDevice.isEmpty()) {
            this.data.listMarkedDevices.clear();
            if (lDevice.size() == 1) {
                setLocation(lDevice.get(0));
            } else {
                for (Device device : lDevice) {
                    if (!this.data.listMarkedDevices.contains(device)) {
                        this.data.listMarkedDevices.add(device);
                    }
                }
                focusSelectedDevices();
            }

            reload();
            repaint();
        }
    }

    /**
     * Clears both the clicked and the marked lists and repaints.
     */
    public void deselectDevices() {
        data.listClickedDevices.clear();
        data.listMarkedDevices.clear();

        repaint();
    }

    /**
     * Removes one object from both lists without repainting.
     */
    public void deselectDevice(Object object) {
        data.listClickedDevices.remove(object);
        data.listMarkedDevices.remove(object);
    }

    /**
     * Handles the navigation buttons. Arrow presses move the offset by 50 px and repeat every 100
     * ms while held. Center restores the default view, minus and plus change the zoom by one
     * increment, and menu opens the popup.
     */
    protected class MyButtonMapListener extends MouseAdapter {

        /**
         * Non-null only while an arrow button is held. The release handler uses that to decide
         * whether to fold the offset into the center.
         */
        private Timer timer = null;

        @Override
        public void mousePressed(MouseEvent e) {
            FlatButton button = (FlatButton) e.getSource();

            if (timer != null) {
                timer.stop();
            }

            // Top raises tmy, so the map content moves down and the view goes north. Left and
            // right act the same way on tmx.
            switch (button.getName()) {
                case "top":
                    data.tmy = data.tmy + 50;
                    break;
                case "left":
                    data.tmx = data.tmx + 50;
                    break;
                case "bottom":
                    data.tmy = data.tmy - 50;
                    break;
                case "right":
                    data.tmx = data.tmx - 50;
                    break;
                case "center":
                    data.tmx = 0;
                    data.tmy = 0;
                    // Clears any offset, restores the stored default view and fetches all tiles
                    // again.
                    data.zoom = data.defaultZoom;
                    data.latitude = data.defaultLatitude;
                    data.longitude = data.defaultLongitude;
                    reloadCache();
                    break;
                case "minus":
                    setZoom(data.zoom - Shared.configuration.gis.map.zoomIncrement);
                    break;
                case "plus":
                    setZoom(data.zoom + Shared.configuration.gis.map.zoomIncrement);
                    break;
                case "menu":
                    // The menu opens at the button's top-left. showMenu then lifts the navigation
                    // menu by its own height.
                    showMenu(buttonMenu.getX(), buttonMenu.getY(), true);
                    break;
            }

            // Keep moving while an arrow button is held down
            switch (button.getName()) {
                case "top":
                case "left":
                case "bottom":
                case "right":
                    // Each 100 ms tick adds another 50 px. For example, holding Top for one second
                    // adds about 500 px after the first 50.
                    checkMapBounds();
                    timer = new Timer(100, new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            switch (button.getName()) {
                                case "top":
                                    data.tmy = data.tmy + 50;
                                    break;
                                case "left":
                                    data.tmx = data.tmx + 50;
                                    break;
                                case "bottom":
                                    data.tmy = data.tmy - 50;
                                    break;
                                case "right":
                                    data.tmx = data.tmx - 50;
                                    break;
                            }
                            checkMapBounds();
                        }
                    });
                    timer.start();
                    break;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Only arrow presses leave a timer. On release the offset becomes the new center,
            // tiles are fetched, and the history timer restarts.
            if (timer != null) {
                timer.stop();
                data.latitude = Shared.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
                data.longitude = Shared.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
                data.tmx = 0;
                data.tmy = 0;
                reload();
                repaint();
                timerMovement.restart();
            }
            timer = null;
        }
    }

    /**
     * When the overview reports a new center, this map jumps to it and reloads. Overview repaints
     * are passed on to this panel.
     */
    private class MyMapTileListener extends MapTileListener {

        @Override
        public void position(PointGEO center) {
            data.latitude = center.getLatitude();
            data.longitude = center.getLongitude();
            reload();
        }

        @Override
        public void repaintApproach() {
            repaint();
        }

        @Override
        public void selected(List<Device> lDevice) {

        }
    }

    /**
     * Keeps the menu's history entries current and records history for layer or device-type
     * changes made while the menu was open.
     */
    private class MyPopupMenuListener implements PopupMenuListener {

        @Override
        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        }

        /**
         * The removed back and forward items are created again and appended, so they stay at the
         * end with fresh counts. The layer and device-type texts are saved for comparison on
         * close.
         */
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // The undo and redo entries show the history as it is now
            data.popupMenu.remove(data.menuDeshacer);
            data.popupMenu.remove(data.menuRehacer);
            data.popupMenu.add(createBackHistoryMenuModule());
            data.popupMenu.add(createForwardHistoryMenuModule());
            data.selectedLayers = data.getTextVisibleLayers() + data.getTextExternalVisibleLayers();
            data.selectedDevicesTypes = data.getTextSelectedDevicesTypes();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Compares the texts on close: a change in either records a history entry, and only a
            // layer change fetches the tiles again.
            String selectedLayers = data.getTextVisibleLayers() + data.getTextExternalVisibleLayers();
            String selectedDevicesTypes = data.getTextSelectedDevicesTypes();

            if (!data.selectedLayers.equals(selectedLayers) || !data.selectedDevicesTypes.equals(selectedDevicesTypes)) {
                data.addHistory();
            }

            if (!data.selectedLayers.equals(selectedLayers)) {
                data.selectedLayers = selectedLayers;
                reloadCache();
            }
        }
    }

    /**
     * Runs 600 ms after the last mouse move. If the cursor is on a cluster and the window is
     * active, it shows that cluster's popup.
     */
    private class MyTimerActionListener implements ActionListener {

        /**
         * Position of the last check, starting off-screen so the first firing always runs.
         */
        private Point2D.Double P = new Point2D.Double(-1, -1);

        @Override
        public void actionPerformed(ActionEvent e) {
            // If the cursor has not moved since the last firing, the same popup is not opened
            // again.
            if (P.getX() == data.mouseMoved.getX() && P.getY() == data.mouseMoved.getY()) {
                return;
            }

            P = new Point2D.Double(data.mouseMoved.getX(), data.mouseMoved.getY());

            PointGEO PA = data.screenToGEOM(0, 0);
            PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
            RectangleGEO R = new RectangleGEO(PA, PB);
            List<Object> selected = data.getSelectedDevices(R, (int) P.getX(), (int) P.getY(), false);

            for (Object object : selected) {
                if (object instanceof MapDeviceMerge) {
                    if (window.isWindowActive()) {
                        MapDeviceMerge merge = (MapDeviceMerge) object;
                        FlatPopup popupMerge = merge.getPopup();
                        // The height grows with the members, e.g. 5 devices give 5 × 24 + 96 = 216
                        // px, and the width is fixed at 1024.
                        popupMerge.setPreferredSize(new Dimension(1024, merge.ldevice.size() * 24 + 96));
                        popupMerge.show(MapTileGeneral.this, (int) P.getX(), (int) P.getY());

                    }
                }
            }
        }
    }

    /**
     * Fires once, 10 s after the last restart. It records history only when center or zoom differ
     * from what it saw last time, then stops itself until the next view change restarts it.
     */
    private class MyTimerMovement implements ActionListener {

        /**
         * Starts at 0, 0, 0, so the first firing records an entry unless the view sits exactly
         * there.
         */
        private double latitude = 0, longitude = 0, zoom = 0;

        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                if (data.latitude != latitude || data.longitude != longitude || data.zoom != zoom) {
                    data.addHistory();
                }
                latitude = data.latitude;
                longitude = data.longitude;
                zoom = data.zoom;
            } catch (Exception e) {
            }
            timerMovement.stop();
        }
    }

    /**
     * Applies the wheel zoom that has built up. The point under the cursor is used as the anchor
     * for the new center, and setZoom then reloads.
     */
    private class MyTimerWheelZoomActionListener implements ActionListener {

        /**
         * The write lock is released on every path: directly in the early return, and in finally
         * otherwise.
         */
        private Mutex mutex = new Mutex();

        @Override
        public void actionPerformed(ActionEvent e) {
            mutex.lockWrite();

            // With no known cursor position there is no anchor, so the zoom is applied around the
            // current center.
            if (data.mouseMoved == null) {
                timerWheelZoom.stop();
                setZoom(data.newZoom);
                mutex.releaseWrite();
                return;
            }

            try {
                timerWheelZoom.stop();
                // Nothing to do when the wheel ended back on the current zoom. finally still
                // releases the lock.
                if (data.zoom == data.newZoom) {
                    return;
                }

                PointGEO currentCenter = data.screenToGEOM(getWidth() / 2, getHeight() / 2);

                // Cursor offset from the panel center in screen pixels.
                double tx = data.mouseMoved.getX() - getWidth() / 2;
                double ty = data.mouseMoved.getY() - getHeight() / 2;

                // Zoom keeping the point under the cursor in place
                if (data.newZoom < data.zoom) {
                    // Zooming out: the cursor offset is scaled by the ratio of metres per pixel at
                    // the two levels. For example, if metres per pixel doubles from 15 to 14, the
                    // ratio is 0.5 and an offset of 200 px moves the center by 100 px.
                    int newxcenter = (int) Shared.mercator.longitudeToX(currentCenter.getLongitude(), data.newZoom);
                    int newycenter = (int) Shared.mercator.latitudeToY(currentCenter.getLatitude(), data.newZoom);

                    double metersOnePixel1 = Math.abs(Shared.mercator.distanceOnePixel(currentCenter.getLatitude(), data.zoom));
                    double metersOnePixel2 = Math.abs(Shared.mercator.distanceOnePixel(currentCenter.getLatitude(), data.newZoom));
                    double relation = metersOnePixel1 / metersOnePixel2;

                    PointGEO C = new PointGEO((int) (newycenter - ty * relation), (int) (newxcenter - tx * relation), data.newZoom);
                    setLocationCenter(C.getLatitude(), C.getLongitude(), data.zoom);
                    setZoom(data.newZoom);
                } else if (data.newZoom > data.zoom) {
                    // Zooming in: the unscaled cursor offset is added to the old center's pixel
                    // position at the new zoom. The center is then stored at the old zoom, and
                    // setZoom switches the zoom and fetches tiles.
                    int newxcenter = (int) Shared.mercator.longitudeToX(currentCenter.getLongitude(), data.newZoom) + (int) tx;
                    int newycenter = (int) Shared.mercator.latitudeToY(currentCenter.getLatitude(), data.newZoom) + (int) ty;
                    PointGEO C = new PointGEO(newycenter, newxcenter, data.newZoom);
                    setLocationCenter(C.getLatitude(), C.getLongitude(), data.zoom);
                    setZoom(data.newZoom);
                }
            } catch (Exception ex) {
            } finally {
                mutex.releaseWrite();
            }
        }
    }

    /**
     * Builds the saveable view of this map: center, default view, bounds, zoom limits, rotation,
     * display flags, visible device type names and visible layer identifiers.
     */
    public MapTileGeneralConfigurationData getMapTileConfigurationData() {
        MapTileGeneralConfigurationData dataConfiguration = new MapTileGeneralConfigurationData();
        dataConfiguration.name = data.name;
        dataConfiguration.defaultLatitude = this.data.defaultLatitude;
        dataConfiguration.defaultLongitude = this.data.defaultLongitude;
        dataConfiguration.defaultZoom = this.data.defaultZoom;

        dataConfiguration.latitude = this.data.latitude;
        dataConfiguration.longitude = this.data.longitude;
        dataConfiguration.zoom = this.data.zoom;

        dataConfiguration.tileSecurity = this.data.tileSecurity;

        dataConfiguration.latitudeMin = this.data.latitudeMin;
        dataConfiguration.longitudeMin = this.data.longitudeMin;
        dataConfiguration.latitudeMax = this.data.latitudeMax;
        dataConfiguration.longitudeMax = this.data.longitudeMax;
        dataConfiguration.zoomMin = this.data.zoomMin;
        dataConfiguration.zoomMax = this.data.zoomMax;
        dataConfiguration.zoomTime = this.data.zoomTime;
        dataConfiguration.rotationAngle = this.data.rotationAngle;

        dataConfiguration.visibleTileApproach = this.data.visibleTileApproach;
        dataConfiguration.visibleLocationInformation = this.data.visibleLocationInformation;

        dataConfiguration.userSelected = this.data.userSelected;
        dataConfiguration.darkMap = this.data.darkMap;
        dataConfiguration.mergeDevices = this.data.mergeDevices;
        // Only the type names are saved. The check items they map to are rebuilt when the menu is
        // refreshed.
        dataConfiguration.visibleDevicesTypes = new ArrayList<String>(this.data.visibleDevicesTypes.keySet());

        // Side effect: this map's visibleLayersHash is rebuilt from the layers OSM reports as
        // visible, each with the value "1".
        data.visibleLayersHash.clear();

        dataConfiguration.visibleLayersHash.clear();

        for (Layer layer : OSM.getLayers()) {
            if (layer.isVisible()) {
                dataConfiguration.visibleLayersHash.put(layer.getIdentifier(), "1");
                
                data.visibleLayersHash.put(layer.getIdentifier(), "1");

            }
        }

        Iterator<String> iterator = this.data.visibleLayersHash.keySet().iterator();
        String next;
        while (iterator.hasNext()) {
            next = iterator.next();
            dataConfiguration.visibleLayersHash.put(next, "1");
        }
        

        return dataConfiguration;
    }

    /**
     * Copies the saved values back and also sets the global dark flag. Layers and device types are
     * not restored here, and nothing is reloaded, so callers reload afterwards. Exceptions are
     * swallowed.
     */
    public void setMapTileConfigurationData(MapTileGeneralConfigurationData dataConfiguration) {
        try {
            this.data.name = dataConfiguration.name; 
            
            this.data.defaultLatitude = dataConfiguration.defaultLatitude;
            this.data.defaultLongitude = dataConfiguration.defaultLongitude;
            this.data.defaultZoom = dataConfiguration.defaultZoom;

            this.data.latitude = dataConfiguration.latitude;
            this.data.longitude = dataConfiguration.longitude;
            this.data.zoom = dataConfiguration.zoom;

            this.data.tileSecurity = dataConfiguration.tileSecurity;

            this.data.latitudeMin = dataConfiguration.latitudeMin;
            this.data.longitudeMin = dataConfiguration.longitudeMin;
            this.data.latitudeMax = dataConfiguration.latitudeMax;
            this.data.longitudeMax = dataConfiguration.longitudeMax;
            this.data.zoomMin = dataConfiguration.zoomMin;
            this.data.zoomMax = dataConfiguration.zoomMax;
            this.data.zoomTime = dataConfiguration.zoomTime ;

            this.data.rotationAngle = dataConfiguration.rotationAngle;

            this.data.visibleTileApproach = dataConfiguration.visibleTileApproach;
            this.data.visibleLocationInformation = dataConfiguration.visibleLocationInformation;

            this.data.userSelected = dataConfiguration.userSelected;
            this.data.darkMap = dataConfiguration.darkMap;
            Shared.configuration.general.darkMap = dataConfiguration.darkMap;
            this.data.mergeDevices = dataConfiguration.mergeDevices;
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first merge in list order whose area intersects the shape, or null when none
     * does.
     */
    protected MapDeviceMerge getDeviceMerge(List<MapDeviceMerge> lmerge, Shape shape) {
        for (MapDeviceMerge merge : lmerge) {
            if (merge.intersects(shape)) {
                return merge;
            }
        }
        return null;
    }

    /**
     * Listeners added here receive the route positions from clicks in modes 103 and 104.
     */
    public void addListener(MapTileListener mapTileListener) {
        listeners.add(mapTileListener);
    }

    public void removeListener(MapTileListener mapTileListener) {
        listeners.remove(mapTileListener);
    }

    /**
     * Removes all registered listeners, whatever the argument.
     */
    public void clearListener(MapTileListener mapTileListener) {
        listeners.clear();
    }

    public boolean isSharedGeometry() {
        return sharedGeometry;
    }

    public void setSharedGeometry(boolean sharedGeometry) {
        this.sharedGeometry = sharedGeometry;
    }

    public GeometryPolyLine getGeometryPolyline() {
        return geometryPolyline;
    }

    public void setGeometryPolyline(GeometryPolyLine geometryPolyline) {
        this.geometryPolyline = geometryPolyline;
    }

    public GeometrySection getGeometrySection() {
        return geometrySection;
    }

    public void setGeometrySection(GeometrySection geometrySection) {
        this.geometrySection = geometrySection;
    }

    /**
     * Applies window parameters: the center first, then the given device types, which become the
     * visible set, each checked. Given map layers replace the visible ones. Nothing is reloaded
     * here.
     */
    public void setConfiguration(ParametersWindow pw) {
        this.setLocationCenter(pw.latitude, pw.longitude, pw.zoom);

        if (pw.deviceLayers != null) {
            this.setconfiguration = true;
            data.visibleDevicesTypes.clear();
            for (String deviceLayer : pw.deviceLayers) {
                FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
                itemcheck.setText(Shared.getMessage(deviceLayer));
                itemcheck.setName(deviceLayer);
                itemcheck.setSelected(data.visibleDevicesTypes.containsKey(deviceLayer));
                itemcheck.setStayOpen(true);
                itemcheck.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        FlatMenuItemCheck item = (FlatMenuItemCheck) evt.getSource();
                        if (item.isSelected()) {
                            data.visibleDevicesTypes.put(item.getName(), item);
                        } else {
                            data.visibleDevicesTypes.remove(item.getName());
                        }
                    }
                });
                itemcheck.setSelected(true);
                data.visibleDevicesTypes.put(itemcheck.getName(), itemcheck);
            }
        }
        // Every layer that this map had as visible is hidden before the listed ones are shown.
        // Each identifier must resolve through OSM.getLayerById.
        if (pw.mapLayers != null) {
            this.data.layers = OSM.getLayers();

            // Hide the layers that were visible until now
            Iterator<String> iterator = this.data.visibleLayersHash.keySet().iterator();
            String next;
            while (iterator.hasNext()) {
                next = iterator.next();
                OSM.getLayerById(next).setVisible(false);
            }
            this.data.visibleLayersHash.clear();

            // Show the layers given in the parameters
            Layer layer;
            for (int i = 0; i < pw.mapLayers.length; i++) {
                layer = OSM.getLayerById(pw.mapLayers[i]);
                layer.setVisible(true);
                this.data.visibleLayersHash.put(layer.getIdentifier(), layer);
            }

        }
    }

    /**
     * Creates a navigation button whose name is the key MyButtonMapListener switches on. With the
     * global dark flag set, the icon is recolored through FlatGUI.getImage with black and white,
     * and a failure leaves the button without an icon. The size set here is only a preferred size;
     * paintMovement gives the real bounds.
     */
    private FlatButton createButtonMap(String name, String icon) {
        FlatButton button = new FlatButton();
        button.setName(name);
        if (!Shared.configuration.general.darkMap) {
            System.out.println("1.CreateButtonMap: " + name + " - " + icon);
            button.setIcon(Resources.getResourceURL(icon));
            System.out.println("2.CreateButtonMap: " + name + " - " + icon);
        } else {
            System.out.println("3.CreateButtonMap: " + name + " - " + icon);
            try {
                button.setIcon(new ImageIcon(FlatGUI.getImage(Color.BLACK, Color.WHITE, icon)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.out.println("4.CreateButtonMap: " + name + " - " + icon);
        }
        // Focus and border highlights are turned off, leaving paintComponent's hover opacity as
        // the only hover cue.
        button.setPreferredSize(new Dimension(button.getStringWidth(), 0));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.getLook().focus = false;
        button.getLook().borderRollover = false;
        button.getLook().borderSelected = false;
        button.revalidate();
        return button;
    }

    /**
     * Unregisters the application-wide key dispatcher. Without this it would keep acting for a map
     * that is gone and keep the map reachable.
     */
    public void dispose() {
        try {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispacher);
        } catch (Exception e) {
        }
    }

    /**
     * On focus loss the wait cursor is dropped, and setOperation puts back the cursor for the
     * current operation.
     */
    private class MyWaitCursorListener implements java.awt.event.FocusListener {

        public void focusGained(java.awt.event.FocusEvent e) {
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            waitcursor = null;
            setOperation(data.operation);
        }
    }
}
