// Stand-in for the maker's GUI toolkit (art.library.gui): told which day the user clicked in a flat calendar.
package art.library.gui.flat.listeners;

public abstract class FlatCalendarListener {

    /** The clicked day, as the timestamp (ms) of its local midnight. */
    public abstract void selected(long timestamp);
}
