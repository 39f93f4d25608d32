/*
 * Shows detection summaries for a single device or for a list of devices, one page at a time.
 * setDevice or setDevices stores the source, and reload installs a fresh pagination controller
 * from the subclass, applies the state chosen in the combo through filterChanged and asks for page
 * 0. PanelPagination fetches a page away from the event thread and hands the rows back on it to
 * showPage, which keeps only the rows passing passesCustomFilter. Selecting one row builds its
 * panel through itemSelected. An AbstractPanelDetection is tied to its row and reports saved
 * detections to detectionChanged, and the panel then goes to the DetectionListener.
 */
package art.client.gost.components.tables;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.controllers.AbstractPaginationController;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.listeners.DetectionListener;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * The detections of one device, or of every listed device of one type, a page at a time: a state
 * filter on top of the pagination panel (plate, record, dates, previous / next page) under the
 * table. Picking a row opens the detection's panel (itemSelected) and hands it to the listener.
 *
 * @param <S> the detection summary (a row)
 * @param <D> the detection
 */
public abstract class AbstractTableDetections<S, D> extends FlatTableVerticalFilter {

    protected final Window parent;
    protected final DetectionListener listener;
    protected final PanelPagination panelPagination = new PanelPagination();
    private final FlatComboBox comboStates = new FlatComboBox();
    private Device device = null;
    private List<Device> lDevices = null;
    private IDetectionState selectedState = null;

    public AbstractTableDetections(Window parent, DetectionListener listener) {
        super();
        this.parent = parent;
        this.listener = listener;

        // These run inside the base constructor, before the subclass's own field initialisers, so
        // initialiseTable and getStates cannot rely on subclass fields.
        initialiseTable();

        comboStates.setItems(getStates());
        comboStates.addItemListener((evt) -> {
            // Only the SELECTED half of a change is handled, so switching state runs one search
            // rather than two.
            if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                selectState((IDetectionState) comboStates.getSelectedItem());
                panelPagination.search();
            }
        });

        addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            // Only a single-row selection opens a detection; empty or multiple selections are
            // ignored.
            if (objects != null && objects.length == 1) {
                openDetection(objects[0]);
            }
        }));

        FlatPanel panelSouth = new FlatPanel();
        panelSouth.setLayout(new BorderLayout());
        panelSouth.add(comboStates, BorderLayout.NORTH);
        panelSouth.add(panelPagination, BorderLayout.CENTER);
        add(panelSouth, BorderLayout.SOUTH);
    }

    /** The detections of this device. */
    public void setDevice(Device device) {
        this.device = device;
        // Setting one source clears the other, so getDevice and the new controller see exactly one
        // of them.
        this.lDevices = null;
        reload();
    }

    /** The detections of these devices (all of one type). */
    public void setDevices(List<Device> lDevices) {
        this.device = null;
        this.lDevices = lDevices;
        reload();
    }

    /** A new pagination controller for the device(s), the first state filter, and page 0. */
    public void reload() {
        // With no device and no non-empty list there is nothing to page, and the previous
        // controller stays in place.
        if (device == null && (lDevices == null || lDevices.isEmpty())) {
            return;
        }
        panelPagination.setController(getPaginationController());
        // Picks the first state when none is chosen, so while the combo has items every reload is
        // filtered by a state.
        if (comboStates.getItemCount() > 0) {
            if (comboStates.getSelectedIndex() < 0) {
                comboStates.setSelectedIndex(0);
            }
            selectState((IDetectionState) comboStates.getSelectedItem());
        }
        panelPagination.search();
    }

    private void selectState(IDetectionState state) {
        selectedState = state;
        if (state != null) {
            filterChanged(state);
        }
    }

    @SuppressWarnings("unchecked")
    private void openDetection(Object row) {
        try {
            Component panel = itemSelected((S) row);
            if (panel instanceof AbstractPanelDetection) {
                // The unchecked cast assumes the panel works on this table's detection type D and
                // summary type S.
                AbstractPanelDetection<?, D, S> panelDetection = (AbstractPanelDetection<?, D, S>) panel;
                panelDetection.setSummary((S) row);
                // Each opened panel gets its own listener, so a save in any open panel reaches
                // detectionChanged.
                panelDetection.addDetectionChangedListener(this::detectionChanged);
            }
            if (panel != null && listener != null) {
                listener.detectionSelected(panel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the panel shows a toast instead of escaping into the
            // table's selection listener.
            FlatToast.showToast(parent, Gost.getMessage("Detection cannot be read"), (byte) 2);
        }
    }

    public Device getDevice() {
        return device;
    }

    public List<Device> getDevices() {
        return lDevices;
    }

    /** The listed device with this identifier (the table's device when it is the one). */
    public Device getDevice(String identifier) {
        // Searched in order: the single device, then the list, then the shared model, so
        // identifiers outside the list still resolve.
        if (device != null && device.getIdentifier().equals(identifier)) {
            return device;
        }
        if (lDevices != null) {
            for (Device d : lDevices) {
                if (d.getIdentifier().equals(identifier)) {
                    return d;
                }
            }
        }
        return Shared.model.modelDevices.getDevice(identifier);
    }

    public void deselect() {
        clearSelection();
    }

    public void hideColumn(String name) {
        setColumnVisible(name, false);
    }

    public void showColumn(String name) {
        setColumnVisible(name, true);
    }

    private void setColumnVisible(String name, boolean visible) {
        for (TableDataColumn column : tableData.columns) {
            // initialise() runs only when a visibility really changes, once for each matching
            // column.
            if (column.name.equals(name) && column.visibility != visible) {
                column.visibility = visible;
                initialise();
            }
        }
    }

    /**
     * Whether a changed detection still belongs to the shown state: its last state has the filter's
     * value (read by name, getLastState().state, as the detections of the model have it).
     */
    protected boolean passesFilter(D detection) {
        // With no state filter, every detection passes.
        if (selectedState == null) {
            return true;
        }
        try {
            // Requires a public getLastState() whose result has a public Number field named state.
            // Any failure, including a null last state, lets the detection pass.
            Object last = detection.getClass().getMethod("getLastState").invoke(detection);
            Object state = last.getClass().getField("state").get(last);
            return ((Number) state).intValue() == selectedState.getStateValue();
        } catch (Exception e) {
            return true;
        }
    }

    private void showPage(List<Object> lrows) {
        List<Object> lshown = new ArrayList<>();
        for (Object row : lrows) {
            try {
                // The cast to S is unchecked. A row of the wrong type surfaces as a
                // ClassCastException inside a concrete subclass's passesCustomFilter and is left
                // out.
                @SuppressWarnings("unchecked")
                S summary = (S) row;
                if (passesCustomFilter(summary)) {
                    lshown.add(row);
                }
            } catch (ClassCastException e) {
            }
        }
        // The table holds only the kept rows of the current page.
        tableData.setData(lshown);
        repaint();
    }

    protected abstract boolean passesCustomFilter(S detection);

    /** Adds the columns and calls initialise(). */
    protected abstract void initialiseTable();

    protected abstract IDetectionState[] getStates();

    protected abstract Component itemSelected(S detection);

    protected abstract void filterChanged(IDetectionState newFilter);

    public abstract AbstractPaginationController getPaginationController();

    public abstract void detectionChanged(D detection);

    /**
     * Plate and record inputs, the from / to dates (shown for the states that need them), search and
     * the page buttons.
     */
    public class PanelPagination extends FlatPanel {

        private final FlatTableInput tableInput = new FlatTableInput(100);
        private final FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 0, true);
        private final FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 0, true);
        private final FlatLabel labelPage = new FlatLabel();
        private final FlatButton buttonPrevious = new FlatButton("<");
        private final FlatButton buttonNext = new FlatButton(">");
        private final FlatButton buttonSearch = new FlatButton(Gost.getMessage("Search"));
        private AbstractPaginationController controller = null;
        private boolean calendarsVisible = true;

        public PanelPagination() {
            // The controller reads these inputs by Shared.getMessage("Plate") / ("Record").
            tableInput.addTextField(Shared.getMessage("Plate"), 24);
            tableInput.addTextField(Shared.getMessage("Record"), 24);
            tableInput.addComponent(Gost.getMessage("From"), datePickerFrom, 24);
            tableInput.addComponent(Gost.getMessage("To"), datePickerTo, 24);
            tableInput.setEditable(true);
            // The dates start at midnight seven days before today and end at 23:59:59 today;
            // opened on the 15th, they cover the 8th to the 15th.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            datePickerFrom.setTimestamp(calendar.getTimeInMillis() - 7L * 24 * 3600 * 1000);
            datePickerTo.setTimestamp(calendar.getTimeInMillis() + 24L * 3600 * 1000 - 1000);

            buttonSearch.addActionListener((evt) -> search());
            buttonPrevious.addActionListener((evt) -> page(-1));
            buttonNext.addActionListener((evt) -> page(1));

            FlatPanel panelButtons = new FlatPanel();
            panelButtons.setLayout(new GridLayout(1, 4));
            panelButtons.add(buttonSearch);
            panelButtons.add(buttonPrevious);
            panelButtons.add(labelPage);
            panelButtons.add(buttonNext);

            setLayout(new BorderLayout());
            add(tableInput, BorderLayout.CENTER);
            add(panelButtons, BorderLayout.SOUTH);
        }

        void setController(AbstractPaginationController controller) {
            this.controller = controller;
            // The controller reads plate and record from this input, and the visibility is
            // reapplied so a new controller gets the date pickers only while they are shown.
            controller.setFilteringComponent(tableInput);
            setCalendarsVisible(calendarsVisible);
        }

        public void setFilter(String filter) {
            if (controller != null) {
                controller.setFilter(filter);
            }
        }

        public void clearCustomInteropParameters() {
            if (controller != null) {
                controller.clearCustomParameters();
            }
        }

        /** Shown dates also filter the detections; hidden ones do not. */
        public void setCalendarsVisible(boolean visible) {
            calendarsVisible = visible;
            // Hides the container that holds each picker, not only the picker itself.
            tableInput.getComponentName(Gost.getMessage("From")).getParent().setVisible(visible);
            tableInput.getComponentName(Gost.getMessage("To")).getParent().setVisible(visible);
            // Shown, the height is 4 x 24 + 4 = 100 pixels; hidden, it is 2 x 24 + 4 = 52.
            tableInput.setPreferredSize(new Dimension(0, (visible ? 4 : 2) * 24 + 4));
            if (controller != null) {
                // Hidden pickers are passed as null, so the controller gets no dates to filter by.
                controller.setFromCalendar(visible ? datePickerFrom : null);
                controller.setToCalendar(visible ? datePickerTo : null);
            }
            revalidate();
        }

        /** Page 0 with the current filters. */
        public void search() {
            load(0);
        }

        private void page(int step) {
            if (controller != null) {
                // Moves one page from the controller's current page; after each load the button
                // states keep this within 0 and the total page count.
                load(controller.getCurrentPageNumber() + step);
            }
        }

        private void load(long page) {
            // The controller is captured so that a reply arriving after reload has installed
            // another controller is dropped and cannot overwrite the new rows.
            AbstractPaginationController pageController = controller;
            if (pageController == null) {
                return;
            }
            // Search is disabled while a page loads and enabled again on every completion,
            // including dropped and failed ones.
            buttonSearch.setEnabled(false);
            // getPage runs on the common ForkJoin pool, and the result is moved back to the Swing
            // event thread before any component is touched.
            CompletableFuture.supplyAsync(() -> pageController.getPage(page)).whenComplete((lrows, error) -> SwingUtilities.invokeLater(() -> {
                buttonSearch.setEnabled(true);
                if (pageController != controller) {
                    return;
                }
                if (error != null) {
                    error.printStackTrace();
                    FlatToast.showToast(parent, Gost.getMessage("Detections cannot be read"), (byte) 2);
                }
                // When the load fails, lrows is null and the table is emptied.
                showPage(lrows == null ? new ArrayList<>() : lrows);
                // Pages are zero-based and getTotalPages is treated as the last index: current 0
                // with total 2 reads "1 / 3", enabling Next but not Previous.
                labelPage.setText((pageController.getCurrentPageNumber() + 1) + " / " + (pageController.getTotalPages() + 1));
                buttonPrevious.setEnabled(pageController.getCurrentPageNumber() > 0);
                buttonNext.setEnabled(pageController.getCurrentPageNumber() < pageController.getTotalPages());
            }));
        }
    }
}
