// Stand-in for the maker's GUI toolkit (art.library.gui): a JFreeChart line chart of one FlatChartXYData, or of several stacked on one x axis.
package art.library.gui.flat.charts.xy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeriesCollection;

public class FlatChartXY extends ChartPanel {

    /** legend: whether the series names are listed under the chart. */
    public FlatChartXY(FlatChartXYData data, boolean legend) {
        super(new JFreeChart(data.title, JFreeChart.DEFAULT_TITLE_FONT, plot(data), legend));
        getChart().setBackgroundPaint(Color.white);
    }

    /** The charts share the x axis of the first one. */
    public FlatChartXY(FlatChartXYData[] datas, boolean legend) {
        super(new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, combined(datas), legend));
        getChart().setBackgroundPaint(Color.white);
    }

    private static CombinedDomainXYPlot combined(FlatChartXYData[] datas) {
        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(datas.length > 0 ? xAxis(datas[0]) : new NumberAxis());
        for (FlatChartXYData data : datas) {
            plot.add(plot(data));
        }
        if (datas.length > 0) {
            plot.setOrientation(datas[0].orientation);
        }
        return plot;
    }

    private static ValueAxis xAxis(FlatChartXYData data) {
        String label = data.showTitleX ? data.titleX : null;
        ValueAxis axis;
        if (data.formatX instanceof DateFormat) {
            DateAxis dateAxis = new DateAxis(label);
            dateAxis.setDateFormatOverride((DateFormat) data.formatX);
            axis = dateAxis;
        } else {
            NumberAxis numberAxis = new NumberAxis(label);
            numberAxis.setAutoRangeIncludesZero(false);
            if (data.formatX instanceof NumberFormat) {
                numberAxis.setNumberFormatOverride((NumberFormat) data.formatX);
            }
            if (data.integerUnitsX) {
                numberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            }
            axis = numberAxis;
        }
        if (data.visibleRange > 0) {
            axis.setFixedAutoRange(data.visibleRange);
        }
        return axis;
    }

    private static XYPlot plot(FlatChartXYData data) {
        XYSeriesCollection dataset = new XYSeriesCollection();
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setUseFillPaint(true);
        for (int i = 0; i < data.series.size(); i++) {
            FlatChartXYDataSerie serie = data.series.get(i);
            dataset.addSeries(serie.series);
            if (serie.color != null) {
                renderer.setSeriesPaint(i, serie.color);
            }
            if (serie.colorFill != null) {
                renderer.setSeriesFillPaint(i, serie.colorFill);
            }
            renderer.setSeriesStroke(i, new BasicStroke(Math.max(1, serie.lineWidth)));
            renderer.setSeriesShapesVisible(i, serie.shapes);
        }
        renderer.setDefaultToolTipGenerator(toolTips(data));

        NumberAxis yAxis = new NumberAxis(data.showTitleY ? data.titleY : null);
        if (data.formatY instanceof NumberFormat) {
            yAxis.setNumberFormatOverride((NumberFormat) data.formatY);
        }
        if (data.integerUnitsY) {
            yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
        if (!data.autoRangeY && data.rangeY1 < data.rangeY2) {
            yAxis.setRange(data.rangeY1, data.rangeY2);
        }

        XYPlot plot = new XYPlot(dataset, xAxis(data), yAxis, renderer);
        plot.setOrientation(data.orientation);
        if (data.locationX != null) {
            plot.setDomainAxisLocation(data.locationX);
        }
        if (data.locationY != null) {
            plot.setRangeAxisLocation(data.locationY);
        }
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.lightGray);
        return plot;
    }

    private static StandardXYToolTipGenerator toolTips(FlatChartXYData data) {
        Format x = data.formatLabelX != null ? data.formatLabelX : data.formatX;
        NumberFormat y = data.formatLabelY instanceof NumberFormat ? (NumberFormat) data.formatLabelY : NumberFormat.getInstance();
        String pattern = "{0}: {1} - {2}";
        if (x instanceof DateFormat) {
            return new StandardXYToolTipGenerator(pattern, (DateFormat) x, y);
        }
        if (x instanceof NumberFormat) {
            return new StandardXYToolTipGenerator(pattern, (NumberFormat) x, y);
        }
        return data.formatX == null ? new StandardXYToolTipGenerator(pattern, NumberFormat.getInstance(), y)
                : new StandardXYToolTipGenerator(pattern, new SimpleDateFormat("dd/MM/yyyy HH:mm"), y);
    }
}
