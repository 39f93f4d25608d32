package art.client.GUI.components.fluenttableinput.interfaces;

import java.util.function.Supplier;

/** The object and field the combo row just added writes its value (or selected index) to. */
public interface IComboRowFieldSupplier {

	ITableRow withFieldSupplier(Supplier<Object> supplier, String field);

	ITableRow withFieldIndexSupplier(Supplier<Object> supplier, String field);

	ITableRow withoutFieldSupplier();
}
