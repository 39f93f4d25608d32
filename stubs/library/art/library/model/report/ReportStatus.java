// Stand-in for the maker's model library (art.library.model): the state of a report the report server generates.
package art.library.model.report;

import art.library.interop.InteropResponse;
import java.io.Serializable;
import java.util.Objects;

/**
 * A report request as the server keeps it. Inherits name (the report's name, without extension) and
 * contentType from InteropResponse. state: 1 generating, 2 finished, 3 finished with errors.
 */
public class ReportStatus extends InteropResponse implements Serializable {

	public String identifier;
	public int state;
	public String errorMessage;
	/** Progress in percent (0..100). */
	public int progress;
	public long timestampStart;
	public long timestampEnd;
	/** Report format: "xlsx", "pdf" or "csv". */
	public String format;
	/** The generated file, when the report was requested with wait. */
	public byte[] data;

	public ReportStatus() {
	}

	/** The same report whatever its state or progress: reports are told apart by identifier. */
	@Override
	public boolean equals(Object obj) {
		return obj == this || obj instanceof ReportStatus && identifier != null && identifier.equals(((ReportStatus) obj).identifier);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(identifier);
	}

	/** The name to save the report under: the name plus the format's extension (unless it already has it). */
	public String getFilename() {
		String base = (name == null || name.isEmpty()) ? (identifier == null ? "report" : identifier) : name;
		if (format == null || format.isEmpty() || base.toLowerCase().endsWith("." + format.toLowerCase())) {
			return base;
		}
		return base + "." + format.toLowerCase();
	}

	/** The MIME type of the report: contentType when the server set it, else the one of its format. */
	public String getMimeType() {
		if (contentType != null && !contentType.isEmpty()) {
			return contentType;
		}
		String f = format == null ? "" : format.toLowerCase();
		switch (f) {
			case "xlsx":
				return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			case "xls":
				return "application/vnd.ms-excel";
			case "pdf":
				return "application/pdf";
			case "csv":
				return "text/csv";
			default:
				return "application/octet-stream";
		}
	}
}
