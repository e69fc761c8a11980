/*
 * Posts, cancels and identifies status-bar notifications through the system NotificationManager.
 * The constructor fetches the manager and creates one builder that every notify call reconfigures,
 * so earlier settings persist unless overwritten. notify fills text, defaults, vibration, icons
 * and an optional click target, then posts under the caller's id, which cancel later removes.
 * getSessionNotificationId hashes a uid and type pair into a stable int id.
 */
package org.galradex.common.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.galradex.R;

public class MainerNotificationManager {
    private NotificationManager       notifyMgr;

    /**
     * Reused across calls, so a content intent set by an earlier notify stays attached when a
     * later call passes a null component.
     */
    private NotificationCompat.Builder builder;

    private Context                    mcontext;

    /**
     * 0 means unset; notify then substitutes the default drawable and stores it here, so later
     * calls reuse it.
     */
    private int                        smalliconid;

    /**
     * Null until set or until notify decodes the default image; that decoded bitmap is then cached
     * for later calls.
     */
    private Bitmap                     largeicon;

    public MainerNotificationManager(Context context) {

        this.mcontext = context;
        notifyMgr = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mcontext);
    }

    public void setSmallIcon(int iconid) {
        this.smalliconid = iconid;
    }

    public void setLargeIcon(Bitmap icon) {
        this.largeicon = icon;
    }

    public void notify(int notifierid, String title, String message, ComponentName component) {
        if (notifyMgr != null) {
            // 默认使用声音、系统灯和震动，点击后自动取消
            int defaults = 0;
            defaults |= Notification.DEFAULT_LIGHTS;
            defaults |= Notification.DEFAULT_SOUND;
            defaults |= Notification.DEFAULT_VIBRATE;
            builder.setContentTitle(title);// 设置标题
            builder.setContentText(message);// 设置内容;
            builder.setTicker("新消息");// 状态栏显示的文字
            builder.setWhen(System.currentTimeMillis());// 设置时间
            builder.setAutoCancel(true);// 点击后取消
            builder.setDefaults(defaults);// 设置系统默认工作方式如：声音 、系统灯、震动等
            if (shouldUseVibration()) {// 振动单独处理，需要添加权限
                // Android reads this as alternating off and on durations in milliseconds: wait 0,
                // vibrate 200, pause 250, vibrate 200.
                long[] vibratePattern = {
                        0, 200, 250, 200
                };
                builder.setVibrate(vibratePattern);
            }
            if (smalliconid == 0)
                smalliconid = R.drawable.ic_notifier;
            builder.setSmallIcon(smalliconid);
            if (largeicon == null) {
                InputStream in = mcontext.getResources().openRawResource(R.drawable.ic_notifier_default);
                try {
                    largeicon = BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            builder.setLargeIcon(largeicon);
            if (component != null) {
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Using notifierid as request code keeps pending intents for different ids apart,
                // while FLAG_UPDATE_CURRENT lets a repeated id replace the earlier intent's
                // extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(mcontext, notifierid,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);// pendingIntent为点击后的跳转
            }
            notifyMgr.notify(notifierid, builder.build());// 发起通知
        }
    }

    public void cancel(int notifierid) {
        if (notifyMgr != null) {
            notifyMgr.cancel(notifierid);
        }
    }

    public void cancelAll() {
        if (notifyMgr != null) {
            notifyMgr.cancelAll();
        }
    }

    private boolean shouldUseVibration() {
        return true;
    }

    /** 获取Notification id */
    public int getSessionNotificationId(String uid, int utype) {
        // Example: uid "7", utype 2 gives key "7_2"; hashing '7' (55), '_' (95), '2' (50) yields
        // 55, then 55*131+95=7300, then 7300*131+50=956350, which fits an int unchanged.
        String sk = getSessionKey(uid, utype);
        int rid = (int) hashBKDR(sk);
        return rid;
    }

    /**
     * Multiplies by 131 and adds each char; long overflow wraps silently, and the caller's int
     * cast keeps only the low 32 bits, so distinct keys can share an id.
     */
    private long hashBKDR(String str) {
        long seed = 131; // 31 131 1313 13131 131313 etc..
        long hash = 0;
        for (int i = 0; i < str.length(); i++) {
            hash = (hash * seed) + str.charAt(i);
        }
        return hash;
    }

    private String getSessionKey(String uid, int utype) {
        return String.format(Locale.CHINESE, "%s_%d", uid, utype);
    }
}
