/*
 * Shows a recorder's exports in a sortable single-selection table beside a recordings player, and
 * lets the user list, play, import and delete them. Listing, from the request button or the timer,
 * blocks on InvokesRecorder.listExports and then hands the result to the Swing event thread, where
 * tableReload merges it into the table by uuid. Selecting a row reveals Play, Import and Delete,
 * which selection() puts in the parent window's menu and deselection() takes out again. The lambda
 * and supplier fields are built during initialise, so every handler depends on construction having
 * completed.
 */
package art.client.GUI.components.devices.window.recorder.Display;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.recorder.InvokesRecorder;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.model.devices.cctv.recording.types.RecorderExport;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PanelRecorderDisplay extends ArticFlatPanel {

    private final Recorder recorder;
    private PanelRecordingsPlayer panelRecordingsPlayer;
    /**
     * Merges a freshly listed export set into the table; assigned in getPanelRecordings and run on
     * the Swing event thread from request.
     */
    private Consumer<List<RecorderExport>> tableReload;
    /**
     * Deletes the selected exports on the recorder and from the table; assigned in
     * getPanelRecordings and run by the Delete button.
     */
    private Runnable tableDelete;
    /**
     * Read the From and To pickers at call time; assigned in getPanelDatePicker.
     */
    private Supplier<Long> fromTimestamp, toTimestamp;
    private FlatSyncButton buttonRequest, buttonDelete, buttonPlay;
    private FlatTableVerticalFilter table;
    private FlatButton buttonImport;

    public PanelRecorderDisplay(Recorder recorder) {
        this.recorder = recorder;
        initialise();
    }

    private void initialise() {
        /* Buttons */
        buttonRequest = new FlatSyncButton(Shared.getMessage("Get recordings"));
        buttonRequest.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonRequest.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRequest.revalidate();
        // Passes the ActionEvent to request, which ignores it, so the timer can call the same
        // method with null.
        buttonRequest.addActionListener(this::request);

        buttonDelete = new FlatSyncButton(Shared.getMessage("Delete recording"));
        buttonDelete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/delete96.png"));
        buttonDelete.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonDelete.setVisible(false);
        buttonDelete.revalidate();
        buttonDelete.addActionListener((evt) -> {
            // Looked up at click time, by which point getPanelRecordings, called further down in
            // initialise, has assigned it.
            tableDelete.run();
        });

        buttonPlay = new FlatSyncButton(Shared.getMessage("Play"));
        buttonPlay.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play.png"));
        buttonPlay.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonPlay.setVisible(false);
        buttonPlay.revalidate();
        buttonPlay.addActionListener((evt) -> {
            try {
                // With no row selected, the index 0 access throws and the empty catch drops it, so
                // the click does nothing.
                panelRecordingsPlayer.play((RecorderExport) table.getSelectedData()[0]);
            } catch (Exception e) {
            }
        });

        buttonImport = new FlatSyncButton(Shared.getMessage("Import"));
        buttonImport.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonImport.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonImport.setVisible(false);
        buttonImport.addActionListener((evt) -> {
            RecorderHttpDownloader downloader = new RecorderHttpDownloader(this);
            RecorderExport recorderExport = (RecorderExport) table.getSelectedData()[0]; //Here the selected row MUST be only one
            String fileName = "";
            fileName += recorderExport.parameters.recorderIdentifier + " (";
            // Builds a name of the form identifier (start stop).mp4; the slashes and colons of the
            // date strings, which act as separators in file paths, become hyphens so the whole
            // text stays one file name.
            fileName += ArticSwingUtils.DataMapping.getDateString(recorderExport.parameters.timestampStart).replace("/", "-").replace(":", "-") + " " + ArticSwingUtils.DataMapping.getDateString(recorderExport.parameters.timestampStop).replace("/", "-").replace(":", "-") + ").mp4";
            downloader.download(fileName, recorderExport.url);
        });

        // getPanelRecordings creates the table and the tableReload and tableDelete lambdas; the
        // player is created afterwards, which works because the table listeners read
        // panelRecordingsPlayer only when an event fires.
        ArticFlatPanel panelRecordings = getPanelRecordings().getPanelWithTitle(Shared.getMessage("Recordings"));
        ArticFlatPanel panelPlayer = new ArticFlatPanel();
        panelRecordingsPlayer = new PanelRecordingsPlayer();
        panelPlayer.setCenterComponent(panelRecordingsPlayer.withBottomBorder());
        panelPlayer.setSouthComponent(panelRecordingsPlayer.getPanelRecordingsController().withTopBorder());
        FlatSplitPane mainSplitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelRecordings, panelPlayer);
        // Gives each side half the width.
        mainSplitPane.setDividerLocation(0.5);
        setCenterComponent(mainSplitPane);
    }

    @Override
    public void selection() {
        Optional<ArticWindow> windowOpt = getParentWindow();
        if (windowOpt.isPresent()) {
            // Adds a separator, then Play, Import and Delete in that order; deselection removes
            // the three buttons again.
            windowOpt.get().addButtonSeparator();
            windowOpt.get().addButtonMenu(buttonPlay);
            windowOpt.get().addButtonMenu(buttonImport);
            windowOpt.get().addButtonMenu(buttonDelete);
        }
    }

    @Override
    public void deselection() {
        Optional<ArticWindow> windowOpt = getParentWindow();
        if (windowOpt.isPresent()) {
            windowOpt.get().removeComponentMenu(buttonPlay);
            windowOpt.get().removeComponentMenu(buttonImport);
            windowOpt.get().removeComponentMenu(buttonDelete);
        }
    }

    /**
     * Runs the listing on the common pool, off the calling thread. A failed listing is swallowed
     * inside request.
     */
    @Override
    public void timer() {
        CompletableFuture.runAsync(() -> request(null));
    }

    private ArticFlatPanel getPanelRecordings() {
        ArticFlatPanel panel = new ArticFlatPanel();

        /* Panel picker */
        getPanelDatePicker();

        /* Table models */
        ArticFlatPanel panelTable = new ArticFlatPanel();
        table = new FlatTableVerticalFilter();
        // Each column reads its cell through a dotted property path on the RecorderExport, e.g.
        // parameters.timestampStart or status.progress.
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp start"), "parameters.timestampStart", 1F, false, true, JTextField.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp stop"), "parameters.timestampStop", 1F, false, true, JTextField.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Username"), "username", 1F, false, true, JTextField.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Progress"), "status.progress", 1F, false, true, JTextField.LEFT));
        table.initialise();
        // The sort column is chosen by its display title, so this must match the Timestamp start
        // column's translated name exactly.
        table.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp start");
        table.tableData.properties.sortAscendent = true;
        // Single selection is what lets the Import handler and the Play button take index 0 as the
        // only selected row.
        table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setMinimumSize(new Dimension(0, 0));
        table.setEditable(false);
        table.allowEditing(false);
        // Play, Import and Delete are shown only while at least one row is selected and hidden
        // again when the selection empties.
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection((objects) -> {
            try {
                buttonPlay.setVisible(objects.length > 0);
                buttonImport.setVisible(objects.length > 0);
                buttonDelete.setVisible(objects.length > 0);
            } catch (Exception e) {
            }
        }));
        // A double click plays the first export in the event, or stops playback when the event
        // carries no rows.
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerDoubleClick((objects) -> {
            try {
                if (objects.length > 0) {
                    panelRecordingsPlayer.play((RecorderExport) objects[0]);
                } else {
                    panelRecordingsPlayer.stop();
                }
            } catch (Exception e) {
            }
        }));

        tableReload = (recorderExports) -> {
            // Both maps are keyed by uuid; Collectors.toMap throws on a repeated uuid, and the
            // catch inside request's event-thread task then drops the whole reload.
            Map<String, RecorderExport> mapNewExports = recorderExports.stream().map((export) -> (RecorderExport) RecorderExport.class.cast(export)).collect(Collectors.toMap((export) -> export.uuid, (export) -> export));
            Map<String, RecorderExport> mapCurrentExports = Stream.of(table.getData()).map((export) -> (RecorderExport) RecorderExport.class.cast(export)).collect(Collectors.toMap((export) -> export.uuid, (export) -> export));

            // Worked example: table A(100), B(50), C(100) and new list A, B, D. Added here: B and
            // D, being new or still in progress. Removed below: the old B and C, being in progress
            // or no longer listed. Result: A kept as the existing object, B refreshed, C gone, D
            // added.
            mapNewExports.keySet().stream().filter((key) -> (!mapCurrentExports.containsKey(key) || mapCurrentExports.get(key).status.progress < 100)).forEach((key) -> {
                table.tableData.addData(mapNewExports.get(key));
            });
            mapCurrentExports.keySet().stream().filter((key) -> (!mapNewExports.containsKey(key) || mapCurrentExports.get(key).status.progress < 100)).forEach((key) -> {
                table.tableData.removeData(mapCurrentExports.get(key));
            });
            table.repaint();
        };

        tableDelete = () -> {
            // The selected array is taken once, so clearing the selection inside the loop does not
            // change which rows are processed; with single selection the loop runs at most once.
            for (Object obj : table.getSelectedData()) {
                try {
                    // The row is removed only after the recorder delete returns without throwing;
                    // on failure the row stays and the exception message is shown.
                    InvokesRecorder.deleteExport(recorder, (RecorderExport) obj);
                    table.tableData.removeData(obj);
                    ArticSwingUtils.showDialogInformation(this, Shared.getMessage("Records deleted"), Shared.getMessage("Selected records have been deleted"));
                } catch (Exception ex) {
                    ArticSwingUtils.showDialogError(this, Shared.getMessage("Cannot delete record"), ex.getMessage());
                }
                table.clearSelection();
                table.repaint();
            }
        };

        panelTable.setCenterComponent(table);

        panel.setCenterComponent(panelTable.withTopBorder());

        return panel;
    }

    /**
     * From defaults to today's local midnight and To to 24 hours later; the returned panel stacks
     * the two labelled pickers vertically.
     */
    private ArticFlatPanel getPanelDatePicker() {
        ArticFlatPanel panelDatePicker = new ArticFlatPanel();

        /* Date and time pickers */
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
        datePickerFrom.setTimestamp(cal.getTimeInMillis());
        fromTimestamp = datePickerFrom::getTimestamp;
        FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);
        // Calendar.add on HOUR adds elapsed time, so To is 24 hours after From, e.g. 00:00 today
        // gives 00:00 tomorrow on an ordinary day.
        cal.add(Calendar.HOUR, 24);
        datePickerTo.setTimestamp(cal.getTimeInMillis());
        toTimestamp = datePickerTo::getTimestamp;

        panelDatePicker.setLayout(new GridLayout(2, 1));
        panelDatePicker.add(ArticFlatPanel.getPanelWith(datePickerFrom).withLeftLabel(Shared.getMessage("From"), 100).withBottomBorder());
        panelDatePicker.add(ArticFlatPanel.getPanelWith(datePickerTo).withLeftLabel(Shared.getMessage("To"), 100).withTopAndBottomBorders());

        return panelDatePicker;
    }

    private void request(ActionEvent evt) {
        final long timestampFrom = fromTimestamp.get();
        final long timestampTo = toTimestamp.get();

        try {
            // Blocks until the listing future completes; any failure, including a failed or
            // interrupted get, is swallowed and leaves the table as it was.
            List<RecorderExport> exports = InvokesRecorder.listExports(recorder).get();
            // Table changes are posted to the Swing event thread because Swing components must be
            // updated there, and this method also runs from the timer's pool thread.
            SwingUtilities.invokeLater(() -> {
                try {
                    tableReload.accept(exports);
                } catch (Exception e) {
                }
            });
        } catch (Exception e) {
        }
    }

}
