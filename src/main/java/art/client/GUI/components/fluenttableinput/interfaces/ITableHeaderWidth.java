package art.client.GUI.components.fluenttableinput.interfaces;

/** First step of a fluent table: the width of the row headers. */
public interface ITableHeaderWidth {

	ITableRow withHeaderWidth(int width);
}
