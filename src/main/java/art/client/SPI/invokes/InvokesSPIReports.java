package art.client.SPI.invokes;

import art.client.SPI.WindowSPI;
import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.client.models.Shared;
import art.library.gui.flat.FlatToast;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.report.ReportStatus;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("javadoc")
public class InvokesSPIReports {

	/**
	 * Each constant pairs a route with the remote method name; the anonymous IReflectionMethod
	 * carries only that name, returned by toString.
	 */
	public static enum INVOKE implements InvokeUtils {
		DOWNLOAD_REPORT(ROUTE.ART, "downloadReport"),
		DELETE_REPORT(ROUTE.ART, "deleteReport"),
		LIST_REPORTS(ROUTE.ART, "listReports"),
		GET_REPORT(ROUTE.ART, "getReport");

		private final ROUTE route;
		private final IReflectionMethod method;

		private INVOKE(ROUTE route, String method) {
			this.route = route;
			this.method = new IReflectionMethod() {

				@Override
				public String toString() {
					return method;
				}
			};
		}

		@Override
		public ROUTE getRoute() {
			return this.route;
		}

		@Override
		public IReflectionMethod getMethod() {
			return this.method;
		}
	}

	public static enum REPORT_TYPE {
		COUTING_DIRECTIONS("counting.directions"),
		COUNTING_LANES("counting.lanes"),
		LEVEL_OF_SERVICE("los"),
		BILLING_COUNTING_DAILY("billing.counting.daily15"),
		BILLING_COUNTING_MONTHLY("billing.counting.daily"),
		BILLING_COUNTING_HOURLY("billing.counting.hourly"),
		BILLING_COUNTING_TRANSITS("billing.counting.transits"),
		BILLING("billing");

		private final String parameter;

		private REPORT_TYPE(String parameter) {
			this.parameter = parameter;
		}

		/**
		 * The server receives this prefixed key, not the constant name, so LEVEL_OF_SERVICE is
		 * sent as "xunta.spi.los".
		 */
		public String getParameter() {
			return "xunta.spi." + this.parameter;
		}
	}

	public static enum FORMAT {
		XLSX("xlsx"), PDF("pdf"), CSV("csv");

		private final String parameter;

		private FORMAT(String parameter) {
			this.parameter = parameter;
		}

		public String getParameter() {
			return this.parameter;
		}
	}

	public static enum PERIOD {
		/**
		 * Seconds derive from earlier constants: 15 * 60 = 900, 60 * 60 = 3600, 12 * 3600 = 43200,
		 * 24 * 3600 = 86400. A constant may only read constants declared before it, so the
		 * declaration order must stay.
		 */
		ONE_MINUTE("1 minute", 60), FIFTEEN_MINUTES("15 minutes", 15 * ONE_MINUTE.seconds), ONE_HOUR("1 hour", 60 * ONE_MINUTE.seconds), TWELVE_HOURS("12 hours", 12 * ONE_HOUR.seconds), ONE_DAY("1 day", 24 * ONE_HOUR.seconds);
		public final String text;

		public final int seconds;

		private PERIOD(String text, int seconds) {
			this.text = text;
			this.seconds = seconds;
		}

		@Override
		public String toString() {
			// The text field is a message key; only the displayed string is localised.
			return Shared.getMessage(text);
		}
	}

	/**
	 * @param type
	 *            Report type requested
	 * @param format
	 *            Format file oif report requested
	 * @param segments
	 *            Segments source of data
	 * @param period
	 *            Period of result.
	 * @param customer
	 *            Identifier of customer who request this report
	 * @param filename
	 *            Filename when report ready for download.
	 * @param wait
	 *            Wait until data report generated or generate in background
	 * @return The status and download identifier of the report requested
	 * @throws Exception
	 *             On error
	 */
	public static Optional<ReportStatus> getReport(REPORT_TYPE type, FORMAT format, Integer[] segments, long from, long to, String period, long customer, boolean wait, String filename) throws Exception {
		String startDate = "";
		String endDate = "";
		// Transit reports need second precision (14 digits, yyyyMMddHHmmss), while every other
		// type sends the day only (8 digits). Both are formatted in the JVM default time zone from
		// epoch milliseconds.
		if (REPORT_TYPE.BILLING_COUNTING_TRANSITS.equals(type)) {
			SimpleDateFormat formato1 = new SimpleDateFormat("yyyyMMddHHmmss");
			startDate = formato1.format(from);
			endDate = formato1.format(to);
		} else {
			SimpleDateFormat formato1 = new SimpleDateFormat("yyyyMMdd");
			startDate = formato1.format(from);
			endDate = formato1.format(to);
		}
		Optional<ReportStatus> response = INVOKE.GET_REPORT
				.getValue(WindowSPI.reportService, //
						new InteropParameter("report", type.getParameter()), //
						new InteropParameter("format", format.getParameter()), //
						(segments == null || segments.length == 0 ? null : new InteropParameter(type.equals(REPORT_TYPE.BILLING_COUNTING_DAILY) ? "segment" : "segments", getSegments(segments))), //
						new InteropParameter("from", startDate), //
						new InteropParameter("to", endDate), //
						new InteropParameter("period", period.toLowerCase()), //
						new InteropParameter("customer", String.valueOf(customer)), //
						(filename.isEmpty() ? null : new InteropParameter("filename", filename)), //
						new InteropParameter("wait", String.valueOf(wait)));
		// get() throws when no status comes back, so an empty result only comes from the
		// NoException variant.
		return Optional.of(response.get());
	}

	/**
	 * @return The list of available reports for download
	 * @throws Exception
	 *             On error
	 */
	public static Optional<ReportStatus[]> listReports() throws Exception {
		Optional<ReportStatus[]> response = INVOKE.LIST_REPORTS//
				.getValue(WindowSPI.reportService);
		return Optional.of(response.get());
	}

	/**
	 * @param identifier
	 *            Identifier of report
	 * @return Report downloaded
	 * @throws Exception
	 *             On error
	 */
	public static Optional<InteropResponse> downloadReport(String identifier) throws Exception {
		Optional<InteropResponse> response = INVOKE.DOWNLOAD_REPORT//
				.getResponse(WindowSPI.reportService, //
						new InteropParameter("identifier", identifier));
		// This is returned as received, so unlike the other calls it can be empty without
		// throwing.
		return response;
	}

	/**
	 * @param identifier
	 *            Identifier of report
	 * @return The status if deleted correctly
	 * @throws Exception
	 *             On error
	 */
	public static Optional<Boolean> deleteReport(String identifier) throws Exception {
		Optional<Boolean> response = INVOKE.DELETE_REPORT//
				.getValue(WindowSPI.reportService, //
						new InteropParameter("identifier", identifier));
		return Optional.of(response.get());
	}

	/**
	 * @param type
	 *            Report type requested
	 * @param format
	 *            Format file oif report requested
	 * @param segments
	 *            Segments source of data
	 * @param period
	 *            Period of result.
	 * @param customer
	 *            Identifier of customer who request this report
	 * @param filename
	 *            Filename when report ready for download.
	 * @param wait
	 *            Wait until data report generated or generate in background.
	 * @return The status and download identifier of the report requested
	 */
	public static Optional<ReportStatus> getReportNoException(REPORT_TYPE type, FORMAT format, Integer[] segments, long from, long to, String period, long customer, boolean wait, String filename) {
		try {

			return getReport(type, format, segments, from, to, period, customer, wait, filename);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/**
	 * @return The list of available reports for download
	 */
	public static Optional<ReportStatus[]> listReportsNoException() {
		try {

			return listReports();
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/**
	 * @param identifier
	 *            Identifier of report
	 * @return Report downloaded
	 */
	public static Optional<InteropResponse> downloadReportNoException(String identifier) {
		try {
			return downloadReport(identifier);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/**
	 * @param identifier
	 *            Identifier of report
	 * @return The status if deleted correctly
	 */
	public static Optional<Boolean> deleteReportNoException(String identifier) {
		try {
			return deleteReport(identifier);
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	/**
	 * @return the segments in a plain text splitted by commas.
	 */
	private static String getSegments(Integer[] segments) {
		if (segments == null || segments.length < 1) {
			return "";
		}

		// For example, {3, 7, 12} becomes "3,7,12". get() cannot fail here because the empty case
		// returned above.
		return Stream.of(segments)//
				.map(String::valueOf)//
				.reduce((acc, next) -> acc + "," + next).get();
	}

	public static void saveReport(final InteropResponse response, final Component com) {
		String fileName = response.name;
		// The filter only affects the dialog's listing; the proposed name comes from response.name
		// whatever the report format.
		FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter("xls", "xls");
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle(Shared.getMessage("Save the file"));
		jFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
		jFileChooser.setSelectedFile(new File(fileName));
		jFileChooser.addChoosableFileFilter(fileNameExtensionFilter);
		jFileChooser.setFileFilter(fileNameExtensionFilter);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int userSelection = jFileChooser.showSaveDialog(com);
		if (userSelection == JFileChooser.APPROVE_OPTION) {
			try {
				File fileToSave = jFileChooser.getSelectedFile();
				Path file = Paths.get(fileToSave.getAbsolutePath());
				// Files.write creates or truncates the file and returns the path, so the toast
				// shows whenever the write succeeds. An IOException shows an error toast instead.
				if (Files.write(file, (byte[]) response.getResponse()) != null) {
					FlatToast.showToast(SwingUtilities.getWindowAncestor(com), Shared.getMessage("File") + " " + file.getFileName() + " " + Shared.getMessage("saved correctly") + ".", (byte) 0);
				}
			} catch (IOException e) {
				FlatToast.showToast(SwingUtilities.getWindowAncestor(com), Shared.getMessage("File cannot be saved"), (byte) 2);
			}
		}
	}

	public static void saveReport(final ReportStatus status, final Component com) {
		// This wraps the data already held in the status so that the same save dialog serves both
		// paths, with the name taken from the status filename.
		InteropResponse response = new InteropResponse(status.data, status.getMimeType(), false);
		response.name = status.getFilename();
		saveReport(response, com);
	}
}
