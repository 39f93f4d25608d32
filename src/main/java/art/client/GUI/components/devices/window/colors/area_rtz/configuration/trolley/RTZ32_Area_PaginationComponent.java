/*
 * Pages through the rows of a trolley tab with previous and next buttons and a page label. getData
 * asks the supplier for the total count and for the current page's rows between the two
 * timestamps, then updates the label and buttons. setPage changes the page and reloads the tab.
 * Changing either timestamp goes back to the first page without reloading.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.model.devices.colors.areartz.RTZ32_Area;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the rows of a trolley tab: the supplier gives one page (PAGE_SIZE rows from an
 * offset) of the rows between two timestamps. Changing page reloads the tab.
 */
public class RTZ32_Area_PaginationComponent<T> extends ArticFlatPanel {

	public static final int PAGE_SIZE = 1000;

	private final RTZ32_Area area;
	private final RTZ32_Area_AbstractTrolleyTabPanel<T> trolleyPanel;
	private RTZ32_Area_TrolleyDataSupplier dataSupplier = null;
	/**
	 * The default window is the 24 hours (24 × 3,600,000 ms) before construction.
	 */
	private long fromTimestamp = System.currentTimeMillis() - 24L * 3600000L;
	private long toTimestamp = System.currentTimeMillis();
	private int page = 0;
	private long total = 0;

	private final FlatButton buttonPrevious;
	private final FlatButton buttonNext;
	private final FlatLabel labelPage;

	public RTZ32_Area_PaginationComponent(RTZ32_Area area, RTZ32_Area_AbstractTrolleyTabPanel<T> trolleyPanel) {
		this.area = area;
		this.trolleyPanel = trolleyPanel;

		buttonPrevious = new FlatButton("<");
		buttonPrevious.addActionListener(evt -> setPage(page - 1));
		buttonNext = new FlatButton(">");
		buttonNext.addActionListener(evt -> setPage(page + 1));
		labelPage = new FlatLabel("");

		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(buttonPrevious);
		add(labelPage);
		add(buttonNext);
		updateLabel();
	}

	public RTZ32_Area getArea() {
		return area;
	}

	public void setDataSupplier(RTZ32_Area_TrolleyDataSupplier dataSupplier) {
		this.dataSupplier = dataSupplier;
	}

	public void setFromTimestamp(long from) {
		this.fromTimestamp = from;
		this.page = 0;
	}

	public void setToTimestamp(long to) {
		this.toTimestamp = to;
		this.page = 0;
	}

	/** The rows of the current page (empty without a supplier or when it fails). */
	@SuppressWarnings("unchecked")
	public List<T> getData() {
		List<T> result = new ArrayList<>();
		if (dataSupplier == null) {
			return result;
		}
		try {
			total = dataSupplier.getTotalResults(fromTimestamp, toTimestamp);
			// The offset is computed as a long from page times PAGE_SIZE; page 2 starts at row
			// 2000. The supplier decides how many rows it returns.
			List<T> data = dataSupplier.getResult(fromTimestamp, toTimestamp, (long) page * PAGE_SIZE);
			if (data != null) {
				result.addAll(data);
			}
		} catch (Exception e) {
			// On failure the page comes back empty and total becomes 0, so getPages reports a
			// single page.
			total = 0;
		}
		updateLabel();
		return result;
	}

	private int getPages() {
		// Ceiling division with a floor of one page; 2,500 rows give 3 pages and 0 rows give 1.
		return (int) Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private void setPage(int newPage) {
		// Out-of-range requests are ignored, so the buttons cannot move past the page count known
		// from the last getData.
		if (newPage < 0 || newPage >= getPages()) {
			return;
		}
		page = newPage;
		trolleyPanel.reload();
	}

	private void updateLabel() {
		// The page is shown counting from one, followed by the page count and the total number of
		// rows.
		labelPage.setText(Shared.getMessage("Page") + " " + (page + 1) + " / " + getPages() + "  (" + total + ")");
		buttonPrevious.setEnabled(page > 0);
		buttonNext.setEnabled(page < getPages() - 1);
	}
}
