/*
 * Stand-in for the app's backend, written from the app's callers: the profile and chart calls.
 * The drawer's navigation info (/users/getNavigationInfo, main/new_main/NewMainActivity), the
 * profile with its 7-day sign-in (/users/getUserStudyInfo, administration/Information), whether
 * the user has study records (/chart/userchart/getIsRecord, fragment/HomeFragment) and the chart
 * pages the home screen and the finish screens show in WebViews (/mobchart/*.html, the drill's
 * under /jqmobi_express/jqmobi_split/), all computed
 * from the user's sign-in days and saved study results. The study and practice calls hand each
 * answered word to ProfileApi.record.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.obj;

public final class ProfileApi {

	/** Kinds of saved results: gate study (and challenge/skip tests), review, quick-review drill. */
	public static final String STUDY = "study";
	public static final String REVIEW = "review";
	public static final String QUICK = "quick";

	/** Days shown by the sign-in row and the day charts, today last. */
	static final int DAYS = 7;

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM-dd");

	/** One saved result: a word answered in a round of one kind, on one day. */
	static final class Result {
		final LocalDate day;
		final String kind;
		final long wordid;
		final boolean passed;

		Result(LocalDate day, String kind, long wordid, boolean passed) {
			this.day = day;
			this.kind = kind;
			this.wordid = wordid;
			this.passed = passed;
		}
	}

	/** A user's saved results, oldest first (State.perUser). */
	static final class Results {
		final List<Result> list = new ArrayList<>();
	}

	/** What the counts and charts show, worked out from a user's results. */
	static final class Stats {
		/** Words passed at least once. */
		final Set<Long> learned = new LinkedHashSet<>();
		/** Words whose latest result failed: they wait for review. */
		final Set<Long> toReview = new LinkedHashSet<>();
		/** Words first studied today. */
		final Set<Long> newToday = new LinkedHashSet<>();
		int answered;
		int passed;
		final Set<LocalDate> days = new LinkedHashSet<>();
	}

	private final State state;

	private ProfileApi(State state) {
		this.state = state;
	}

	static void install(BackendServer server) {
		ProfileApi api = new ProfileApi(server.state());
		server.route("/users/getNavigationInfo", api::navigationInfo);
		server.route("/users/getUserStudyInfo", api::userStudyInfo);
		server.route("/chart/userchart/getIsRecord", api::isRecord);
		server.route("/mobchart/", api::chart);
		server.route("/jqmobi_express/jqmobi_split/", api::chart);
	}

	/** Saves one answered word of the user (called by the study and practice calls). */
	public static void record(State state, long userid, String kind, long wordid, boolean passed) {
		results(state, userid).list.add(new Result(LocalDate.now(), kind, wordid, passed));
	}

	static Results results(State state, long userid) {
		return state.perUser(userid, Results.class, Results::new);
	}

	static Stats stats(List<Result> results, LocalDate today) {
		Stats s = new Stats();
		Set<Long> seen = new LinkedHashSet<>();
		for (Result r : results) {
			s.answered++;
			s.days.add(r.day);
			if (r.passed) {
				s.passed++;
				s.learned.add(r.wordid);
				s.toReview.remove(r.wordid);
			} else {
				s.toReview.add(r.wordid);
			}
			if (seen.add(r.wordid) && r.day.equals(today) && STUDY.equals(r.kind)) {
				s.newToday.add(r.wordid);
			}
		}
		return s;
	}

	private static String displayName(State.User u) {
		return u.username.isEmpty() ? u.loginname : u.username;
	}

	// ---- JSON calls

	private Object navigationInfo(Request req) {
		State.User u = req.user();
		Stats s = stats(results(state, u.userid).list, LocalDate.now());
		return obj("userid", u.userid,
				"username", displayName(u),
				"photoPath", u.photopath,
				"userlevel", u.userlevel,
				"userintegral", u.userintegral,
				"badge", u.badge,
				"newWordNum", s.newToday.size(),
				"reviewWordNum", s.toReview.size(),
				"quickWordNum", s.learned.size(),
				"tpoWordNum", s.learned.size());
	}

	/** The profile, with lhList: the last DAYS days, oldest first, islogin 1 on a sign-in day. */
	private Object userStudyInfo(Request req) {
		State.User u = req.user();
		Stats s = stats(results(state, u.userid).list, LocalDate.now());
		List<Map<String, Object>> lhList = new ArrayList<>();
		for (LocalDate d = LocalDate.now().minusDays(DAYS - 1); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			lhList.add(obj("dateString", d.format(DAY), "islogin", u.logindays.contains(d) ? 1 : 0));
		}
		return obj("username", displayName(u),
				"photoPath", u.photopath,
				"userlevel", u.userlevel,
				"userintegral", u.userintegral,
				"badge", u.badge,
				"tel", u.tel,
				"sex", u.sex,
				"reviewWordNum", s.toReview.size(),
				"newWordNum", s.newToday.size(),
				"lhList", lhList);
	}

	/** code 1 when the user has saved results (HomeFragment then loads the chart pages), else 0. */
	private Object isRecord(Request req) {
		boolean any = !results(state, req.user().userid).list.isEmpty();
		return obj("code", any ? 1 : 0, "msg", any ? "有学习记录" : "暂无学习记录");
	}

	// ---- chart pages

	private Object chart(Request req) {
		State.User u = req.userOrNull();
		if (u == null) {
			return page(403, "请先登录", "<p>请先登录</p>");
		}
		List<Result> all = results(state, u.userid).list;
		LocalDate today = LocalDate.now();
		switch (req.pathTail()) {
		case "userchartotal.html":
			return total(u, stats(all, today));
		case "userchartday.html":
			return days("近" + DAYS + "日学习", all, null, today);
		case "userchartcircle.html":
			return circle(req.str("plantype", ""), stats(all, today));
		case "userchartday_line_1.html":
			return days("近" + DAYS + "日闯关", all, STUDY, today);
		case "userchartday_line_2.html":
			return days("近" + DAYS + "日复习", all, REVIEW, today);
		default:
			return RawReply.notFound(req.path());
		}
	}

	private static RawReply total(State.User u, Stats s) {
		int accuracy = s.answered == 0 ? 0 : Math.round(100f * s.passed / s.answered);
		return page(200, "学习总览", "<h3>学习总览</h3><table>"
				+ row("已掌握单词", s.learned.size())
				+ row("待复习单词", s.toReview.size())
				+ row("答题次数", s.answered)
				+ row("正确率", accuracy + "%")
				+ row("学习天数", s.days.size())
				+ row("积分", u.userintegral)
				+ "</table>");
	}

	/** Answered and passed words a day over the last DAYS days (of one kind, or all for null), as bars. */
	private static RawReply days(String title, List<Result> all, String kind, LocalDate today) {
		Map<LocalDate, int[]> byDay = new HashMap<>();
		int most = 1;
		for (Result r : all) {
			if (kind == null || kind.equals(r.kind)) {
				int[] n = byDay.computeIfAbsent(r.day, d -> new int[2]);
				n[0]++;
				n[1] += r.passed ? 1 : 0;
				most = Math.max(most, n[0]);
			}
		}
		StringBuilder rows = new StringBuilder();
		for (LocalDate d = today.minusDays(DAYS - 1); !d.isAfter(today); d = d.plusDays(1)) {
			int[] n = byDay.getOrDefault(d, new int[2]);
			rows.append("<tr><td>").append(d.format(DAY)).append("</td><td>")
					.append("<div class=\"bar\" style=\"width:").append(100 * n[0] / most).append("%\">")
					.append("<div class=\"ok\" style=\"width:").append(n[0] == 0 ? 0 : 100 * n[1] / n[0])
					.append("%\"></div></div></td><td>").append(n[1]).append('/').append(n[0]).append("</td></tr>");
		}
		return page(200, title, "<h3>" + title + "</h3><table class=\"days\">" + rows + "</table>"
				+ "<p>答对/答题</p>");
	}

	/** Share of the word bank learned, as a ring. */
	private RawReply circle(String plantype, Stats s) {
		int total = Math.max(1, state.words().size());
		int percent = Math.min(100, Math.round(100f * s.learned.size() / total));
		double length = 2 * Math.PI * 40;
		return page(200, "计划进度", "<h3>" + escape(plantype) + " 计划进度</h3>"
				+ "<svg width=\"120\" height=\"120\" viewBox=\"0 0 100 100\">"
				+ "<circle cx=\"50\" cy=\"50\" r=\"40\" fill=\"none\" stroke=\"#E0E0E0\" stroke-width=\"10\"/>"
				+ "<circle cx=\"50\" cy=\"50\" r=\"40\" fill=\"none\" stroke=\"#1565C0\" stroke-width=\"10\""
				+ " transform=\"rotate(-90 50 50)\" stroke-dasharray=\"" + String.format("%.1f %.1f", length * percent / 100, length)
				+ "\"/><text x=\"50\" y=\"55\" text-anchor=\"middle\" font-size=\"16\">" + percent + "%</text></svg>"
				+ "<p>已掌握 " + s.learned.size() + " / " + total + " 个单词</p>");
	}

	private static String row(String label, Object value) {
		return "<tr><td>" + label + "</td><td>" + value + "</td></tr>";
	}

	private static RawReply page(int status, String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title>"
				+ "<style>body{font-family:sans-serif;color:#212121}td{padding:2px 6px}"
				+ ".days td:nth-child(2){width:60%}.bar{background:#FFCDD2;height:12px}.ok{background:#43A047;height:12px}</style>"
				+ "</head><body>" + body + "</body></html>";
		return new RawReply(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
