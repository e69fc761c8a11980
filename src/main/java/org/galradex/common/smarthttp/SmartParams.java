package org.galradex.common.smarthttp;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order: a GET sends them as the query string, a POST as one
 * JSON object. Values other than strings, numbers and booleans (lists, beans) go as JSON.
 */
public class SmartParams {

    private Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * key=value pairs joined by '&', UTF-8 URL-encoded; null values are left out.
     */
    public String toQuery() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) continue;
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(isScalar(value) ? String.valueOf(value) : new Gson().toJson(value), "UTF-8"));
        }
        return query.toString();
    }

    public String toJson() {
        return new Gson().toJson(params);
    }

    /**
     * A copy whose lists and beans are already turned into JSON, so that a screen changing them
     * afterwards does not change, or break, a request under way.
     */
    public SmartParams snapshot() {
        SmartParams copy = new SmartParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value == null || isScalar(value) ? value : new Gson().toJsonTree(value));
        }
        return copy;
    }

    private static boolean isScalar(Object value) {
        return value instanceof CharSequence || value instanceof Number
                || value instanceof Boolean || value instanceof Character;
    }
}
