// Stand-in for the maker's GUI toolkit (art.library.gui): a picker of a day and time of day (to the second), editing a timestamp in ms.
package art.library.gui.flat;

public class FlatDateTimePicker extends FlatDatePicker {

    /** What the picker reports; made with picker.new DatePickerListener() { ... }. */
    public abstract class DatePickerListener extends FlatDatePicker.DatePickerListener {
    }

    public FlatDateTimePicker() {
        super("dd/MM/yyyy HH:mm:ss");
    }
}
