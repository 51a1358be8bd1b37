/*
 * A background service that shows a rest reminder three hours after it starts. On its first minute
 * tick it stores a deadline three hours ahead, as yyyyMMddHHmm, in the "threeAfter" preferences.
 * Later ticks read that deadline back and compare it with the current minute. Once the deadline is
 * reached, the service sets isTanKuang, clears the deadline, stops itself and shows the notice as
 * a system alert dialog.
 */
package com.evrovan.game.user.ui.normal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PreventAddictionService extends Service {
    private IntentFilter mFilter;
    /**
     * Static, like getThreeTime, so the values are shared across instances. onDestroy unregisters
     * whichever receiver the latest onCreate registered.
     */
    private static TimeTickReceiver mTickReceiver;
    private static String getThreeTime;
    private Date date;
    private SimpleDateFormat threeAlldate;
    private SPUtils threeAfter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.TIME_TICK");//每分钟变化
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mTickReceiver = new TimeTickReceiver();
        registerReceiver(mTickReceiver, mFilter);
        // A deadline left by an earlier run is dropped, so the first tick of this run sets a new one.
        SPUtils.getInstance("threeAfter").remove("isfirst", true);
        SPUtils.getInstance("threeAfter").remove("threeTime", true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("启动了服务");
        // START_STICKY lets the system recreate the service after killing it. onCreate then runs
        // again and clears the stored deadline.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTickReceiver);
    }

    public class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only minute ticks are acted on; a time-change broadcast passes through without
            // effect.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // isfirst marks that a deadline is stored, so later ticks read it back rather than
                // setting a new one.
                if (SPUtils.getInstance("threeAfter").getBoolean("isfirst")) {
                    getThreeTime = SPUtils.getInstance("threeAfter").getString("threeTime");
                } else {
                    date = new Date();
                    threeAlldate = new SimpleDateFormat("yyyyMMddHHmm");

                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    // Adding three hours rolls past midnight, so 22:30 gives 01:30 of the next
                    // day. Because the day is part of the stored string, the comparison below
                    // still holds.
                    calendar.add(Calendar.HOUR_OF_DAY, 3);

                    String threeTime = threeAlldate.format(calendar.getTime());
                    threeAfter = SPUtils.getInstance("threeAfter");
                    threeAfter.put("isfirst", true);
                    threeAfter.put("threeTime", threeTime);
                    getThreeTime = threeTime;
                }

                Date compDate = new Date();
                SimpleDateFormat comparedate = new SimpleDateFormat("yyyyMMddHHmm");
                String compareTime = comparedate.format(compDate);
                // Both times are 24-hour digits, which sort as the times do, so the first tick at or
                // after the stored minute fires the notice, even when the minute's own tick was missed.
                if (compareTime.compareTo(getThreeTime) >= 0) {
                    // isTanKuang stays set for other code to read. isfirst and threeTime are
                    // cleared so that a later run starts a fresh three hours.
                    SPUtils.getInstance("threeAfter").put("isTanKuang", true);
                    // stopSelf leads to onDestroy, which unregisters this receiver. The rest of
                    // this call, including the dialog, still runs.
                    PreventAddictionService.this.stopSelf();
                    SPUtils.getInstance("threeAfter").remove("isfirst", true);
                    SPUtils.getInstance("threeAfter").remove("threeTime", true);

                    AdBean adBean = new AdBean();
                    adBean.title = "温馨提示";
                    adBean.content = "您本日累计登录时长已达3小时，请下线休息，合理安排时间，享受健康生活。";
                    StartNoticeDialog startNoticeDialog = new StartNoticeDialog(context, adBean);
                    // The context is the service, which has no activity window, so the dialog uses
                    // the system alert window type. That type needs the system alert window
                    // permission.
                    startNoticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    startNoticeDialog.show();
                }
            }

        }
    }


}
