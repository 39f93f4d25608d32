// Stand-in operations server: the files it generates (a one-sheet XLSX, a one-page PDF, CSV) from rows of text.
package art.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Each document holds the title, then the rows as given (the first one usually a header). */
class Documents {

	static byte[] build(String format, String title, List<String[]> rows) {
		switch (format == null ? "xlsx" : format.toLowerCase()) {
		case "pdf":
			return pdf(title, rows);
		case "csv":
			return csv(title, rows);
		default:
			return xlsx(title, rows);
		}
	}

	static String extension(String format) {
		String f = format == null ? "xlsx" : format.toLowerCase();
		return f.equals("pdf") || f.equals("csv") ? f : "xlsx";
	}

	static byte[] csv(String title, List<String[]> rows) {
		StringBuilder text = new StringBuilder(quote(title)).append("\r\n");
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				text.append(i > 0 ? ";" : "").append(quote(row[i]));
			}
			text.append("\r\n");
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String value) {
		return "\"" + String.valueOf(value == null ? "" : value).replace("\"", "\"\"") + "\"";
	}

	private static String xml(String value) {
		return String.valueOf(value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A workbook of one sheet: the title in A1, the rows from row 3, as inline strings (numbers as numbers). */
	static byte[] xlsx(String title, List<String[]> rows) {
		StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
		sheet.append("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>").append(xml(title)).append("</t></is></c></row>");
		int r = 3;
		for (String[] row : rows) {
			sheet.append("<row r=\"").append(r).append("\">");
			for (int i = 0; i < row.length; i++) {
				String cell = column(i) + r;
				String value = row[i] == null ? "" : row[i];
				if (value.matches("-?\\d{1,15}(\\.\\d+)?")) {
					sheet.append("<c r=\"").append(cell).append("\"><v>").append(value).append("</v></c>");
				} else {
					sheet.append("<c r=\"").append(cell).append("\" t=\"inlineStr\"><is><t xml:space=\"preserve\">").append(xml(value)).append("</t></is></c>");
				}
			}
			sheet.append("</row>");
			r++;
		}
		sheet.append("</sheetData></worksheet>");
		String name = xml(title == null || title.isEmpty() ? "Report" : title.replaceAll("[\\\\/?*\\[\\]:]", " "));
		name = name.length() > 31 ? name.substring(0, 31) : name;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
						+ "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
						+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
						+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
						+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
						+ "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>");
				entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
						+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
						+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
				entry(zip, "xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
						+ "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
						+ "<sheets><sheet name=\"" + name + "\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
				entry(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
						+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
						+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>");
				entry(zip, "xl/worksheets/sheet1.xml", sheet.toString());
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String column(int index) {
		String name = "";
		for (int i = index + 1; i > 0; i = (i - 1) / 26) {
			name = (char) ('A' + (i - 1) % 26) + name;
		}
		return name;
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	/** A one-page PDF (Helvetica) with the title and one line per row, cells joined by " | ". */
	static byte[] pdf(String title, List<String[]> rows) {
		StringBuilder content = new StringBuilder("BT /F1 14 Tf 40 800 Td (").append(pdfText(title)).append(") Tj /F1 9 Tf");
		int lines = 0;
		for (String[] row : rows) {
			if (++lines > 70) {
				break;
			}
			content.append(" 0 -11 Td (").append(pdfText(String.join(" | ", row))).append(") Tj");
		}
		content.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String pdfText(String text) {
		StringBuilder result = new StringBuilder();
		for (char c : String.valueOf(text == null ? "" : text).toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				result.append('\\').append(c);
			} else {
				result.append(c < 256 ? c : '?');
			}
		}
		return result.toString();
	}
}
