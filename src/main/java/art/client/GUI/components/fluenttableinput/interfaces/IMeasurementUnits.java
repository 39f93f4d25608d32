package art.client.GUI.components.fluenttableinput.interfaces;

/** The units shown after the value of the row just added. */
public interface IMeasurementUnits {

	IRowValueSupplier withMeasurementUnits(String units, int unitsWidth, int alignment);

	IRowValueSupplier withoutMeasurementUnits();
}
