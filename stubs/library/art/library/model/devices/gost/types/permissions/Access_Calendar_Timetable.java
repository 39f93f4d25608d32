// Stand-in for the maker's model library (art.library.model): a timetable of access, with its colour.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Calendar_Timetable implements Serializable {

    public Long identifier;
    public String name;
    /** RGB. */
    public Integer background;
    public int foreground;

    public Access_Calendar_Timetable() {
    }

    @Override
    public String toString() {
        return name;
    }
}
