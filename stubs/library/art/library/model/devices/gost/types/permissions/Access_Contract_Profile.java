// Stand-in for the maker's model library (art.library.model): the device and calendar a contract gives access to.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract_Profile implements Serializable {

    /** Device identifier. */
    public String device;
    /** Identifier of the Access_Calendar that says when. */
    public Long calendar;

    public Access_Contract_Profile() {
    }
}
