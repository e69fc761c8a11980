/*
 * Stand-in for the app's backend, written from the app's callers: one endpoint handler.
 * BackendServer.route(path, handler) registers it; the returned object becomes the "data" of the
 * reply envelope (null leaves "data" out, a RawReply is written as it is).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface Api {

	Object handle(Request req) throws Exception;

	/** A JSON object from key/value pairs, in order: obj("code", 1400, "msg", "..."). */
	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
		}
		return map;
	}
}
