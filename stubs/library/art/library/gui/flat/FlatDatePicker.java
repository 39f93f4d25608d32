// Stand-in for the maker's GUI toolkit (art.library.gui): a date (and time) picker editing a timestamp in ms.
package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A spinner over a date. Type 2 picks a month (MM/yyyy); other types a day, with the time of day when showTime is
 * true (inferred from the callers: the date-only pickers are set to 00:00 and 23:59 by code). The user's changes are
 * reported through time() and timeChanged(); Enter reports search(). setTimestamp reports nothing.
 */
public class FlatDatePicker extends JPanel {

    /** What a picker reports; made with picker.new DatePickerListener() { ... }. */
    public abstract class DatePickerListener {
        public abstract void timeChanged(long timestamp);

        public abstract void search(long timestamp);

        public abstract void time(long timestamp);
    }

    private final SpinnerDateModel model = new SpinnerDateModel();
    private final JSpinner spinner = new JSpinner(model);
    private final List<DatePickerListener> listeners = new ArrayList<>();
    private boolean loading;

    public FlatDatePicker(byte type, int style, boolean showTime) {
        this(type, style, showTime, false);
    }

    public FlatDatePicker(byte type, int style, boolean showTime, boolean option) {
        this(type == 2 ? "MM/yyyy" : showTime ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy");
        if (type == 2) {
            model.setCalendarField(Calendar.MONTH);
        }
    }

    protected FlatDatePicker(String pattern) {
        super(new BorderLayout());
        setOpaque(false);
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        spinner.setFont(FlatGUI.lookDesign.getFont("textfield.font"));
        add(spinner, BorderLayout.CENTER);
        spinner.addChangeListener(e -> {
            if (loading) {
                return;
            }
            long timestamp = getTimestamp();
            for (DatePickerListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.time(timestamp);
                    listener.timeChanged(timestamp);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    long timestamp = getTimestamp();
                    for (DatePickerListener listener : new ArrayList<>(listeners)) {
                        try {
                            listener.search(timestamp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void addListener(DatePickerListener listener) {
        listeners.add(listener);
    }

    public long getTimestamp() {
        return model.getDate().getTime();
    }

    public Date getTime() {
        return model.getDate();
    }

    public void setTimestamp(long timestamp) {
        loading = true;
        try {
            model.setValue(new Date(timestamp));
        } finally {
            loading = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
