/*
 * Pretty-prints org.json objects and arrays with four spaces for each depth level. Each public
 * method creates a new JsonVisitor, visits the root at depth 0, and returns the text in its
 * builder. The visit overloads dispatch on runtime type and recurse at depth+1, and write decides
 * where line breaks go. The output begins with a line separator, keys are unquoted and followed by
 * " :", and strings are wrapped in quotes as they are: {"a":[1]} becomes "\n{\n    a :\n    [\n
 * 1\n    ]\n}".
 */
package util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatter {
	public static String format(JSONObject jsonObject) throws JSONException {
		JsonVisitor visitor = new JsonVisitor(4, ' ');
		visitor.visit(jsonObject, jsonObject, 0);
		return visitor.toString();
	}

	public static String format(JSONArray jsonArray) throws JSONException {
		JsonVisitor visitor = new JsonVisitor(4, ' ');
		visitor.visit(jsonArray, jsonArray, 0);
		return visitor.toString();
	}

	public static String formatObject(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		JsonVisitor visitor = new JsonVisitor(4, ' ');
		visitor.visit(jsonObject, jsonObject, 0);
		return visitor.toString();
	}

	public static String formatArray(String jsonStr) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonStr);
		JsonVisitor visitor = new JsonVisitor(4, ' ');
		visitor.visit(jsonArray, jsonArray, 0);
		return visitor.toString();
	}

	private static class JsonVisitor {
		private final StringBuilder json = new StringBuilder();
		private final int identSize;
		private final char identChar;

		public JsonVisitor(int identSize, char idenfChar) {
			this.identSize = identSize;
			this.identChar = idenfChar;
		}

		/**
		 * Elements are visited with the array as container, so scalars in it get their own
		 * indentation.
		 */
		private void visit(JSONArray array, JSONArray value, int indent)
				throws JSONException {
			int length = value.length();

			if (length == 0) {
				write("[]", indent);
			} else {
				write("[", indent);

				for (int i = 0; i < length; i++) {
					visit(value, value.get(i), indent + 1);

					if (i + 1 < length) {
						write(",", 0);
					}
				}

				write("]", indent);
			}
		}

		/**
		 * Each key goes at depth+1; a scalar value follows on the same line with no indent, while
		 * a nested object or array starts on a new line because "{" and "[" write a separator
		 * first.
		 */
		private void visit(JSONObject container, JSONObject jsonObject,
				int indent) throws JSONException {
			if (jsonObject.length() == 0) {
				write("{}", indent);
			} else {
				write("{", indent);

				Iterator<String> iter = jsonObject.keys();

				while (iter.hasNext()) {
					String key = iter.next();
					write(key + " :", indent + 1);
					visit(jsonObject, jsonObject.get(key), indent + 1);

					if (iter.hasNext()) {
						write(",", 0);
					}
				}

				write("}", indent);
			}
		}

		/**
		 * The container decides the indentation of scalars: inside an array they are indented, and
		 * after an object key they are written with no indent.
		 */
		private void visit(Object container, Object object, int indent)
				throws JSONException {
			if (object instanceof JSONArray) {
				visit((JSONArray)object, (JSONArray) object, indent);
			} else if (object instanceof JSONObject) {
				visit((JSONObject) object, (JSONObject) object, indent);
			} else if (object instanceof String) {
				if (container instanceof JSONArray) {
					write("\"" + object + "\"", indent);
				} else {
					write("\"" + object + "\"", 0);
				}
			} else {
				if (container instanceof JSONArray) {
					write(String.valueOf(object), indent);
				} else {
					write(String.valueOf(object), 0);
				}
			}
		}

		private void write(String str, int indent) {
			// A comma ends the line; opening brackets sit on their own line, closing brackets
			// start a new line, and any other text is just indented.
			if (",".equals(str)) {
				json.append(str);
				json.append(System.getProperty("line.separator"));
			} else if ("{".equals(str) || "[".equals(str)) {
				json.append(System.getProperty("line.separator"));
				json.append(getIndent(indent));
				json.append(str);
				json.append(System.getProperty("line.separator"));
			} else if ("}".equals(str) || "]".equals(str)) {
				json.append(System.getProperty("line.separator"));
				json.append(getIndent(indent));
				json.append(str);
			} else {
				json.append(getIndent(indent));
				json.append(str);
			}
		}

		private String getIndent(int indent) {
			if (indent > 0) {
				// For depth 2 the pattern is "%08d", which gives "00000000", and each "0" becomes
				// identChar, giving eight spaces. Depth 0 takes the else branch, which avoids a
				// zero-width pattern.
				return String.format("%0" + indent * identSize + "d", 0)
						.replace("0", "" + identChar);
			} else {
				return "";
			}
		}

		public String toString() {
			return json.toString();
		}
	}
}
