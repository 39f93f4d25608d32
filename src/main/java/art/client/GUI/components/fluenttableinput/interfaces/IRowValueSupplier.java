package art.client.GUI.components.fluenttableinput.interfaces;

import java.util.function.Supplier;

/** Where the row just added reads its value from on each refresh. */
public interface IRowValueSupplier {

	IRowFieldSupplier withDataSupplier(Supplier<Object> supplier);

	IRowFieldSupplier withoutDataSupplier();
}
