// Stand-in for the maker's GUI toolkit (art.library.gui): a JFreeChart heat map (blocks coloured by z) of a FlatChartXYZData.
package art.library.gui.flat.charts.xyz;

import java.awt.Color;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.LookupPaintScale;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYZDataset;

public class FlatChartXYZ extends ChartPanel {

    private static final Color[] SCALE = {
        new Color(49, 54, 149), new Color(69, 117, 180), new Color(116, 173, 209), new Color(171, 217, 233),
        new Color(254, 224, 144), new Color(253, 174, 97), new Color(244, 109, 67), new Color(215, 48, 39), new Color(165, 0, 38)
    };

    public FlatChartXYZ(FlatChartXYZData data) {
        super(chart(data));
    }

    private static JFreeChart chart(FlatChartXYZData data) {
        DateAxis xAxis = new DateAxis(data.showTitleX ? data.titleX : null);
        if (data.formatX != null) {
            xAxis.setDateFormatOverride(data.formatX);
        }
        xAxis.setVisible(data.showAxleX);
        NumberAxis yAxis = new NumberAxis(data.showTitleY ? data.titleY : null);
        if (data.formatY != null) {
            yAxis.setNumberFormatOverride(data.formatY);
        }
        if (data.integerUnitsY) {
            yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
        yAxis.setVisible(data.showAxleY);

        double minimum = data.minimumZ;
        double maximum = data.maximumZ > minimum ? data.maximumZ : minimum + 1;
        LookupPaintScale scale = new LookupPaintScale(minimum, maximum, SCALE[SCALE.length - 1]);
        for (int i = 0; i < SCALE.length; i++) {
            scale.add(minimum + (maximum - minimum) * i / SCALE.length, SCALE[i]);
        }

        XYBlockRenderer renderer = new XYBlockRenderer();
        renderer.setBlockWidth(data.blockWidth > 0 ? data.blockWidth : 1);
        renderer.setBlockHeight(1);
        renderer.setPaintScale(scale);
        java.text.Format x = data.formatLabelX != null ? data.formatLabelX : new SimpleDateFormat("dd/MM/yyyy HH:mm");
        NumberFormat y = data.formatLabelY != null ? data.formatLabelY : NumberFormat.getInstance();
        NumberFormat z = data.formatLabelZ != null ? data.formatLabelZ : NumberFormat.getInstance();
        renderer.setDefaultToolTipGenerator((dataset, series, item) -> x.format(new Date((long) dataset.getXValue(series, item))) + " / "
                + y.format(dataset.getYValue(series, item)) + ": " + z.format(((XYZDataset) dataset).getZValue(series, item)));

        XYPlot plot = new XYPlot(data.dataset != null ? data.dataset : new DefaultXYZDataset(), xAxis, yAxis, renderer);
        plot.setOrientation(data.orientation);
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinePaint(Color.lightGray);

        JFreeChart chart = new JFreeChart(data.showTitle ? data.title : null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chart.setBackgroundPaint(Color.white);
        NumberAxis zAxis = new NumberAxis(data.showTitleZ ? data.titleZ : null);
        zAxis.setRange(minimum, maximum);
        if (data.formatLabelZ != null) {
            zAxis.setNumberFormatOverride(data.formatLabelZ);
        }
        PaintScaleLegend legend = new PaintScaleLegend(scale, zAxis);
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setMargin(4, 4, 4, 4);
        chart.addSubtitle(legend);
        return chart;
    }
}
