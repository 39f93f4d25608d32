/*
 * Shows one tab per working copy the server returns for each non-empty program in the controller's
 * configuration. load fetches the copies through readPrograms on a CompletableFuture thread and
 * rebuilds the panel on the Swing event thread. When the read fails it shows an exception panel,
 * and when nothing comes back it shows a centred label. Otherwise there is one program
 * configuration tab per copy. The loading flag stops a second read from starting while one is
 * still running.
 */
package art.client.GUI.components.devices.window.colors.rtz.working;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.configuration.RTZ32_PanelConfiguration_Programs_Program;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The working copies of an RTZ32 controller: one tab per program the server holds a working copy
 * of (the copies the coordination editor saves), read off the event thread when the panel is
 * built and each time it is selected.
 */
public class RTZ32_PanelWorkings extends ArticFlatPanel {

	private final RTZ32_Controller controller;
	/**
	 * Cleared only when the result is shown, so a selection during a read starts no second read.
	 */
	private boolean loading = false;

	public RTZ32_PanelWorkings(RTZ32_Controller controller) {
		this.controller = controller;
		setLayout(new BorderLayout());
		load();
	}

	@Override
	public void selection() {
		load();
	}

	private void load() {
		if (loading) {
			return;
		}
		loading = true;
		CompletableFuture.supplyAsync(this::readPrograms).whenComplete((lprogram, ex) -> SwingUtilities.invokeLater(() -> {
			loading = false;
			// Removing everything first lets each load replace the previous tabs, label or error
			// panel.
			removeAll();
			if (ex != null) {
				add(new ArticExceptionPanel(Shared.getMessage("Working copies cannot be loaded"), null), BorderLayout.CENTER);
			} else if (lprogram.isEmpty()) {
				FlatLabel label = new FlatLabel(Shared.getMessage("No working copies"));
				label.setHorizontalAlignment(SwingConstants.CENTER);
				add(label, BorderLayout.CENTER);
			} else {
				FlatTabbedPane tabbedPane = new FlatTabbedPane();
				tabbedPane.allowTitleChange(false);
				for (RTZ32_Information_Program program : lprogram) {
					// The tab title is the program number padded with one space on each side, e.g.
					// " 3 " for program 3.
					tabbedPane.addTab(" " + program.program + " ", new RTZ32_PanelConfiguration_Programs_Program(program.configuration, program.program));
				}
				add(tabbedPane, BorderLayout.CENTER);
			}
			// Components were swapped after the panel was laid out, so it must be laid out and
			// painted again.
			revalidate();
			repaint();
		}));
	}

	/** The working copy of every non-empty program of the controller. */
	private List<RTZ32_Information_Program> readPrograms() {
		List<RTZ32_Information_Program> result = new ArrayList<>();
		for (RTZ32_Configuration_Program program : controller.getDeviceConfiguration().rtz32.programs) {
			// Null slots and empty programs are skipped, so no request is made for them.
			if (program == null || program.isEmpty()) {
				continue;
			}
			// One server request per program; an absent result, or one whose configuration is
			// null, is left out of the tabs.
			InvokesColorsRTZ32.getProgramIgnoreException(controller, program.number)
					.filter(information -> information.configuration != null)
					.ifPresent(result::add);
		}
		return result;
	}
}
