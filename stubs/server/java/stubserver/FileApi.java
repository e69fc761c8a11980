/*
 * Stand-in for the app's backend, written from the app's callers: the file service at /file/.
 * POST /file/?filetype=&filelen= stores the multipart part "file" (common/MainService UploadCaller
 * through SmartClient.upload) and answers data.filename; GET /file/?filename=NAME[&thumb=1]
 * returns the bytes (avatars, pictures, sounds, the update package), 404 when the name is unknown.
 */
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

import static stubserver.Api.obj;

final class FileApi {

	/** Longest side of a thumbnail (thumb=1), in pixels. */
	static final int THUMB_SIZE = 200;

	private final State state;

	private FileApi(State state) {
		this.state = state;
	}

	static void install(BackendServer server) {
		FileApi api = new FileApi(server.state());
		server.route("/file/", api::file);
	}

	private Object file(Request req) throws IOException {
		if ("POST".equalsIgnoreCase(req.method()) || "PUT".equalsIgnoreCase(req.method())) {
			return upload(req);
		}
		return download(req);
	}

	private Object upload(Request req) {
		Request.FilePart part = req.file("file");
		String original = part != null ? part.filename : req.str("filename", "");
		byte[] bytes = part != null ? part.bytes : req.body();
		if (bytes.length == 0) {
			throw new ApiError("没有收到文件");
		}
		if (req.has("filelen") && req.lng("filelen") != bytes.length) {
			throw new ApiError("文件长度不符: filelen=" + req.lng("filelen") + ", 收到 " + bytes.length + " 字节");
		}
		String ext = extension(original);
		String type = part != null && part.contentType != null && !part.contentType.startsWith("application/octet-stream")
				? part.contentType : contentType(ext);
		String filename = state.randomHex(8) + (ext.isEmpty() ? "" : "." + ext);
		State.User owner = req.userOrNull();
		state.putFile(filename, req.integer("filetype"), type, bytes, owner == null ? 0 : owner.userid);
		return obj("filename", filename, "filelen", bytes.length);
	}

	private Object download(Request req) throws IOException {
		String filename = req.str("filename", "");
		State.StoredFile f = state.file(filename);
		if (f == null) {
			return RawReply.notFound(filename);
		}
		if (req.integer("thumb") == 1 && f.contentType.startsWith("image/")) {
			RawReply thumb = thumbnail(f);
			if (thumb != null) {
				return thumb;
			}
		}
		return new RawReply(200, f.contentType, f.bytes);
	}

	/** The image scaled down to THUMB_SIZE on its longest side; null when it is small already or not readable. */
	private static RawReply thumbnail(State.StoredFile f) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.bytes));
		if (img == null || Math.max(img.getWidth(), img.getHeight()) <= THUMB_SIZE) {
			return null;
		}
		double scale = (double) THUMB_SIZE / Math.max(img.getWidth(), img.getHeight());
		int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
		boolean png = f.contentType.contains("png");
		BufferedImage out = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, png ? "png" : "jpg", bytes);
		return new RawReply(200, png ? "image/png" : "image/jpeg", bytes.toByteArray());
	}

	private static String extension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		return ext.matches("[a-z0-9]{1,5}") ? ext : "";
	}

	static String contentType(String ext) {
		switch (ext) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
			return "image/png";
		case "gif":
			return "image/gif";
		case "mp3":
			return "audio/mpeg";
		case "amr":
			return "audio/amr";
		case "mp4":
			return "video/mp4";
		case "apk":
			return "application/vnd.android.package-archive";
		case "txt":
			return "text/plain; charset=UTF-8";
		default:
			return "application/octet-stream";
		}
	}
}
