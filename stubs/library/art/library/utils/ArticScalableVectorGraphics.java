// Stand-in for the maker's library (art.library.utils): reads the custom attributes of SVG drawings (svg-salamander).
package art.library.utils;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.xml.StyleAttribute;
import java.util.ArrayList;
import java.util.List;

public class ArticScalableVectorGraphics {

	/** Every element of the drawing (depth first) that carries the attribute. */
	public static List<SVGElement> getElementsWithAttribute(SVGDiagram diagram, String attribute) {
		List<SVGElement> result = new ArrayList<>();
		if (diagram != null) {
			collect(diagram.getRoot(), attribute, result);
		}
		return result;
	}

	public static List<SVGElement> getElementsWithAttribute(SVGElement element, String attribute) {
		List<SVGElement> result = new ArrayList<>();
		collect(element, attribute, result);
		return result;
	}

	private static void collect(SVGElement element, String attribute, List<SVGElement> result) {
		if (element == null) {
			return;
		}
		if (getAttribute(element, attribute) != null) {
			result.add(element);
		}
		for (int i = 0; i < element.getNumChildren(); i++) {
			collect(element.getChild(i), attribute, result);
		}
	}

	/** The attribute as written in the element (or in its style), or null. */
	private static StyleAttribute getAttribute(SVGElement element, String attribute) {
		StyleAttribute value = element.getPresAbsolute(attribute);
		if (value == null) {
			value = element.getStyleAbsolute(attribute);
		}
		return value;
	}

	public static String getAttributeString(SVGElement element, String attribute) {
		StyleAttribute value = getAttribute(element, attribute);
		return value == null ? null : value.getStringValue();
	}

	/** The attribute as a number; NumberFormatException when it is missing or not a number. */
	public static double getAttributeDouble(SVGElement element, String attribute) {
		String value = getAttributeString(element, attribute);
		if (value == null) {
			throw new NumberFormatException("No attribute " + attribute);
		}
		return Double.parseDouble(value.trim());
	}
}
