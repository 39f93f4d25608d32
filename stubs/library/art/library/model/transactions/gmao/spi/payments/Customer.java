// Stand-in for the maker's model library (art.library.model): a customer billed by the SPI reports.
package art.library.model.transactions.gmao.spi.payments;

import java.io.Serializable;

public class Customer implements Serializable {

	public long identifier;
	public String name;

	public Customer() {
	}
}
