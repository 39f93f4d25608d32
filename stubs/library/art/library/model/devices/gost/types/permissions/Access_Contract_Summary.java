// Stand-in for the maker's model library (art.library.model): a contract in a list of contracts.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract_Summary implements Serializable {

    public Long identifier;
    public String device;
    /** Validity (ms). */
    public Long commencement;
    public Long expiration;
    /** Of the person and vehicle (as the expiring-contracts table shows them). */
    public String nifcif;
    public String plate;
    public String email1;
    public String email2;

    public Access_Contract_Summary() {
    }
}
