// Stand-in operations server: the report and SPI operations (spreadsheets built from a ReportTable or from the stored counts; SPI reports, customers, segments, reconstructions).
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.report.ReportStatus;
import art.library.model.report.ReportTable;
import art.library.model.report.ReportTrafficCounterRTZ;
import art.library.model.report.ReportTrafficCounterRTZMeasurementPoint;
import art.library.model.transactions.gmao.spi.payments.Customer;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;
import art.library.model.transactions.gmao.spi.traffic.Segment;
import com.fasterxml.jackson.databind.JsonNode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * getReport with a "report" of the SPI ("xunta.spi.*") makes a ReportStatus (kept for listReports,
 * downloadReport, deleteReport) whose file counts the segments asked per period; any other report
 * answers the file itself (response = bytes, name = file name), built from the ReportTable body,
 * from the traffic counts of the measurement points asked ("rtz-traffic-counter"), or from the
 * fields of another body and the parameters.
 */
class Reports {

	private final ServerData data;

	Reports(DeviceService service) {
		this.data = service.data;
	}

	@SuppressWarnings("unchecked")
	private Map<String, ReportStatus> reports() {
		return (Map<String, ReportStatus>) data.store.computeIfAbsent("spi-reports", key -> new LinkedHashMap<String, ReportStatus>());
	}

	@SuppressWarnings("unchecked")
	private List<ReconstructionData> reconstructions() {
		return (List<ReconstructionData>) data.store.computeIfAbsent("spi-reconstructions", key -> new ArrayList<ReconstructionData>());
	}

	InteropResponse handle(String operation, InteropParameters parameters) throws Exception {
		switch (operation) {
		case "getReport":
			String report = String.valueOf(DeviceService.text(parameters, "report"));
			return report.startsWith("xunta.spi.") ? DeviceService.value(spiReport(parameters)) : tableReport(parameters);
		case "listReports":
			List<ReportStatus> list = new ArrayList<>();
			for (ReportStatus status : reports().values()) {
				ReportStatus copy = Serialization.clone(status);
				copy.data = null;
				list.add(copy);
			}
			// one typed array as the single result: the client reads getResponse() (InvokeUtils.getValue)
			return DeviceService.value(list.toArray(new ReportStatus[0]));
		case "downloadReport": {
			ReportStatus status = reports().get(DeviceService.text(parameters, "identifier"));
			if (status == null) {
				throw new StandInServer.Refused("Unknown report " + DeviceService.text(parameters, "identifier"));
			}
			InteropResponse response = new InteropResponse(status.data, status.getMimeType(), false);
			response.name = status.getFilename();
			return response;
		}
		case "deleteReport":
			return DeviceService.value(reports().remove(DeviceService.text(parameters, "identifier")) != null);
		case "listCustomers":
			return DeviceService.values(new Object[] { customer(1, "Public works department"), customer(2, "Motorway concession") });
		case "listSegments":
			List<Segment> segments = new ArrayList<>();
			for (int i = 1; i <= 4; i++) {
				Segment segment = new Segment();
				segment.number = i;
				segment.name = "Segment " + i;
				segment.status.billable = i % 2 == 1;
				segments.add(segment);
			}
			return DeviceService.values(segments);
		case "reconstructData": {
			ReconstructionData reconstruction = parameters.getBodyContentValue(ReconstructionData.class);
			reconstruction.timestamp = data.now();
			reconstructions().add(reconstruction);
			return DeviceService.value(true);
		}
		case "getReconstructions": {
			long from = DeviceService.number(parameters, "from", 0);
			long to = DeviceService.number(parameters, "to", Long.MAX_VALUE);
			List<ReconstructionData> result = new ArrayList<>();
			for (ReconstructionData reconstruction : reconstructions()) {
				if (reconstruction.reconstructEndtime >= from && reconstruction.reconstructStarttime <= to) {
					result.add(reconstruction);
				}
			}
			return DeviceService.values(result);
		}
		case "revertReconstruction": {
			ReconstructionData given = parameters.getBodyContentValue(ReconstructionData.class);
			boolean removed = reconstructions().removeIf(r -> r.timestamp == given.timestamp || (r.reconstructStarttime == given.reconstructStarttime
					&& r.reconstructEndtime == given.reconstructEndtime && String.valueOf(r.etdSource).equals(String.valueOf(given.etdSource))));
			return DeviceService.value(removed);
		}
		default:
			return null;
		}
	}

	private static Customer customer(long identifier, String name) {
		Customer customer = new Customer();
		customer.identifier = identifier;
		customer.name = name;
		return customer;
	}

	/** Counts of each segment asked (as lanes 1-2 of a virtual counter) per period over the days from-to (yyyyMMdd or yyyyMMddHHmmss). */
	private ReportStatus spiReport(InteropParameters parameters) throws Exception {
		String format = Documents.extension(DeviceService.text(parameters, "format"));
		long from = parse(DeviceService.text(parameters, "from"));
		long to = parse(DeviceService.text(parameters, "to"));
		to = String.valueOf(DeviceService.text(parameters, "to")).length() == 8 ? to + 86400000L : to;
		String period = String.valueOf(DeviceService.text(parameters, "period"));
		// the client sends the seconds of a period, or (level of service) minute, hour, day, month
		long seconds = period.matches("\\d+") ? Math.max(60, Long.parseLong(period)) : period.contains("minute") ? 60 : period.contains("day") ? 86400 : period.contains("month") ? 30 * 86400 : 3600;
		String segments = DeviceService.text(parameters, "segments") != null ? DeviceService.text(parameters, "segments") : DeviceService.text(parameters, "segment");
		String[] lsegment = segments == null ? new String[] { "1" } : segments.split(",");
		List<String[]> rows = new ArrayList<>();
		String[] header = new String[lsegment.length + 1];
		header[0] = "Period";
		for (int i = 0; i < lsegment.length; i++) {
			header[i + 1] = "Segment " + lsegment[i].trim();
		}
		rows.add(header);
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (long t = from; t < to && rows.size() < 5000; t += seconds * 1000) {
			String[] row = new String[lsegment.length + 1];
			row[0] = format2.format(new Date(t));
			for (int i = 0; i < lsegment.length; i++) {
				row[i + 1] = String.valueOf(Traffic.count("segment-" + lsegment[i].trim(), 1, t, seconds) + Traffic.count("segment-" + lsegment[i].trim(), 2, t, seconds));
			}
			rows.add(row);
		}
		ReportStatus status = new ReportStatus();
		status.identifier = UUID.randomUUID().toString();
		status.name = DeviceService.text(parameters, "filename") != null ? DeviceService.text(parameters, "filename") : String.valueOf(DeviceService.text(parameters, "report")).substring(10);
		status.format = format;
		status.timestampStart = data.now();
		status.data = Documents.build(format, status.name, rows);
		status.timestampEnd = data.now();
		status.state = 2;
		status.progress = 100;
		reports().put(status.identifier, status);
		ReportStatus answer = Serialization.clone(status);
		if (!"true".equals(DeviceService.text(parameters, "wait"))) {
			answer.data = null;
		}
		return answer;
	}

	private static long parse(String text) throws Exception {
		if (text == null) {
			return 0;
		}
		return new SimpleDateFormat(text.length() == 8 ? "yyyyMMdd" : "yyyyMMddHHmmss").parse(text).getTime();
	}

	/**
	 * One row per measurement point (ETD section) with its intensity over [from, to): IML (type 0) the mean
	 * working-day total, IMD (1) the mean daily total, IHP (2) the peak hour; then the same range in each year compared.
	 */
	private List<String[]> measurementPoints(ReportTrafficCounterRTZ body, long from, long to) {
		String type = new String[] { "IML", "IMD", "IHP" }[Math.max(0, Math.min(2, body.type))];
		List<String> header = new ArrayList<>(List.of("ETD", "Section", type));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(from);
		int year = calendar.get(Calendar.YEAR);
		for (Integer compared : body.yearsCompare) {
			header.add(type + " " + compared);
		}
		List<String[]> rows = new ArrayList<>();
		rows.add(header.toArray(new String[0]));
		for (ReportTrafficCounterRTZMeasurementPoint point : body.measurementPoints) {
			List<String> row = new ArrayList<>(List.of(point.etd, String.valueOf(point.section), String.valueOf(intensity(point, body.type, from, to))));
			for (Integer compared : body.yearsCompare) {
				row.add(String.valueOf(intensity(point, body.type, Traffic.shiftYear(from, compared - year), Traffic.shiftYear(to, compared - year))));
			}
			rows.add(row.toArray(new String[0]));
		}
		return rows;
	}

	private long intensity(ReportTrafficCounterRTZMeasurementPoint point, int type, long from, long to) {
		List<Integer> lanes = Traffic.lanes(data.findDevice(point.etd), point.section);
		Map<Long, Long> days = new LinkedHashMap<>();
		long peak = 0;
		for (long t = from - Math.floorMod(from, 3600000L); t < to && days.size() <= 400; t += 3600000L) {
			long hour = 0;
			for (int lane : lanes) {
				hour += Traffic.count(data, point.etd, lane, t, 3600);
			}
			peak = Math.max(peak, hour);
			if (type != 0 || Events.dayType(t) == 1) {
				days.merge(Traffic.startOfDay(t), hour, Long::sum);
			}
		}
		return type == 2 ? peak : days.isEmpty() ? 0 : days.values().stream().mapToLong(Long::longValue).sum() / days.size();
	}

	/** The file of a ReportTable (title, values, header, rows), or of the parameters and the fields of another body. */
	private InteropResponse tableReport(InteropParameters parameters) throws Exception {
		String format = Documents.extension(DeviceService.text(parameters, "format"));
		String title = DeviceService.text(parameters, "filename");
		List<String[]> rows;
		Object body = parameters.getParameterValue(InteropParameters.BODY_CONTENT);
		JsonNode tree = body == null ? null : body instanceof String ? Serialization.mapper.readTree((String) body) : Serialization.mapper.valueToTree(body);
		if (tree != null && tree.path("@class").asText().equals(ReportTable.class.getName())) {
			ReportTable table = parameters.getBodyContentValue(ReportTable.class);
			title = title != null ? title : table.title;
			rows = Operations.rows(table);
		} else if ("rtz-traffic-counter".equals(DeviceService.text(parameters, "report"))) {
			rows = measurementPoints(parameters.getBodyContentValue(ReportTrafficCounterRTZ.class), DeviceService.number(parameters, "from", 0), DeviceService.number(parameters, "to", 0));
		} else {
			rows = new ArrayList<>();
			rows.add(new String[] { "Parameter", "Value" });
			for (String name : new String[] { "report", "from", "to", "period", "device" }) {
				if (DeviceService.text(parameters, name) != null) {
					rows.add(new String[] { name, DeviceService.text(parameters, name) });
				}
			}
			for (Iterator<Map.Entry<String, JsonNode>> it = tree == null ? java.util.Collections.emptyIterator() : tree.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> field = it.next();
				if (!field.getKey().equals("@class")) {
					rows.add(new String[] { field.getKey(), field.getValue().isValueNode() ? field.getValue().asText() : field.getValue().toString() });
				}
			}
		}
		title = title == null ? String.valueOf(DeviceService.text(parameters, "report")) : title;
		InteropResponse response = new InteropResponse(Documents.build(format, title, rows), format.equals("pdf") ? "application/pdf" : "application/octet-stream", false);
		response.name = title + "." + format;
		return response;
	}
}
