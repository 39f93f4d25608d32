package art.client.GUI.components.fluenttableinput.interfaces;

import java.util.function.Supplier;

/** The object and field the row just added writes an edited value to. */
public interface IRowFieldSupplier {

	ITableRow withFieldSupplier(Supplier<Object> supplier, String field);

	ITableRow withoutFieldSupplier();
}
