/*
 * Constants shared across the app: manifest meta-data key names, run modes, app types and role
 * codes, file type codes, server endpoints, and storage paths under HOME_PATH. It also holds the
 * shared-preference file name and keys, API and network error codes with their messages, object
 * and message type codes, image limits, delay and interval pairs, statistic keys, and a page cap
 * for caching.
 */
package org.galradex.common;

public interface IConfig {

	/**
	 * These hold meta-data key names, not the values read under them.
	 */
	public static final String META_ZUV_APP_LOG = "ZUV_APP_LOG";
	public static final String META_ZUV_APP_MODE = "ZUV_APP_MODE";
	public static final String META_ZUV_DISPATCH_URL = "ZUV_DISPATCH_URL";
	public static final String META_ZUV_DISP_DEV_URL = "ZUV_DISP_DEV_URL";
	public static final String META_ZUV_APP_TYPE = "Android";
	public static final String META_ZUV_APP_DBVER = "ZUV_APP_DBVER";

	public static final String APP_MODE_DEBUG = "debug";
	public static final String APP_MODE_RELEASE = "release";

	public static final String APP_TYPE_FAMILY = "parent";
	public static final String APP_TYPE_TEACHER = "teacher";
	public static final String APP_TYPE_MASTER = "master";

	/**
	 * Role codes 1 to 3 are ints, separate from the string app types above.
	 */
	public static final int USER_ROLE_FAMILY = 1;
	public static final int USER_ROLE_TEACHER = 2;
	public static final int USER_ROLE_MASTER = 3;

	public static final int FILETYPE_IMFILE = 1;
	public static final int FILETYPE_COCIMAGE = 2;
	public static final int FILETYPE_USERLOGO = 3;

	public static final String SERVER_INIT_URL = "http://gslb.app.example:8080";
	public static final String SERVER_REGISTERED_URL = "http://203.0.113.10:8080";
	public static final String SERVER_DEV_INIT_URL = "http://203.0.113.20:9100";
	public static final String PUSH_INIT_HOST = "203.0.113.30";
	public static final int PUSH_INIT_PORT = 8200;

	/**
	 * Every path below is HOME_PATH plus a suffix, so CRASH_PATH is "/lessone/crash". CrashLogger
	 * prefixes it with the storage root.
	 */
	public static final String HOME_PATH = "/lessone";
	public static final String DB_PATH = HOME_PATH + "/db";
	public static final String DB_FILE = "router";
	public static final String CRASH_PATH = HOME_PATH + "/crash";
	public static final String CACHE_PATH = HOME_PATH + "/cache";
	public static final String USER_PATH = HOME_PATH + "/usr";
	public static final String UPDATE_PATH = HOME_PATH + "/update";

	/**
	 * Name of the preference file; the SHARE_PREF_PARAM values are keys stored inside it.
	 */
	public static final String SHARE_PREF_FILENAME = "lessone";
	public static final String SHARE_PREF_PARAM_EXCEPTIONFILE = "exceptionfile";
	public static final String SHARE_PREF_PARAM_EXCEPTIONDONE = "exceptiondone";
	public static final String SHARE_PREF_PARAM_API = "api";
	public static final String SHARE_PREF_PARAM_LOGIN = "login";
	public static final String SHARE_PREF_PARAM_PUSHHOST = "pushhost";
	public static final String SHARE_PREF_PARAM_PUSHPORT = "pushport";
	public static final String SHARE_PREF_PARAM_FILE  = "file";
	public static final String SHARE_PREF_PARAM_MSG   = "msg";

	public static final String API_ERRMSG_TOKEN_INVALID = "会话失效,正在重新登录,请稍后...";
	/**
	 * Codes returned by the API: 0 means success and 1006 means an invalid token.
	 */
	public static final int API_ERRCODE_TOKEN_INVALID = 1006;
	public static final int API_ERRCODE_SUCCESS = 0;
	public static final String API_ERRMSG_SUCCESS = "操作成功";

	/**
	 * Local error codes run consecutively from 20481 to 20485, each paired with a user message;
	 * the timeout pair lists its code before its message.
	 */
	public static final String ERRMSG_NETWORK_UNAVALLABLE = "无可用网络,请检查网络设置后再试.";
	public static final int ERRCODE_NETWORK_UNAVALLABLE = 20481;
	public static final String ERRMSG_REQUEST_FAILURE = "网络请求失败,请稍后重试.";
	public static final int ERRCODE_REQUEST_FAILURE = 20482;
	public static final String ERRMSG_FORMAT_INVALID = "JSON格式转换错误.";
	public static final int ERRCODE_FORMAT_INVALID = 20483;
	public static final String ERRMSG_ENCODE_INVALID = "不支持的字符集.";
	public static final int ERRCODE_ENCODE_INVALID = 20484;
	public static final int ERRCODE_REQUEST_TIMEOUT = 20485;
	public static final String ERRMSG_REQUEST_TIMEOUT = "网络不给力,请稍后再试.";

	public static final String CLEAR_UNREAD_MESS_TIP = "1";
	public static final String CLEAR_UNREAD_TOPIC_TIP = "2";
	/**
	 * Object type codes group in ranges: topic items 1 to 3, photo items 17 to 19, and inform 33.
	 */
	public static final int OBJ_PHOTO = 17;
	public static final int OBJ_PHOTO_COMMENT = 18;
	public static final int OBJ_PHOTO_FLOWER = 19;
	public static final int OBJ_TOPIC = 1;
	public static final int OBJ_TOPIC_COMMENT = 2;
	public static final int OBJ_TOPIC_FLOWER = 3;
	public static final int OBJ_INFORM = 33;

	public static final String API_PAGENUM_TAG = "pagenum";	
	/**
	 * Message type codes are bytes; 9 follows 5 with nothing defined between them.
	 */
	public static final byte MESSAGE_TYPE_TEXT = 1;
	public static final byte MESSAGE_TYPE_AUDIO = 2;
	public static final byte MESSAGE_TYPE_IMAGE = 3;
	public static final byte MESSAGE_TYPE_VIDEO = 4;
	public static final byte MESSAGE_TYPE_CARD = 5;
	public static final byte MESSAGE_TYPE_PUBLIC = 9;

	public static final int CAMERA_IMAGE_WIDTH = 1280;
	public static final int CAMERA_IMAGE_HEIGHT = 720;
	public static final int CAMERA_IMAGE_QUALITY = 100;
	public static final float IMAGE_COMPRESS_MAX_WIDTH = 640f;
	public static final float IMAGE_COMPRESS_MAX_HEIGHT = 960f;
	/**
	 * 180 * 1024 evaluates to 184320.
	 */
	public static final int IMAGE_COMPRESS_MAX_SIZE = 180 * 1024;

	/**
	 * Per-item image caps differ by role and item: 16 for teacher topics, 12 for family topics, 4
	 * for teacher informs.
	 */
	public static final int TEACHER_TOPIC_IMAGE_MAXNUM = 16;
	public static final int FAMILY_TOPIC_IMAGE_MAXNUM = 12;
	public static final int TEACHER_INFORM_IMAGE_MAXNUM = 4;

	/**
	 * Each task has a DELAY and an INTERVAL pair; no unit is given here, so callers decide how to
	 * interpret them.
	 */
	public static final int CONNECTIVITY_DELAY = 20;
	public static final int CONNECTIVITY_INTERVAL = 120;
	public static final int KEEPALIVE_DELAY = 30;
	public static final int KEEPALIVE_INTERVAL = 40;
	public static final int CACHEMESSAGE_DELAY = 30;
	public static final int CACHEMESSAGE_INTERVAL = 15;
	public static final int CACHETOPIC_DELAY = 30;
	public static final int CACHETOPIC_INTERVAL = 20;
	public static final int CACHEUPLOAD_DELAY = 30;
	public static final int CACHEUPLOAD_INTERVAL = 15;

	/**
	 * Byte keys for a statistics map, numbered 1 to 3.
	 */
	public static final byte STAT_MAP_KEY_TOPIC_INSERT_CNT = 1;
	public static final byte STAT_MAP_KEY_TOPIC_ATTACH_CNT = 2;
	public static final byte STAT_MAP_KEY_INFORM_INSERT_CNT = 3;

	public static final int MAX_PAGENUM_4_CACHE  = 4;
}
