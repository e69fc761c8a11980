/*
 * Stand-in for the app's backend, written from the app's callers: the system calls. GSLB dispatch
 * (/gslb/servers, MainService), the update check (/sysadmin/appversion/latest, star/StartActivity
 * reading AppEdition_bin), the device report (/app/reports/devinfos, MainService) and feedback
 * (/sysadmin/feedback, administration/Pronunciation).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Api.obj;

final class SysApi {

	/** The app's own versionCode: the server starts with it as the latest, so there is no update. */
	static final int APP_VERSION_CODE = 1;
	static final String APP_VERSION_NAME = "1.0";
	static final int FEEDBACK_OK = 1000;
	static final int FEEDBACK_EMPTY = 1001;

	private final BackendServer server;
	private final State state;

	private SysApi(BackendServer server) {
		this.server = server;
		this.state = server.state();
	}

	static void install(BackendServer server) {
		SysApi api = new SysApi(server);
		publishVersion(server.state(), APP_VERSION_CODE, APP_VERSION_NAME);
		server.route("/gslb/servers", api::servers);
		server.route("/sysadmin/appversion/latest", api::latestVersion);
		server.route("/app/reports/devinfos", api::devinfos);
		server.route("/sysadmin/feedback", api::feedback);
	}

	/** Makes versionCode the latest version, with a package file served through /file/. */
	static void publishVersion(State state, int versionCode, String versionName) {
		State.AppVersion v = new State.AppVersion();
		v.versionCode = versionCode;
		v.versionName = versionName;
		v.filename = "app-" + versionCode + ".apk";
		v.description = "版本 " + versionName;
		state.putFile(v.filename, 0, "application/vnd.android.package-archive", packageBytes(v), 0);
		state.setAppVersion(v);
	}

	/** A stand-in package: a zip (as an APK is) holding a note of its version. */
	private static byte[] packageBytes(State.AppVersion v) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("stand-in-package.txt"));
			zip.write(("Stand-in package of the app, versionCode " + v.versionCode + ", versionName "
					+ v.versionName + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** The four base URLs: every service is this server. */
	private Object servers(Request req) {
		String base = server.baseUrl();
		return obj("fileURL", base, "loginURL", base, "msgURL", base, "apiURL", base);
	}

	/**
	 * Compares appvercode with the latest version. The app reads isupdate == 0 as "a new version
	 * is out" (StartActivity offers the download of appurl) and any other value as "up to date".
	 */
	private Object latestVersion(Request req) {
		int current = req.integer("appvercode");
		State.AppVersion v = state.appVersion();
		boolean newer = v.versionCode > current;
		State.StoredFile pkg = state.file(v.filename);
		return obj("isupdate", newer ? 0 : 1,
				"msg", newer ? "发现新版本 " + v.versionName : "已是最新版本",
				"appvercode", v.versionCode,
				"appvername", v.versionName,
				"upgradetype", v.upgradetype,
				"releasetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.releasetime)),
				"filesize", String.valueOf(pkg == null ? 0 : pkg.bytes.length),
				"appurl", "file/?filename=" + v.filename,
				"description", v.description);
	}

	private Object devinfos(Request req) {
		Map<String, Object> report = obj("received", System.currentTimeMillis());
		State.User u = req.userOrNull();
		report.put("userid", u == null ? req.lng("userid") : u.userid);
		for (String key : req.params().keySet()) {
			if (!report.containsKey(key)) {
				report.put(key, req.str(key));
			}
		}
		state.addDevinfo(report);
		return null;
	}

	private Object feedback(Request req) {
		String content = req.str("feedbackContent", "").trim();
		if (content.isEmpty()) {
			return obj("code", FEEDBACK_EMPTY, "msg", "请填写反馈内容");
		}
		State.User u = req.userOrNull();
		state.addFeedback(obj("userid", u == null ? 0 : u.userid, "content", content,
				"contact", req.str("lxfsString", ""), "received", System.currentTimeMillis()));
		return obj("code", FEEDBACK_OK, "msg", "感谢您的反馈");
	}
}
