/*
 * Runs as a sticky Android background service that acts as the app's network layer. Callers post
 * request events on the default EventBus, the onEvent handlers here call HTTP endpoints through
 * SmartClient, and they post result events back. It also keeps a serial task queue on a
 * single-thread executor, a repeating wake-up alarm that drives keepAlive and token refresh, a
 * scheduled HEAD probe that records server reachability in the application object, and a scheduled
 * pool that retries cached uploads and topics. Login runs as an event chain of dispatch, authorize
 * and logon; in the background case each handler posts the next request itself.
 */
package org.galradex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.TeleMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;
import cc.zuv.android.remote.core.Arrays;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.galradex.administration.Feedback;
import org.galradex.administration.New_words_bin;
import org.galradex.administration.Personal_management;
import org.galradex.administration.Rmword;
import org.galradex.common.event.Event2LoginActivity;
import org.galradex.common.event.EventCacheTopicChangeReq;
import org.galradex.common.event.EventCacheTopicChangeRes;
import org.galradex.common.event.EventFindPassSmsReq;
import org.galradex.common.event.EventFindPassSmsRes;
import org.galradex.common.event.EventIndata_bin;
import org.galradex.common.event.EventLoadUserData;
import org.galradex.common.event.EventMessageSendReq;
import org.galradex.common.event.EventPart_of_speech;
import org.galradex.common.event.EventPersonal_management;
import org.galradex.common.event.EventPostResetPassword;
import org.galradex.common.event.EventRefreshTokenReq;
import org.galradex.common.event.EventRegistered;
import org.galradex.common.event.EventRegistered2;
import org.galradex.common.event.EventRspNavigationInfo;
import org.galradex.common.event.EventThrough;
import org.galradex.common.event.EventThrough2;
import org.galradex.common.event.EventUpdateDispatchReq;
import org.galradex.common.event.EventUpdateDispatchRes;
import org.galradex.common.event.EventUploadFileReq;
import org.galradex.common.event.EventUploadFileRes;
import org.galradex.common.event.EventUserAuthorizeReq;
import org.galradex.common.event.EventUserAuthorizeRes;
import org.galradex.common.event.EventUserChgPassBySmsReq;
import org.galradex.common.event.EventUserChgPassBySmsRes;
import org.galradex.common.event.EventUserChgPassReq;
import org.galradex.common.event.EventUserChgPassRes;
import org.galradex.common.event.EventUserLogonReq;
import org.galradex.common.event.EventUserLogonRes;
import org.galradex.common.event.EventUserLogoutReq;
import org.galradex.common.event.EventUserLogoutRes;
import org.galradex.common.event.EventUserRegReq;
import org.galradex.common.event.EventUserRegRes;
import org.galradex.common.event.EventUserThirdLoginReq;
import org.galradex.common.event.EventVerification_code;
import org.galradex.common.event.EventcommitFeedback;
import org.galradex.common.event.Eventlearning;
import org.galradex.common.event.Eventlearning_bin;
import org.galradex.common.event.Eventlearning_bin_to;
import org.galradex.common.event.Eventnewwords;
import org.galradex.common.event.Eventplan;
import org.galradex.common.event.Eventplantype;
import org.galradex.common.event.Eventword;
import org.galradex.common.listener.PhoneStateChangeListener;
import org.galradex.common.persist.CacheTopic;
import org.galradex.common.persist.CacheUpload;
import org.galradex.common.persist.MessageItem;
import org.galradex.common.persist.User;
import org.galradex.common.response.Result;
import org.galradex.common.response.impl.AccountLoginAuthorize;
import org.galradex.common.response.impl.AccountLoginSmsCode;
import org.galradex.common.response.impl.AccountLoginSignin;
import org.galradex.common.response.impl.GslbServers;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.individual.Shuju;
import org.galradex.main.LoginActivity;
import org.galradex.main.New_pwd;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.main.new_main.RspNavigationInfo;
import org.galradex.registered.Register;
import org.galradex.registered.RspGetSmsCode;
import org.galradex.registered.VerifySmsCode;
import org.galradex.util.ImageUtils;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The unqualified constants used below, such as KEEPALIVE_INTERVAL, the CACHE and CONNECTIVITY
 * delays and intervals, the image limits and FILETYPE_COCIMAGE, are read through IConfig. Shared
 * state lives in the MainerApplication fetched in initial, so most handlers depend on onCreate
 * having run first.
 */
public class MainService extends Service implements IConfig
{
    private static final Logger logger = LoggerFactory.getLogger(MainService.class);
    /**
     * True from the moment a task is handed to the executor until that task calls runTask. It is
     * read and written only while holding the m_taskrunner lock, so addTask knows whether it may
     * submit directly or must queue.
     */
    private boolean m_running = false;
    /**
     * Service-side link flag, set true by ConnectTask and checked by submitConnectTask. It is
     * separate from m_application.isConnected, which the HEAD probe maintains.
     */
    private boolean m_connected = false;
    /**
     * Wall-clock millis of the current connection, set in initial and by setConnTimeStamp;
     * keepAlive measures elapsed time from it to decide when to queue a DisconnTask.
     */
    private long m_connectstamp = 0L;
    // 主要
    private MainerApplication m_application;
    private TelephonyManager m_telephonymanager;
    private PhoneStateListener m_phonestatelistener;
    /**
     * Registered in register for CONNECTIVITY_ACTION broadcasts, so it runs whenever the active
     * network changes.
     */
    private BroadcastReceiver m_connectivityreceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // keeps the network kind that cache_upload's wifi limit reads
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so up guards both type
            // checks. With no network both flags become false; on connected Wi-Fi the call is
            // setNetState(true, false), and on mobile data it is setNetState(false, true).
            boolean up = info != null && info.isConnected();
            m_application.setNetState(up && info.getType() == ConnectivityManager.TYPE_WIFI,
                    up && info.getType() == ConnectivityManager.TYPE_MOBILE);
        }
    };
    /**
     * Created in initial from the application object; every HTTP handler below goes through this
     * one client.
     */
    private SmartClient m_smartclient;
    /**
     * Kept so shutdown_keepalive_am can cancel the exact alarm that startup_keepalive_am
     * scheduled.
     */
    private PendingIntent mPendingIntentHeartbeat;
    private AlarmManager mAlarmManager;

    /**
     * Returns null, so the service can only be started, not bound; callers talk to it through
     * EventBus events instead.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * The order matters. initial sets m_application, which register needs to build the heartbeat
     * action name, and startup schedules jobs that read the application object.
     */
    @Override
    public void onCreate()
    {
        logger.info("create");
        initial();
        register();
        startup();
    }

    /**
     * shutdown stops the schedulers and the alarm and queues the final tasks before the receivers
     * and the EventBus subscription are removed.
     */
    @Override
    public void onDestroy()
    {
        logger.info("destory");
        shutdown();
        unregister();
    }

    /**
     * START_STICKY asks Android to recreate the service after its process is killed; the intent
     * itself carries nothing this service reads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    /**
     * The executor and task helpers are built here rather than in onCreate, so they exist before
     * startup queues the first ConnectTask. A single-thread executor means queued tasks run one at
     * a time in submission order.
     */
    public MainService()
    {
        logger.info("construct");
        m_executorservice = Executors.newSingleThreadExecutor();
        m_taskrunner = new ArrayList<Callable<Boolean>>();
        m_tasksubmitter = new TaskSubmitter(this);
        m_tasktracker = new TaskTracker(this);
    }

    /**
     * Resetting m_connected to false lets startup's submitConnectTask queue a ConnectTask.
     * Stamping m_connectstamp with the current time keeps keepAlive's 12-minute check from firing
     * on the first heartbeat.
     */
    private void initial()
    {
        logger.info("initial");
        m_telephonymanager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        m_phonestatelistener = new PhoneStateChangeListener();
        // The cast requires the manifest to declare MainerApplication as the application class;
        // otherwise a ClassCastException ends onCreate.
        m_application = (MainerApplication) this.getApplication();
        m_smartclient = new SmartClient(m_application);
        m_connected = false;
        m_connectstamp = System.currentTimeMillis();
    }

    /**
     * Subscribes this service to the default EventBus and hooks up the network receiver, the
     * heartbeat receiver and the telephony listener; unregister undoes each of these.
     */
    private void register()
    {
        logger.info("register");
        EventBus.getDefault().register(this);
        IntentFilter if_connupdate = new IntentFilter();
        if_connupdate.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(m_connectivityreceiver, if_connupdate);
        IntentFilter if_keepalive = new IntentFilter();
        // This action name must match the one startup_keepalive_am puts in its PendingIntent;
        // otherwise the alarm fires but keepalive_receiver never hears it.
        if_keepalive.addAction("ACTION_HEARTBEAT_" + m_application.getAppType());
        this.registerReceiver(keepalive_receiver,if_keepalive);
        // PhoneStateChangeListener is told about data connection state changes; unregister passes
        // LISTEN_NONE to the same listener to stop them.
        m_telephonymanager.listen(m_phonestatelistener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must only run after register has completed.
     */
    private void unregister()
    {
        logger.info("unregister");
        this.unregisterReceiver(m_connectivityreceiver);
        this.unregisterReceiver(keepalive_receiver);
        m_telephonymanager.listen(m_phonestatelistener, PhoneStateListener.LISTEN_NONE);
        EventBus.getDefault().unregister(this);
    }

    /**
     * ConnectTask is queued first so it is the first task the executor runs. The probe, the
     * heartbeat alarm and the cache jobs then start producing work in the background.
     */
    private void startup()
    {
        logger.info("startup");
        submitConnectTask();
        startup_connectivity();
        startup_keepalive_am();// use Alarmmanager
        startup_cache();
    }

    /**
     * The schedulers and the alarm are stopped first so keepAlive and the cache jobs stop adding
     * work. The disconnect and destroy tasks are then queued. Executor shutdown lets already
     * submitted work finish, while TaskSubmitter refuses anything submitted after it.
     */
    private void shutdown()
    {
        logger.info("shutdown");
        shutdown_connectivity();
        shutdown_keepalive_am();// use Alarmmanager
        shutdown_cache();
        submitDisconnTask();
        submitDestroyTask();
        m_executorservice.shutdown();
    }

    //使用的 AlarmManager 进行定时任务
    public void startup_keepalive_am()
    {
        // Builds a broadcast PendingIntent for the app-type heartbeat action and schedules it as
        // an inexact repeating wake-up alarm. FLAG_UPDATE_CURRENT reuses a matching PendingIntent,
        // and AlarmManager replaces an alarm already set for the same PendingIntent. Calling this
        // again therefore reschedules rather than stacking a second alarm.
        mAlarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        mPendingIntentHeartbeat = PendingIntent.getBroadcast(this, 0,
                new Intent("ACTION_HEARTBEAT_" + m_application.getAppType()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // KEEPALIVE_INTERVAL is treated as seconds and turned into the milliseconds AlarmManager
        // expects; a value of 300 would give 300000 ms between heartbeats.
        final long HEARTBEAT_INTERVAL = KEEPALIVE_INTERVAL*1000;
        // The first heartbeat comes one interval from now on the elapsed-realtime clock, which
        // keeps counting during deep sleep. ELAPSED_REALTIME_WAKEUP wakes the device for it, and
        // the inexact variant lets the system batch it with other alarms.
        long triggerAtTime = SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL;
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtTime,
                HEARTBEAT_INTERVAL,
                mPendingIntentHeartbeat);
    }

    public void shutdown_keepalive_am()
    {
        // The null checks cover a shutdown that happens before startup_keepalive_am has run.
        if (mAlarmManager != null && mPendingIntentHeartbeat != null){
            mAlarmManager.cancel(mPendingIntentHeartbeat);
        }
    }
    // 蜂鸣提示
    public void beep(int type)
    {
        // A new ToneGenerator is made on each call; type 1 selects one tone constant and any other
        // value selects the other.
        ToneGenerator toneGenerator = new ToneGenerator(1, 100);
        if (type == 1)
            toneGenerator.startTone(97);
        else
            toneGenerator.startTone(24);
    }

    /**
     * Receives the heartbeat alarm broadcast. onReceive runs on the main thread, so keepAlive and
     * the events it posts start there.
     */
    private BroadcastReceiver keepalive_receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            keepAlive();
        }
    };

    private ScheduledExecutorService m_keepaliveservice;

    /**
     * Time of the previous keepAlive made while logged in. keepAlive reads it before overwriting
     * it, so its 80-second check uses the prior heartbeat; the initial 0 makes that check false on
     * the first round.
     */
    private long m_last_keepalive = 0L;

    /**
     * Runnable form of keepAlive for code that schedules it on an executor instead of through the
     * alarm.
     */
    public Runnable keepalive = new Runnable() {
        @Override
        public void run() {
            keepAlive();
        }
    };

    // 心跳检测
    public void keepAlive()
    {
        // Does two independent things per heartbeat. For a logged-in user it may queue a
        // DisconnTask, then queues a ConnectTask if the link flag is down and an ActiveTask if no
        // task is pending. Separately, whenever a token exists and expires within 40 seconds, it
        // posts EventRefreshTokenReq, which re-runs the login chain in the background.
        long now = System.currentTimeMillis();
        logger.info("keepalive : " + now);
        if (m_application.isUserLogined()) {
            logger.info("Push KeepAlive running (connected=" + m_application.isConnected() + ") ...");
            // 12*60*1000 is 720000 ms and 80*1000 is 80000 ms. Example: with m_connectstamp at 0,
            // a heartbeat at 800000 disconnects because 800000 > 720000. So does one whose
            // previous logged-in heartbeat was at 90000, because 90000 > 80000.
            if ((now - m_connectstamp) > 12*60*1000
                    || (m_last_keepalive - m_connectstamp) > 80*1000) {
                submitDisconnTask();
            }
            // Queues a ConnectTask only when m_connected is false; otherwise nothing is added.
            submitUserLogonTask();
            m_last_keepalive = now;
            // Queued only when TaskTracker counts zero tasks in flight, so a busy queue is not
            // padded with more ActiveTasks.
            submitActiveTask();
        }
        if (StringUtils.NotEmpty(m_application.getToken())) {
            // The TTL is an absolute expiry time in millis, as the logon handler stores it.
            // Example: a current time of 1000000 and a TTL of 1030000 gives 1030000 < 1040000, so
            // a refresh is posted; with a TTL of 1050000 nothing is posted.
            if (m_application.getTtl() < (40*1000 + now)) {
                logger.info("Apis KeepAlive running...");
                EventBus.getDefault().post(new EventRefreshTokenReq());
            }
        }
    }

    /**
     * Future of the task currently handed to the executor, or null when idle or when the submit
     * was refused.
     */
    private Future<Boolean> m_taskfuture;
    private ExecutorService m_executorservice;
    private TaskSubmitter m_tasksubmitter;
    /**
     * FIFO of tasks waiting behind the running one. The list object is also the lock for m_running
     * and m_taskfuture in addTask and runTask.
     */
    private List<Callable<Boolean>> m_taskrunner;
    /**
     * Counts tasks added but not yet finished; submitActiveTask reads it to decide whether the
     * queue is idle.
     */
    private TaskTracker m_tasktracker;

    /**
     * Every task class must call runTask as its last step. That call clears m_running, starts the
     * next waiting task and lowers the tracker count. A task that returned without it would leave
     * the queue stuck with m_running true.
     */
    private class ActiveTask implements Callable<Boolean>
    {
        public Boolean call()
        {
            logger.debug("activetask-begin");
            logger.debug("activetask-end");
            runTask();
            return true;
        }
    }

    /**
     * Its body only hands the queue on through runTask.
     */
    private class DisconnTask implements Callable<Boolean>
    {
        public Boolean call()
        {
            runTask();
            return true;
        }
    }

    /**
     * Raises m_connected if it is down. After that, submitConnectTask stops queueing further
     * ConnectTasks until the flag is lowered again.
     */
    private class ConnectTask implements Callable<Boolean>
    {
        /**
         * Explicit reference to the enclosing service, used for its link-flag accessors.
         */
        final MainService m_service = MainService.this;

        public Boolean call()
        {
            logger.debug("connecttask-begin");
            if (!m_service.isConnected()) {
                m_service.setConnected(true);
            }
            logger.debug("connecttask-end");
            runTask();
            return true;
        }
    }

    private class DestroyTask implements Callable<Boolean>
    {
        public Boolean call()
        {
            logger.debug("destorytask-begin");
            logger.debug("destorytask-end");
            runTask();
            return true;
        }
    }

    /**
     * Queued by submitReadedTask behind any pending ConnectTask; its call only logs and advances
     * the queue.
     */
    private class ReadedTask implements Callable<Boolean>
    {
        private ReadedTask(String fromid)
        {
        }

        public Boolean call()
        {
            logger.debug("readedtask-begin");
            logger.debug("readedtask-end");
            runTask();
            return true;
        }
    }

    /**
     * Adds one to the tracker per task. It submits the task straight to the executor when nothing
     * is waiting and nothing is running, and otherwise appends it to the FIFO. Example: on an idle
     * queue a ConnectTask takes the count from 0 to 1 and runs; an ActiveTask added while it runs
     * takes the count to 2 and waits. A refused submit undoes its own increment.
     */
    private void addTask(Callable<Boolean> task)
    {
        String clsname = task.getClass().getName();

        logger.debug("addTask : " + clsname);
        m_tasktracker.increase();
        synchronized (m_taskrunner)
        {
            // Both conditions are needed so a new task never overtakes tasks already waiting and
            // never runs beside the one in flight.
            if ((m_taskrunner.isEmpty()) && (!m_running))
            {
                m_running = true;
                m_taskfuture = m_tasksubmitter.submit(task);
                // TaskSubmitter returns null when the executor is shut down or the task is null.
                // The task then never runs and never calls runTask, so its count is taken back
                // here.
                if (m_taskfuture == null)
                {
                    m_tasktracker.decrease();
                }
            }
            else
            {
                m_taskrunner.add(task);
            }
        }
        logger.debug("addTask : " + clsname + " done");
    }

    /**
     * Called from inside the finishing task on the executor thread. It pops the head of the FIFO
     * and submits it; on the single-thread executor that task starts only after the current call
     * returns. The final decrease is for the task that just finished.
     */
    public void runTask()
    {
        logger.debug("runTask...");
        synchronized (m_taskrunner)
        {
            m_running = false;
            m_taskfuture = null;
            if (!m_taskrunner.isEmpty())
            {
                Callable<Boolean> task = m_taskrunner.get(0);
                logger.debug("runTask : " + task.getClass().getName());
                m_taskrunner.remove(0);
                m_running = true;
                this.m_taskfuture = this.m_tasksubmitter.submit(task);
                // A refused submit drops that task, so its count is removed here in addition to
                // the decrease for the finishing task below; the count falls by two in that case.
                if (this.m_taskfuture == null) {
                    m_tasktracker.decrease();
                }
            }
        }
        m_tasktracker.decrease();
        logger.debug("runTask...done");
    }

    /**
     * Matches by class name, not by instance, and only looks at waiting tasks; the running task is
     * not in the list. Example: with a DisconnTask waiting, asking about any new DisconnTask
     * returns true.
     */
    public boolean containTask(Callable<Boolean> task)
    {
        boolean result = false;
        String clsname = task.getClass().getName();

        for (Callable<Boolean> newtask : this.m_taskrunner)
        {
            String cname = newtask.getClass().getName();
            logger.debug("containTask : -- " + cname);
            if ((clsname != null) && (clsname.equals(cname)))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Synchronized on the service. m_connected turns true only when a ConnectTask actually runs,
     * so calls made before that each queue another ConnectTask; the later ones find the flag set
     * and only advance the queue.
     */
    private synchronized void submitConnectTask()
    {
        if (!this.isConnected()) {
            this.addTask(new ConnectTask());
        }
    }

    /**
     * Unconditional: every call queues a DisconnTask.
     */
    private synchronized void submitDisconnTask()
    {
        this.addTask(new DisconnTask());
    }

    private synchronized void submitDestroyTask()
    {
        this.addTask(new DestroyTask());
    }

    /**
     * Queues an ActiveTask only when the tracker count is zero, meaning nothing is running or
     * waiting.
     */
    public void submitActiveTask()
    {
        if (this.getTaskTracker().count() == 0)
            this.addTask(new ActiveTask());
    }

    /**
     * Logging in and connecting share one path here: it only queues a ConnectTask when the link
     * flag is down.
     */
    public void submitUserLogonTask()
    {
        this.submitConnectTask();
    }

    /**
     * A ConnectTask is queued first if needed, so ReadedTask sits behind it in FIFO order.
     * ReadedTask is added only while the application reports a push login.
     */
    public void submitReadedTask(String fromid)
    {
        this.submitUserLogonTask();
        if (m_application.isPushLogined()) {
            this.addTask(new ReadedTask(fromid));
        }
    }

    public MainerApplication getMainerApplication()
    {
        return this.m_application;
    }

    public boolean isConnected()
    {
        return this.m_connected;
    }

    public void setConnected(boolean connected)
    {
        this.m_connected = connected;
    }

    public void setConnTimeStamp()
    {
        this.m_connectstamp = System.currentTimeMillis();
    }

    public ExecutorService getExecutorService()
    {
        return this.m_executorservice;
    }

    public TaskSubmitter getTaskSubmitter()
    {
        return this.m_tasksubmitter;
    }

    public TaskTracker getTaskTracker()
    {
        return this.m_tasktracker;
    }

    /**
     * Returns the live FIFO, which is also the queue lock; callers that change it must synchronize
     * on it as addTask and runTask do.
     */
    public List<Callable<Boolean>> getTaskList()
    {
        return this.m_taskrunner;
    }

    public Future<Boolean> getFutureTask()
    {
        return this.m_taskfuture;
    }

    /**
     * Counts tasks from addTask until they finish in runTask. The service owns one tracker, so
     * locking on getTaskTracker locks this same instance, and the logged m_count is the field just
     * changed.
     */
    public class TaskTracker
    {
        final MainService m_service;
        /**
         * Public so the locked blocks can change it through getTaskTracker.
         */
        public int m_count;

        public TaskTracker(MainService service)
        {
            this.m_service = service;
            this.m_count = 0;
        }

        public void increase()
        {
            synchronized (this.m_service.getTaskTracker())
            {
                this.m_service.getTaskTracker().m_count++;
                logger.info("--> Incremented task count to " + this.m_count);
            }
        }

        public void decrease()
        {
            synchronized (this.m_service.getTaskTracker())
            {
                this.m_service.getTaskTracker().m_count--;
                logger.info("--> Decremented task count to " + this.m_count);
            }
        }

        /**
         * Reads the counter without taking the tracker lock; submitActiveTask compares the result
         * with zero.
         */
        public int count()
        {
            return this.m_service.getTaskTracker().m_count;
        }
    }

    /**
     * Gatekeeper for the shared executor: tasks go through here so nothing is submitted once the
     * executor has been shut down.
     */
    public class TaskSubmitter
    {
        final MainService m_service;

        public TaskSubmitter(MainService service)
        {
            this.m_service = service;
        }

        /**
         * Returns null instead of throwing when the executor is shut down or terminated or the
         * task is null. addTask and runTask read a null result as a task that will not run.
         */
        public Future<Boolean> submit(Callable<Boolean> task)
        {
            Future<Boolean> result = null;
            if ((!this.m_service.getExecutorService().isTerminated()) && (!this.m_service.getExecutorService().isShutdown())
                    && (task != null)) {
                result = this.m_service.getExecutorService().submit(task);
            }
            return result;
        }
    }


    private ScheduledExecutorService m_connectivityservice;
    /**
     * Reachability probe run by m_connectivityservice. It sends a HEAD request to the
     * getRegistered base URL and stores the outcome through m_application.setConnected. The login
     * handlers read that flag to choose their offline paths.
     */
    private Runnable connectivity = new Runnable()
    {
        @Override
        public void run()
        {
            logger.info("Connectivity running (connected=" + m_application.isConnected() + ") ...");
            String url = m_application.getRegistered();

            // A fresh client per run, released in the finally block, so no connection state
            // carries over between probes.
            HttpClient httpClient = new DefaultHttpClient();
            // Both timeouts are in milliseconds: 10000 gives ten seconds for connecting and ten
            // for waiting on data.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

            HttpHead httpHead = new HttpHead(url);
            try
            {
                HttpResponse response = httpClient.execute(httpHead);
                int status = response.getStatusLine().getStatusCode();
                logger.info("Connectivity : " + status);
                // Only HTTP 200 counts as connected; a 404 or 500 reply sets the flag to false.
                m_application.setConnected((status == 200));
            }
            catch (ClientProtocolException e)
            {
                // ClientProtocolException is a subclass of IOException and is caught first. A
                // protocol error is therefore only logged and leaves the previous connected state
                // in place, while any other I/O error sets it false.
                logger.error("不支持协议", e);
            }
            catch (IOException e)
            {
                logger.error("读写错误", e);
                m_application.setConnected(false);
            }
            finally
            {
                httpClient.getConnectionManager().shutdown();
            }
        }
    };

    /**
     * Only builds a new scheduler when there is none or the old one has stopped, so repeated calls
     * do not stack probes. The first probe runs after CONNECTIVITY_DELAY seconds and then every
     * CONNECTIVITY_INTERVAL seconds. Per ScheduledExecutorService, an unchecked exception escaping
     * a run cancels all later runs of that task.
     */
    public void startup_connectivity()
    {
        if ((m_connectivityservice == null) || (m_connectivityservice.isShutdown())
                || (m_connectivityservice.isTerminated()))
        {
            // Clears any stopped scheduler before creating the new one.
            shutdown_connectivity();
            m_connectivityservice = Executors.newSingleThreadScheduledExecutor();
            m_connectivityservice.scheduleAtFixedRate(connectivity, CONNECTIVITY_DELAY, CONNECTIVITY_INTERVAL, TimeUnit.SECONDS);
        }
    }

    public void shutdown_connectivity()
    {
        if (m_connectivityservice != null)
        {
            // shutdownNow interrupts a probe in flight; the field is nulled so
            // startup_connectivity builds a new scheduler next time.
            m_connectivityservice.shutdownNow();
            m_connectivityservice = null;
        }
    }

    private ScheduledExecutorService m_cacheservice;
    /**
     * Retries at most one pending upload per run. On mobile data without Wi-Fi, when the current
     * user has the Wi-Fi limit on, it waits. Otherwise it takes the next unfinished CacheUpload
     * for the user and posts an EventUploadFileReq for that single file, which the background
     * upload handler below processes.
     */
    private Runnable cache_upload = new Runnable()
    {
        @Override
        public void run()
        {
            logger.debug("cache_upload");
            long userid = m_application.getCurrentUserId();
            User user = m_application.getCurrentUser();
            // The two network flags come from m_connectivityreceiver; a null user skips the limit
            // check.
            if (m_application.isMobile() && !m_application.isWifi() && user != null && user.isWifiLimit())  {
                logger.debug("User "+ user.getUserAccount() + " Enable Wifi Limit");
                return;
            }
            CacheUpload item = m_application.getUnCacheUpload(userid);
            if (item == null) {
                logger.debug("User " + (user != null ? user.getUserAccount() : userid) + " No CacheUpload");
                return;
            }
            // Arrays here is the cc.zuv remote-core class from the imports, not java.util.Arrays.
            List<String> files = Arrays.asList(new String[]{item.getFilePath()});
            // renderStamp supplies the event id that the upload handler requires to be non-null.
            EventUploadFileReq req = new EventUploadFileReq(userid,EventIdRender.renderStamp(),files,item.getFileType());
            EventBus.getDefault().post(req);
        }
    };
    /**
     * Reposts the first cached topic whose submit count is non-zero, one per run. Example: for
     * topics with counts 0, 2 and 1 in that order, only the second is posted. The count rises when
     * a publish fails, so this job retries failed topics.
     */
    private Runnable cache_topic = new Runnable()
    {
        @Override
        public void run()
        {
            logger.debug("cache_topic");
            long userid = m_application.getCurrentUserId();
            List<CacheTopic> list = m_application.getCacheTopic(userid);
            if (list == null || list.size() == 0) {
                return;
            }
            for (CacheTopic item : list) {
                logger.debug("cache_topic : " + item.getEventId());
                if (item.getSubmitNum() == 0) {
                    continue;
                }
                EventBus.getDefault().post(new EventCacheTopicChangeReq(item));
                break;
            }
        }
    };
    /**
     * Posts an EventMessageSendReq for the first cached message of the current user and stops; the
     * rest wait for later runs.
     */
    public Runnable cache_message = new Runnable()
    {
        @Override
        public void run()
        {
            logger.debug("cache_message");
            long userid = m_application.getCurrentUserId();
            List<MessageItem> list = m_application.getCacheMessage(userid);
            if (list == null || list.size() == 0) {
                return;
            }
            for (MessageItem item : list) {
                logger.debug("cache_message : " + item.getEventId());
                EventBus.getDefault().post(new EventMessageSendReq(item));
                break;
            }
        }
    };
    /**
     * Like startup_connectivity, it only builds a scheduler when none is running. Three threads
     * let the upload and topic jobs run at their own fixed rates, with delays and intervals in
     * seconds.
     */
    public void startup_cache()
    {
        if ((m_cacheservice == null) || (m_cacheservice.isShutdown())
                || (m_cacheservice.isTerminated()))
        {
            m_cacheservice = Executors.newScheduledThreadPool(3);
            m_cacheservice.scheduleAtFixedRate(cache_upload, CACHEUPLOAD_DELAY, CACHEUPLOAD_INTERVAL, TimeUnit.SECONDS);
            m_cacheservice.scheduleAtFixedRate(cache_topic, CACHETOPIC_DELAY, CACHETOPIC_INTERVAL, TimeUnit.SECONDS);
        }
    }

    public void shutdown_cache()
    {
        if (m_cacheservice != null)
        {
            // shutdown, unlike shutdownNow, lets a run already in progress finish.
            m_cacheservice.shutdown();
            m_cacheservice = null;
        }
    }

    //刷新Token: the background login chain signs the current user in again for a fresh token.
    public void onEventMainThread(EventRefreshTokenReq event)
    {
        // Needs a current user, since the refresh signs in again with the stored account and
        // password digest; with no user nothing is posted. background=true sends the dispatch step
        // straight to authorize and keeps the logon step from posting a result event.
        User user = m_application.getCurrentUser();
        if (user != null) {
            EventBus.getDefault().post(new EventUpdateDispatchReq(
                    user.getUserAccount(), user.getUserEncpass(), true, user.isSimulate()));
        }
    }

    //请求地址分配
    public void onEventMainThread(EventUpdateDispatchReq event)
    {
        // First step of the login chain. It fetches the server address list, stores it, and
        // answers with EventUpdateDispatchRes carrying the credentials for the next step. It skips
        // the fetch in three cases: offline and debug mode answer success at once, and background
        // requests go straight to EventUserAuthorizeReq.
        logger.info("EventUpdateDispatchReq");
        if (event == null
                || StringUtils.IsEmpty(event.getAccount())
                || StringUtils.IsEmpty(event.getEncpass()))
        {
            EventBus.getDefault().post(new EventUpdateDispatchRes(0, "参数错误"));
            return;
        }
        final String account = event.getAccount();
        final String encpass = event.getEncpass();
        final boolean background = event.isBackground();
        final boolean simulate = event.isSimulate();
        String dispurl = m_application.getApiServerURL();
        //检测网络连接
        if (!m_application.isConnected())
        {
            // Offline is checked before background, so an offline refresh ends here with a success
            // reply instead of continuing to authorize.
            EventBus.getDefault().post(new EventUpdateDispatchRes(
                    1, "请求成功",
                    account, encpass, background, simulate));
            return;
        }
        //后台
        if (background) {
            EventBus.getDefault().post(new EventUserAuthorizeReq(
                    account, encpass, background, simulate));
            return;
        }
        //调试模式
        if (m_application.isDebugMode())
        {
            EventBus.getDefault().post(new EventUpdateDispatchRes(
                    1, "请求成功",
                    account, encpass, background, simulate));
            return;
        }
        SmartParams params = new SmartParams();
        params.put("username", account);
        params.put("apptype","Android");
        params.put("appvercode",m_application.getAppVerCode());
        // GET on the dispatch server's gslb/servers path with the user name, a fixed platform
        // string and the app version code.
        String url = dispurl+"/gslb/servers";
        m_smartclient.get(url, params, new SmartCallback<GslbServers>() {
            @Override
            public void onSuccess(int statusCode, GslbServers result) {
                if (result.getData() != null) {
                    String file_url = result.getData().getFileURL();
                    String login_url = result.getData().getLoginURL();
                    String msg_url = result.getData().getMsgURL();
                    String api_url = result.getData().getApiURL();
                    // The four URLs are stored only when all are non-empty, so a partial list
                    // leaves the previous servers in use. Success is reported either way once data
                    // is present; a reply with null data posts nothing.
                    if (StringUtils.NotEmpty(file_url)
                            && StringUtils.NotEmpty(login_url)
                            && StringUtils.NotEmpty(msg_url)
                            && StringUtils.NotEmpty(api_url)) {
                        m_application.setServerURL(file_url, login_url, msg_url, api_url);
                    }
                    EventBus.getDefault().post(new EventUpdateDispatchRes(1, "请求成功",
                            account, encpass, background, simulate));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("failure : " + statusCode + "," + message);
                // The progress dialog is dismissed here because no success reply will follow.
                Pd.dismissPd();
                EventBus.getDefault().post(new EventUpdateDispatchRes(0, message,
                        account, encpass, background, simulate));
            }
        }, GslbServers.class, null, false, false);
    }

    //登陆授权
    public void onEventMainThread(EventUserAuthorizeReq event)
    {
        // Second step: asks the login server for a nonce. Offline and debug mode answer at once
        // with a fixed nonce string. Online, a background request forwards the nonce straight to
        // EventUserLogonReq. A foreground request reports it in EventUserAuthorizeRes, or reports
        // an error when the nonce is empty.
        logger.info("EventUserAuthorizeReq");
        if (event == null
                || StringUtils.IsEmpty(event.getAccount())
                || StringUtils.IsEmpty(event.getEncpass()))
        {
            EventBus.getDefault().post(new EventUserAuthorizeRes(0, "参数错误"));
            return;
        }
        final String account = event.getAccount();
        final String encpass = event.getEncpass();
        final boolean background = event.isBackground();
        final boolean simulate = event.isSimulate();
        //检测网络连接
        if (!m_application.isConnected())
        {
            EventBus.getDefault().post(new EventUserAuthorizeRes(
                    1, "请求成功",
                    account, encpass, "1000", background, simulate));
            return;
        }
        //调试模式
        if (m_application.isDebugMode())
        {
            EventBus.getDefault().post(new EventUserAuthorizeRes(
                    1, "请求成功",
                    account, encpass, "1000", background, simulate));
            return;
        }
        SmartParams params = new SmartParams();
        params.put("apptype", "TOEFL");
        params.put("loginname", account);
        params.put("logintype", 0);
        String url = m_application.getLoginServerURL()+"/user/login/loginreq";
        m_smartclient.post(url, params, new SmartCallback<AccountLoginAuthorize>() {
            @Override
            public void onSuccess(int statusCode, AccountLoginAuthorize result) {
                if (result.getData() != null) {
                    String nonce = result.getData().getNonce();
                    if (background) {
                        // An empty nonce is forwarded too; the logon handler's parameter check
                        // then rejects it with 参数错误.
                        EventBus.getDefault().post(new EventUserLogonReq(
                                nonce, account, encpass, background, simulate));
                    } else if (StringUtils.NotEmpty(nonce)) {
                        EventBus.getDefault().post(new EventUserAuthorizeRes(
                                1, "请求成功",
                                account, encpass, nonce, background, simulate));
                    } else {
                        EventBus.getDefault().post(new EventUserAuthorizeRes(
                                0, "返回数据错误",
                                account, encpass, null, background, simulate));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("failure : " + statusCode + "," + message);
                Pd.dismissPd();
                EventBus.getDefault().post(new EventUserAuthorizeRes(
                        0, message,
                        account, encpass, null, background, simulate));
            }
        }, AccountLoginAuthorize.class, null, false, false);
    }

    //用户登陆
    public void onEventMainThread(EventUserLogonReq event)
    {
        // Third step. Offline, it checks the account and password digest against the locally
        // stored user and marks that user active; only the stored record is touched. Online, it
        // signs in with a digest that includes the nonce and saves the returned profile, token and
        // expiry.
        logger.info("EventUserLogonReq");
        if (event == null
                || StringUtils.IsEmpty(event.getAccount())
                || StringUtils.IsEmpty(event.getEncpass())
                || StringUtils.IsEmpty(event.getNonce()))
        {
            EventBus.getDefault().post(new EventUserLogonRes(0, "参数错误"));
            return;
        }
        final String account = event.getAccount();
        final String encpass = event.getEncpass();
        final String nonce = event.getNonce();
        final boolean background = event.isBackground();
        final boolean simulate = event.isSimulate();
        //检测网络连接
        if (!m_application.isConnected())
        {
            // Offline login succeeds only when a stored user with this account exists and its
            // saved encpass equals the given one exactly.
            User user = this.m_application.getUserByAccount(account);
            if (user == null
                    || !encpass.equals(user.getUserEncpass())) {
                EventBus.getDefault().post(new EventUserLogonRes(0, "账号或密码错误",false, background));
                return;
            }
            user.setActive(true);
            user.setSimulate(simulate);
            this.m_application.setUser(user);
            EventBus.getDefault().post(new EventUserLogonRes(1, "登录成功",false, background));
            return;
        }
        //调试模式
        if (m_application.isDebugMode())
        {
            return;
        }
        // The server receives an MD5 hex digest of account, nonce and encpass joined with colons.
        // For example, account a, nonce n and encpass p give the digest of a:n:p, so encpass
        // itself is not sent.
        String credsource = account + ":" + nonce + ":" + encpass;
        String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", credsource));
        SmartParams params = new SmartParams();
        params.put("username", "");
        params.put("credentials",cred);
        params.put("apptype", "TOEFL");
        params.put("logintype", 0);
        params.put("sex", 0);
        params.put("photopath", "");
        params.put("loginname", account);
        String url = m_application.getLoginServerURL()+"/user/login/signin";
        m_smartclient.post(url, params, new SmartCallback<AccountLoginSignin>() {
            @Override
            public void onSuccess(int statusCode, AccountLoginSignin result) {
                // A reply without data ends here with no result event.
                if (result.getData() == null) {
                    return;
                }
                long userid = result.getData().getUserid();
                String token = result.getData().getAccesstoken();
                String username = result.getData().getUsername();
                String userLogoURL = result.getData().getPhotopath();
                String usernickname = result.getData().getNickname();
                LoginPlan defaultplan = result.getData().getDefaultplan();
                List<LoginPlan> planlist = result.getData().getPlanlist();
                int userintegral = result.getData().getUserintegral();
                int userlevel = result.getData().getUserlevel();
                int logintype = result.getData().getLogintype();
                boolean chgpass = false;
                long ttl = result.getData().getExpiretime();
                // Requires a positive user id, a non-empty token and an expiry still in the
                // future. expiretime is compared with currentTimeMillis, so it is absolute millis.
                // Any of these failing gives 返回数据错误.
                if (userid > 0 && StringUtils.NotEmpty(token)
                        && ttl > System.currentTimeMillis()) {
                    // An existing record for this id is reused, so fields not set below, such as
                    // the mobile number or gesture setting, are kept.
                    User user = m_application.getUser(userid);
                    if (user == null) {
                        user = new User();
                    }
                    user.setUserLogoURL(userLogoURL);
                    user.setUserId(userid);
                    user.setUserAccount(account);
                    user.setUserEncpass(encpass);
                    user.setUserName(username);
                    user.setUserNickName(usernickname);
                    user.setUserintegral(userintegral);
                    user.setUserlevel(userlevel);
                    user.setLoginType(logintype);
                    user.setActive(true);
                    user.setFreshman(false);
                    user.setAutoLogin(true);
                    user.setDefaultplan(defaultplan);
                    user.setPlanlist(planlist);
                    // 保存用户信息
                    m_application.setUser(user);
                    // 保存Token和TTL
                    m_application.setToken(token, ttl);
                    // 设置用户登陆标志
                    m_application.setUserLogined(true);
                    // Queues a ConnectTask now that the user is logged in, if the link flag is
                    // down.
                    submitUserLogonTask();
                    // Background logins, such as token refreshes, post nothing. A foreground login
                    // also loads user data with action 1 and reports success.
                    if (!background) {
                        EventBus.getDefault().post(new EventLoadUserData(userid,1));
                        EventBus.getDefault().post(new EventUserLogonRes(
                                1, "登录成功",chgpass, background));
                    }
                }else{
                    EventBus.getDefault().post(new EventUserLogonRes(
                            0, "返回数据错误",  background));
                }
            }
            @Override
            public void onFailure(int statusCode,String message){
                logger.error("failure : "+statusCode +"," +message);
                Pd.dismissPd();
                EventBus.getDefault().post(new EventUserLogonRes(0,  message, background));
            }
        }, AccountLoginSignin.class, null, false, false);
    }

    //三方登录
    public void onEventMainThread(EventUserThirdLoginReq event) {
        // Third-party sign-in. It skips the nonce step: the credential is an MD5 digest of account
        // and user name. Third-party users are stored with an empty encpass, which is how the
        // offline branch recognises them.
        logger.info("EventUserThirdLoginReq");
        if (event == null || StringUtils.IsEmpty(event.getAccount())) {
            EventBus.getDefault().post(new EventUserLogonRes(0, "参数错误"));
            return;
        }
        //初始数据
        final String account = event.getAccount();
        final String sex = event.getSex();
        final String username = event.getUsername();
        final boolean background = event.isBackground();
        final boolean simulate = event.isSimulate();
        final String headImg = event.getUserHeadImg();
        //检测网络连接
        if (!m_application.isConnected()) {

            User user = this.m_application.getUserByAccount(account);
            // Offline, only a stored third-party user qualifies: one whose encpass is the empty
            // string set after an online third-party login.
            if (user == null || !"".equals(user.getUserEncpass())) {
                EventBus.getDefault().post(new EventUserLogonRes(0, "账号或密码错误", false, background));
                return;
            }
            user.setActive(true);
            user.setSimulate(simulate);
            this.m_application.setUser(user);
            EventBus.getDefault().post(new EventUserLogonRes(1, "登录成功", false, background));
            return;
        }
        //调试模式
        if (m_application.isDebugMode())
        {
            // Debug mode works against one fixed default user, created on first use. The login
            // passes only if the given account equals that user's account and its stored encpass
            // is empty.
            long dftuserid = 999999;
            String dftaccount = "123";
            String dftpassword = DigestCoder.getHexString(DigestCoder.Digest("MD5", "123"));
            String dftmobile = "18600000000";
            boolean needchgpass = false;
            User user = this.m_application.getUser(dftuserid);
            if (user == null) {
                user = new User();
                user.setUserId(dftuserid);
                user.setUserAccount(dftaccount);
                user.setUserEncpass(dftpassword);
                user.setUserMobile(dftmobile);
                needchgpass = true;
            }
            if (!account.equals(user.getUserAccount()) || !"".equals(user.getUserEncpass())) {
                EventBus.getDefault().post(new EventUserLogonRes(0, "账号或密码错误,请检查错误", background));
                return;
            }
            user.setNeedChgPass(needchgpass);
            user.setActive(true);
            user.setFreshman(false);
            user.setSimulate(simulate);
            this.m_application.setUser(user);
            m_application.setUserLogined(true);
            submitConnectTask();
            submitUserLogonTask();
            if (!background) {
                EventBus.getDefault().post(new EventUserLogonRes(
                        1, "登录成功", needchgpass, background));
            }
            return;
        }
        // The credential is the MD5 hex digest of account, user name and a trailing colon; for
        // example, account a and name b give the digest of a:b:.
        String credsource =  account + ":" + username + ":";
        String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", credsource));
        SmartParams params = new SmartParams();
        params.put("username", username);
        params.put("credentials", cred);
        params.put("apptype", "TOEFL");
        params.put("logintype", 1);
        params.put("sex", sex);
        params.put("photopath", headImg);
        params.put("loginname", account);
        String url = m_application.getLoginServerURL() + "/user/login/signin";
        m_smartclient.post(url, params, new SmartCallback<AccountLoginSignin>() {
            @Override
            public void onSuccess(int statusCode, AccountLoginSignin result) {
                if (result.getData() == null) {
                    return;
                }
                long userid = result.getData().getUserid();
                String token = result.getData().getAccesstoken();
                String username = result.getData().getUsername();
                String usernickname = result.getData().getNickname();
                int userintegral = result.getData().getUserintegral();
                int userlevel = result.getData().getUserlevel();
                int logintype = result.getData().getLogintype();
                LoginPlan defaultplan = result.getData().getDefaultplan();
                String userLogoURL = result.getData().getPhotopath();
                // An empty server photo path falls back to the head image sent in the request.
                if (userLogoURL == null || userLogoURL.equals("")) {
                    userLogoURL = headImg;
                }
                boolean chgpass = false;
                long ttl = result.getData().getExpiretime();
                // Only the user id and token are checked here; expiretime is stored as returned.
                if (userid > 0 && StringUtils.NotEmpty(token)) {
                    User user = m_application.getUser(userid);
                    if (user == null) {
                        user = new User();
                    }
                    user.setUserLogoURL(userLogoURL);
                    user.setUserId(userid);
                    user.setUserAccount(account);
                    // An empty encpass marks the record as a third-party user for the offline
                    // branch above.
                    user.setUserEncpass("");
                    user.setUserName(username);
                    user.setUserNickName(usernickname);
                    user.setUserintegral(userintegral);
                    user.setUserlevel(userlevel);
                    user.setLoginType(logintype);
                    user.setActive(true);
                    user.setFreshman(false);
                    user.setAutoLogin(true);
                    user.setDefaultplan(defaultplan);
                    // 保存用户信息
                    m_application.setUser(user);
                    // 保存Token和TTL
                    m_application.setToken(token, ttl);
                    // 设置用户登陆标志
                    m_application.setUserLogined(true);
                    submitUserLogonTask();
                    if (!background) {
                        EventBus.getDefault().post(new EventLoadUserData(userid, 1));
                        EventBus.getDefault().post(new EventUserLogonRes(
                                1, "登录成功", chgpass, background));
                    }
                } else {
                    EventBus.getDefault().post(new EventUserLogonRes(
                            0, "返回数据错误", background));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("failure : " + statusCode + "," + message);
                Pd.dismissPd();
                EventBus.getDefault().post(new EventUserLogonRes(0, message, background));
            }
        }, AccountLoginSignin.class, null, false, false);

    }
    //注销
    public void onEventMainThread(EventUserLogoutReq event)
    {
        // Cancels notifications and queues a DisconnTask first. A forced logout also turns off
        // auto login and the active flag on the stored user. It then calls signout; only on
        // success are the token and logged-in flag cleared and action 2 of EventLoadUserData
        // posted, which empties the user's caches. A failed signout is only logged.
        logger.info("EventUserLogoutReq");
        if (event == null)
        {
            EventBus.getDefault().post(new EventUserLogoutRes(0, "参数错误"));
            return;
        }
        m_application.notifierCancelAll();
        submitDisconnTask();
        //调试模式
        if (m_application.isDebugMode())
        {
            EventBus.getDefault().post(new EventUserLogoutRes(1, "注销成功"));
            return;
        }
        if (event.isForce()) {
            User user = m_application.getCurrentUser();
            if (user != null) {
                user.setAutoLogin(false);
                user.setActive(false);
                m_application.setUser(user);
            }
        }
        SmartParams params = new SmartParams();
        params.put("username", m_application.getUserAccount());
        String url = m_application.getLoginServerURL()+"/account/login/signout";
        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                User user = m_application.getCurrentUser();
                m_application.setUser(user);
                // keepAlive tests the token and the logged-in flag, so clearing both here is what
                // stops its login and refresh work for this user.
                m_application.setToken(null, 0);
                m_application.setUserLogined(false);
                EventBus.getDefault().post(new EventLoadUserData(user.getUserId(),2));
            }
            @Override
            public void onFailure(int statusCode,String message){
                logger.error("failure : "+statusCode +"," +message);
            }
        }, Result.class);
    }

    //修改密码
    public void onEventMainThread(EventUserChgPassReq event)
    {
        // Changes the current user's password. The old password is passed on as given and, in
        // debug mode, compared with the stored encpass, so callers supply it in the stored digest
        // form. The new password is hashed here to an MD5 hex string.
        logger.info("EventUserChgPassReq");
        if (event == null
                || StringUtils.IsEmpty(event.getOldPass())
                || StringUtils.IsEmpty(event.getNewPass())) {
            EventBus.getDefault().post(new EventUserChgPassRes(0, "参数错误"));
            return;
        }
        String oldpass = event.getOldPass();
        final String newpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", event.getNewPass()));
        //调试模式
        if (m_application.isDebugMode())
        {
            User user = m_application.getCurrentUser();
            if (user != null)
            {
                if (!oldpass.equals(user.getUserEncpass())) {
                    EventBus.getDefault().post(new EventUserChgPassRes(0, "原有密码错误"));
                    return;
                }
                user.setUserEncpass(newpass);
                m_application.setUser(user);
                EventBus.getDefault().post(new EventUserChgPassRes(1, "修改成功"));
                return;
            }
            EventBus.getDefault().post(new EventUserChgPassRes(0, "用户尚未登录,不能修改密码"));
            return;
        }
        SmartParams params = new SmartParams();
        params.put("loginname", m_application.getUserAccount());
        params.put("oldpassword",oldpass);
        params.put("newpassword",newpass);
        String url = m_application.getLoginServerURL()+"/user/login/updatePassword";
        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                // The stored encpass becomes the new digest so the offline login check matches the
                // new password.
                User user = m_application.getCurrentUser();
                user.setUserEncpass(newpass);
                m_application.setUser(user);
                EventBus.getDefault().post(new EventUserChgPassRes(1, "修改成功"));
            }
            @Override
            public void onFailure(int statusCode,String message){
                logger.error("failure : "+statusCode +"," +message);
                EventBus.getDefault().post(new EventUserChgPassRes(0, message));
            }
        }, Result.class);
    }

    //找回密码验证码
    public void onEventMainThread(EventFindPassSmsReq event)
    {
        // Asks the login server to send a reset SMS code to the mobile number and returns the code
        // from the reply in EventFindPassSmsRes. The reset handler below posts to the same
        // endpoint with smscode and newpassword added.
        logger.info("EventFindPassSmsReq");
        final String mobile = event.getMobile();
        SmartParams params = new SmartParams();
        params.put("mobilephone", mobile);
        params.put("usertype", m_application.getAppType());
        String url = m_application.getLoginServerURL()+"/account/login/resetPasswordBySmsCode";
        m_smartclient.post(url, params, new SmartCallback<AccountLoginSmsCode>() {
            @Override
            public void onSuccess(int statusCode, AccountLoginSmsCode result) {
                EventBus.getDefault().post(new EventFindPassSmsRes(1, "验证码已发送", mobile, result.getData().getSmscode()));
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new EventFindPassSmsRes(0, message, mobile, null));
            }
        }, AccountLoginSmsCode.class);
    }

    //短信重置密码
    public void onEventMainThread(EventUserChgPassBySmsReq event)
    {
        // Two checks run in sequence. An empty new password returns without any reply; after that,
        // an empty mobile posts 参数错误. Example: mobile empty and new password x gives 参数错误, while
        // an empty new password gives no event.
        logger.info("EventUserChgPassBySmsReq");
        if (event == null || StringUtils.IsEmpty(event.getNewPass()))
        {
            return;
        }
        if (event == null
                || StringUtils.IsEmpty(event.getMobile())
                || StringUtils.IsEmpty(event.getNewPass())) {
            EventBus.getDefault().post(new EventUserChgPassBySmsRes(0, "参数错误"));
            return;
        }
        final String smscode = event.getSmsCode();
        final String mobile = event.getMobile();
        final String newpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", event.getNewPass()));
        //调试模式
        if (m_application.isDebugMode()) {
            // Debug mode only updates the local record and posts no reply.
            User user = this.m_application.getUserByMobile(mobile);
            if (user != null) {
                user.setUserEncpass(newpass);
                user.setUseGesture(false);
                m_application.setUser(user);
            }
            return;
        }
        SmartParams params = new SmartParams();
        params.put("mobilephone", mobile);
        params.put("usertype", m_application.getAppType());
        params.put("smscode",smscode);
        params.put("newpassword",newpass);
        String url = m_application.getLoginServerURL()+"/account/login/resetPasswordBySmsCode";
        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                // After a reset the local user is deactivated, with auto login and gesture unlock
                // off, so the next start requires a fresh login with the new password.
                User user = m_application.getUserByMobile(mobile);
                if (user != null) {
                    user.setUserEncpass(newpass);
                    user.setActive(false);
                    user.setAutoLogin(false);
                    user.setUseGesture(false);
                    m_application.setUser(user);
                }
                EventBus.getDefault().post(new EventUserChgPassBySmsRes(1, "修改成功"));
            }
            @Override
            public void onFailure(int statusCode,String message){
                logger.error("failure : "+statusCode +"," +message);
                EventBus.getDefault().post(new EventUserChgPassBySmsRes(0, message));
            }
        }, Result.class);
    }

    /**
     * Uploads one file to the file server and records the stored name. The CacheUpload keeps the
     * original path even when a compressed copy is sent, so results can be matched back to the
     * caller's paths. Exceptions from compression or upload surface as ExecutionException through
     * the Future.
     */
    class UploadCaller implements Callable<CacheUpload>
    {
        private CacheUpload cacheupload = new CacheUpload();

        UploadCaller(long userid, String path, int type) {
            cacheupload.setCreateDate(System.currentTimeMillis());
            cacheupload.setFilePath(path);
            cacheupload.setHolderId(userid);
            cacheupload.setFileType(type);
        }
        public CacheUpload call() throws Exception
        {
            String filepath = cacheupload.getFilePath();
            // Files larger than IMAGE_COMPRESS_MAX_SIZE bytes are compressed into the user image
            // path within the height and width limits; if compression fails, the original file is
            // sent.
            if (new File(filepath).length() > IMAGE_COMPRESS_MAX_SIZE) {
                String newfilepath = m_application.getUserImageFilePath();
                if (ImageUtils.compress(filepath, newfilepath, IMAGE_COMPRESS_MAX_HEIGHT, IMAGE_COMPRESS_MAX_WIDTH, IMAGE_COMPRESS_MAX_SIZE)) {
                    filepath = newfilepath;
                }
            }
            File file = new File(filepath);
            // The length in the URL is that of the file actually sent, compressed or not.
            String url = m_application.getFileServerURL() + "/file/?filetype=" + cacheupload.getFileType() + "&filelen=" + file.length();
            String filename = m_smartclient.upload(url, file, m_application.getToken());
            cacheupload.setFileName(filename);
            // Saving the returned name marks this path as uploaded, so later requests for the same
            // path reuse the name instead of uploading again.
            m_application.updateCacheUpload(cacheupload);
            return cacheupload;
        }
    }
    //上传多个文件
    public void onEventBackgroundThread(EventUploadFileReq event) {
        // Runs on EventBus's background thread, since it blocks until every upload finishes. Paths
        // with a cached name are reused, new existing files get a cache record first so
        // cache_upload can retry them, and the rest upload in parallel. The reply maps each path
        // to its stored name and reports success only if every upload returned a name.
        logger.info("EventUploadFileReq");
        if (event == null
                || event.getEventId() == null
                || event.getUserId() == 0
                || event.getFilePaths() == null
                || event.getFilePaths().size() == 0)
        {
            EventBus.getDefault().post(new EventUploadFileRes(0, "参数错误"));
            return;
        }
        long userid = event.getUserId();
        String eventid = event.getEventId();
        int filetype = event.getFileType();
        final List<String> filepaths = event.getFilePaths();
        int filenum = filepaths.size();
        logger.info("userid=" + userid + ",eventid=" + eventid + ",filetype=" + filetype + ",filenum=" + filenum);

        Map<String, String> resultmap = new HashMap<String, String>();
        for (String path : filepaths)
        {
            CacheUpload cache = m_application.getCacheUpload(path);
            // A cache record whose file is gone is dropped. A record with a name contributes that
            // name, and a record without a name is left for upload below.
            if (cache != null) {
                if (!new File(path).exists()) {
                    m_application.removeCacheUpload(path);
                    new File(path).delete();
                    continue;
                }
                if (StringUtils.NotEmpty(cache.getFileName())) {
                    resultmap.put(path, cache.getFileName());
                }
                continue;
            }
            // The record is written before uploading, so an interrupted upload is still found by
            // cache_upload later.
            if (new File(path).exists()) {
                CacheUpload _upload = new CacheUpload();
                _upload.setCreateDate(System.currentTimeMillis());
                _upload.setHolderId(userid);
                _upload.setFileType(filetype);
                _upload.setFilePath(path);
               m_application.updateCacheUpload(_upload);
            }
        }
        //调试模式
        if (m_application.isDebugMode())
        {
            // Debug mode answers with each file's own name for any path not already resolved.
            for (String path : filepaths)
            {
                if (!resultmap.containsKey(path)) {
                    resultmap.put(path, new File(path).getName());
                }
            }
            EventBus.getDefault().post(new EventUploadFileRes(eventid, resultmap, 1, "上传成功"));
            return;
        }
        // A new thread pool per request. ExecutorCompletionService hands back results in
        // completion order, not submission order.
        ExecutorService exec = Executors.newCachedThreadPool();
        CompletionService<CacheUpload> execcomp = new ExecutorCompletionService<CacheUpload>(exec);
        logger.info("submit");
        int callernum = 0;
        for (String path : filepaths)
        {
            if (!resultmap.containsKey(path)) {
                execcomp.submit(new UploadCaller(userid, path, filetype));
                callernum++;
            }
        }
        logger.info("future");
        boolean iscompleted = true;

        // Takes exactly as many results as were submitted, so the loop waits for all uploads.
        for (int i = 0; i < callernum; i++)
        {
            try
            {
                Future<CacheUpload> poll = execcomp.take();
                CacheUpload result = poll.get();
                if (result != null)
                {
                    String filename = result.getFileName();
                    // Once false, iscompleted stays false. Example: names a, empty and c in
                    // completion order give true, false, false, so the reply is 上传失败 though the
                    // map holds all three entries.
                    if (!iscompleted || !StringUtils.NotEmpty(filename))
                    {
                        iscompleted = false;
                    } else
                    {
                        iscompleted = true;
                    }
                    resultmap.put(result.getFilePath(), filename);
                }
            } catch (InterruptedException e)
            {
                logger.error("Upload file interrupt error");
                iscompleted = false;
            } catch (ExecutionException e)
            {
                logger.error("Upload file execution error");
                iscompleted = false;
            }
        }
        logger.info("shutdown");
        // shutdown lets idle pool threads end; every submitted task has completed by this point.
        exec.shutdown();
        int errcode = iscompleted ? 1 : 0;
        String message = iscompleted ? "上传成功" : "上传失败";
        EventBus.getDefault().post(new EventUploadFileRes(eventid, resultmap, errcode, message));
    }

    /**
     * Little-endian: the lowest byte goes first. Example: 0x01020304 gives 04 03 02 01.
     */
    public static byte[] intToBytes(int value)
    {
        byte[] src = new byte[4];
        src[3] =  (byte) ((value>>24) & 0xFF);
        src[2] =  (byte) ((value>>16) & 0xFF);
        src[1] =  (byte) ((value>>8) & 0xFF);
        src[0] =  (byte) (value & 0xFF);
        return src;
    }

    /**
     * Big-endian counterpart: 0x01020304 gives 01 02 03 04.
     */
    public static byte[] intToBytes2(int value)
    {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Reads four little-endian bytes from offset, the inverse of intToBytes; offset+3 must be
     * inside the array. Masking with 0xFF stops sign extension, and the top byte sets the sign. So
     * FF FF FF FF gives -1, and 04 03 02 01 gives 0x01020304.
     */
    public static int bytesToInt(byte[] src, int offset)
    {
        int value;
        value = (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
        return value;
    }

    // 加载用户数据并上报设备信息
    public void onEventMainThread(EventLoadUserData event)
    {
        // Action 2, posted after signout, clears the upload, message and unread caches. Any other
        // action loads the current user's pending uploads from the database and reports device
        // details to the API server, attaching the saved exception log once.
        logger.info("EventLoadUserData");
        if (event == null || event.getUserId() == 0)
        {
            return;
        }
        if (2 == event.getAction()) {
            m_application.clearCacheUpload(false);
            m_application.clearMessageLastList(false);
            m_application.clearCacheUnread();
        } else {
            User user = m_application.getCurrentUser();
            // The current user, not the event's user id, decides whose data is loaded.
            if (user == null || user.getUserId() == 0)
            {
                return;
            }
            long userid = user.getUserId();
            //加载用户文件缓存
            List<CacheUpload> uploads = m_application.getDbHelper()
                    .findAllByWhere(CacheUpload.class, "holderId=" + userid);
            m_application.setCacheUploadList(uploads,false);
            DevMan devman = new DevMan(this);
            TeleMan teleman = new TeleMan(this);
            WifiMan wifiman = new WifiMan(this);
            WinMan winman = new WinMan(this);
            String url = m_application.getApiServerURL() + "/app/reports/devinfos";
            SmartParams params = new SmartParams();
            params.put("userid", userid);
            params.put("apptype", m_application.getAppType());
            params.put("appvercode", m_application.getAppVerCode());
            params.put("appvername", m_application.getAppVerName());
            params.put("devicecode", teleman.getDeviceID());
            params.put("emulatecode", devman.getAndroidID());
            params.put("deviceinfo", devman.getDeviceInfo());
            params.put("vendorinfo", devman.getVendorInfo());
            params.put("systeminfo", devman.getVersionInfo());
            params.put("screeninfo", winman.getScreenInfo());
            params.put("netcardmac", wifiman.getMacAddress());
            params.put("netcardip", wifiman.getIpAddress());
            final String exfile = m_application.getExceptionFile();
            // The log is attached only when it has not been marked done and the file exists with
            // content.
            if (!m_application.isExceptionDone() && StringUtils.NotEmpty(exfile)) {
                File file = new File(exfile);
                if (file.exists()) {
                    String content = readFile(file);
                    if (StringUtils.NotEmpty(content)) {
                        params.put("debuginfo", content);
                        System.err.println("错误日志：" + content);
                    }
                }
            }
            m_smartclient.post(url, params, new SmartCallback<Result>() {
                @Override
                public void onSuccess(int statusCode, Result result) {
                    logger.error("success : " + statusCode);
                    // Success marks the exception file done, so the next report does not send it
                    // again; this runs even when nothing was attached.
                    m_application.setException(exfile, true);
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    logger.error("failure : " + statusCode + "," + message);
                }
            }, Result.class);
        }
    }

    /**
     * Returns the whole file with CRLF after every line, including the last, or null on any
     * IOException, including a missing file. Example: a file holding a and b on two lines gives
     * a\r\nb\r\n. Closing an already closed BufferedReader has no effect, so the extra close in
     * finally changes nothing.
     */
    public static String readFile(File file)
    {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            String str = null;
            while ((str = reader.readLine()) != null)
            {
                sb.append(str).append("\r\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e)
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e1)
                {
                }
            }
            return null;
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * 发布主题内容
     */
    static public class Photo {
        /**
         * Wrapper sent in the photos parameter, one per stored file name.
         */
        String filename;
        public Photo(String _filename) {
            this.filename = _filename;
        }
        public String getFilename() {
            return filename;
        }
        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
    /**
     * Publishes a cached topic on the background thread. It checks the image count limit, saves
     * the topic so cache_topic can retry it, reuses stored names and uploads the rest as
     * FILETYPE_COCIMAGE. The topic is posted only when every photo has a name. On a server error
     * it raises the topic's submit count and keeps it cached.
     */
    public void onEventBackgroundThread(EventCacheTopicChangeReq event) {
        logger.info("EventCacheTopicChangeReq");
        if (event == null || event.getTopic() == null || StringUtils.IsEmpty(event.getTopic().getEventId()) ||
                event.getTopic().getTopicPhotos() == null)
        {
            EventBus.getDefault().post(new EventCacheTopicChangeRes(0, "参数错误"));
            return;
        }
        final CacheTopic topic = event.getTopic();
        final String eventid = topic.getEventId();
        final long userid = topic.getHolderId();
        //调试模式
        if (m_application.isDebugMode())
        {
            EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 1, "发布成功"));
            return;
        }
        final List<String> filepaths = topic.getTopicPhotos();
        // The family app type gets its own image limit, and every other app type uses the teacher
        // limit. Example: with a limit of 9, ten photos are rejected before anything is uploaded.
        int image_num_limit = TEACHER_TOPIC_IMAGE_MAXNUM;
        if (APP_TYPE_FAMILY.equalsIgnoreCase(m_application.getAppType())) {
            image_num_limit = FAMILY_TOPIC_IMAGE_MAXNUM;
        }
        if (filepaths.size() > image_num_limit) {
            EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, "最多只能发布" + image_num_limit + "张图片"));
            return;
        }
        // Saved before uploading, so a topic that fails part-way stays available to cache_topic.
        m_application.updateCacheTopic(topic);
        Map<String, String> resultmap = new HashMap<String, String>();
        for (String path : filepaths) {
            CacheUpload cache = m_application.getCacheUpload(path);
            if (cache != null) {
                if (StringUtils.NotEmpty(cache.getFileName())) {
                    resultmap.put(path, cache.getFileName());
                }
            }
        }
        ExecutorService exec = Executors.newCachedThreadPool();
        CompletionService<CacheUpload> execcomp = new ExecutorCompletionService<CacheUpload>(exec);
        logger.info("submit");
        int callernum = 0;
        for (String path : filepaths)
        {
            if (!resultmap.containsKey(path)) {
                execcomp.submit(new UploadCaller(userid, path, FILETYPE_COCIMAGE));
                callernum++;
            }
        }
        logger.info("future");
        for (int i = 0; i < callernum; i++)
        {
            try
            {
                Future<CacheUpload> poll = execcomp.take();
                CacheUpload result = poll.get();
                if (result != null)
                {
                    String filename = result.getFileName();
                    // In the topic flow a failed or throwing upload is only logged; the count
                    // comparison below decides the outcome.
                    if (StringUtils.NotEmpty(filename))
                    {
                        resultmap.put(result.getFilePath(), filename);
                    }
                }
            } catch (InterruptedException e)
            {
                logger.error("Upload file interrupt error");
            } catch (ExecutionException e)
            {
                logger.error("Upload file execution error");
            }
        }
        logger.info("shutdown");
        exec.shutdown();
        // Fewer names than photos means some uploads failed or threw. The topic stays cached with
        // its submit count unchanged.
        if (filepaths.size() > resultmap.size()) {
            EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, "网络不给力,部分图片发送失败,请重试"));
            return;
        }
        List<Photo> photos = new ArrayList<Photo>();
        for (String filename : resultmap.values()) {
            photos.add(new Photo(filename));
        }
        SmartParams params = new SmartParams();
        params.put("userid", userid);
        params.put("contents", topic.getTopicContent());
        params.put("photos", photos);
        String url = m_application.getApiServerURL() + "/coc/groups/" + topic.getGroupId() + "/topics";
        // postc returns a Result directly instead of through a callback, so the outcome is handled
        // inline on this background thread.
        Result result = m_smartclient.postc(url, params);
        // A result code of 0 means published: the cached topic is removed and success is posted
        // one second later through a Timer.
        if (result.getResult() == 0) {
            m_application.removeCacheTopic(eventid);
            TimerTask task=new TimerTask(){
                public void run() {
                    EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 1, "发布成功"));
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 1000);
        } else {
            logger.error("failure : " + result.getResult() + "," + result.getDescriptions());
            // Raising the submit count, for example from 0 to 1, makes the topic eligible for
            // cache_topic, which skips topics whose count is 0.
            topic.setSubmitNum(topic.getSubmitNum() + 1);
            m_application.updateCacheTopic(topic);
            EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, result.getDescriptions()));
        }
    }

    //用户注册
    public void onEventMainThread(EventUserRegReq event)
    {
        // Registers a user on the login server with the account as both tel and username and the
        // password hashed to an MD5 hex string. On success, the current user's stored encpass, if
        // there is a current user, is set to that digest.
        logger.info("EventUserChgPassReq");
        if (event == null)
        {
            EventBus.getDefault().post(new EventUserRegRes(0, "参数错误"));
            return;
        }
        String username = event.getUser().getUserAccount();
        final String password = DigestCoder.getHexString(DigestCoder.Digest("MD5", event.getUser().getUserEncpass()));
        //调试模式
        if (m_application.isDebugMode())
        {
            User user = m_application.getCurrentUser();
            if (user == null) {
                EventBus.getDefault().post(new EventUserChgPassRes(0, "用户尚未登录,不能修改密码"));
            }
            return;
        }
        SmartParams params = new SmartParams();
        params.put("apptye", "TOEFL");
        params.put("registerType", 0);
        params.put("weixin", "");
        params.put("qq", "");
        params.put("weibo", "");
        params.put("sex", 0);
        params.put("photopath", "");
        params.put("tel", username);
        params.put("username", username);
        params.put("password", password);
        String url = m_application.getLoginServerURL()+"/users/register";
        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                User user = m_application.getCurrentUser();
                if (user != null) {
                    user.setUserEncpass(password);
                    m_application.setUser(user);
                }
                EventBus.getDefault().post(new EventUserRegRes(1, "修改成功"));
            }
            @Override
            public void onFailure(int statusCode,String message){
                logger.error("failure : "+statusCode +"," +message);
                EventBus.getDefault().post(new EventUserRegRes(0, message));
            }
        }, Result.class);
    }

    /**
     * 获取短信验证码
     * @param er
     */
    public void onEventMainThread(EventRegistered er) {
        // Requests an SMS code of the event's type for the mobile number. A reply with data is
        // posted as is; a failure goes to the shared Eventlearning_bin_to handler, which shows its
        // message as a toast.
        logger.info("onEventMainThread");
        String mobile = er.getMobile();
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("smstype",er.getType());
        params.put("apptype", "TOEFL");
        params.put("mobilephone", mobile);
        String url = dispurl+"/user/login/getSmsCode";
        m_smartclient.post(url, params, new SmartCallback<RspGetSmsCode>() {
            @Override
            public void onSuccess(int statusCode, RspGetSmsCode result) {
                if (result.getData() != null) {
                    EventBus.getDefault().post(result);
                }
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, RspGetSmsCode.class);
    }
    /**
     * Checks an SMS code with the server and posts its message and code in EventThrough.
     */
    public void onEventMainThread(EventVerification_code er) {
        String mobile = er.getCellphone();
        final String smscode=er.getVerification_code();
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("mobilephone", mobile);
        params.put("smsCode", smscode);
        String url = dispurl+"/user/login/VerifySmsCode";
        m_smartclient.post(url, params, new SmartCallback<VerifySmsCode>() {
            @Override
            public void onSuccess(int statusCode, VerifySmsCode result) {
                EventBus.getDefault().post(new EventThrough(result.getData().getMsg(), result.getData().getCode()));


            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, VerifySmsCode.class);
    }


    /**
     * Registration with an SMS code. The password is sent as given, unlike EventUserRegReq, which
     * hashes it. Failures post EventThrough2 with the status code.
     */
    public void onEventMainThread(EventRegistered2 er) {
        logger.info("onEventMainThread");
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("username","");
        params.put("password",er.getPassword());
        params.put("weixin","");
        params.put("photopath","");
        params.put("tel",er.getCellphone());
        params.put("apptye","TOEFL");
        params.put("sex",0);
        params.put("registerType",0);
        params.put("qq","");
        params.put("weibo","");
        params.put("smscode",er.getVerificationCode());
        String url = dispurl+"/users/register";
        m_smartclient.post(url, params, new SmartCallback<Register>() {
            @Override
            public void onSuccess(int statusCode, Register result) {

            EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new EventThrough2(message,statusCode));
            }
        }, Register.class);
    }
    /**
     * 学习页面的数据
     *
     * @param er
     */
    public void onEventMainThread(Eventlearning er) {

        // Loads one page of ten study words for the current user's default plan; this needs a
        // current user with a default plan. A failure posts a fixed network error message rather
        // than the server's text.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("plantype",m_application.getCurrentUser().getDefaultplan().getPlantype());
        params.put("planid",m_application.getCurrentUser().getDefaultplan().getPlanid());
        params.put("pagesize",10);
        params.put("ordertype",er.getPaixu());
        params.put("contenttype",er.getJihua() );
        params.put("pagenum",er.getBianhao());

        String url = dispurl + "/user/study/getUserWord";
        m_smartclient.post(url, params, new SmartCallback<Shuju>() {
            @Override
            public void onSuccess(int statusCode, final Shuju data) {
                EventBus.getDefault().post(new Eventlearning_bin(data.getData()));
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to("网络异常"));
            }
        }, Shuju.class,false,false);

    }
    /**
     * 学习模式数据
     *
     * @param er
     */
    public void onEventMainThread(EventPart_of_speech er) {
        // Fetches flash-card data for one word, passed in the query string with an empty body; the
        // progress dialog is dismissed on both outcomes.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        String url = dispurl + "/user/word/getWordFlashCard?wordid="+er.getWordid();
        m_smartclient.post(url, params, new SmartCallback<EventIndata_bin>() {
            @Override
            public void onSuccess(int statusCode, EventIndata_bin data) {
                Pd.dismissPd();

                EventBus.getDefault().post( new EventIndata_bin(data.getData()));


            }
            @Override
            public void onFailure(int statusCode,String message){
                Pd.dismissPd();
                System.out.println("message="+statusCode+message);
                EventBus.getDefault().post(new Eventlearning_bin_to("网络异常"));
            }
        }, EventIndata_bin.class,false,false);
    }

    /**
     * 个人中心数据
     *
     * @param er
     */

    public void onEventMainThread(EventPersonal_management er) {
        // GET of the user's study summary for a plan; success posts a new Personal_management
        // wrapping the returned data.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        String url = dispurl + "/users/getUserStudyInfo?userid="+er.getUserId()+"&plantype=TOEFL&planid=" + er.getPlanId();
        m_smartclient.get(url, params, new SmartCallback<Personal_management>() {
            @Override
            public void onSuccess(int statusCode, Personal_management data) {
                EventBus.getDefault().post( new Personal_management( data.getData()));
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, Personal_management.class,false,false);
    }

    /**
     * 选择计划种类的数据
     *
     * @param er
     */
    public void onEventMainThread(Eventplantype er) {
        // POSTs a study plan request with a fixed plan type and posts the reply as the Eventplan
        // result.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("plantype","TOEFL");
        String url = dispurl+"/user/study/addStudyPlan";
        m_smartclient.post(url, params, new SmartCallback<Eventplan>() {
            @Override
            public void onSuccess(int statusCode, Eventplan result) {
                EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, Eventplan.class,false,false);
    }
    /**
     * 生词本
     *
     * @param er
     */
    public void onEventMainThread(Eventnewwords er) {
        // Pages through the exercise word list ten at a time. The request is a GET whose URL
        // carries the page, the default plan id and the default plan's type; the params repeat
        // these values, but with a fixed plan type.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("plantype","TOEFL");
        params.put("pagenum",er.getBianhao());
        params.put("pagesize",10);
        params.put("planid",m_application.getCurrentUser().getDefaultplan().getPlanid());
        String url = dispurl+"/user/study/getExerciseWord?pagenum="+er.getBianhao()+"&pagesize=10&planid="+m_application.getCurrentUser().getDefaultplan().getPlanid()+"&plantype="+m_application.getCurrentUser().getDefaultplan().getPlantype();
        m_smartclient.get(url, params, new SmartCallback<New_words_bin>() {
            @Override
            public void onSuccess(int statusCode, New_words_bin result) {
                System.out.println("result.getData()=="+result);
                EventBus.getDefault().post(new New_words_bin(result.getData()));
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, New_words_bin.class,false,false);
    }


    /**
     * 移出生词
     *

     */
    public void onEventMainThread(Eventword er) {
        // Flags a word under the default plan's type; success posts a fresh Rmword rather than the
        // server reply.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        String url = dispurl+"/user/study/saveNewWordFlag?word="+er.getName()+"&plantype="+m_application.getCurrentUser().getDefaultplan().getPlantype();
        m_smartclient.post(url, params, new SmartCallback<Rmword>() {
            @Override
            public void onSuccess(int statusCode, Rmword result) {
                EventBus.getDefault().post(new Rmword());
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, Rmword.class,false,false);
    }

    /**
     * GET of navigation info for the event's user and the current user's default plan; the reply
     * is posted as is.
     */
    public void onEventMainThread(EventRspNavigationInfo er) {
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        String url = dispurl+"/users/getNavigationInfo?userid="+er.getUserId()+"&planid="+m_application.getCurrentUser().getDefaultplan().getPlanid();
        m_smartclient.get(url, params, new SmartCallback<RspNavigationInfo>() {
            @Override
            public void onSuccess(int statusCode, RspNavigationInfo result) {
                EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, RspNavigationInfo.class,false,false);

    }


    /**
     * 提交反馈意见
     *
     * @param er
     */
    public void onEventMainThread(EventcommitFeedback er) {
        // Sends feedback text and contact details; the reply is posted as is.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("feedbackContent",er.getFeedback());
        params.put("lxfsString",er.getContact());
        String url = dispurl + "/sysadmin/feedback";
        m_smartclient.post(url, params, new SmartCallback<Feedback>() {
            @Override
            public void onSuccess(int statusCode, Feedback result) {
                EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }
        }, Feedback.class,false,false);

    }

    /**
     *  修改密码  Post提交的方式
     * @param er
     */
    public void onEventMainThread(EventPostResetPassword er) {
        // Resets the password with an SMS code; the new password is sent as given, not hashed
        // here.
        String dispurl = m_application.getRegistered();
        SmartParams params = new SmartParams();
        params.put("smscode",er.getYzm());
        params.put("tel",er.getShouji());
        params.put("apptype","TOEFL");
        params.put("newpassword",er.getNew_pwd());
        String url = dispurl +"/user/login/resetPassword";
        m_smartclient.post(url, params, new SmartCallback<New_pwd>(){
           @Override
            public void onSuccess(int statusCode,New_pwd result){
               EventBus.getDefault().post(result);
           }
            @Override
            public void onFailure(int statusCode,String message){
                EventBus.getDefault().post(new Eventlearning_bin_to(message));
            }

        }, New_pwd.class,false,false);

    }

/**
 * Shared failure sink for many handlers above. It runs on the main thread, which Toast requires,
 * dismisses any progress dialog and shows the message. It also prints the millis elapsed since
 * NewMainActivity.startMillis.
 */
public void onEventMainThread(Eventlearning_bin_to er) {
    System.out.println("*****************************************************"+(System.currentTimeMillis()-NewMainActivity.startMillis));
    Pd.dismissPd();
    Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT).show();
}

    //退出登陆
    public void onEventMainThread(Event2LoginActivity er) {
        // Turns off auto login in the private username preferences; commit writes it before the
        // login screen opens. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
        // non-activity context.
        SharedPreferences spdata = getSharedPreferences("username", 0);
        SharedPreferences.Editor edit = spdata.edit();
        edit.putBoolean("autoLogin", false);
        edit.commit();
        Intent it = new Intent(getApplicationContext(),LoginActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplication().startActivity(it);
    }

}
