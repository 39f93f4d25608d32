// Stand-in for the maker's model library (art.library.model): the person of a contract.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract_Person implements Serializable {

    public String nifcif;
    public String name;
    public String email1;
    public String email2;

    public Access_Contract_Person() {
    }
}
