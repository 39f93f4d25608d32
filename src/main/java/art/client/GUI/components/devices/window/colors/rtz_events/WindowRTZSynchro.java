/*
 * Pages through the synchronization traces the transactions controller returns for a time range,
 * in a read-only table with previous and next buttons and a page label. The range starts as the
 * last 24 hours. Search copies the pickers into from and to and goes back to page 0, while the
 * arrow buttons change the page and search again. search queries off the event thread and shows
 * only the reply to the latest request, so a slower, older reply cannot overwrite a newer page.
 */
package art.client.GUI.components.devices.window.colors.rtz_events;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.traces.Trace;
import art.library.model.transactions.traces.TraceResult;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * The synchronization history: the synchronization traces (type 5) between two dates, newest
 * first, 1000 per page.
 */
public class WindowRTZSynchro extends ArticWindow {

	/**
	 * Page size and query limit; page n starts at offset n * 1000.
	 */
	private static final long TRACES_LIMIT = 1000;

	private final ControllerTransactions controllerTransactions;
	private final FlatDateTimePicker pickerFrom = new FlatDateTimePicker();
	private final FlatDateTimePicker pickerTo = new FlatDateTimePicker();
	private final FlatLabel labelPage = new FlatLabel("");
	private FlatTable table = null;
	private FlatButton buttonPrevious = null;
	private FlatButton buttonNext = null;
	/**
	 * Epoch milliseconds of the queried range; only the constructor and Search set them, so paging
	 * keeps the range even if the pickers were edited since.
	 */
	private long from;
	private long to;
	private int page = 0;
	private long total = 0;
	/**
	 * Incremented by every search; a reply whose id is no longer the current one is dropped.
	 */
	private int searchId = 0;

	public WindowRTZSynchro() {
		controllerTransactions = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
		setTitle(Shared.getMessage("Synchronization history"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/history.png"));
		to = System.currentTimeMillis();
		// 24 * 3,600,000 ms = 86,400,000 ms, one day before now.
		from = to - 24L * 3600000L;
		pickerFrom.setTimestamp(from);
		pickerTo.setTimestamp(to);
		buildContentAsync().thenRun(this::search);
	}

	@Override
	public Component getPanelContent() {
		FlatButton buttonSearch = new FlatButton(Shared.getMessage("&Search"));
		buttonSearch.addActionListener(evt -> {
			from = pickerFrom.getTimestamp();
			to = pickerTo.getTimestamp();
			page = 0;
			search();
		});
		buttonPrevious = new FlatButton("<");
		buttonPrevious.addActionListener(evt -> {
			// show disables this button on page 0, so the buttons cannot take the page below zero
			// once a page is shown.
			page--;
			search();
		});
		buttonNext = new FlatButton(">");
		buttonNext.addActionListener(evt -> {
			page++;
			search();
		});

		FlatPanel panelTop = new FlatPanel();
		panelTop.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelTop.add(new FlatLabel(Shared.getMessage("From")));
		panelTop.add(pickerFrom);
		panelTop.add(new FlatLabel(Shared.getMessage("To")));
		panelTop.add(pickerTo);
		panelTop.add(buttonSearch);

		table = new FlatTable();
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "timestamp", 0.15f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Event type"), "stack", 0.15f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"), "action", 0.4f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Device"), "resource", 0.15f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Command origin"), "service", 0.15f, false, true, 2));
		table.initialise();
		table.setEditable(false);

		FlatPanel panelPages = new FlatPanel();
		panelPages.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelPages.add(buttonPrevious);
		panelPages.add(labelPage);
		panelPages.add(buttonNext);

		ArticFlatPanel panel = new ArticFlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelTop, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		panel.add(panelPages, BorderLayout.SOUTH);
		return panel;
	}

	/** Reads the current page off the event thread and shows it. */
	private void search() {
		// The product is computed as a long: page 2 gives offset 2000.
		long offset = page * TRACES_LIMIT;
		int id = ++searchId;
		// Without a transactions controller the result is empty and show renders an empty first
		// page with total 0.
		CompletableFuture.supplyAsync(() -> controllerTransactions != null ? controllerTransactions.getSyncTraces(from, to, TRACES_LIMIT, offset)
				: Optional.<TraceResult>empty())
				.thenAccept(result -> SwingUtilities.invokeLater(() -> {
					if (id == searchId) {
						show(result);
					}
				}));
	}

	private void show(Optional<TraceResult> result) {
		total = result.map(value -> value.total).orElse(0L);
		// An empty result leaves the table with no rows.
		table.tableData.setData(result.map(value -> value.traces.toArray()).orElse(new Object[0]));
		// Each row's action text is replaced by its translated message before the table repaints.
		for (Object object : table.tableData.getData()) {
			((Trace) object).action = Shared.getMessage(((Trace) object).action);
		}
		// Ceiling division with at least one page: total 2500 gives (2500 + 999) / 1000 = 3 pages,
		// and total 0 gives 1.
		int pages = (int) Math.max(1, (total + TRACES_LIMIT - 1) / TRACES_LIMIT);
		// Shows the one-based page, e.g. "Page 2 / 3  (2500)" for the second of three pages.
		labelPage.setText(Shared.getMessage("Page") + " " + (page + 1) + " / " + pages + "  (" + total + ")");
		buttonPrevious.setEnabled(page > 0);
		// Enabled below the last page: with 3 pages, only on pages 0 and 1.
		buttonNext.setEnabled(page < pages - 1);
		table.repaint();
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void help() {
	}
}
