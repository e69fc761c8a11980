/*
 * Stand-in for the app's backend, written from the app's callers: a reply that is not the JSON
 * envelope (file downloads: the bytes with their content type, or 404 when the file is unknown).
 */
package stubserver;

import java.nio.charset.StandardCharsets;

public class RawReply {

	private final int status;
	private final String contentType;
	private final byte[] body;

	public RawReply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? new byte[0] : body;
	}

	public static RawReply notFound(String what) {
		return new RawReply(404, "text/plain; charset=UTF-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
	}

	public int getStatus() {
		return status;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBody() {
		return body;
	}
}
