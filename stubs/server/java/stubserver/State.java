/*
 * Stand-in for the app's backend, written from the app's callers: everything the backend keeps,
 * in memory, in one object. BackendServer runs every handler while holding this object's lock,
 * so handlers may read and change it freely; the methods are synchronized as well for callers
 * outside a request (tests).
 */
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class State {

	public static final long TOKEN_TTL_MILLIS = 30L * 24 * 60 * 60 * 1000;
	public static final long SMS_TTL_MILLIS = 10L * 60 * 1000;

	/** SMS purposes, as the app's smstype. */
	public static final int SMS_REGISTER = 1;
	public static final int SMS_FINDPASS = 2;

	public static class User {
		public long userid;
		/** Account name: the phone number, or the platform user id of a third-party account. */
		public String loginname;
		public String tel = "";
		/** MD5 hex (lower case) of the password; "" for third-party accounts. */
		public String encpass = "";
		public String username = "";
		public String nickname = "";
		public String photopath = "";
		public int sex;
		/** 0 = phone account, 1 = third-party account. */
		public int logintype;
		public int userintegral;
		public int userlevel = 1;
		public int badge;
		public long defaultplanid;
		public final List<Long> planids = new ArrayList<>();
		public final TreeSet<LocalDate> logindays = new TreeSet<>();
	}

	public static class Plan {
		public long planid;
		public String plantype;
		public long userid;
	}

	public static class Token {
		public String token;
		public long userid;
		/** Epoch millis. */
		public long expiretime;
	}

	public static class SmsCode {
		public String phone;
		public int smstype;
		public String code;
		public long sent;
		public long expires;
	}

	public static class StoredFile {
		public String filename;
		public int filetype;
		public String contentType;
		public byte[] bytes;
		public long ownerid;
	}

	public static class AppVersion {
		public int versionCode;
		public String versionName;
		/** Name of the package file served through /file/. */
		public String filename;
		public String upgradetype = "0";
		public String description = "";
		public long releasetime = System.currentTimeMillis();
	}

	/**
	 * Gate-study progress of one user, kept by StudyApi; read it with perUser(userid, Study.class,
	 * Study::new). studyedlevel is the highest open station (1..11): it rises when every gate of
	 * the station below has stars (a passed station challenge may raise it as well). stars holds
	 * each passed gate's stars (1-3) under StudyApi.gate(level, stage, groups); a gate without
	 * stars is not passed. fought holds the gates passed by a level-skip test (isfight 1 on the
	 * map). The words studied go to progress(userid), each answered word to ProfileApi.record.
	 */
	public static class Study {
		public int studyedlevel = 1;
		public final Map<String, Integer> stars = new HashMap<>();
		public final java.util.Set<String> fought = new java.util.HashSet<>();
	}

	/** Outcome of an SMS code check. */
	public enum SmsCheck { OK, WRONG, EXPIRED }

	private final SecureRandom random = new SecureRandom();
	private final Consumer<String> log;
	private final Words words;

	private long nextUserId = 10001;
	private long nextPlanId = 1;
	private long lastSignedIn;
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<String, User> usersByLogin = new HashMap<>();
	private final Map<String, String> nonces = new HashMap<>();
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, SmsCode> smsCodes = new HashMap<>();
	private final Map<String, SmsCode> lastSms = new HashMap<>();
	private final Map<Long, Plan> plans = new LinkedHashMap<>();
	private final Map<Long, Map<Class<?>, Object>> perUser = new HashMap<>();
	private final Map<Long, Map<Long, Integer>> progress = new HashMap<>();
	private final Map<String, StoredFile> files = new LinkedHashMap<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>();
	private final List<Map<String, Object>> devinfos = new ArrayList<>();
	private AppVersion appVersion;

	public State(Words words, Consumer<String> log) {
		this.words = words;
		this.log = log;
	}

	public Words words() {
		return words;
	}

	public void log(String line) {
		log.accept(line);
	}

	public synchronized String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---- users and plans

	public synchronized User user(long userid) {
		return users.get(userid);
	}

	public synchronized User userByLogin(String loginname) {
		return loginname == null ? null : usersByLogin.get(loginname);
	}

	public synchronized User addUser(String loginname, int logintype) {
		User u = new User();
		u.userid = nextUserId++;
		u.loginname = loginname;
		u.logintype = logintype;
		users.put(u.userid, u);
		usersByLogin.put(loginname, u);
		return u;
	}

	public synchronized Plan plan(long planid) {
		return plans.get(planid);
	}

	/** The user's plan of this type, created (and made the default) when the user has none yet. */
	public synchronized Plan planOf(User u, String plantype, boolean makeDefault) {
		Plan found = null;
		for (long id : u.planids) {
			Plan p = plans.get(id);
			if (p != null && p.plantype.equalsIgnoreCase(plantype)) {
				found = p;
				break;
			}
		}
		if (found == null) {
			found = new Plan();
			found.planid = nextPlanId++;
			found.plantype = plantype;
			found.userid = u.userid;
			plans.put(found.planid, found);
			u.planids.add(found.planid);
		}
		if (makeDefault || u.defaultplanid == 0) {
			u.defaultplanid = found.planid;
		}
		return found;
	}

	public synchronized Plan defaultPlan(User u) {
		return plans.get(u.defaultplanid);
	}

	public synchronized List<Plan> plansOf(User u) {
		List<Plan> list = new ArrayList<>();
		for (long id : u.planids) {
			list.add(plans.get(id));
		}
		return list;
	}

	/** Study data of one user, one object per class, created on first use by init. */
	public synchronized <T> T perUser(long userid, Class<T> type, Supplier<T> init) {
		Map<Class<?>, Object> m = perUser.computeIfAbsent(userid, k -> new HashMap<>());
		return type.cast(m.computeIfAbsent(type, k -> init.get()));
	}

	/**
	 * The words a user has studied: wordid -> progress 0-100, shared by every study call. The calls
	 * that record study (gate study, review, challenge/skip level, quick review) put each word the
	 * user has met here and raise or lower its progress; the word library and the new-word book
	 * (WordApi) read it. A word not in the map has not been studied (progress 0).
	 */
	public synchronized Map<Long, Integer> progress(long userid) {
		return progress.computeIfAbsent(userid, k -> new LinkedHashMap<>());
	}

	// ---- nonces and tokens

	/** A fresh one-time nonce for this login name; a new one replaces the old. */
	public synchronized String newNonce(String loginname) {
		String nonce = randomHex(8);
		nonces.put(loginname, nonce);
		return nonce;
	}

	/** Takes (and so uses up) the nonce issued for this login name; null if none is pending. */
	public synchronized String takeNonce(String loginname) {
		return nonces.remove(loginname);
	}

	public synchronized Token issueToken(User u) {
		Token t = new Token();
		t.token = randomHex(16);
		t.userid = u.userid;
		t.expiretime = System.currentTimeMillis() + TOKEN_TTL_MILLIS;
		tokens.put(t.token, t);
		lastSignedIn = u.userid;
		u.logindays.add(LocalDate.now());
		return t;
	}

	/** The user a token belongs to; null when the token is unknown or expired. */
	public synchronized User userByToken(String token) {
		Token t = token == null ? null : tokens.get(token);
		if (t == null || t.expiretime <= System.currentTimeMillis()) {
			return null;
		}
		return users.get(t.userid);
	}

	public synchronized boolean dropToken(String token) {
		Token t = token == null ? null : tokens.remove(token);
		if (t != null && t.userid == lastSignedIn && !hasTokens(t.userid)) {
			lastSignedIn = 0;
		}
		return t != null;
	}

	public synchronized void dropTokens(User u) {
		tokens.values().removeIf(t -> t.userid == u.userid);
		if (lastSignedIn == u.userid) {
			lastSignedIn = 0;
		}
	}

	private boolean hasTokens(long userid) {
		for (Token t : tokens.values()) {
			if (t.userid == userid) {
				return true;
			}
		}
		return false;
	}

	/** The user who signed in last and has not signed out (the fallback session). */
	public synchronized User lastSignedIn() {
		return users.get(lastSignedIn);
	}

	// ---- SMS codes

	/** Draws a random 6-digit code for this phone and purpose and hands it to the stand-in SMS gateway (the log). */
	public synchronized SmsCode sendSms(String phone, int smstype) {
		SmsCode c = new SmsCode();
		c.phone = phone;
		c.smstype = smstype;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.sent = System.currentTimeMillis();
		c.expires = c.sent + SMS_TTL_MILLIS;
		smsCodes.put(phone + "#" + smstype, c);
		lastSms.put(phone, c);
		log("SMS to " + phone + " (smstype " + smstype + "): 您的验证码是 " + c.code + "，"
				+ (SMS_TTL_MILLIS / 60000) + "分钟内有效。");
		return c;
	}

	/** The code last sent to this phone (what the SMS gateway delivered), or null. */
	public synchronized String lastSmsCode(String phone) {
		SmsCode c = lastSms.get(phone);
		return c == null ? null : c.code;
	}

	/**
	 * Checks a code sent to this phone for this purpose (smstype 0 = any purpose); a matching code
	 * is used up when consume is set.
	 */
	public synchronized SmsCheck checkSms(String phone, int smstype, String code, boolean consume) {
		long now = System.currentTimeMillis();
		boolean live = false;
		for (SmsCode c : new ArrayList<>(smsCodes.values())) {
			if (!c.phone.equals(phone) || (smstype != 0 && c.smstype != smstype) || c.expires <= now) {
				continue;
			}
			live = true;
			if (c.code.equals(code == null ? null : code.trim())) {
				if (consume) {
					smsCodes.remove(phone + "#" + c.smstype);
				}
				return SmsCheck.OK;
			}
		}
		return live ? SmsCheck.WRONG : SmsCheck.EXPIRED;
	}

	// ---- files, reports, version

	public synchronized StoredFile file(String filename) {
		return filename == null ? null : files.get(filename);
	}

	public synchronized StoredFile putFile(String filename, int filetype, String contentType, byte[] bytes, long ownerid) {
		StoredFile f = new StoredFile();
		f.filename = filename;
		f.filetype = filetype;
		f.contentType = contentType;
		f.bytes = bytes;
		f.ownerid = ownerid;
		files.put(filename, f);
		return f;
	}

	public synchronized void addFeedback(Map<String, Object> entry) {
		feedback.add(entry);
	}

	public synchronized List<Map<String, Object>> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized void addDevinfo(Map<String, Object> report) {
		devinfos.add(report);
	}

	public synchronized List<Map<String, Object>> devinfos() {
		return new ArrayList<>(devinfos);
	}

	public synchronized AppVersion appVersion() {
		return appVersion;
	}

	public synchronized void setAppVersion(AppVersion v) {
		appVersion = v;
	}
}
