// Stand-in for the maker's GUI toolkit (art.library.gui): a day (type 1) or a week (type 2) of time bands that the user draws, moves and resizes.
package art.library.gui.flat.schedule;

import art.library.gui.FlatGUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Columns are days (today for type 1; Monday to Sunday of this week for type 2), rows the 24 hours. While editable,
 * dragging on empty space draws a band, dragging a band moves it, dragging its top or bottom edge resizes it, all in
 * steps of 'step' minutes; Delete or the right-click menu removes bands. Bands stay within their day.
 * setScheduleTask and deleteObject are the owner's calls; only deleteObject and the user's actions are reported.
 */
public class PanelSchedule extends JPanel {

    private static final int GUTTER = 44;
    private static final int HEADER = 22;
    private static final int EDGE = 4;
    private static final long MINUTE = 60_000L;

    private enum Drag { NONE, CREATE, MOVE, TOP, BOTTOM }

    private final int days;
    private final int step;
    private final Calendar firstDay;
    private final List<ScheduleTask> tasks = new ArrayList<>();
    private final List<ScheduleListener> listeners = new ArrayList<>();
    private ScheduleTask selected;
    private boolean editable;

    private Drag drag = Drag.NONE;
    private ScheduleTask dragged;
    private int dragDay;
    private int anchorMinute;
    private int beginMinute;
    private int endMinute;
    private boolean moved;

    public PanelSchedule(byte type, int step) {
        this.days = type == 2 ? 7 : 1;
        this.step = Math.max(1, step);
        firstDay = Calendar.getInstance();
        if (days == 7) {
            firstDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        setBackground(FlatGUI.lookDesign.getColor("table.cell.background"));
        setPreferredSize(new Dimension(GUTTER + days * 90, HEADER + 24 * 20));
        setFocusable(true);

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                if (e.isPopupTrigger()) {
                    popup(e);
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    press(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                dragTo(e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                } else {
                    release();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE && editable && selected != null) {
                    deleteObject(selected);
                }
            }
        });
    }

    // ---------------------------------------------------------------- owner's calls

    public void addScheduleListener(ScheduleListener listener) {
        listeners.add(listener);
        long begin = dayStart(0);
        try {
            listener.visibleDates(begin, dayStart(days) - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearScheduleListener() {
        listeners.clear();
    }

    /** Shows these bands instead of the current ones. */
    public void setScheduleTask(ArrayList<ScheduleTask> scheduleTasks) {
        tasks.clear();
        if (scheduleTasks != null) {
            tasks.addAll(scheduleTasks);
        }
        selected = null;
        repaint();
    }

    /** A copy of the bands shown. */
    public List<ScheduleTask> getScheduleTaskList() {
        return new ArrayList<>(tasks);
    }

    /** Removes a band and reports it. */
    public void deleteObject(ScheduleTask task) {
        if (tasks.remove(task)) {
            if (selected == task) {
                selected = null;
            }
            repaint();
            for (ScheduleListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.scheduleTaskRemoved(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        drag = Drag.NONE;
        repaint();
    }

    public boolean isEditable() {
        return editable;
    }

    // ---------------------------------------------------------------- geometry

    private long dayStart(int day) {
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    private int dayOf(long timestamp) {
        for (int day = 0; day < days; day++) {
            if (timestamp >= dayStart(day) && timestamp < dayStart(day + 1)) {
                return day;
            }
        }
        return -1;
    }

    private double columnWidth() {
        return Math.max(1, (getWidth() - GUTTER) / (double) days);
    }

    private double minuteHeight() {
        return Math.max(1, getHeight() - HEADER) / 1440.0;
    }

    private int dayAt(int x) {
        return Math.max(0, Math.min(days - 1, (int) ((x - GUTTER) / columnWidth())));
    }

    private int minuteAt(int y) {
        int minute = (int) Math.round((y - HEADER) / minuteHeight() / step) * step;
        return Math.max(0, Math.min(1440, minute));
    }

    /** [day, begin minute, end minute] of a band, or null when it is not in the days shown. */
    private int[] place(ScheduleTask task) {
        int day = dayOf(task.getTimestampBegin());
        if (day < 0) {
            return null;
        }
        long start = dayStart(day);
        int begin = (int) ((task.getTimestampBegin() - start) / MINUTE);
        int end = task.getTimestampEnd() >= dayStart(day + 1) ? 1440 : (int) ((task.getTimestampEnd() - start) / MINUTE);
        return new int[] {day, begin, Math.max(begin, end)};
    }

    private Rectangle bounds(int day, int begin, int end) {
        int x = GUTTER + (int) (day * columnWidth());
        int y1 = HEADER + (int) (begin * minuteHeight());
        int y2 = HEADER + (int) (end * minuteHeight());
        return new Rectangle(x + 2, y1, (int) columnWidth() - 4, Math.max(3, y2 - y1));
    }

    private ScheduleTask taskAt(int x, int y) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            int[] place = place(tasks.get(i));
            if (place != null && bounds(place[0], place[1], place[2]).contains(x, y)) {
                return tasks.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- user actions

    private void press(int x, int y) {
        drag = Drag.NONE;
        moved = false;
        ScheduleTask task = taskAt(x, y);
        selected = task;
        repaint();
        fireSelected(task);
        if (!editable || x < GUTTER || y < HEADER) {
            return;
        }
        if (task != null) {
            int[] place = place(task);
            Rectangle r = bounds(place[0], place[1], place[2]);
            dragged = task;
            dragDay = place[0];
            beginMinute = place[1];
            endMinute = place[2];
            anchorMinute = minuteAt(y);
            drag = y <= r.y + EDGE ? Drag.TOP : y >= r.y + r.height - EDGE ? Drag.BOTTOM : Drag.MOVE;
        } else {
            dragged = null;
            dragDay = dayAt(x);
            anchorMinute = minuteAt(y);
            beginMinute = anchorMinute;
            endMinute = anchorMinute;
            drag = Drag.CREATE;
        }
    }

    private void dragTo(int x, int y) {
        if (drag == Drag.NONE) {
            return;
        }
        int minute = minuteAt(y);
        int[] place = dragged == null ? null : place(dragged);
        switch (drag) {
            case CREATE:
                beginMinute = Math.min(anchorMinute, minute);
                endMinute = Math.max(anchorMinute, minute);
                break;
            case MOVE: {
                int duration = endMinute - beginMinute;
                int begin = Math.max(0, Math.min(1440 - duration, beginMinute + minute - anchorMinute));
                setTimes(dragged, dayAt(x), begin, begin + duration);
                break;
            }
            case TOP:
                setTimes(dragged, place[0], Math.min(minute, place[2] - step), place[2]);
                break;
            case BOTTOM:
                setTimes(dragged, place[0], place[1], Math.max(minute, place[1] + step));
                break;
            default:
                break;
        }
        moved = true;
        repaint();
    }

    private void release() {
        Drag done = drag;
        drag = Drag.NONE;
        if (done == Drag.CREATE && endMinute > beginMinute) {
            ScheduleTask task = new ScheduleTask(dayStart(dragDay) + beginMinute * MINUTE, dayStart(dragDay) + endMinute * MINUTE);
            tasks.add(task);
            selected = task;
            for (ScheduleListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.scheduleTaskAdded(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (done != Drag.NONE && done != Drag.CREATE && moved && dragged != null) {
            for (ScheduleListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.scheduleTaskChanged(dragged);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        repaint();
    }

    private void setTimes(ScheduleTask task, int day, int begin, int end) {
        long start = dayStart(day);
        task.calendarBegin.setTimeInMillis(start + begin * MINUTE);
        task.calendarEnd.setTimeInMillis(end >= 1440 ? dayStart(day + 1) - MINUTE : start + end * MINUTE);
    }

    private void fireSelected(ScheduleTask task) {
        for (ScheduleListener listener : new ArrayList<>(listeners)) {
            try {
                if (task != null) {
                    listener.scheduleTaskSelected(task);
                } else {
                    listener.scheduleTaskSelected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void popup(MouseEvent e) {
        if (!editable) {
            return;
        }
        ScheduleTask task = taskAt(e.getX(), e.getY());
        JPopupMenu menu = new JPopupMenu();
        JMenuItem delete = new JMenuItem("Delete");
        delete.setEnabled(task != null);
        delete.addActionListener(a -> deleteObject(task));
        menu.add(delete);
        JMenuItem deleteAll = new JMenuItem("Delete all");
        deleteAll.setEnabled(!tasks.isEmpty());
        deleteAll.addActionListener(a -> {
            tasks.clear();
            selected = null;
            repaint();
            for (ScheduleListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.scheduleTaskCleared();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        menu.add(deleteAll);
        menu.show(this, e.getX(), e.getY());
    }

    // ---------------------------------------------------------------- painting

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(FlatGUI.lookDesign.getFont("label.font"));
        FontMetrics metrics = g.getFontMetrics();
        Color text = FlatGUI.lookDesign.getColor("label.color.foreground");
        Color grid = FlatGUI.lookDesign.getColor("panel.color.border");

        g.setColor(FlatGUI.lookDesign.getColor("title.color.background"));
        g.fillRect(0, 0, getWidth(), HEADER);
        SimpleDateFormat dayFormat = new SimpleDateFormat(days == 7 ? "EEE dd/MM" : "EEEE dd/MM/yyyy");
        for (int day = 0; day < days; day++) {
            int x = GUTTER + (int) (day * columnWidth());
            String label = dayFormat.format(dayStart(day));
            g.setColor(text);
            g.drawString(label, x + ((int) columnWidth() - metrics.stringWidth(label)) / 2, (int) FlatGUI.getBaselineText(metrics, HEADER));
            g.setColor(grid);
            g.drawLine(x, 0, x, getHeight());
        }
        int labelEvery = minuteHeight() * 60 < metrics.getHeight() ? 2 : 1;
        for (int hour = 0; hour <= 24; hour++) {
            int y = HEADER + (int) (hour * 60 * minuteHeight());
            g.setColor(grid);
            g.drawLine(GUTTER, y, getWidth(), y);
            if (hour < 24 && hour % labelEvery == 0) {
                g.setColor(text);
                g.drawString(String.format("%02d:00", hour), 4, y + metrics.getAscent());
            }
        }

        for (ScheduleTask task : tasks) {
            int[] place = place(task);
            if (place != null) {
                paintTask(g, metrics, task, bounds(place[0], place[1], place[2]), task == selected);
            }
        }
        if (drag == Drag.CREATE && endMinute > beginMinute) {
            paintTask(g, metrics, null, bounds(dragDay, beginMinute, endMinute), true);
        }
        g.dispose();
    }

    private void paintTask(Graphics2D g, FontMetrics metrics, ScheduleTask task, Rectangle r, boolean isSelected) {
        Color fill = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
        g.setColor(isSelected ? fill : new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 110));
        g.fillRoundRect(r.x, r.y, r.width, r.height, 6, 6);
        g.setColor(fill.darker());
        g.drawRoundRect(r.x, r.y, r.width, r.height, 6, 6);
        if (task != null && r.height >= metrics.getHeight()) {
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            String label = task.name != null && !task.name.isEmpty() ? task.name
                    : task.description != null && !task.description.isEmpty() ? task.description
                    : time.format(task.getTimestampBegin()) + " - " + time.format(task.getTimestampEnd());
            g.setColor(isSelected ? FlatGUI.lookDesign.getColor("textfield.color.selected.foreground") : FlatGUI.lookDesign.getColor("label.color.foreground"));
            Graphics2D clip = (Graphics2D) g.create(r.x, r.y, r.width, r.height);
            clip.drawString(label, 4, metrics.getAscent() + 1);
            clip.dispose();
        }
    }
}
