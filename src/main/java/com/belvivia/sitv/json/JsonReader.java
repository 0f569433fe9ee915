/*
 * Gson's stream reader under this package's name, the type that RequestParams(JsonReader) takes.
 */
package com.belvivia.sitv.json;

import java.io.Reader;

/**
 * Reads one JSON value from a stream, for RequestParams.
 */
public class JsonReader extends com.google.gson.stream.JsonReader {

	public JsonReader(Reader in) {
		super(in);
	}

}
