/*
 * Abstract base for a trolley configuration tab built around a filterable table. Subclasses supply
 * the rows, the table setup, the add and remove actions, and the names and icons. This class wires
 * in the New and Remove menu buttons, the editing state and the optional filter and pagination
 * parts. The constructor calls initialiseTable, initialise, events and reload in that order, so
 * subclass hooks run before the subclass's own field initialisers. reload() brings the table in
 * line with the current rows by adding and removing only the differences, and the menu buttons
 * appear on the parent ArticWindow only while the tab is both selected and editing.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.table.FlatCellEditor;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class RTZ32_Area_AbstractTrolleyTabPanel <T> extends ArticFlatPanel {
    protected final AreaRTZConfigurationManager configurationManager;
    private final List<FlatButton> lMenuButtons = new ArrayList<>();
    private final FlatTableVerticalFilter mainTable = new FlatTableVerticalFilter();
    private FlatButton buttonAdd;
    private FlatButton buttonRemove;
    private boolean isEditing;
    private boolean isSelected;
    private boolean hideButtons;
    /**
     * Null until setCustomFilterPanel is called; while it is null, reload() shows every row
     * without filtering.
     */
    private RTZ32_Area_AbstractTrolleyFilterPanel abstractTrolleyFilterPanel = null;
    /**
     * Null until enablePaginationComponent is called; setFromTimestamp and setToTimestamp need it
     * to be set first.
     */
    private RTZ32_Area_PaginationComponent paginationComponent = null;
    /**
     * When false, edit() returns at once, so isEditing, the table and the child components keep
     * their current state.
     */
    private boolean editable = true;

    public RTZ32_Area_AbstractTrolleyTabPanel(AreaRTZConfigurationManager areaRTZConfigurationManager) {
        this.configurationManager = areaRTZConfigurationManager;

        // Uses the custom editor so that finishing a cell edit re-notifies the table's selection
        // listeners.
        mainTable.setFlatCellEditor(new MyFlatCellEditor(getMainTable()));

        initialiseTable();
        initialise();
        events();
        reload();
    }

    private void initialise() {
        {
            // The message key is built by joining the text with the object name, so each
            // subclass's name produces its own lookup key.
            buttonAdd = new FlatButton(Shared.getMessage("&New " + getObjectName()));
            // The default icon is used when the subclass returns an empty Optional.
            buttonAdd.setIcon(Resources.getResourceURL(getIconAdd().orElse("data/art.client/icons/24x24/add199.png")));
            buttonAdd.addActionListener(this::addData);
            buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
            buttonAdd.revalidate();
        }

        {
            buttonRemove = new FlatButton(Shared.getMessage("&Remove " + getObjectName()));
            buttonRemove.setIcon(Resources.getResourceURL(getIconRemove().orElse("data/art.client/icons/24x24/001-garbage-bin.png")));
            buttonRemove.addActionListener(this::removeData);

            buttonRemove.getLook().horizontalAlignment = SwingConstants.CENTER;
            buttonRemove.revalidate();
            // Starts disabled and is enabled by the selection listener from events() or by
            // setButtonsState once a row is selected.
            buttonRemove.setEnabled(false);
        }

        // The buttons are hidden only when both icon hooks return empty; if either one is present,
        // both buttons are shown.
        this.hideButtons = !getIconAdd().isPresent() && !getIconRemove().isPresent();

        addMenuButton(buttonAdd);
        addMenuButton(buttonRemove);
    }

    protected void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void timer() {
        getMainTable().repaint();
    }

    @Override
    public void reload() {
        if (abstractTrolleyFilterPanel == null) {
            reloadTable(getData());
        } else {
            // Collecting a parallel stream with toList keeps the source order, so the filtered
            // rows stay in their original order.
            reloadTable(getData().parallelStream()
                .filter(abstractTrolleyFilterPanel::passesFilter)
                .collect(Collectors.toList()));
        }

        if (abstractTrolleyFilterPanel != null) {
            abstractTrolleyFilterPanel.reload();
        }
    }

    /**
     * When pagination is enabled, its data replaces getListElements() completely.
     */
    private List<T> getData() {
        if (paginationComponent != null) {
            return paginationComponent.getData();
        } else {
            return getListElements();
        }
    }

    protected boolean getEditingState() {
        return this.isEditing;
    }

    @Override
    public void edit(boolean value) {
        if (!editable)
            return;

        isEditing = value;
        mainTable.setEditable(value);

        // Running selection() again removes the menu buttons and adds them back only if the new
        // editing state allows it.
        if (isSelected) {
            selection();
        }

        // Calls edit(boolean) by reflection on the child components returned by
        // ArticSwingUtils.getAllChildComponents.
        ArticSwingUtils.getAllChildComponents(this)
            .forEach(com -> ArticSwingUtils.Reflection.callMethod("edit", com, new Class[] { boolean.class },
                new Object[] { Boolean.valueOf(value) }));

        // Listeners receive the current selection again so they can react to the new editing
        // state, and an exception from one listener is dropped so the rest still run.
        for (FlatTableListener listener : getMainTable().listFlatTableListener) {
            try {
                listener.selection(getMainTable().getSelectedData());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void selection() {
        // Removing the buttons first keeps repeated selection calls from adding them to the window
        // twice.
        deselection();
        isSelected = true;

        ArticWindow parentWindow = ((ArticWindow) SwingUtilities.getRoot(this));

        if (isEditing && parentWindow != null && !hideButtons) {
            parentWindow.addButtonSeparator();
            parentWindow.addButtonMenu(lMenuButtons.toArray(new FlatButton[0]));
        }
    }

    @Override
    public void deselection() {
        isSelected = false;
        ArticWindow parentWindow = ((ArticWindow) SwingUtilities.getRoot(this));

        if (parentWindow != null) {
            parentWindow.removeComponentMenu(lMenuButtons.toArray(new FlatButton[0]));
        }
    }

    protected void addMenuButton(FlatButton button) {
        lMenuButtons.add(button);
    }

    protected void reloadTable(List currentObjects) {
        reloadMainTable(currentObjects);
    }

    @SuppressWarnings("unchecked")
    private void reloadMainTable(List<Object> currentObjects) {
        // Works as a diff based on equals. For example, with the table holding [A,B] and the
        // current rows [B,C], C is added, A is removed and B stays untouched. Each contains call
        // scans a whole list.
        List<Object> tableObjects = Stream.of(getMainTable().getData()).collect(Collectors.toList());

        List<Object> elementsToAdd = currentObjects.parallelStream()
            .filter(element -> !tableObjects.contains(element))
            .collect(Collectors.toList());

        List<Object> elementsToRemove = tableObjects.parallelStream()
            .filter(element -> !currentObjects.contains(element))
            .collect(Collectors.toList());

        getMainTable().tableData.addData(elementsToAdd);

        elementsToRemove.forEach(getMainTable().tableData::removeData);

        getMainTable().repaint();
    }

    private void setButtonsState() {
        buttonRemove.setEnabled(getMainTable().getSelectedData().length > 0);
    }

    private void events() {
        getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> buttonRemove
            .setEnabled(objects != null && objects.length > 0)));
    }

    public RTZ32_AreaConfiguration getConfiguration() {
        return configurationManager.getWorkingConfiguration();
    }

    /**
     * Creates the trolley section on first use. It returns null if anything throws, for example
     * when the working configuration is null.
     */
    public RTZ32_AreaConfiguration_Trolley getConfigurationTrolley() {
        try {
            if (getConfiguration().trolley == null) {
                getConfiguration().trolley = new RTZ32_AreaConfiguration_Trolley();
            }
            return getConfiguration().trolley;
        } catch (Exception e) {
        }
        return null;
    }

    protected FlatTableVerticalFilter getMainTable() {
        return mainTable;
    }

    protected void selectObject(Object obj) {
        try {
            // Listeners are notified with the new object before the table's own selection is set.
            getMainTable().listFlatTableListener.forEach(listener -> listener.selection(new Object[] { obj }));
            getMainTable().setSelectedObjects(new Object[] { obj });
            getMainTable().repaint();
        } catch (Exception e) {
        }
    }

    /**
     * Must be called before setCustomFilterPanel if the pagination bar is to be placed below the
     * table.
     */
    protected void enablePaginationComponent(RTZ32_Area_TrolleyDataSupplier functionDataSupplier) {
        this.paginationComponent = new RTZ32_Area_PaginationComponent(configurationManager.getArea(), this);
        this.paginationComponent.setDataSupplier(functionDataSupplier);
    }

    /**
     * Moves the current North, Center and South components into an inner panel, then rebuilds this
     * panel with the filter at the top, the inner panel in the centre and the pagination bar at
     * the bottom when one exists.
     */
    protected void setCustomFilterPanel(RTZ32_Area_AbstractTrolleyFilterPanel trolleyFilterPanel) {
        this.abstractTrolleyFilterPanel = trolleyFilterPanel;
        this.abstractTrolleyFilterPanel.setTrolleyPanel(this);

        final ArticFlatPanel panel = new ArticFlatPanel();

        panel.setLayout(new BorderLayout());

        final BorderLayout layout = (BorderLayout) getLayout();

        // Only the regions for which a component is found are moved into the inner panel.
        Stream.of("North", "Center", "South")
            .forEach(orientation -> ArticSwingUtils.tryGetOpt(() -> layout.getLayoutComponent(orientation))
                .ifPresent(component -> panel.add((Component) component, orientation)));

        panel.revalidate();
        panel.repaint();

        // removeAll runs only after the components have been added to the inner panel, so they are
        // not lost.
        removeAll();
        setLayout(new BorderLayout());

        add(new RTZ32_Area_PanelFilterContainer(trolleyFilterPanel).withBottomBorder(), BorderLayout.NORTH);
        add(panel.withTopAndBottomBorders(), BorderLayout.CENTER);

        if (this.paginationComponent != null) {
            add(this.paginationComponent.withTopBorder(), BorderLayout.SOUTH);
        }

        revalidate();
        repaint();
    }

    private void removeData(ActionEvent evt) {
        // After removal, the Remove button and the listeners are updated from whatever selection
        // is left.
        removeObject(evt);
        setButtonsState();
        getMainTable().listFlatTableListener.forEach(listener -> listener.selection(getMainTable().getSelectedData()));
    }

    private void addData(ActionEvent evt) {
        setButtonsState();
        // addObject returns the new element, which is then selected and announced to the
        // listeners.
        selectObject(addObject(evt));
    }

    public boolean hasPagination() {
        return paginationComponent != null;
    }

    public void setFromTimestamp(long from) {
        paginationComponent.setFromTimestamp(from);
    }

    public void setToTimestamp(long to) {
        paginationComponent.setToTimestamp(to);
    }

    protected void editChild(boolean value) {
    }

    protected abstract void initialiseTable();

    /**
     * Returns the object that was created so that addData can select it.
     */
    protected abstract Object addObject(ActionEvent evt);

    protected abstract void removeObject(ActionEvent evt);

    protected abstract String getObjectName();

    protected abstract Optional<String> getIconAdd();

    protected abstract Optional<String> getIconRemove();

    /**
     * Source of the rows whenever pagination is not enabled.
     */
    protected abstract List<T> getListElements();

    public abstract String getTabName();

    private class MyFlatCellEditor extends FlatCellEditor {
        public MyFlatCellEditor(FlatTable flatTable) {
            super(flatTable);
        }

        /**
         * After an edit is committed, the listeners receive the current selection so the views
         * that depend on it refresh.
         */
        @Override
        protected void fireEditingStopped() {
            super.fireEditingStopped();
            RTZ32_Area_AbstractTrolleyTabPanel.this.getMainTable().listFlatTableListener
                .forEach(listener -> listener.selection(RTZ32_Area_AbstractTrolleyTabPanel.this.getMainTable().getSelectedData()));
        }
    }
}
