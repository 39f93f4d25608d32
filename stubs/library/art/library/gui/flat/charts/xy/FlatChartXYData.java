// Stand-in for the maker's GUI toolkit (art.library.gui): the settings and series of a FlatChartXY.
package art.library.gui.flat.charts.xy;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.PlotOrientation;

/**
 * formatX/formatLabelX are a DateFormat (x in ms, a date axis) or a NumberFormat; formatLabel* format tooltips.
 * With autoRangeY false and rangeY1 < rangeY2 the y axis shows that range. visibleRange > 0 keeps the last
 * visibleRange units of x in view. type and typeApproach are kept for the owner; the chart draws lines.
 */
public class FlatChartXYData {
    public String title;
    public String titleX;
    public String titleY;
    public boolean showTitleX = true;
    public boolean showTitleY = true;
    public boolean autoRangeY = true;
    public int rangeY1;
    public int rangeY2;
    public int maximumRange;
    public int visibleRange;
    public boolean integerUnitsX;
    public boolean integerUnitsY;
    public Format formatX;
    public Format formatY;
    public Format formatLabelX;
    public Format formatLabelY;
    public PlotOrientation orientation = PlotOrientation.VERTICAL;
    public AxisLocation locationX = AxisLocation.BOTTOM_OR_LEFT;
    public AxisLocation locationY = AxisLocation.TOP_OR_LEFT;
    public int type;
    public byte typeApproach;

    final List<FlatChartXYDataSerie> series = new ArrayList<>();

    public void addSerie(FlatChartXYDataSerie serie) {
        series.add(serie);
    }
}
