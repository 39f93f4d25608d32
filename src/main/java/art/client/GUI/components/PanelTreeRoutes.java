/*
 * Lists the routes of every RTZ32 area in a tree, optionally narrowed to routes that pass through
 * one chosen RTZ32 controller. Selecting a route highlights its junction devices on the map
 * window, and double-clicking one opens the route manager window. Hovering over a route builds a
 * borderless preview dialog that appears only once the pointer has rested for a second. The panel
 * tracks the one preview in currentPreview, and the inner tree keeps the controller filter in
 * selectedController, which every reload reads.
 */
package art.client.GUI.components;

import art.client.GUI.components.devices.window.colors.rtz.coordination.RTZ32_PanelCoordination;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTreeObjects;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PanelTreeRoutes extends ArticFlatPanel {

    /**
     * Inner tree built before initialise(), because initialise attaches its mouse listeners to
     * treeRoutes.tree.
     */
    private final MyTreeRoutes treeRoutes;
    private final MapWindow mapWindow;
    /**
     * Preview for the route under the pointer, or null; it may also point to a dialog already
     * disposed by mouseExited, so callers check its disposed flag as well.
     */
    private MyRoutePreview currentPreview = null;

    public PanelTreeRoutes(MapWindow window) {
        treeRoutes = new MyTreeRoutes();
        this.mapWindow = window;
        this.initialise();
        // The inner tree already loads its routes in its own constructor, so this runs a second
        // load of the same data.
        this.reload();
    }

    @Override
    public void reload() {
        treeRoutes.reloadRoutes();
    }

    private void initialise() {
        treeRoutes.tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                // Only disposes the preview and leaves the field set; treeMouseMoved later
                // replaces it, since a disposed preview never counts as current.
                if (currentPreview != null && !currentPreview.disposed) {
                    currentPreview.dispose();
                }
            }
        });

        treeRoutes.tree.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                treeMouseMoved(e);
            }
        });

        setCenterComponent(ArticFlatPanel.getPanelWith(treeRoutes).withTopAndBottomBorders());

        // Swing fires the "ancestor" property when the panel is added to (new value non-null) or
        // removed from a container, so the route list is rebuilt each time the panel is shown
        // again.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("ancestor") && evt.getNewValue() != null) {
                    treeRoutes.reloadRoutes();
                }
            }
        });
    }

    private void treeMouseMoved(MouseEvent e) {
        // The hovered route gets its preview (shown once the pointer rests); another route or no
        // route closes the previous one.
        Optional<RTZ32_AreaInformation_Route> route = getRouteOpt(e);
        // Identity comparison: while the pointer stays on the same route object, the live preview
        // is kept rather than rebuilt on every pixel of movement.
        if (route.isPresent() && currentPreview != null && !currentPreview.disposed && currentPreview.route == route.get()) {
            return;
        }
        disposePreview();
        if (route.isPresent()) {
            currentPreview = new MyRoutePreview(route.get());
            // Offset of 20 pixels right and down so the dialog does not sit under the pointer; it
            // stays hidden until its own timer shows it.
            currentPreview.setLocation(e.getXOnScreen() + 20, e.getYOnScreen() + 20);
        }
    }

    /**
     * Resolves the tree node under the event point to its route; any exception while doing so,
     * such as a cast failure on a node whose user object is not a FlatTreeObject, leaves the
     * result empty.
     */
    private Optional<RTZ32_AreaInformation_Route> getRouteOpt(MouseEvent event) {
        Optional<RTZ32_AreaInformation_Route> output = Optional.empty();
        try {
            TreePath treePath = treeRoutes.tree.getPathForLocation(event.getX(), event.getY());
            if (treePath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                if (node != null) {
                    FlatTreeObjects.FlatTreeObject treeObject = (FlatTreeObjects.FlatTreeObject) node.getUserObject();
                    if (treeObject.getObject() instanceof RTZ32_AreaInformation_Route) {
                        output = Optional.of(RTZ32_AreaInformation_Route.class.cast(treeObject.getObject()));
                    }
                }
            }
        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Unlike mouseExited, also clears the field so no stale preview is compared against later.
     */
    private void disposePreview() {
        if (currentPreview != null) {
            currentPreview.dispose();
        }
        currentPreview = null;
    }

    //------------PRIVATE CLASSES
    private class MyTreeRoutes extends FlatTreeObjects {

        /**
         * Controller used to filter routes; null means every route is listed.
         */
        private RTZ32_Controller selectedController = null;

        public MyTreeRoutes() {
            super(Shared.getMessage("Routes"), Shared::getMessage);
            this.initialise();
            this.events();
            this.reloadRoutes();

            this.setBold(true);
        }

        private void initialise() {
            this.tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() != 3/*RIGHT CLICK*/) {
                        return;
                    }
                    TreePath treePath = treeRoutes.tree.getPathForLocation(e.getX(), e.getY());
                    if (treePath == null) {
                        return;
                    }
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                    if (node == null) {
                        return;
                    }
                    FlatTreeObjects.FlatTreeObject treeObject = (FlatTreeObjects.FlatTreeObject) node.getUserObject();
                    if (!(treeObject.getObject() instanceof RTZ32_AreaInformation_Route)) {
                        return;
                    }

                }
            });

            this.setTreeType(FlatTreeObjects.TREE_TYPE.NORMAL);
            this.enableEditOptions(false);
            this.enableTooltip(true);

            //FILTER
            Optional<FlatTableInput> tableFilter = ArticSwingUtils.Reflection.getValueOpt("table1", this);
            if (tableFilter.isPresent()) {
                tableFilter.get().removeComponent(Shared.getMessage("Routes"));
                FlatComboBox comboControllers = new FlatComboBox();
                // The combo offers every RTZ32 controller known to the shared device model when
                // the tree is built.
                comboControllers.setItems(Shared.model.modelDevices.getDevicesListRead(RTZ32_Controller.class.getName()).toArray());
                comboControllers.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // A change of selection fires a DESELECTED and a SELECTED event; only the
                        // latter updates the controller, but reloadRoutes runs for each.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            selectedController = RTZ32_Controller.class.cast(e.getItem());
                        }
                        reloadRoutes();
                    }
                });
                comboControllers.setRenderer(new FlatComboBoxItemRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        RTZ32_Controller controller = RTZ32_Controller.class.cast(value);
                        // Shows a zero-padded four-digit number before the name, e.g. number 7
                        // gives "0007 " plus the controller text; a null item renders as empty
                        // text.
                        return super.getListCellRendererComponent(list,
                            controller != null ? String.format("%1$04d", ((RTZ32_ControllerInformation) controller.getDeviceInformation()).number) + " " + controller.toString() : "", index, isSelected, cellHasFocus);
                    }
                });
                tableFilter.get().addCheckBoxComponent(Shared.getMessage("Controller"), comboControllers);
                FlatCheckBox cbox = (FlatCheckBox) tableFilter.get().getComponentName(Shared.getMessage("Controller"));
                cbox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        comboControllers.setEnabled(cbox.isSelected());
                        // Unticking clears the filter; ticking applies whichever controller the
                        // combo currently shows.
                        selectedController = cbox.isSelected() ? RTZ32_Controller.class.cast(comboControllers.getSelectedItem()) : null;
                        reloadRoutes();
                    }
                });
            }

            Optional<FlatPanel> panelContainer = ArticSwingUtils.Reflection.getValueOpt("panel1", this);
            if (panelContainer.isPresent()) {
                // Fits the filter panel's height to the filter table's height plus one pixel,
                // leaving the width of 0 to the layout.
                panelContainer.get().setPreferredSize(new Dimension(0, tableFilter.get().getDimensionHeight() + 1));
                this.revalidate();
            }

        }

        /**
         * Rebuilds the whole list: areas in model order, each area's routes sorted by number,
         * skipping any route none of whose junction identifiers equals the selected controller's
         * identifier. Each entry carries the route, the area's text and a label such as "0012 "
         * plus the route name for number 12.
         */
        public void reloadRoutes() {
            //GET ALL ROUTES
            final List<FlatTreeObjects.FlatTreeObject> lTreeObject = new ArrayList<>();
            Shared.model.modelDevices.getDevicesListRead(RTZ32_Area.class.getName())
                .stream()
                .map(RTZ32_Area.class::cast)
                .forEach(area -> {
                    area.getDeviceConfiguration().routes
                        .stream()
                        .sorted(Comparator.comparingInt(route -> route.number))
                        .forEach(route -> {
                            if (selectedController != null && !route.junctions.stream().anyMatch(val -> val.identifier.equals(selectedController.getIdentifier()))) {
                                return;
                            }

                            lTreeObject.add(new FlatTreeObjects.FlatTreeObject(route, area.toString(), String.format("%1$04d", route.number) + " " + route.name));
                        });
                });

            // The cast to Object makes the call resolve to the reload overload that takes an
            // Object.
            super.reload((Object) lTreeObject);
            this.tree.expandAll();
        }

        private void events() {
            // Only the first selected object is examined; when it is a route, the map's selection
            // is cleared first so that only that route's junction devices end up selected. Any
            // other selection clears the map selection.
            this.addListener(ArticSwingUtils.getTreeListenerSelected((objects) -> {
                if (objects != null && objects.size() > 0 && FlatTreeObjects.FlatTreeObject.class.cast(objects.get(0)).getObject() instanceof RTZ32_AreaInformation_Route) {
                    //DESELECT ALL OTHER DEVICES
                    mapWindow.selectedMap.deselectDevices();
                    FlatTreeObjects.FlatTreeObject treeObject = FlatTreeObjects.FlatTreeObject.class.cast(objects.get(0));
                    RTZ32_AreaInformation_Route route = (RTZ32_AreaInformation_Route) treeObject.getObject();
                    // Each junction identifier is looked up in the shared device model to get the
                    // device to select.
                    mapWindow.selectedMap.selectDevices(route.junctions.stream().map(j -> Shared.model.modelDevices.getDevice(j.identifier)).collect(Collectors.toList()));
                    return;
                }
                
                mapWindow.selectedMap.deselectDevices();
            }));

            // Double-clicking a route opens the route manager window for that same route object.
            this.addListener(ArticSwingUtils.getTreeListenerDoubleClick(object -> {
                if (object != null) {
                    FlatTreeObjects.FlatTreeObject flatTreeObject = FlatTreeObjects.FlatTreeObject.class.cast(object);
                    if (flatTreeObject.getObject() instanceof RTZ32_AreaInformation_Route) {
                        GuiManager.newRouteManagerWindow((RTZ32_AreaInformation_Route) flatTreeObject.getObject());
                    }
                }
            }));

        }
    }

    private class MyRoutePreview extends JDialog {

        public final RTZ32_AreaInformation_Route route;
        /**
         * Volatile because the background timer thread reads it while the Swing thread sets it in
         * dispose().
         */
        public volatile boolean disposed = false;
        /**
         * Pointer position sampled at construction; executeFuture overwrites it before each
         * one-second wait.
         */
        private Point mousePosition = MouseInfo.getPointerInfo().getLocation();

        public MyRoutePreview(RTZ32_AreaInformation_Route route) {
            // Owned by the tree's window: an ownerless dialog shares Swing's hidden owner, whose
            // disposal (once the previous preview closes) would take the new preview with it.
            super(SwingUtilities.getWindowAncestor(treeRoutes));
            this.route = route;
            this.initialise();
        }

        @Override
        public void dispose() {
            // Set before the real dispose so a timer already running sees it and does not show the
            // dialog.
            this.disposed = true;
            super.dispose();
        }

        private void initialise() {
            this.setLayout(new BorderLayout());
            // A copy: the panel sets working programs on its route, which the route manager shares
            RTZ32_PanelCoordination panel = new RTZ32_PanelCoordination(Serialization.clone(this.route), null);
            // Only a nested view, the second child of the panel's second child, is placed in the
            // dialog rather than the whole coordination panel.
            this.add(((JComponent) JComponent.class.cast(panel.getComponent(1))).getComponent(1), BorderLayout.CENTER);
            this.getRootPane().setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200), 1));
            this.setSize(600, 400);
            // Borderless and kept above other windows so it reads as a floating hover preview; the
            // grey one-pixel border above outlines it.
            this.setUndecorated(true);
            this.setAlwaysOnTop(true);
            executeFuture();
        }

        /**
         * Runs off the Swing thread: samples the pointer, sleeps one second, and shows the dialog
         * only if the pointer has not moved and the preview is still live. If the pointer moved,
         * it starts another one-second wait, so the dialog appears about a second after the
         * pointer stops. Disposal ends the loop.
         */
        private void executeFuture() {
            CompletableFuture.runAsync(() -> {
                mousePosition = MouseInfo.getPointerInfo().getLocation();
                ArticSwingUtils.sleep(1000);
                if (!disposed && mousePosition.equals(MouseInfo.getPointerInfo().getLocation())) {
                    SwingUtilities.invokeLater(() -> {
                        // Checked again on the Swing thread because the preview can be disposed
                        // between the timer's check and this queued task running.
                        if (!disposed) {
                            this.setVisible(true);
                        }
                    });
                } else if (!disposed && !mousePosition.equals(MouseInfo.getPointerInfo().getLocation())) {
                    executeFuture();
                }
            });
        }
    }
}
