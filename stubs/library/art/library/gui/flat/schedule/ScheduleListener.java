// Stand-in for the maker's GUI toolkit (art.library.gui): what a PanelSchedule reports while the user works on its time bands.
package art.library.gui.flat.schedule;

public abstract class ScheduleListener {

    /** The days shown, from timestampBegin to timestampEnd (ms). */
    public abstract void visibleDates(long timestampBegin, long timestampEnd);

    /** The user clicked a band. */
    public abstract void scheduleTaskSelected(ScheduleTask scheduleTask);

    /** The user clicked outside every band. */
    public abstract void scheduleTaskSelected();

    /** The user moved or resized a band. */
    public abstract void scheduleTaskChanged(ScheduleTask scheduleTask);

    /** The user drew a new band. */
    public abstract void scheduleTaskAdded(ScheduleTask scheduleTask);

    public abstract void scheduleTaskRemoved(ScheduleTask scheduleTask);

    /** The user removed every band. */
    public abstract void scheduleTaskCleared();
}
