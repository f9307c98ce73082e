package be.velledex.mcpdcore.common;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.json.simple.JSONValue;

/**
 * Streams JSON to a writer. Null, booleans and numbers are written raw, any other value (enums too)
 * as a JSON string. Misuse, such as a value without a key inside an object or an end that does not
 * match, throws a PluginException.
 */
public class JsonWriter {
	private final Writer writer;
	private final Deque<Scope> scopes = new ArrayDeque<Scope>();

	/**
	 * One open object or array
	 */
	private static class Scope {
		private final boolean object;
		private boolean empty = true;
		private boolean keyed = false;

		private Scope(boolean object) {
			this.object = object;
		}
	}

	public JsonWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Begin an object
	 * 
	 * @return This writer
	 */
	public JsonWriter object() {
		beforeValue();
		scopes.push(new Scope(true));
		return write("{");
	}

	/**
	 * Begin an array
	 * 
	 * @return This writer
	 */
	public JsonWriter array() {
		beforeValue();
		scopes.push(new Scope(false));
		return write("[");
	}

	/**
	 * Write the key of the next value of an object
	 * 
	 * @param name
	 *            Key
	 * @return This writer
	 */
	public JsonWriter key(String name) {
		Scope scope = scopes.peek();
		if (scope == null || !scope.object || scope.keyed) {
			throw new PluginException("A key is only allowed inside an object, before its value");
		}
		scope.keyed = true;
		write(scope.empty ? "" : ",");
		scope.empty = false;
		return write("\"" + JSONValue.escape(name) + "\":");
	}

	/**
	 * Write a value
	 * 
	 * @param value
	 *            Null, a boolean, a number or anything else as a string
	 * @return This writer
	 */
	public JsonWriter value(Object value) {
		beforeValue();
		if (value == null || value instanceof Boolean || value instanceof Number) {
			return write(String.valueOf(value));
		}
		return write("\"" + JSONValue.escape(value.toString()) + "\"");
	}

	public JsonWriter value(boolean value) {
		return value((Object) value);
	}

	public JsonWriter value(long value) {
		return value((Object) value);
	}

	/**
	 * End the current object
	 * 
	 * @return This writer
	 */
	public JsonWriter endObject() {
		return end(true, "}");
	}

	/**
	 * End the current array
	 * 
	 * @return This writer
	 */
	public JsonWriter endArray() {
		return end(false, "]");
	}

	private JsonWriter end(boolean object, String text) {
		Scope scope = scopes.peek();
		if (scope == null || scope.object != object || scope.keyed) {
			throw new PluginException("Unbalanced end of " + (object ? "object" : "array"));
		}
		scopes.pop();
		return write(text);
	}

	private void beforeValue() {
		Scope scope = scopes.peek();
		if (scope == null) {
			return;
		}
		if (scope.object) {
			if (!scope.keyed) {
				throw new PluginException("A value inside an object needs a key");
			}
			scope.keyed = false;
		} else {
			write(scope.empty ? "" : ",");
			scope.empty = false;
		}
	}

	private JsonWriter write(String text) {
		try {
			writer.write(text);
		} catch (IOException ex) {
			throw new PluginException(ex);
		}
		return this;
	}
}
