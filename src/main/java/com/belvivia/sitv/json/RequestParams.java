/*
 * Wraps one Gson JsonObject. put adds string properties for a request body, and the typed getters
 * read a reply, treating a missing key and a JSON null alike: null, 0 or false. toString gives the
 * compact JSON text that JsonUtils parses again into models.
 */
package com.belvivia.sitv.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A JSON object: the body of a request, or a reply read from the server. toString() is its JSON
 * text.
 */
public class RequestParams {

	private final JsonObject	object;

	public RequestParams() {
		this(new JsonObject());
	}

	public RequestParams(JsonReader reader) {
		// Throws when the reader's top value is not a JSON object, as getAsJsonObject does.
		this(JsonParser.parseReader(reader).getAsJsonObject());
	}

	private RequestParams(JsonObject object) {
		this.object = object;
	}

	public void put(String name, String value) {
		this.object.addProperty(name, value);
	}

	private JsonElement value(String name) {
		JsonElement element = this.object.get(name);
		return element == null || element.isJsonNull() ? null : element;
	}

	public String get(String name) {
		return this.getString(name);
	}

	public String getString(String name) {
		JsonElement element = this.value(name);
		return element == null ? null : element.getAsString();
	}

	public int getInt(String name) {
		JsonElement element = this.value(name);
		return element == null ? 0 : element.getAsInt();
	}

	public boolean getBoolean(String name) {
		JsonElement element = this.value(name);
		return element != null && element.getAsBoolean();
	}

	public Number getNumber(String name) {
		JsonElement element = this.value(name);
		return element == null ? null : element.getAsNumber();
	}

	public RequestParams getObject(String name) {
		JsonElement element = this.value(name);
		// Wraps the nested object itself rather than a copy, so put on the result also changes
		// this object; a value that is not an object gives null.
		return element != null && element.isJsonObject() ? new RequestParams(element.getAsJsonObject()) : null;
	}

	@Override
	public String toString() {
		return this.object.toString();
	}

}
