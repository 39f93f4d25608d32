// Stand-in for the maker's GUI toolkit (art.library.gui): one month drawn as a grid of days (Monday first), with marked days.
package art.library.gui.flat.calendar;

import art.library.gui.FlatGUI;
import art.library.gui.flat.listeners.FlatCalendarListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/** mselection maps a day of the month to how it is marked; a click on a day reports its midnight to the listeners. */
public class FlatCalendarMonth extends JPanel {

    private static final int TITLE = 20;
    private static final int HEADER = 16;

    public final Map<Integer, CalendarDay> mselection = new TreeMap<>();
    private final int year;
    private final int month;
    private final List<FlatCalendarListener> listeners;

    /** month counts from 0 (January), as in Calendar. */
    FlatCalendarMonth(int year, int month, List<FlatCalendarListener> listeners) {
        this.year = year;
        this.month = month;
        this.listeners = listeners;
        setBackground(FlatGUI.lookDesign.getColor("table.cell.background"));
        setPreferredSize(new Dimension(7 * 30, TITLE + HEADER + 6 * 22));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0) {
                    long timestamp = midnight(day).getTimeInMillis();
                    for (FlatCalendarListener listener : new ArrayList<>(FlatCalendarMonth.this.listeners)) {
                        try {
                            listener.selected(timestamp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private Calendar midnight(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /** Column (0 = Monday) of the first day of the month. */
    private int firstColumn() {
        return (midnight(1).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private int days() {
        return midnight(1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int dayAt(int x, int y) {
        int cellWidth = Math.max(1, getWidth() / 7);
        int cellHeight = Math.max(1, (getHeight() - TITLE - HEADER) / 6);
        if (y < TITLE + HEADER) {
            return -1;
        }
        int cell = ((y - TITLE - HEADER) / cellHeight) * 7 + Math.min(6, x / cellWidth);
        int day = cell - firstColumn() + 1;
        return day >= 1 && day <= days() ? day : -1;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font font = FlatGUI.lookDesign.getFont("label.font");
        Color foreground = FlatGUI.lookDesign.getColor("label.color.foreground");
        int cellWidth = Math.max(1, getWidth() / 7);
        int cellHeight = Math.max(1, (getHeight() - TITLE - HEADER) / 6);

        g.setColor(FlatGUI.lookDesign.getColor("title.color.background"));
        g.fillRect(0, 0, getWidth(), TITLE);
        g.setColor(foreground);
        g.setFont(FlatGUI.lookDesign.getFont("title.font"));
        String title = new DateFormatSymbols().getMonths()[month] + " " + year;
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(title, (getWidth() - metrics.stringWidth(title)) / 2, (int) FlatGUI.getBaselineText(metrics, TITLE));

        g.setFont(font.deriveFont(font.getSize2D() - 1));
        metrics = g.getFontMetrics();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            String name = weekdays[column == 6 ? Calendar.SUNDAY : Calendar.MONDAY + column];
            while (name.length() > 1 && metrics.stringWidth(name) > cellWidth - 2) {
                name = name.substring(0, name.length() - 1);
            }
            g.drawString(name, column * cellWidth + (cellWidth - metrics.stringWidth(name)) / 2, TITLE + (int) FlatGUI.getBaselineText(metrics, HEADER));
        }

        Calendar today = Calendar.getInstance();
        int first = firstColumn();
        for (int day = 1; day <= days(); day++) {
            int cell = first + day - 1;
            int x = (cell % 7) * cellWidth;
            int y = TITLE + HEADER + (cell / 7) * cellHeight;
            CalendarDay mark = mselection.get(day);
            if (mark != null && mark.background != null) {
                g.setColor(mark.background);
                g.fillRect(x + 1, y + 1, cellWidth - 2, cellHeight - 2);
            }
            g.setColor(mark != null && mark.foreground != null ? mark.foreground : foreground);
            g.setFont(font);
            metrics = g.getFontMetrics();
            String number = String.valueOf(day);
            boolean text = mark != null && mark.text != null && !mark.text.isEmpty();
            g.drawString(number, x + (cellWidth - metrics.stringWidth(number)) / 2,
                    y + (int) FlatGUI.getBaselineText(metrics, text ? cellHeight * 2 / 3 : cellHeight));
            if (text) {
                g.setFont(font.deriveFont(Math.max(7f, font.getSize2D() - 4)));
                FontMetrics small = g.getFontMetrics();
                g.drawString(mark.text, x + (cellWidth - small.stringWidth(mark.text)) / 2, y + cellHeight - small.getDescent() - 1);
            }
            if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == day) {
                g.setColor(FlatGUI.lookDesign.getColor("textfield.color.selected.background"));
                g.drawRect(x + 1, y + 1, cellWidth - 3, cellHeight - 3);
            }
        }
        g.dispose();
    }
}
