/*
 * Turns arrays of hourly traffic counter records into table rows, each holding one series of
 * per-hour values under a header that is either a statistic name or a weekday name. DATA_FIELD
 * chooses which record field a row reads. Its getDataRows factories build either one row per
 * DATA_FIELD constant for a single set of hourly data, or one row per day. Values are kept both as
 * doubles and as truncated ints, and the summary getters read only the int copy. Fields that a
 * constructor does not receive are set to -1.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.models.Shared;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersDailyCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersHourlyCountingData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class TrafficCounterHourlyWrapper {

	public static enum DATA_FIELD {
		MAXIMUM("Maximum"), MINIMUM("Minimum"), AVG_HOLIDAYS("Avg. Weekends"), AVG_NO_HOLIDAYS("Avg no weekends");

		private DATA_FIELD(String text) {
			this.text = text;
		}

		private final String text;

		/**
		 * Yields one value per input record, in input order, and an empty input gives an empty
		 * array.
		 */
		public double[] getValues(TrafficCountersHourlyCountingData[] data) {
			switch (this) {
			case MAXIMUM:
				return Stream.of(data).mapToDouble(val -> val.maximum).toArray();
			case MINIMUM:
				return Stream.of(data).mapToDouble(val -> val.minimum).toArray();
			case AVG_HOLIDAYS:
				return Stream.of(data).mapToDouble(val -> val.avgHolidays).toArray();
			case AVG_NO_HOLIDAYS:
				return Stream.of(data).mapToDouble(val -> val.avgNoHolidays).toArray();
			default:
				throw new AssertionError();
			}
		}

		/**
		 * Builds one row per day, headed by that day's weekday name; every row reads the
		 * avgNoHolidays field of that day's hourly records.
		 */
		public static TrafficCounterHourlyWrapper[] getDataRows(TrafficCountersDailyCountingData[] data) {
			return Stream.of(data)
					.map(val -> new TrafficCounterHourlyWrapper(val,
							val.hourlyCountingData.toArray(new TrafficCountersHourlyCountingData[0]), AVG_NO_HOLIDAYS))
					.toArray(TrafficCounterHourlyWrapper[]::new);
		}

		/**
		 * Builds four rows, one per constant in declaration order: maximum, minimum, the weekend
		 * average and the weekday average.
		 */
		public static TrafficCounterHourlyWrapper[] getDataRows(TrafficCountersHourlyCountingData[] data) {
			return Stream.of(values()).map(val -> new TrafficCounterHourlyWrapper(data, val))
					.toArray(TrafficCounterHourlyWrapper[]::new);
		}

		public static TrafficCounterHourlyWrapper[] getDataRows(TrafficCountersHourlyCountingData[] data, int year) {
			return Stream.of(values()).map(val -> new TrafficCounterHourlyWrapper(data, val, year))
					.toArray(TrafficCounterHourlyWrapper[]::new);
		}

		public static TrafficCounterHourlyWrapper[] getDataRows(TrafficCountersHourlyCountingData[] data, int year,
				long timestampStart, long timestampEnd) {
			return Stream.of(values())
					.map(val -> new TrafficCounterHourlyWrapper(data, val, year, timestampStart, timestampEnd))
					.toArray(TrafficCounterHourlyWrapper[]::new);
		}

		@Override
		public String toString() {
			// The display text doubles as the message key, so the header shown is its translation.
			return Shared.getMessage(text);
		}

	}

	public final String header;
	public final long timestamp;
	public final int year;
	public final long timestampStart;
	public final long timestampEnd;

	public final double[] values;
	public final int[] intValues;

	public TrafficCounterHourlyWrapper(TrafficCountersHourlyCountingData[] data, DATA_FIELD dataField) {
		// -1 marks the timestamp, year and period fields that this constructor does not receive.
		timestamp = -1;
		header = dataField.toString();
		values = dataField.getValues(data);
		intValues = convertToInt(values);
		year = -1;
		timestampStart = -1;
		timestampEnd = -1;
	}

	public TrafficCounterHourlyWrapper(TrafficCountersHourlyCountingData[] data, DATA_FIELD dataField, int year) {
		timestamp = -1;
		header = dataField.toString();
		values = dataField.getValues(data);
		intValues = convertToInt(values);
		this.year = year;
		timestampStart = -1;
		timestampEnd = -1;
	}

	public TrafficCounterHourlyWrapper(TrafficCountersHourlyCountingData[] data, DATA_FIELD dataField, int year,
			long timestampStart, long timestampEnd) {
		timestamp = -1;
		header = dataField.toString();
		values = dataField.getValues(data);
		intValues = convertToInt(values);
		this.year = year;
		this.timestampStart = timestampStart;
		this.timestampEnd = timestampEnd;
	}

	public TrafficCounterHourlyWrapper(TrafficCountersDailyCountingData dailyCountingData,
			TrafficCountersHourlyCountingData[] data, DATA_FIELD dataField) {
		timestamp = dailyCountingData.timestamp;
		// A day row is headed by its weekday rather than by the statistic name.
		header = getDayOfWeek(timestamp);
		values = dataField.getValues(data);
		intValues = convertToInt(values);
		year = -1;
		timestampStart = -1;
		timestampEnd = -1;
	}

	/**
	 * Formats the timestamp as the full weekday name in the default locale and time zone, then
	 * upper-cases the first letter, so "monday" becomes "Monday".
	 */
	public static String getDayOfWeek(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(date).substring(0, 1).toUpperCase() + sdf.format(date).substring(1);
	}

	public int getTotal() {
		// Sums the truncated values, and returns 0 for a row with no values.
		return IntStream.of(intValues).sum();
	}

	public int getMaximum() {
		// max, min and average use getAsInt and getAsDouble, which throw NoSuchElementException
		// when the row has no values.
		return IntStream.of(intValues).max().getAsInt();
	}

	public int getMinimum() {
		return IntStream.of(intValues).min().getAsInt();
	}

	public double getAverage() {
		return IntStream.of(intValues).average().getAsDouble();
	}

	private static int[] convertToInt(double[] values) {
		int[] intValues = new int[values.length];
		for (int i = 0; i < values.length; i++)
			intValues[i] = (int) values[i];
		return intValues;
	}

}
