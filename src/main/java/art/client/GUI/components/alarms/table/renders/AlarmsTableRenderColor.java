package art.client.GUI.components.alarms.table.renders;

import art.client.GUI.components.alarms.table.AlarmWrapper;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.alarms.Alarm;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Colours each alarm row by its state: active and not validated red, active and validated orange,
 * disabled grey, gone the table's own colours. The other alarm renderers extend it and change
 * only the text.
 */
public class AlarmsTableRenderColor extends FlatCellRender {

	private static final Color ACTIVE = new Color(230, 90, 90);
	private static final Color VALIDATED = new Color(240, 170, 70);
	private static final Color DISABLED = new Color(170, 170, 170);

	protected final FlatTableVerticalFilter tableVerticalFilter;

	public AlarmsTableRenderColor(FlatTable table, FlatTableVerticalFilter tableVerticalFilter) {
		super(table);
		this.tableVerticalFilter = tableVerticalFilter;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, getValue(value), isSelected, hasFocus, row, column);
		Alarm alarm = getAlarm(row);
		if (!isSelected && alarm != null && component instanceof FlatLabel) {
			Color color = getColor(alarm);
			FlatLabel label = (FlatLabel) component;
			label.getLook().opaque = true;
			label.getLook().colorBackground = color != null ? color : flatTable.getLook().cellColorBackground;
			label.setOpaque(true);
			label.setBackground(label.getLook().colorBackground);
		}
		return component;
	}

	/** The value this column shows; the subclasses turn the row's alarm into their text. */
	protected Object getValue(Object value) {
		return value;
	}

	protected Alarm getAlarm(int row) {
		Object object = flatTable.tableData.getData(row);
		return object instanceof AlarmWrapper ? ((AlarmWrapper) object).alarm : null;
	}

	public static Color getColor(Alarm alarm) {
		if (alarm.timestampDisabled > System.currentTimeMillis()) {
			return DISABLED;
		}
		if (alarm.timestampDeactivation > 0) {
			return null;
		}
		return alarm.wasValidated ? VALIDATED : ACTIVE;
	}
}
