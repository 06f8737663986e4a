// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// gson.QLTimestampTypeAdapter, written from the app's calls.
package org.ql.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Gson adapter for timestamps: written as "yyyy-MM-dd HH:mm:ss"; read from that text or from
 * milliseconds since the epoch.
 */
public class QLTimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(src));
	}

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonPrimitive p = json.getAsJsonPrimitive();
		if (p.isNumber()) {
			return new Timestamp(p.getAsLong());
		}
		try {
			return new Timestamp(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(p.getAsString()).getTime());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
