/*
 * A table with one SequenceRow per camera known at construction; only the tick column is meant for
 * editing. Play reads the dwell time and starts a Swing Timer that calls showNext. showNext reads
 * the ticks again on every step, so changing them while playing changes the sequence. It sends the
 * next camera, counted by position modulo the ticked count, to the video viewer. Stop, a failed
 * viewer call and dispose all end the timer.
 */
package art.client.GUI.components.window.cctv;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.ModelVideoViewer;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.cctv.camera.Camera;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * The CCTV sequences manager: a sequence is the cameras ticked in the list, shown one after the
 * other in one monitor of the video viewer, each for the dwell time. The sequence lives in this
 * window only (no server operation).
 */
public class WindowSequences extends ArticWindow {

	/** One camera of the list and whether it is in the sequence. */
	public static class SequenceRow {
		/**
		 * Bound by property path to the boolean "Sequence" column.
		 */
		public boolean inSequence;
		public Camera camera;
	}

	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
	private final FlatTextField textDwell = new FlatTextField("10");
	private final FlatLabel labelCurrent = new FlatLabel();
	/**
	 * Built from the creation time in milliseconds, so each sequences window drives the viewer
	 * under its own identifier.
	 */
	private final String viewerIdentifier = "sequence-" + System.currentTimeMillis();
	private Timer timerSequence;
	private int position;

	public WindowSequences() {
		super();
		setTitle(Shared.getMessage("Sequences manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cctv.png"));

		FlatButton buttonPlay = new FlatButton(Shared.getMessage("&Play"));
		buttonPlay.addActionListener(evt -> play());
		FlatButton buttonStop = new FlatButton(Shared.getMessage("&Stop"));
		buttonStop.addActionListener(evt -> stop());
		addButtonMenu(buttonPlay, buttonStop);

		// The column paths ("inSequence", "camera.information.number", "camera.information.name")
		// are read from each SequenceRow.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Sequence"), "inSequence", 0.2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "camera.information.number", 0.2f, false, true, 4));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Camera"), "camera.information.name", 0.6f, false, true, 2));
		table.initialise();
		table.setEditable(true);
		table.allowEditing(true);
		List<SequenceRow> lrow = new ArrayList<>();
		// The camera list is read once here; cameras added to the model later do not appear while
		// the window stays open.
		for (Object camera : Shared.model.modelDevices.getDevices(Camera.class.getName())) {
			SequenceRow row = new SequenceRow();
			row.camera = (Camera) camera;
			lrow.add(row);
		}
		table.tableData.setData(lrow);

		textDwell.setNumeric(true, 1, 3600);
		FlatPanel panelDwell = new FlatPanel();
		panelDwell.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelDwell.add(new FlatLabel(Shared.getMessage("Seconds per camera")));
		panelDwell.add(textDwell);
		panelDwell.add(labelCurrent);

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelDwell, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		setContent(panel);
	}

	private List<Camera> getSequence() {
		List<Camera> lcamera = new ArrayList<>();
		// The ticked rows are collected in the order getData returns them, which is the order in
		// which they are shown.
		for (Object object : table.getData()) {
			if (((SequenceRow) object).inSequence) {
				lcamera.add(((SequenceRow) object).camera);
			}
		}
		return lcamera;
	}

	private void play() {
		// Stopping first means pressing Play again never leaves an earlier timer running.
		stop();
		if (getSequence().isEmpty()) {
			FlatDialog.showDialog(this, getTitle(), Shared.getMessage("Tick the cameras of the sequence"), true, (byte) 2);
			return;
		}
		int seconds;
		try {
			// Values below 1 become 1 second and unparsable text becomes 10; e.g. "0" gives 1000
			// ms, "abc" gives 10000 ms.
			seconds = Math.max(1, Integer.parseInt(textDwell.getText().trim()));
		} catch (NumberFormatException e) {
			seconds = 10;
		}
		// Every Play restarts at the first ticked camera.
		position = 0;
		timerSequence = new Timer(seconds * 1000, evt -> showNext());
		// The first camera is shown at once instead of after one dwell period.
		showNext();
		// showNext may already have called stop(), after an empty sequence or a viewer error,
		// which sets the timer to null.
		if (timerSequence != null) {
			timerSequence.start();
		}
	}

	private void showNext() {
		List<Camera> lcamera = getSequence();
		if (lcamera.isEmpty()) {
			stop();
			return;
		}
		// Since the size is read again on every step, three ticked cameras give positions 0, 1, 2
		// → cameras 0, 1, 2, then 3 → camera 0. Unticking one mid-run shifts the cycle.
		Camera camera = lcamera.get(position++ % lcamera.size());
		labelCurrent.setText(camera.toString());
		try {
			// The camera number is zero-padded to four digits (7 → "0007") and sent to a monitor
			// of the viewer under this window's identifier.
			Shared.model.modelVideoViewer.startVideoViewer(viewerIdentifier, camera.getDeviceInformation().getNumberFormatted("%1$04d"), ModelVideoViewer.MONITOR);
		} catch (Exception e) {
			// Stopping first keeps the error dialog from reappearing on every tick.
			stop();
			FlatDialog.showDialog(this, Shared.getMessage("Error"), Shared.getMessage("Error opening videoviewer monitor"), true, (byte) 3);
		}
	}

	private void stop() {
		if (timerSequence != null) {
			timerSequence.stop();
			timerSequence = null;
		}
		labelCurrent.setText("");
	}

	@Override
	public void dispose() {
		// The timer is stopped before disposal, so no tick calls the viewer after the window is
		// gone.
		stop();
		super.dispose();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
