/*
 * Shows the coordination data of one area route: a general table, then side-by-side direct and
 * reverse band tables, with a band chart below in a vertical split pane. The constructor runs
 * initialise to build every component and then reload to fill them from the route. reload(route)
 * only swaps the stored route, so a caller must call reload() afterwards to refresh the tables and
 * the chart. Any exception while filling makes reload blank every field through clear. A resize
 * listener keeps the split divider just under the tables, and the chart takes the remaining
 * height.
 */
package art.client.GUI.components.devices.window.colors.area.status.band;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetableSubarea;
import art.library.model.devices.colors.area.status.AreaStatusRoute;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;
import javax.swing.JSplitPane;

/**
 * Panel de Estado de Colors para Colors de Areas
 */
public class PanelAreaStatusRouteBands extends FlatPanel
{
    /**
     * The route read by reload(). It is replaced by reload(route) and also handed to the chart
     * when the chart is built.
     */
    private AreaStatusRoute route = null;
    /**
     * Kept as a field, together with panel1_2, because the resize listener reads both preferred
     * heights to place the divider.
     */
    private FlatPanel panel1_1 = null;
    private FlatPanel panel1_2 = null;
    private FlatTableInput table1 = null;
    private FlatTableInput table2 = null;
    private FlatTableInput table3 = null;
    private PanelAreaStatusRouteBandsChart chart = null;
    /**
     * Groups whole numbers with the locale's separator and drops decimals. For example, 12345
     * prints as "12,345" in an English locale.
     */
    private DecimalFormat formato1 = new DecimalFormat("###,###,###");

    /**
     * Constructor
     */
    public PanelAreaStatusRouteBands(final AreaStatusRoute route)
    {
	this.route = route;

	initialise();
	reload();
    }

    /**
     * Asigna la ruta del Panel
     */
    public void reload(final AreaStatusRoute route)
    {
	// Only stores the new route. Nothing is redrawn until reload() is called.
	this.route = route;
    }

    /**
     * Recarga los datos del Panel
     */
    public void reload()
    {
	try
	{
	    // Each setValue uses the same translated label passed to addTextField in initialise. A
	    // label that differs there does not match a row, and the exception sends control to clear.
	    this.table1.setValue(Shared.getMessage("Name"), this.route.route);
	    this.table1.setValue(Shared.getMessage("Control mode"),
		    Shared.getMessage(
			    AreaConfigurationStrategyTimetableSubarea.getControlModeName(this.route.controlMode)));
	    this.table1.setValue(Shared.getMessage("Cycle"), (int) this.route.getCycleTime());

	    this.table2.setValue(Shared.getMessage("Bandwidth"), this.route.directBandWidth);
	    // Converts the stored metres per second to km/h and truncates it. For example, 13.9 m/s
	    // gives 50.04, shown as "50 ( 13.9 m/s )".
	    this.table2.setValue(Shared.getMessage("Speed"), (int) (this.route.directDirectionSpeed * 3.6) + " ( "
		    + this.route.directDirectionSpeed + " " + Shared.getMessage("m/s") + " )");
	    this.table2.setValue(Shared.getMessage("Distance"),
		    this.formato1.format(this.route.getDirectDistance()));
	    this.table2.setValue(Shared.getMessage("Speed calculation"), Shared
		    .getMessage(AreaConfigurationRoute.getSpeedCalculationName(this.route.directDirectionSpeedCalculation)));
	    // Both band tables show the same two critical junction values, joined by a comma.
	    this.table2.setValue(Shared.getMessage("Critical junctions"),
		    this.route.criticalJunctionType1 + ", " + this.route.criticalJunctionType2);
	    // Direct is optimal for optimalTypeBand 2 or 3, and reverse, below, for 4 or 3. A value of
	    // 3 therefore marks both directions optimal.
	    this.table2.setValue(Shared.getMessage("Optimal"),
		    this.route.optimalTypeBand == 2 || this.route.optimalTypeBand == 3);

	    this.table3.setValue(Shared.getMessage("Bandwidth"), this.route.reverseBandWidth);
	    this.table3.setValue(Shared.getMessage("Speed"), (int) (this.route.reverseDirectionSpeed * 3.6) + " ( "
		    + this.route.reverseDirectionSpeed + " " + Shared.getMessage("m/s") + " )");
	    this.table3.setValue(Shared.getMessage("Distance"),
		    this.formato1.format(this.route.getReverseDistance()));
	    this.table3.setValue(Shared.getMessage("Speed calculation"), Shared.getMessage(
		    AreaConfigurationRoute.getSpeedCalculationName(this.route.reverseDirectionSpeedCalculation)));
	    this.table3.setValue(Shared.getMessage("Critical junctions"),
		    this.route.criticalJunctionType1 + ", " + this.route.criticalJunctionType2);
	    this.table3.setValue(Shared.getMessage("Optimal"),
		    this.route.optimalTypeBand == 4 || this.route.optimalTypeBand == 3);

	    // The chart is shown and refreshed only when controlMode is 4. In every other mode it is
	    // hidden and keeps its last data.
	    if (this.route.controlMode != 4)
		this.chart.setVisible(false);
	    else
	    {
		this.chart.setVisible(true);
		// Passes the current route each time, because the chart was built with the route held when
		// initialise ran.
		this.chart.reload(this.route);
	    }
	}
	catch (final Exception ex)
	{
	    // Also covers a null route or missing values, which leave all fields blank instead of half
	    // filled.
	    clear();
	}
    }

    /**
     * Inicializa el Panel de Estado de Colores para Colores de Areas
     */
    private void initialise()
    {
	// Panel Estados
	FlatPanel panel1 = new FlatPanel();
	this.panel1_1 = new FlatPanel();

	// Parte Principal
	FlatPanel panel1_1_1 = new FlatPanel();

	// Rows are added in display order. Their labels are the keys that reload and clear use later.
	this.table1 = new FlatTableInput(175);
	this.table1.addTextField(Shared.getMessage("Name"), 22);
	this.table1.addTextField(Shared.getMessage("Control mode"), 22);
	this.table1.addTextField(Shared.getMessage("Cycle"), 22);

	this.table1.setMeasurementUnits(Shared.getMessage("Cycle"), Shared.getMessage("seconds"), 100, 0);

	this.table1.setEditable(false);
	this.table1.revalidate();

	// panel_1_1
	panel1_1_1.setLayout(new BorderLayout());
	panel1_1_1.add(this.table1.getScrollPane(), BorderLayout.CENTER);
	// Makes the preferred height equal to the table's full height, so the panel that holds it can
	// be sized to show every row.
	panel1_1_1.setPreferredSize(new Dimension(0, this.table1.getDimensionHeight()));
	panel1_1_1.setRaisedBorder(0, 0, 0, 1);

	this.panel1_1.setLayout(new BorderLayout());
	this.panel1_1.add(new FlatTitle(Shared.getMessage("Coordination route"), 24), BorderLayout.NORTH);
	this.panel1_1.add(panel1_1_1, BorderLayout.CENTER);
	this.panel1_1.setRaisedBorder(0, 0, 1, 0);

	this.panel1_2 = new FlatPanel();

	// Parte Principal
	FlatPanel panel1_2_1 = new FlatPanel();

	this.table2 = new FlatTableInput(175);
	// table2 and table3 are built the same way, so the direct and reverse columns line up row by
	// row.
	this.table2.addTitle(Shared.getMessage("Direct"), 22);
	this.table2.addCheckBox(Shared.getMessage("Optimal"), Shared.getMessage("Yes"), Shared.getMessage("No"), 22);
	this.table2.addTextField(Shared.getMessage("Critical junctions"), 22);
	this.table2.addTextField(Shared.getMessage("Speed calculation"), 22);
	this.table2.addTextField(Shared.getMessage("Bandwidth"), 22);
	this.table2.addTextField(Shared.getMessage("Speed"), 22);
	this.table2.addTextField(Shared.getMessage("Distance"), 22);

	this.table2.setMeasurementUnits(Shared.getMessage("Bandwidth"), Shared.getMessage("seconds"), 100, 0);
	this.table2.setMeasurementUnits(Shared.getMessage("Speed"), Shared.getMessage("km/h"), 100, 0);
	this.table2.setMeasurementUnits(Shared.getMessage("Distance"), Shared.getMessage("meters"), 100, 0);

	this.table2.setEditable(false);
	this.table2.revalidate();

	// panel_1_2_1
	panel1_2_1.setLayout(new BorderLayout());
	panel1_2_1.add(this.table2.getScrollPane(), BorderLayout.CENTER);
	panel1_2_1.setPreferredSize(new Dimension(0, this.table2.getDimensionHeight()));
	panel1_2_1.setRaisedBorder(0, 0, 0, 1);

	// Parte Principal
	FlatPanel panel1_2_2 = new FlatPanel();

	this.table3 = new FlatTableInput(175);
	this.table3.addTitle(Shared.getMessage("Reverse"), 22);
	this.table3.addCheckBox(Shared.getMessage("Optimal"), Shared.getMessage("Yes"), Shared.getMessage("No"), 22);
	this.table3.addTextField(Shared.getMessage("Critical junctions"), 22);
	this.table3.addTextField(Shared.getMessage("Speed calculation"), 22);
	this.table3.addTextField(Shared.getMessage("Bandwidth"), 22);
	this.table3.addTextField(Shared.getMessage("Speed"), 22);
	this.table3.addTextField(Shared.getMessage("Distance"), 22);

	this.table3.setMeasurementUnits(Shared.getMessage("Bandwidth"), Shared.getMessage("seconds"), 100, 0);
	this.table3.setMeasurementUnits(Shared.getMessage("Speed"), Shared.getMessage("km/h"), 100, 0);
	this.table3.setMeasurementUnits(Shared.getMessage("Distance"), Shared.getMessage("meters"), 100, 0);

	this.table3.setEditable(false);
	this.table3.revalidate();

	// panel_1_2_2
	panel1_2_2.setLayout(new BorderLayout());
	panel1_2_2.add(this.table3.getScrollPane(), BorderLayout.CENTER);
	panel1_2_2.setPreferredSize(new Dimension(0, this.table3.getDimensionHeight()));
	panel1_2_2.setRaisedBorder(0, 1, 0, 0);

	// panel_1_2
	this.panel1_2.setLayout(new GridLayout(1, 2));
	this.panel1_2.add(panel1_2_1);
	this.panel1_2.add(panel1_2_2);

	// panel1
	panel1.setLayout(new BorderLayout());
	panel1.add(this.panel1_1, BorderLayout.NORTH);
	panel1.add(this.panel1_2, BorderLayout.CENTER);

	panel1.setMinimumSize(new Dimension(0, 0));
	// The top side's preferred height is the title block plus the band tables plus one pixel. The
	// listener below uses the same sum for the divider.
	panel1.setPreferredSize(new Dimension(0,
		(int) (this.panel1_1.getPreferredSize().getHeight() + this.panel1_2.getPreferredSize().getHeight() + 1)));

	// panel2
	FlatPanel panel2 = new FlatPanel();

	// Built with the route held at this point. Later routes reach the chart only through
	// chart.reload in reload().
	this.chart = new PanelAreaStatusRouteBandsChart(this.route);

	panel2.setLayout(new BorderLayout());
	panel2.add(this.chart, BorderLayout.CENTER);
	panel2.setRaisedBorder(1, 0, 0, 0);
	panel2.setMinimumSize(new Dimension(0, 0));
	// Zero minimum and preferred sizes let the divider move freely and give the chart only the
	// space left over.
	panel2.setPreferredSize(new Dimension(0, 0));

	// FlatSplitPane
	final FlatSplitPane flatSplitPane1 = new FlatSplitPane();
	flatSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
	flatSplitPane1.setOneTouchExpandable();
	flatSplitPane1.changeDividerSize(16);
	flatSplitPane1.setMinimumSize(new Dimension(0, 0));
	flatSplitPane1.setTopComponent(panel1);
	flatSplitPane1.setBottomComponent(panel2);

	// listener
	flatSplitPane1.addComponentListener(new ComponentAdapter()
	{
	    @Override
	    public void componentResized(ComponentEvent e)
	    {
		// Resets the divider to the tables' combined height on every resize, so the tables stay
		// fully visible and any extra height goes to the chart.
		flatSplitPane1.setDividerLocation((int) (PanelAreaStatusRouteBands.this.panel1_1.getPreferredSize().getHeight()
			+ PanelAreaStatusRouteBands.this.panel1_2.getPreferredSize().getHeight() + 1));
	    }
	});

	// positions
	setLayout(new BorderLayout());
	add(flatSplitPane1, BorderLayout.CENTER);
    }

    /**
     * Limpia el Panel
     */
    private void clear()
    {
	// Blanks every field that reload fills, and ignores any error so that a failed refresh never
	// propagates out of reload.
	try
	{
	    this.table1.setValue(Shared.getMessage("Name"), "");
	    this.table1.setValue(Shared.getMessage("Control mode"), "");
	    this.table1.setValue(Shared.getMessage("Cycle"), "");

	    this.table2.setValue(Shared.getMessage("Bandwidth"), "");
	    this.table2.setValue(Shared.getMessage("Speed"), "");
	    this.table2.setValue(Shared.getMessage("Distance"), "");
	    this.table2.setValue(Shared.getMessage("Speed calculation"), "");
	    this.table2.setValue(Shared.getMessage("Critical junctions"), "");
	    this.table2.setValue(Shared.getMessage("Optimal"), "");

	    this.table3.setValue(Shared.getMessage("Bandwidth"), "");
	    this.table3.setValue(Shared.getMessage("Speed"), "");
	    this.table3.setValue(Shared.getMessage("Distance"), "");
	    this.table3.setValue(Shared.getMessage("Speed calculation"), "");
	    this.table3.setValue(Shared.getMessage("Critical junctions"), "");
	    this.table3.setValue(Shared.getMessage("Optimal"), "");
	}
	catch (final Exception ex)
	{
	    // Nothing to do
	}
    }

}
