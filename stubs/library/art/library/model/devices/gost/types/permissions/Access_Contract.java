// Stand-in for the maker's model library (art.library.model): a contract that grants a person access.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract implements Serializable {

    public Long identifier;
    public String type;
    public Access_Contract_Person person = new Access_Contract_Person();
    public Access_Contract_Profile profile = new Access_Contract_Profile();
    /** The vehicle allowed through. */
    public String plate;
    /** Validity (ms). */
    public Long commencement;
    public Long expiration;

    public Access_Contract() {
    }
}
