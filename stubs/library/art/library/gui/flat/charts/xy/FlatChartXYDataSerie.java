// Stand-in for the maker's GUI toolkit (art.library.gui): one named line of (x, y) points of a FlatChartXY.
package art.library.gui.flat.charts.xy;

import java.awt.Color;
import java.text.DecimalFormat;

import org.jfree.data.xy.XYSeries;

public class FlatChartXYDataSerie {

    final XYSeries series;
    final Color color;
    final Color colorFill;
    final DecimalFormat format;
    final int lineWidth;
    final boolean shapes;

    /** color draws the line (lineWidth px), colorFill the point marks shown when shapes is true. */
    public FlatChartXYDataSerie(String name, Color color, Color colorFill, DecimalFormat format, int lineWidth, boolean shapes, FlatChartXYData data) {
        this.series = new XYSeries(name == null ? "" : name, true, true);
        this.color = color;
        this.colorFill = colorFill;
        this.format = format;
        this.lineWidth = lineWidth;
        this.shapes = shapes;
    }

    public void add(Long x, int y) {
        if (x != null) {
            series.add(x.doubleValue(), y);
        }
    }
}
