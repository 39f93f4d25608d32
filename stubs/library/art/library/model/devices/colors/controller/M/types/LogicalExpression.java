// Stand-in for the maker's model library (art.library.model): a parsed logical expression of a demand.
package art.library.model.devices.colors.controller.M.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a boolean expression over named inputs (letters, digits and '_', e.g. "D1", "G12"):
 * NOT as '!', '~', "NOT"; AND as '&', "&&", '*', "AND"; OR as '|', "||", '+', "OR"; parentheses.
 * NOT binds tightest, then AND, then OR. A malformed expression throws IllegalArgumentException.
 * The accepted syntax is inferred: the demand editor only needs a parse that accepts or rejects
 * the text and prints its structure.
 */
public class LogicalExpression implements Serializable {
	private final Node root;
	private transient List<String> tokens;
	private transient int position;

	public LogicalExpression(String text) {
		if (text == null || text.trim().isEmpty()) throw new IllegalArgumentException("Empty expression");
		tokens = tokenize(text);
		position = 0;
		root = parseOr();
		if (position != tokens.size()) throw new IllegalArgumentException("Unexpected '" + tokens.get(position) + "'");
	}

	/** The expression as an indented tree, one operator or operand per line. */
	public String toStringIndent() {
		StringBuilder builder = new StringBuilder();
		root.print(builder, 0);
		return builder.toString().replaceAll("\\n$", "");
	}

	@Override
	public String toString() {
		return root.toString();
	}

	private static List<String> tokenize(String text) {
		List<String> result = new ArrayList<>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isLetterOrDigit(c) || c == '_') {
				int start = i;
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) i++;
				String word = text.substring(start, i);
				switch (word.toUpperCase()) {
				case "AND": result.add("&"); break;
				case "OR": result.add("|"); break;
				case "NOT": result.add("!"); break;
				default: result.add(word);
				}
			} else if ((c == '&' || c == '|') && i + 1 < text.length() && text.charAt(i + 1) == c) {
				result.add(String.valueOf(c));
				i += 2;
			} else if ("&|!~*+()".indexOf(c) >= 0) {
				result.add(c == '*' ? "&" : c == '+' ? "|" : c == '~' ? "!" : String.valueOf(c));
				i++;
			} else {
				throw new IllegalArgumentException("Unexpected character '" + c + "'");
			}
		}
		return result;
	}

	private String peek() {
		return position < tokens.size() ? tokens.get(position) : null;
	}

	private Node parseOr() {
		Node left = parseAnd();
		while ("|".equals(peek())) {
			position++;
			left = new Node("OR", left, parseAnd());
		}
		return left;
	}

	private Node parseAnd() {
		Node left = parseNot();
		while ("&".equals(peek())) {
			position++;
			left = new Node("AND", left, parseNot());
		}
		return left;
	}

	private Node parseNot() {
		String token = peek();
		if (token == null) throw new IllegalArgumentException("Unexpected end of expression");
		if ("!".equals(token)) {
			position++;
			return new Node("NOT", parseNot(), null);
		}
		if ("(".equals(token)) {
			position++;
			Node inner = parseOr();
			if (!")".equals(peek())) throw new IllegalArgumentException("Missing ')'");
			position++;
			return inner;
		}
		if ("&|)".contains(token)) throw new IllegalArgumentException("Unexpected '" + token + "'");
		position++;
		return new Node(token, null, null);
	}

	private static class Node implements Serializable {
		final String value;
		final Node left;
		final Node right;

		Node(String value, Node left, Node right) {
			this.value = value;
			this.left = left;
			this.right = right;
		}

		void print(StringBuilder builder, int depth) {
			for (int i = 0; i < depth; i++) builder.append("    ");
			builder.append(value).append('\n');
			if (left != null) left.print(builder, depth + 1);
			if (right != null) right.print(builder, depth + 1);
		}

		@Override
		public String toString() {
			if (left == null) return value;
			if (right == null) return value + " " + left;
			return "(" + left + " " + value + " " + right + ")";
		}
	}
}
