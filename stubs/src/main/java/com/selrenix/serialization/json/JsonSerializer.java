// Stand-in for the maker's library (com.selrenix.serialization.json): written from this project's callers.
package com.selrenix.serialization.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter of one class to and from a JSON object, registered with Cloner.register. Callers
 * implement either serialize/deserialize or toJson/fromJson; each pair hands on to the other.
 */
public interface JsonSerializer<T> {

    default JSONObject serialize(T data) throws JSONException {
        return toJson(data);
    }

    default T deserialize(JSONObject data) throws JSONException {
        return fromJson(data);
    }

    default JSONObject toJson(T data) throws JSONException {
        return serialize(data);
    }

    default T fromJson(JSONObject data) throws JSONException {
        return deserialize(data);
    }
}
