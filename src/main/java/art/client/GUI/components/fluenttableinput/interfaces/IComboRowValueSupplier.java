package art.client.GUI.components.fluenttableinput.interfaces;

import java.util.function.Supplier;

/** Where the combo row just added reads its value (or its selected index) from. */
public interface IComboRowValueSupplier {

	IComboRowFieldSupplier withComboDataSupplier(Supplier<Object> supplier);

	IComboRowFieldSupplier withComboDataIndexSupplier(Supplier<Integer> supplier);

	IComboRowFieldSupplier withoutComboDataSupplier();
}
