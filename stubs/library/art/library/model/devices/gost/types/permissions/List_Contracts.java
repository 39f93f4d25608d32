// Stand-in for the maker's model library (art.library.model): a page of contracts.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class List_Contracts implements Serializable {

    public List<Access_Contract_Summary> contracts = new ArrayList<>();

    public List_Contracts() {
    }
}
