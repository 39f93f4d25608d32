// Stand-in for the maker's model library (art.library.model): a calendar of access timetables.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Access_Calendar implements Serializable {

    public Long identifier;
    public String name;
    public List<Access_Calendar_Year> years = new ArrayList<>();

    public Access_Calendar() {
    }

    @Override
    public String toString() {
        return name;
    }
}
