/*
 * Serves as the process-wide hub of the app. On start it reads manifest meta-data for the server
 * addresses and the user role, and lets saved preferences override those addresses. It then
 * installs a crash handler, opens a database per role, and copies stored users, babies, classes,
 * schools, grades and last messages into in-memory maps. Screens read and change that state
 * through getters and setters. The entity setters also save through the same SmartRecord, so the
 * maps and the database stay in step. Subclasses supply the notification component and icon.
 */
package org.galradex.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import cc.zuv.android.database.SmartRecord;
import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.SharePref;
import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.galradex.common.persist.Baby;
import org.galradex.common.persist.CacheAnnouncement;
import org.galradex.common.persist.CacheTopic;
import org.galradex.common.persist.CacheUpload;
import org.galradex.common.persist.Clazz;
import org.galradex.common.persist.ContactItem;
import org.galradex.common.persist.Grade;
import org.galradex.common.persist.MessageItem;
import org.galradex.common.persist.MessageLast;
import org.galradex.common.persist.PushInform;
import org.galradex.common.persist.PushTopic;
import org.galradex.common.persist.PushTopicAttach;
import org.galradex.common.persist.School;
import org.galradex.common.persist.User;
import org.galradex.common.smarthttp.SmartCache;
import org.galradex.common.ui.MainerNotificationManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class MainerApplication extends Application implements IConfig
{
	private final static Logger logger =LoggerFactory.getLogger(MainerApplication.class);
	
	/**
	 * Handed to CrashHandler in init_crashhandler. For a non-empty path it stores the path and a
	 * cleared done flag in the fields and, in one preference transaction, on disk, so
	 * init_serverurl can restore both on the next launch. An empty path changes nothing.
	 */
	private CrashCollectListener crashlistener =new CrashCollectListener()
	{
		@Override
		public void notifyLogger(String filePath,Context mContext)
		{
			if(StringUtils.NotEmpty(filePath))
			{
				exceptionFile =filePath;
				exceptionDone =false;
				SharePref sharepref =new SharePref(mContext,SHARE_PREF_FILENAME);
				sharepref.trans_begin();
				sharepref.setString(SHARE_PREF_PARAM_EXCEPTIONFILE,filePath);
				sharepref.setBoolean(SHARE_PREF_PARAM_EXCEPTIONDONE,exceptionDone);
				sharepref.trans_commit();
			}
		}
	};
	
	/**
	 * Replaced by the dispatch URL in init_appmetainfo and returned by getRegistered.
	 */
	private String  Registered 				  ="http://203.0.113.1:8080";
	
	//API Server
    private String  disp_server_url			  ="http://gslb.example:8080";
    private String  disp_dev_server_url		  ="http://203.0.113.2:9100";
    /**
     * These defaults survive only when the application info cannot be found. Otherwise
     * init_appmetainfo sets all four to the dispatch URL, and init_serverurl may then replace each
     * one with a saved value.
     */
    private String  api_server_url			  ="http://gslb.example:8080";
    private String  login_server_url		  ="http://gslb.example:8080";
    private String  msg_server_url			  ="http://gslb.example:8080";  
    private String  file_server_url			  ="http://gslb.example:8080";
    /**
     * The host is replaced by the host part of the dispatch URL. The port keeps PUSH_INIT_PORT
     * unless preferences hold another value.
     */
    private String  push_server_host		  ="203.0.113.3";
    private int     push_server_port		  =PUSH_INIT_PORT;
    /**
     * Path of the last crash log and whether it was handled. Restored from preferences at start
     * and set again by the crash listener.
     */
    private String  exceptionFile;
    private boolean exceptionDone;
    
    //Net
    private boolean connected =true;
    
    //Meta data
    private String appType;
    /**
     * Derived from appType in init_appmetainfo. It also names the database file, so it must be set
     * before init_smartrecord runs.
     */
    private int    userRole;
    private String appMode;
    private boolean appLog;
    /**
     * Schema version handed to SmartRecord.create; it is 0 in the fallback path.
     */
    private int    appDbVer;
    private int    appVerCode;
    private String appVerName;
	
    /**
     * Null until an active user is loaded from the database or set through setUser. While it is
     * null, getCurrentUserId returns 0.
     */
    private User user;
	private String token;
	private long ttl;
	private boolean userLogined;
	private boolean pushLogined;
	private boolean wifi;
	private boolean mobile;
	private SmartRecord smartrecord;
	private SmartCache  smartcache;
	private MainerNotificationManager m_notifierman;
	private SharePref sharepref;
	
	 //学校,班级,宝宝
    private Map<Long, Baby>   babyMap =new ConcurrentHashMap<Long, Baby>();
    /**
     * Babies, classes, schools and grades are keyed by their own id. They are filled from the
     * database in initial and changed by the set and update methods, which also save each entity.
     */
    private Map<Long, Clazz>  clazzMap =new ConcurrentHashMap<Long, Clazz>();
    private Map<Long, School> schoolMap =new ConcurrentHashMap<Long, School>();
    private Map<Long, Grade>  gradeMap =new ConcurrentHashMap<Long, Grade>();
    
    /**
     * Chosen image paths in the order they were added. addSysImg keeps duplicates out, and nothing
     * here is persisted.
     */
    private List<String> sysImgsChoosed = new ArrayList<String>();
    /**
     * Upload entries keyed by local file path. getUnCacheUpload and getUnCacheUploadList pick the
     * entries whose file name is still empty.
     */
    private Map<String, CacheUpload> cacheUploadMap =new ConcurrentHashMap<String, CacheUpload>();
    private Map<String, CacheTopic> cacheTopicMap=new ConcurrentHashMap<String, CacheTopic>();
    private Map<String, CacheAnnouncement> cacheAnnouncementMap=new ConcurrentHashMap<String, CacheAnnouncement>();
    
    //last-message
    private Map<Long,MessageLast> messageLastMap=new ConcurrentHashMap<Long,MessageLast>();
    //message
    private Map<String, MessageItem>cacheMessageMap=new ConcurrentHashMap<String, MessageItem>();
    
    
    /**
     * Unread counters keyed by message type. Types 1, 2 and 3 also map to a stored table through
     * getCacheUnreadClass.
     */
    private Map<Byte, Integer> cacheUnreadMap=new ConcurrentHashMap<Byte, Integer>();
    /**
     * Every loaded or set user keyed by user id, active or not. Lookups by mobile or account scan
     * it linearly.
     */
    private android.support.v4.util.LongSparseArray<User> users = new android.support.v4.util.LongSparseArray<User>();  
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs all setup before any activity, service or receiver of the app is created, so the
		// maps and the database are ready when those components read them.
		initial(this.getApplicationContext());
		startup();
	}
	
    
	private void startup() 
	{
		 Handler uiHandler = new Handler();
		 uiHandler.postDelayed(new Runnable() 
		 {
            @Override
            public void run() 
            {
            }
        }, 1000);
	}
	
	
	/**
	 * Passed to SmartRecord.create. On a schema version change it only logs the old and new
	 * versions.
	 */
	SmartRecord.DbUpdateListener dbupdatelistener=new SmartRecord.DbUpdateListener()
	{
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			logger.info("oldVersion="+oldVersion+", newVersion="+newVersion);
		}
	};
	
	/**
	 * The order matters. Meta-data first sets userRole and the default URLs, then saved URLs
	 * override them; init_serverurl also creates sharepref. The database must exist before the
	 * cache wrapper and the init_db_* loaders use it. The image loader is configured last.
	 */
	private void initial(Context context)
	{
		logger.info("initial begin." );
		logger.info("loading appmeta info" );
		init_appmetainfo(context);	
		
		logger.info("loading server url" );
		init_serverurl(context);	
		
		logger.info("initial crashhandler");
		init_crashhandler(context);
		
		logger.info("open auto_time");
		open_auto_time();
		
		logger.info("initial smartrecord" );
		init_smartrecord();
		
		logger.info("initial smartclient" );
		init_smartclient(context);
		
		logger.info("initial notiferman" );
		init_notiferman(context);
		
		logger.info("loading dbcache" );
		init_db_user();
		init_db_baby();
		init_db_school();
		init_db_contactman();
		
		logger.info("initial imageloader" );
		init_imageloader(context);
		
		logger.info("initial finish.");
	}
	
	
	public String getExceptionFile()
	{
		return exceptionFile;
	}
	
	public boolean isExceptionDone()
	{
		return exceptionDone;
	}
	
	/**
	 * Only writes the preferences; the exceptionFile and exceptionDone fields keep their current
	 * values until the next launch reads them back. Does nothing if sharepref has not been created
	 * yet.
	 */
	public void setException(String filepath,boolean done)
	{
		if (sharepref != null)
		{
			sharepref.trans_begin();
			sharepref.setString(SHARE_PREF_PARAM_EXCEPTIONFILE,filepath);
			sharepref.setBoolean(SHARE_PREF_PARAM_EXCEPTIONDONE,done);
			sharepref.trans_commit();
		}
	}
	
	
	/**
	 * 异常处理
	 */
	public void init_crashhandler(Context context)
	{ 
	   	// Set as the default handler, it receives uncaught exceptions from any thread that has no
	   	// handler of its own.
	   	CrashHandler crashHandler = CrashHandler.instance();   
	   	crashHandler.initial(context,crashlistener);
	   	Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/**
	 * 加载数据库
	 */
	private void init_smartrecord()
	{
		// One database file per role; for example, a role value of 2 would give DB_FILE + ".2".
		// userRole must already be set by init_appmetainfo.
		String dbFile=DB_FILE+"."+userRole;
		smartrecord =SmartRecord.create(this,null,dbFile,true,appDbVer,dbupdatelistener);
	}
	
	/**
	 * 加载缓存
	 */
	public void init_smartclient(Context context)
	{
		// Wraps the database opened by init_smartrecord, so it has to run after it.
		smartcache =new SmartCache(smartrecord);
	}

	/**
	 * 初始化消息通知类
	 */
	public void init_notiferman(Context context)
	{
		m_notifierman =new MainerNotificationManager(context);
		
	}
	
	private void open_auto_time()  
	{  
	    // Only reads the system auto-time setting (0 when absent) and logs it. Nothing is changed.
	    int nAutoTimeStatus = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AUTO_TIME,0);  
	    logger.info("AutoTimeStatus-prev : "+nAutoTimeStatus);
	}  
	
	private void init_db_user()
	{
		// Rows are sorted by updateDate ascending, so if several users are active, the last one,
		// the most recently updated, becomes the current user. setUser stamps updateDate to keep
		// that order.
		List<User> list =smartrecord.findAllByWhere(User.class,"","updateDate Asc");
		// With no stored users, user stays null and the users array stays empty.
		if (list == null || list.size() == 0)return;
		
		for(User item :list)
		{
			users.put(item.getUserId(),item);
			if(item.isActive())user =item;
		}
	}
	
	private void init_db_baby()
	{
		List<Baby> list =smartrecord.findAll(Baby.class);
		if (list == null || list.size() == 0)return;
		for(Baby item :list)
		{
			babyMap.put(item.getBabyId(),item);
		}
	}
	
	private void init_db_school()
	{
		// Each loader replaces map entries that share an id. Last messages are keyed by userId, as
		// in setMessageLastList and updateMessageLast.
		for(Clazz item :smartrecord.findAll(Clazz.class))clazzMap.put(item.getClassId(),item);
		for(School item :smartrecord.findAll(School.class))schoolMap.put(item.getSchoolId(),item);
		for(Grade item :smartrecord.findAll(Grade.class))gradeMap.put(item.getGradeId(),item);
		for(MessageLast item :smartrecord.findAll(MessageLast.class))messageLastMap.put(item.getUserId(),item);
	}
	
	private void init_db_contactman()
	{
		
	}
	
	
    public void setContactList(List<ContactItem> list)
    {
    	// An empty or null list is a no-op.
    	if(list == null || list.size() == 0)return;
    	for(ContactItem item : list)
    	{
    		// Items lacking a positive group, user or holder id are skipped without error. The
    		// identity joins the three ids with dashes; for example, holder 5, group 12 and user 7
    		// give "5-12-7", which is the key getContactItem looks up.
    		if(item.getGroupId() > 0 && item.getUserId() > 0 && item.getHolderId() > 0)
    		{
    			String identity =item.getHolderId()+"-"+item.getGroupId()+"-"+item.getUserId();
    			item.setIdentityId(identity);
    			smartrecord.save(item);
    		}
    	}
    }
    
    
    public void updateContactItem(ContactItem item)
    {
    	if(item == null )return;
    	// Follows the same rule as setContactList: an item failing it is silently ignored.
    	if(item.getGroupId() > 0 && item.getUserId() > 0 && item.getHolderId() > 0)
			{
				String identity =item.getHolderId()+"-"+item.getGroupId()+"-"+item.getUserId();
				item.setIdentityId(identity);
				smartrecord.save(item);
			}
		
    }
    
    
	public List<ContactItem> getContactList(long holderid, long groupid, int role)
	{
		// Matches one holder, group and role exactly, and orders by letter, then display name,
		// mobile and account.
		String wherestr ="holderId="+holderid+" AND groupId="+groupid+" AND userRole="+role;
		String idxstr ="userLetter,userDisplay,userMobile,userAccount";
		return smartrecord.findAllByWhere(ContactItem.class,wherestr,idxstr);
	}
	
	public ContactItem getContactItem(long holderid, long groupid, long userid, boolean onlyuserid)
	{
		ContactItem info=null;
		String wherestr="";
		if (!onlyuserid)
		{
			// Must use the same holder-group-user format that setContactList and updateContactItem
			// store.
			String identity =holderid+"-"+groupid+"-"+userid;
			// identity is text; quote it so "a-b-c" is not evaluated as arithmetic
			wherestr = "identityId='"+identity+"'";
			List<ContactItem> list =smartrecord.findAllByWhere(ContactItem.class, wherestr);
			if(list != null && list.size() > 0)info =list.get(0);
		}
		else
		{
			// The group is left out of the filter, so entries of the same user in other groups
			// also come back.
			wherestr ="holderId="+holderid+" AND userId="+userid;
			List<ContactItem> list =smartrecord.findAllByWhere(ContactItem.class, wherestr);
			if(list != null && list.size() > 0)
			{
				// prefer the entry of the given group, otherwise the last one found
				for(ContactItem item : list)
				{
					info =item;
					if(item.getGroupId() == groupid)break;
				}
			}
		}
		return info;
	}
	
    
    public Map<Long, Baby> getBabyMap()
    {
    	return babyMap;
    }
    public void setBabyList(List<Baby> list)
    { 
    	if(list == null || list.size() == 0)return;
    	for(Baby item : list)
    	{
			babyMap.put(item.getBabyId(),item);
			smartrecord.save(item);
    	}
    }
    
    public void updateBaby(Baby item)
    {
    	if(item == null )return;
    	babyMap.put(item.getBabyId(),item);
		smartrecord.save(item);
    }
    
    
    public Baby getBaby(long babyid)
    {
    	return babyMap.get(babyid);
    }    
   
    public List<Baby> getBabies(long groupid,long holderid)
    {
    	List<Baby> list = new ArrayList<Baby>();
    	// An empty map gives null rather than an empty list, while a non-empty map with no match
    	// gives an empty list. Callers must handle both.
    	if(babyMap.size() == 0) list =null;
    	else
    	{
    		for(Baby baby :babyMap.values())
        	{
        		// Either condition is enough: a baby of another holder still matches when its
        		// group id equals groupid.
        		if(holderid == baby.getHolderId() || groupid == baby.getGroupId())list.add(baby);
        	}
    	}
    	return list;
    }
    
    public List<Baby> getBabies(long holderid)
    {
    	List<Baby> list = new ArrayList<Baby>();
    	if(babyMap.size() == 0) list =null;
    	else
    	{
    		for(Baby baby :babyMap.values())
        	{
        		// Filters by holder only, with the same null-on-empty-map rule.
        		if(holderid == baby.getHolderId())list.add(baby);
        	}	
    	}
    	return list;
    }
    
    public Map<Long, Clazz> getClazzMap()
    {
    	return clazzMap;
    }
    public void setClazzList(List<Clazz> list)
    {
    	if(list == null || list.size() == 0)return;
    	for(Clazz item : list)
    	{
    		clazzMap.put(item.getClassId(),item);
			smartrecord.save(item);
    	}
    }
    
    public void updateClazz(Clazz item)
    {
    	if(item == null)return;
    	clazzMap.put(item.getClassId(),item);
		smartrecord.save(item);
    }
    
    public Clazz getClazz(long clazzid)
    {
    	return clazzMap.get(clazzid);
    }
    
    public List<Clazz> getClazzes(long groupid,long holderid)
    {
    	List<Clazz> list = new ArrayList<Clazz>();
    	// Same null-on-empty-map rule as getBabies. Holder or group alone is enough to match.
    	if(clazzMap.size() == 0) list =null;
    	else
    	{
    		for(Clazz clazz :clazzMap.values())
        	{
        		if(holderid == clazz.getHolderId() || groupid == clazz.getGroupId())list.add(clazz);
        	}
    	}
    	return list;
    }
    
    public List<Clazz> getClazzes(long holderid)
    {
    	List<Clazz> list = new ArrayList<Clazz>();
    	if(clazzMap.size() == 0) list =null;
    	else
    	{
    		for(Clazz clazz :clazzMap.values())
        	{
        		if(holderid == clazz.getHolderId())list.add(clazz);
        	}
    	}
    	return list;
    }
    
    public List<Clazz> getClazzesByGrade(long holderid,long gradeid)
    {
    	List<Clazz> list = new ArrayList<Clazz>();
    	if(clazzMap.size() == 0) list =null;
    	else
    	{
    		for(Clazz clazz :clazzMap.values())
        	{
        		// Both holder and grade must match here, unlike getClazzes(groupid, holderid).
        		if(holderid == clazz.getHolderId() && gradeid == clazz.getGradeId())list.add(clazz);
        	}
    	}
    	return list;
    }
    
    public List<Clazz> getClazzesBySchool(long holderid,long schoolid)
    {
    	List<Clazz> list = new ArrayList<Clazz>();
    	if(clazzMap.size() == 0) list =null;
    	else
    	{
    		for(Clazz clazz :clazzMap.values())
        	{
        		// Both holder and school must match.
        		if(holderid == clazz.getHolderId() && schoolid == clazz.getSchoolId())list.add(clazz);
        	}
    	}
    	return list;
    }
    
    public Map<Long, School> getSchoolMap()
    {
    	return schoolMap;
    }
    public void setSchoolList(List<School> list)
    {
    	if(list == null || list.size() == 0)return;
    	for(School item : list)
    	{
    		schoolMap.put(item.getSchoolId(),item);
			smartrecord.save(item);
    	}
    }
    
    public void updateSchool(School item)
    {
    	if(item == null)return;
    	schoolMap.put(item.getSchoolId(),item);
		smartrecord.save(item);
    }
    
    public School getSchool(long schoolid)
    {
    	return schoolMap.get(schoolid);
    }
    
    public List<School> getSchools(long holderid)
    {
    	List<School> list = new ArrayList<School>();
    	// Returns null when no school is loaded at all, and an empty list when none belongs to the
    	// holder.
    	if(schoolMap.size() == 0) list =null;
    	else
    	{
    		for(School school :schoolMap.values())
        	{
        		if(holderid == school.getHolderId())list.add(school);
        	}
    	}
    	return list;
    }


	
	public Map<Long, Grade> getGradeMap() {
		return gradeMap;
	}
	public void setGradeList(List<Grade> list) {
		if(list == null || list.size() == 0)return;
    	for(Grade item : list)
    	{
    		gradeMap.put(item.getGradeId(),item);
			smartrecord.save(item);
    	}
	}
	public void updateGrade(Grade item) {
		if(item == null)return;
    	gradeMap.put(item.getGradeId(),item);
		smartrecord.save(item);
	}
	public Grade getGrade(long gradeid) {
		return     gradeMap.get(gradeid);
	}
	public List<Grade> getGrades(long holderid) 
	{
		List<Grade> list = new ArrayList<Grade>();
    	if(gradeMap.size() == 0) list =null;
    	else
    	{
    		for(Grade grade :gradeMap.values())
        	{
        		if(holderid == grade.getHolderId())list.add(grade);
        	}
    	}
    	return list;
	}
	
	public List<Grade> getGradesBySchool(long holderid,long schoolid) 
	{
		List<Grade> list = new ArrayList<Grade>();
    	if(gradeMap.size() == 0) list =null;
    	else
    	{
    		for(Grade grade :gradeMap.values())
        	{
        		// Both holder and school must match; an empty grade map gives null.
        		if(holderid == grade.getHolderId() && schoolid == grade.getSchoolId())list.add(grade);
        	}
    	}
    	return list;
	}
    
    
	public List<String> getSysImgsChoosed() {
		return sysImgsChoosed;
	}

	public void setSysImgsChoosed(List<String> sysImgsChoosed) {
		this.sysImgsChoosed = sysImgsChoosed;
	}
	
	public void addSysImg(String imgPath) {
		if (!StringUtils.IsEmpty(imgPath)) {
			// Empty paths and duplicates are ignored, so each path appears at most once.
			if (!sysImgsChoosed.contains(imgPath)) {
				sysImgsChoosed.add(imgPath);
			}
		}
	}

	public void removeSysImg(String imgPath) {
		if (!StringUtils.IsEmpty(imgPath) && sysImgsChoosed.contains(imgPath)) {
			sysImgsChoosed.remove(imgPath);
		}
	}

	public boolean containsSysImgs(String imgPath) {
		if (!StringUtils.IsEmpty(imgPath) && sysImgsChoosed.contains(imgPath)) {
			return true;
		}
		return false;
	}

	public void clearSysImgs() {
		sysImgsChoosed.clear();
	}

    public Map<String, CacheUpload> getCacheUploadMap()
    {
    	return cacheUploadMap;
    }
    
    public List<CacheUpload> getCacheUploadList(long userid,int filetype)
    {
    	List<CacheUpload> list = new ArrayList<CacheUpload>();
    	// Keeps the entries of one holder and file type, then sorts them by CacheUpload's natural
    	// order.
    	for (CacheUpload item : cacheUploadMap.values()) 
    	{
    		if (item.getHolderId() == userid && item.getFileType() == filetype)list.add(item);		
		}
    	Collections.sort(list);
    	return list;
    }
    
    public void setCacheUploadList(List<CacheUpload> list,boolean isPersistence)
    {
    	if(list == null || list.size() == 0)return;
    	for(CacheUpload item : list)
    	{
			cacheUploadMap.put(item.getFilePath(),item);
			// The map is always updated, but the database only when isPersistence is true. A later
			// item with the same file path replaces an earlier one.
			if(isPersistence)smartrecord.save(item);
		}
    }
    
    public void updateCacheUpload(CacheUpload item)
    {
    	// Entries are keyed by local file path, so an item without one is dropped.
    	if(item == null || item.getFilePath() == null)return;
    	String key =item.getFilePath();
    	CacheUpload upload = getCacheUpload(key);
    	// an existing entry is only replaced once the upload has a file name
    	if (upload == null || !StringUtils.IsEmpty(item.getFileName()))
    	{
    		cacheUploadMap.put(key,item);
    		smartrecord.save(item);
    	}
    }
    
    public CacheUpload getCacheUpload(String key)
    {
    	return cacheUploadMap.get(key);
    }

    public void removeCacheUpload(String key)
    {
    	cacheUploadMap.remove(key);
    	// Single quotes in the key are doubled for the SQL literal; for example, a'b.jpg becomes
    	// 'a''b.jpg'.
    	smartrecord.deleteByWhere(CacheUpload.class,"filePath='"+String.valueOf(key).replace("'", "''")+"'");
    }
    
    public void clearCacheUpload(boolean isPersistence)
    {
    	cacheUploadMap.clear();
    	if (isPersistence)smartrecord.deleteAll(CacheUpload.class);
    }
  
    public List<CacheUpload> getUnCacheUploadList(long userid,int limit)
    {
    	List<CacheUpload> list = new ArrayList<CacheUpload>();
    	// Collection stops once limit matches are gathered. Because the count is checked after
    	// adding, a limit of 0 or less still returns the first match. Order follows the map's
    	// iteration, not insertion.
    	int i =0;
    	for (CacheUpload item : cacheUploadMap.values()) 
    	{
    		if (item.getHolderId() == userid && StringUtils.IsEmpty(item.getFileName()))
    		{
    			list.add(item);
    			if(++i >= limit)break;
    		}
		}
    	return list;
    }
    
    public CacheUpload getUnCacheUpload(long userid)
    {
    	// Returns the first pending entry of the user in map iteration order, or null if there is
    	// none.
    	for (CacheUpload item : cacheUploadMap.values()) 
    	{
    		if (item.getHolderId() == userid && StringUtils.IsEmpty(item.getFileName()))
    		{
    			return item;
    		}
		}
    	
    	return null;
    }
    
    public Map<String, CacheTopic> getCacheTopicMap()
    {
    	return cacheTopicMap;
    }
    
    public List<CacheTopic> getCacheTopic(long userid)
    {
    	List<CacheTopic> list = new ArrayList<CacheTopic>();
    	// Keeps one holder's topics and sorts them by CacheTopic's natural order.
    	for (CacheTopic item : cacheTopicMap.values()) 
    	{
    		 if (userid == item.getHolderId())list.add(item);		
		}    	
    	
    	Collections.sort(list);
    	return list;
    }
    
    
    public void updateCacheTopic(CacheTopic item)
    {
    	// Keyed by event id and held only in memory; nothing is written to the database.
    	if(item != null)cacheTopicMap.put(item.getEventId(), item);
    }
    
    
    public CacheTopic getCacheTopic(String key)
    {
    	return cacheTopicMap.get(key);
    }

    public void removeCacheTopic(String key)
    {
    	cacheTopicMap.remove(key);
    }
    
    public Map<String,CacheAnnouncement> getCacheAnnouncementMap()
    {
    	return cacheAnnouncementMap;
    }
    
    public List<CacheAnnouncement> getCacheAnnouncement(long userid)
    {
    	List<CacheAnnouncement> list = new ArrayList<CacheAnnouncement>();
    	for (CacheAnnouncement item : cacheAnnouncementMap.values()) 
    	{
    		 // Every cached announcement is copied into the list unsorted.
    		 list.add(item);		
		}    	
    	
    	return list;
    }
    
    
    public void updateCacheAnnouncement(CacheAnnouncement item)
    {
    	if(item != null)cacheAnnouncementMap.put(item.getEventId(), item);
    }
    
    
    public CacheAnnouncement getCacheAnnouncement(String key)
    {
    	return cacheAnnouncementMap.get(key);
    }

    public void removeCacheAnnouncement(String key)
    {
    	cacheAnnouncementMap.remove(key);
    }
    
    public Map<Long,MessageLast> getMessageLastMap()
    {
    	return messageLastMap;
    }
    
    public List<MessageLast> getMessageLastList(long userid)
    {
    	List<MessageLast> list = new ArrayList<MessageLast>();
    	for (MessageLast item : messageLastMap.values()) 
    	{
    		 // Filters by holder; the result is not sorted.
    		 if (item.getHolderId()==userid)list.add(item);		
		}    	
    	return list;
    }
    
    public void setMessageLastList(List<MessageLast> list,boolean isPersistence)
    {
    	if(list == null || list.size() == 0)return;
    	for(MessageLast item : list)
    	{
			// Keyed by the message's userId, so a newer entry for the same user replaces the older
			// one.
			messageLastMap.put(item.getUserId(),item);
			if(isPersistence)smartrecord.save(item);
		}
    }
    
    public void clearMessageLastList(boolean isPersistence)
    {
    	messageLastMap.clear();
    	if (isPersistence)smartrecord.deleteAll(MessageLast.class);
    }
    
    public void updateMessageLast(MessageLast item)
    {
    	if(item != null)
    	{
    		// Unlike setMessageLastList, this always saves to the database.
    		messageLastMap.put(item.getUserId(), item);
        	smartrecord.save(item);
    	}   	
    }
    
    
    public MessageLast getMessageLast(long key)
    {
    	return messageLastMap.get(key);
    }
    
    public Map<String,MessageItem> getCacheMessageMap()
    {
    	return cacheMessageMap;
    }
    
    public List<MessageItem> getCacheMessage(long userid)
    {
    	List<MessageItem> list = new ArrayList<MessageItem>();
    	for (MessageItem item : cacheMessageMap.values()) 
    	{
    		 list.add(item);		
		}    	
    	return list;
    }
    
    
    public void updateCacheMessage(MessageItem item)
    {
    	if(item != null)cacheMessageMap.put(item.getEventId(), item);
    }
    
    
    public MessageItem getCacheMessage(String key)
    {
    	return cacheMessageMap.get(key);
    }

    public void removeCacheMessage(String key)
    {
    	cacheMessageMap.remove(key);
    }
    
    
    public void addMessageItem(MessageItem item)
    {
    	// Writes straight to the database and leaves cacheMessageMap unchanged.
    	if(item != null)smartrecord.save(item);
    }

    public int getCacheUnread(byte msgtype)
    {
    	// A type that was never counted reads as 0.
    	return cacheUnreadMap.containsKey(msgtype) ?cacheUnreadMap.get(msgtype) : 0;
    }
    
    public void initCacheUnread(byte msgtype)
    {
    	// Zeroes the counter. For types 1 to 3 it also marks every row of the current user as
    	// read; other types only reset the counter.
    	cacheUnreadMap.put(msgtype, 0);
    	
    	Class<?> clazz =getCacheUnreadClass(msgtype);
    	if (clazz != null)
    	{
    		// With no current user the filter becomes holderId=0.
    		smartrecord.update(clazz, "readed=1", "holderId="+getCurrentUserId());
    	}
    }
    
    public void initCacheUnread(byte msgtype,int id)
    {
    	// Decrements by one but never below 0: a count of 3 becomes 2, while a count of 0 or a
    	// missing type stays 0.
    	int unread_old =cacheUnreadMap.containsKey(msgtype)?cacheUnreadMap.get(msgtype)-1:0;
    	int unread_new =(unread_old < 0)? 0 : unread_old;
    	cacheUnreadMap.put(msgtype,unread_new);
    	
    	Class<?> clazz =getCacheUnreadClass(msgtype);
    	if (clazz != null)
    	{
    		// Only the row with this id is marked read.
    		smartrecord.update(clazz, "readed=1", "id="+id+" AND holderId="+getCurrentUserId());
    	}
    }
    
    public void initPushTopicCacheUnread(int topicId)
    {
    	// Type 1 is the counter getCacheUnreadClass ties to PushTopic. The row is selected by
    	// topicId rather than by id.
    	byte msgtype =1;
    	int unread_old =cacheUnreadMap.containsKey(msgtype)?cacheUnreadMap.get(msgtype)-1:0;
    	int unread_new =(unread_old < 0)? 0 : unread_old;
    	cacheUnreadMap.put(msgtype,unread_new);

    	smartrecord.update(PushTopic.class,"readed=1", "topicId="+topicId+" AND holderId="+getCurrentUserId());
    }
    
    public void initPushInformCacheUnread(int informId)
    {
    	// Type 3 is the counter tied to PushInform, with the same floor-at-zero decrement.
    	byte msgtype =3;
    	int unread_old =cacheUnreadMap.containsKey(msgtype)?cacheUnreadMap.get(msgtype)-1:0;
    	int unread_new =(unread_old < 0)? 0 : unread_old;
    	cacheUnreadMap.put(msgtype,unread_new);
    	
    	smartrecord.update(PushInform.class,"readed=1", "infromId="+informId+" AND holderId="+getCurrentUserId());
    }
    
    public void removeCacheUnread(byte msgtype)
    {
    	// Zeroes the counter and, for types 1 to 3, deletes every stored row of the current user.
    	cacheUnreadMap.put(msgtype, 0);
    	
    	Class<?> clazz =getCacheUnreadClass(msgtype);
    	if (clazz != null)smartrecord.deleteByWhere(clazz, "holderId="+getCurrentUserId());
    }
    
    public void removeCacheUnread(byte pushsign,int id)
    {
    	// Zeroes the whole counter for the type, then deletes only the row with that id.
    	cacheUnreadMap.put(pushsign, 0);
    	
    	Class<?> clazz =getCacheUnreadClass(pushsign);
    	if (clazz != null)smartrecord.deleteByWhere(clazz, "id="+id+" AND holderId="+getCurrentUserId());
    }
    
    public void increCacheUnread(byte msgtype)
    {
    	int unread=1;
    	// A type not yet counted starts at 1.
    	if(cacheUnreadMap.containsKey(msgtype))unread =cacheUnreadMap.get(msgtype)+1;
    	cacheUnreadMap.put(msgtype, unread);
    }
    
    public void putCacheUnread(byte msgtype,int count)
    {
    	// Overwrites the counter in memory only.
    	cacheUnreadMap.put(msgtype, count);
    }
    
    public void clearCacheUnread()
    {
    	cacheUnreadMap.clear();
    }
    
    private Class<?> getCacheUnreadClass(byte msgtype)
    {
    	Class<?> clazz=null;
    	// 1 maps to PushTopic, 2 to PushTopicAttach and 3 to PushInform. Any other type gives
    	// null, which the callers treat as counter-only.
    	if(1 == msgtype)
    	{
    		clazz = PushTopic.class;
    	}
    	else if (3 == msgtype)
    	{
    		clazz = PushInform.class;
    	}
    	else if (2 == msgtype)
    	{
    		clazz = PushTopicAttach.class;
    	}
    	return clazz;
    }

	
    private void init_imageloader(Context context)
	{
		// The cache directory sits under the app's own storage, in the folder named by CACHE_PATH.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,CACHE_PATH); 
		
		// 2 * 1024 * 1024 = 2,097,152 bytes of memory cache that evicts the least often used
		// images, plus an unbounded disk cache. Downloads use a 5,000 ms connect timeout and a
		// 30,000 ms read timeout.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
		.memoryCache(new  UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		.diskCache(new UnlimitedDiscCache(cacheDir))
		.imageDownloader(new BaseImageDownloader(context,5000,30000))
		.threadPriority(Thread.NORM_PRIORITY)		
		.writeDebugLogs().build();
		
		// ImageLoader is a process-wide singleton and must be initialised before any image is
		// displayed.
		ImageLoader.getInstance().init(configuration);
	}
   
    private void init_serverurl(Context context)
	{
    	// This SharePref is kept in sharepref and reused by setException and setServerURL.
    	sharepref =new SharePref(context,SHARE_PREF_FILENAME);
		// Each saved value wins over the one set from meta-data, and a missing key keeps the
		// current value.
		api_server_url =sharepref.getString(SHARE_PREF_PARAM_API,api_server_url);
		login_server_url =sharepref.getString(SHARE_PREF_PARAM_LOGIN,login_server_url);
		msg_server_url =sharepref.getString(SHARE_PREF_PARAM_MSG,msg_server_url);
		file_server_url =sharepref.getString(SHARE_PREF_PARAM_FILE,file_server_url);
		push_server_host =sharepref.getString(SHARE_PREF_PARAM_PUSHHOST,push_server_host);
		push_server_port =sharepref.getInt(SHARE_PREF_PARAM_PUSHPORT,push_server_port);
		// Restores the crash state written by the crash listener or setException.
		exceptionFile =sharepref.getString(SHARE_PREF_PARAM_EXCEPTIONFILE,null);
		exceptionDone =sharepref.getBoolean(SHARE_PREF_PARAM_EXCEPTIONDONE,false);
	}
	
	private void init_appmetainfo(Context context)
	{
		String pkgname =context.getPackageName();		
		try
		{
			// GET_META_DATA is needed, or metaData would not be filled in.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgname,PackageManager.GET_META_DATA);
			// Bundle getters return null, false or 0 for keys absent from the manifest.
			disp_server_url =appInfo.metaData.getString(META_ZUV_DISPATCH_URL);
			disp_dev_server_url =appInfo.metaData.getString(META_ZUV_DISP_DEV_URL);
			appType =appInfo.metaData.getString(META_ZUV_APP_TYPE);
			// Every server address starts from the dispatch URL; init_serverurl may override api, login, msg and file.
			Registered =api_server_url =login_server_url =msg_server_url =file_server_url =disp_server_url;
			push_server_host =android.net.Uri.parse(disp_server_url).getHost();
			
			// Compared case-insensitively. Any type other than teacher or master becomes the
			// family role.
			if(APP_TYPE_TEACHER.equalsIgnoreCase(appType))userRole =USER_ROLE_TEACHER;
			else if(APP_TYPE_MASTER.equalsIgnoreCase(appType))userRole =USER_ROLE_MASTER;
			else userRole =USER_ROLE_FAMILY;
			
			appMode =appInfo.metaData.getString(META_ZUV_APP_MODE);
			appLog =appInfo.metaData.getBoolean(META_ZUV_APP_LOG);
			appDbVer =appInfo.metaData.getInt(META_ZUV_APP_DBVER);
			// Version code and name come from the installed package info.
			appVerCode =context.getPackageManager().getPackageInfo(pkgname,0).versionCode;
			appVerName =context.getPackageManager().getPackageInfo(pkgname,0).versionName;
			logger.info("MetaInfo ("+pkgname+") : apptype="+appType+",vercode="+appVerCode+", DispatchURL="+disp_server_url);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// In this fallback the URLs other than the dispatch pair keep their field defaults,
			// and the mode counts as debug.
			logger.error("Could not found package : "+pkgname);
			disp_server_url ="http://gslb.example:8080";
			disp_dev_server_url ="http://203.0.113.2:9100";
			appType =APP_TYPE_FAMILY;
			userRole=USER_ROLE_FAMILY;
			appMode =APP_MODE_DEBUG;
			appLog =true;
			appDbVer =0;
		}
	}
    
	public String getAppType()
	{
		return appType;
	}

	public String getAppMode()
	{
		return appMode;
	}

	public boolean isAppLog()
	{
		return appLog;
	}

	public int getAppVerCode()
	{
		return appVerCode;
	}
	
	public String getAppVerName()
	{
		return appVerName;
	}
	
	public int getUserRole()
	{
		return userRole;
	}
	
	public boolean isDebugMode()
	{
		// Any mode other than release, including a null mode, counts as debug.
		return  !APP_MODE_RELEASE.equalsIgnoreCase(appMode);
	}
	
	public long getCurrentUserId()
	{
		// Returns 0 when no user is set, in which case the unread queries filter on holderId=0.
		return user == null?0:user.getUserId();
	}
	
	public String getUserAccount()
	{
		// Falls back to a fixed account string when no user is set, so the paths built under
		// getUserHome still resolve.
		return  user == null?"10000000000":user.getUserAccount();
	}
	
	public String getUserHome()
	{
		return getUserHome(getUserAccount());
	}
	private String getUserHome(String useracc)
	{
		// Built from the storage root, USER_PATH, a slash and the current account.
		return  StorageUtil.getAvaRoot()+USER_PATH+"/"+getUserAccount();
	}
	
	public String getUserAudioFilePath()
	{
		// The name is a type digit, a dash and the UUID with its dashes removed (32 hex
		// characters), e.g. <home>/2-<32 hex>.spx. Audio uses 2, image 3 and video 4.
		return  getUserHome()+"/"+2+"-"+UUID.randomUUID().toString().replaceAll("\\-", "")+".spx";
	}
	
	public String getUserVideoFilePath()
	{
		return  getUserHome()+"/"+4+"-"+UUID.randomUUID().toString().replaceAll("\\-", "")+".3gp";
	}
	
	public String getUserImageFilePath()
	{
		return  getUserHome()+"/"+3+"-"+UUID.randomUUID().toString().replaceAll("\\-", "")+".jpg";
	}
	
    public void setUser(User _user)
    {
    	if (_user != null)
    	{
    		// The updateDate stamp makes init_db_user, which sorts by it, prefer this user at the
    		// next start if it is active.
    		_user.setUpdateDate(System.currentTimeMillis()); 
    		user = _user;
    		users.put(user.getUserId(),user);
    		smartrecord.save(user);
    		// Creates the home folder so the paths from getUserAudioFilePath and its siblings
    		// point into an existing directory.
    		FileIoUtil.makeFolder(getUserHome(user.getUserAccount()));
    	}
    }
	
    public User getCurrentUser()
    {
    	return user;
    }
    
    public User getUser(long uid)
    {
		return users.get(uid);
	}
    
    public User getUserByMobile(String mobile)
    {
    	if(users == null || users.size() == 0)return null;
    	User user =null;
    	// Scans in key order, skips users without a mobile, and returns the first exact match.
    	for (int i=0; i< users.size();i++)
    	{
    		user = users.valueAt(i);
    		if(user.getUserMobile() != null && user.getUserMobile().equals(mobile))
    			return user;
		}
    	
    	return null;
    }
    
    public User getUserByAccount(String account)
    {
    	if(users == null || users.size() == 0)return null;
    	User user =null;
    	for (int i=0; i< users.size();i++)
    	{
    		user = users.valueAt(i);
    		if(user.getUserAccount() !=null && user.getUserAccount().equals(account))
    			return user;
		}
    	
    	return null;
    }
    
    public void setToken(String _token,long _ttl)
    {
    	// Token and ttl are held in memory only and are not saved.
    	token =_token;
    	ttl =_ttl;
    }
    
    public String getToken()
    {
    	return token;
    }
    
    public long getTtl()
    {
    	return ttl;
    }
    
	public boolean isUserLogined() {
		return userLogined;
	}

	public void setUserLogined(boolean userLogined) {
		this.userLogined = userLogined;
	}
	
	public boolean isPushLogined() {
		return pushLogined;
	}

	public void setPushLogined(boolean pushLogined) {
		this.pushLogined = pushLogined;
	}
	
	
	public String getDispServerURL()
	{
		return disp_server_url;
	}
    
	public String getDispDevServerURL()
	{
		return disp_dev_server_url;
	}
	/**
	 * Persists the four URLs so init_serverurl restores them on the next start; the push host and
	 * port are left unchanged. Without sharepref the change lasts only until the process ends.
	 */
	public void setServerURL(String file,String login,String msg,String api)
	{
		file_server_url =file;
		login_server_url =login;
		msg_server_url =msg;
		api_server_url =api;
		
		if(sharepref!=null)
		{
			sharepref.trans_begin();
			sharepref.setString(SHARE_PREF_PARAM_FILE, file);
			sharepref.setString(SHARE_PREF_PARAM_LOGIN, login);
			sharepref.setString(SHARE_PREF_PARAM_MSG, msg);
			sharepref.setString(SHARE_PREF_PARAM_API, api);
			sharepref.trans_commit();
		}
	}
	
	
	public String getRegistered()
	{	
		return  Registered;
	}	
	public String getApiServerURL()
	{	
		return  api_server_url;
	}
	
	public String getLoginServerURL()
	{	
		return login_server_url;
	}
	
	public String getMsgServerURL()
	{	
		return  msg_server_url;
	}
	
	public String getFileServerURL()
	{	
		return  file_server_url;
	}
	
	
	public String getPushServerHost()
	{
		return push_server_host;
	}
	
	public int getPushServerPort()
	{
		return push_server_port;
	}
	
	public String getFileURL(String filename)
	{
		return  getFileURL(filename,0);
	}
	
	public String getFileURL(String filename,int thumb)
	{
		return file_server_url+"/file"+"/?filename="+filename+"&thumb="+thumb+"&inside="+0;
	}
	
	public String getVideoURL(String filename)
	{
		// Same base as getFileURL but with no thumb or inside parameters.
		return file_server_url+"/file"+"/?filename="+filename;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void setConnected(boolean _connected)
	{
		connected =_connected ;
	}
	
	public boolean isWifi()
	{	
		return wifi;
	}
	
	public boolean isMobile()
	{	
		return mobile;
	}
	
	public void setNetState(boolean wifi,boolean mobile)
	{
		this.wifi=wifi;
		this.mobile=mobile;
	}
	
	public SmartRecord getDbHelper()
	{
		return smartrecord;
	}
	
	public SmartCache getSmartCache()
	{
		return smartcache;
	}
	
	public void notifierShow(int notifierid,String title,String text,byte pushsign)
	{
		// Sets the subclass's large icon before every notification, then passes the component the
		// subclass returns for pushsign.
		m_notifierman.setLargeIcon(getNotifierLargeIcon());
		m_notifierman.notify(notifierid, title, text,getNotifierComponent(pushsign));
	}
	/**
	 * Subclasses choose the component for each push type and supply the large icon bitmap.
	 */
	public abstract ComponentName getNotifierComponent(byte pushsign);	
	public abstract Bitmap getNotifierLargeIcon();
	
	
	public void notifierCancel(int notifierid)
	{
		m_notifierman.cancel(notifierid);
	}
	
	public void notifierCancelAll()
	{
		m_notifierman.cancelAll();
	}

	public boolean isAppForeground() 
	{
  
		boolean foreground =false;
		Context context = getApplicationContext();
		ActivityManager activityManager =(ActivityManager) context.getSystemService(ACTIVITY_SERVICE); 
		List<ActivityManager.RunningAppProcessInfo> appProcesses =activityManager.getRunningAppProcesses(); 
		// Only the process named after the package is checked; the loop stops at it whether that
		// process is in the foreground or not.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
		{ 
			if (appProcess.processName.equals(context.getPackageName())) 
			{ 
				if (appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
				{ 
					logger.info("前台:" + appProcess.processName);
					foreground = true;
				}
				else
				{
					logger.info("后台:" + appProcess.processName);
				}
				break;
			}
		} 
				
		return foreground;
	}

	public boolean isActivityForeground(String clsname)
	{
		boolean onTop =false;
		Context context = getApplicationContext();
		ActivityManager activityManager =(ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		
		// Looks only at the top task. The result is true when that task's top activity belongs to
		// this package and has the given class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos =activityManager.getRunningTasks(1);  
		onTop =runningTaskInfos != null?TextUtils.equals(runningTaskInfos.get(0).topActivity.getPackageName(),context.getPackageName())
				                     &&TextUtils.equals(runningTaskInfos.get(0).topActivity.getClassName(),clsname):false;
		return onTop;
	}

	/**
	 * Draft post text and images are held in memory only; the clear methods reset the text to
	 * empty strings.
	 */
	public String postTitle = "";
	public String postContent = "";
	private ArrayList<String> selectedImages = new ArrayList<String>();

	public ArrayList<String> getSelectedImages() {
		// A null field yields a new empty list that is not stored, so adding to it does not change
		// the field.
		return selectedImages != null ? selectedImages
				: new ArrayList<String>();
	}

	public void setSelectedImages(ArrayList<String> selectedImages) {
		this.selectedImages = selectedImages;
	}

	public void addAllSelectedImages(ArrayList<String> selectedImages) {
		// Appends every element, duplicates included, unlike addSelectedImage.
		this.selectedImages.addAll(selectedImages);
	}

	public void addSelectedImage(String images) {
		if (!StringUtils.IsEmpty(images)) {
			// Empty paths and repeats are ignored, so each image appears at most once.
			if (!selectedImages.contains(images)) {
				selectedImages.add(images);
			}
		}
	}

	public void removeSelectedImage(String images) {
		if (!StringUtils.IsEmpty(images) && selectedImages.contains(images)) {
			selectedImages.remove(images);
		}
	}

	public void clearSelectedImages() {
		selectedImages.clear();
	}

	public boolean containsSelectedImage(String images) {
		if (!StringUtils.IsEmpty(images) && selectedImages.contains(images)) {
			return true;
		}
		return false;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}
     
	public void clearPostTitle() {
		this.postTitle = "";
	}

	public void clearPostContent() {
		this.postContent = "";
	}
}
