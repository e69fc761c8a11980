/*
 * Stand-in for the app's backend, written from the app's callers: the error a handler throws.
 * The server answers it with HTTP 200 and {"result":code,"descriptions":message}, which the app's
 * SmartClient hands to onFailure(statusCode, descriptions).
 */
package stubserver;

public class ApiError extends RuntimeException {

	/** Generic failure (bad or missing parameter, unknown object). */
	public static final int FAILED = 1;
	/** The app's IConfig.API_ERRCODE_TOKEN_INVALID: a token was sent, it is unknown, and no fallback user exists. */
	public static final int TOKEN_INVALID = 1006;

	private static final long serialVersionUID = 1L;

	private final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}

	public ApiError(String message) {
		this(FAILED, message);
	}

	public int getCode() {
		return code;
	}
}
