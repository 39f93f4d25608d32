// Stand-in for the maker's GUI toolkit (art.library.gui): the settings and (x, y, z) data of a FlatChartXYZ heat map.
package art.library.gui.flat.charts.xyz;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYZDataset;

/** x is a time in ms (formatX), y a class number, z the value coloured between minimumZ and maximumZ; blocks are blockWidth wide in x. */
public class FlatChartXYZData {
    public String title;
    public String titleX;
    public String titleY;
    public String titleZ;
    public boolean showAxleX = true;
    public boolean showAxleY = true;
    public boolean showTitle;
    public boolean showTitleX;
    public boolean showTitleY;
    public boolean showTitleZ;
    public int maximumRange;
    public boolean integerUnitsX;
    public boolean integerUnitsY;
    public SimpleDateFormat formatX;
    public DecimalFormat formatY;
    public SimpleDateFormat formatLabelX;
    public DecimalFormat formatLabelY;
    public DecimalFormat formatLabelZ;
    public PlotOrientation orientation = PlotOrientation.VERTICAL;
    public double minimumZ;
    public double maximumZ = 1;
    public double blockWidth = 1;
    public int type;

    XYZDataset dataset;

    public void setDataset(XYZDataset dataset) {
        this.dataset = dataset;
    }
}
