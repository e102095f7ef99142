/*
 * Runs registered callbacks periodically on a dedicated background thread. Constructing the timer
 * stores it as the shared instance, creates a fresh callback list, starts a HandlerThread and
 * posts the first message one interval ahead. Each handled message calls every callback and
 * reschedules itself to the next wall-clock multiple of S_TIME. register and remove edit the
 * shared list under its own lock, which onTimer also holds while calling out.
 */
package com.wellebex.quotewidget.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class QWTimer
{
    private static ArrayList<ITimerCallback> S_Callbacks; // 定时器队列
    public static int S_TIME = 5000; // 定时时间(5秒)
    private static Handler mTimerHandler; // 定时器Handler
    private static long sLastSendTime;
    private static QWTimer mtimer = null;// 定时器

    public static QWTimer getInstance()
    {
        if (mtimer == null)
        {
            // The constructor assigns mtimer itself, so the new object need not be kept here.
            new QWTimer();
        }
        return mtimer;
    }

    public QWTimer()
    {
        mtimer = this;
        S_Callbacks = new ArrayList<QWTimer.ITimerCallback>();

        HandlerThread uIhandlerThread = new HandlerThread("timer");
        uIhandlerThread.start();
        // 这里使用子线程中的Looper，Callback 也是在子线程调用
        mTimerHandler = new Handler(uIhandlerThread.getLooper(), new Handler.Callback()
        {

            @Override
            public boolean handleMessage(Message msg)
            {
                long timer = System.currentTimeMillis();
                // Aligns ticks to wall-clock multiples of the interval: with S_TIME 5000 and a
                // current time ending in 12300 ms, 12300 % 5000 = 2300, so the next tick is 2700
                // ms away.
                long delay = S_TIME-timer%S_TIME;
                {
                    if (S_TIME >= 0)
                    {
                        onTimer();
                    }
                }
                sLastSendTime = timer;
                
                // Messages use the interval value as their code; removing pending ones before
                // sending keeps a single scheduled tick for the current interval.
                mTimerHandler.removeMessages(S_TIME);
                mTimerHandler.sendEmptyMessageDelayed(S_TIME, delay);
                return true;
            }
        });

        mTimerHandler.sendEmptyMessageDelayed(S_TIME, S_TIME);
    }

    /**
     * 定时器回调
     */
    private void onTimer()
    {
        synchronized (S_Callbacks)
        {
            // Callbacks run on the timer thread; an exception from one is printed and the rest
            // still run.
            for (ITimerCallback tc : S_Callbacks)
            {
                try
                {
                    tc.onTimer();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void register(ITimerCallback tc)
    {
        if (tc != null)
        {
            // Each callback is asked to set up its interval before it is added; a callback already
            // in the list is not added twice.
            tc.setTimerInterval();

            synchronized (S_Callbacks)
            {
                if (!S_Callbacks.contains(tc))
                {
                    S_Callbacks.add(tc);
                }
            }
        }
    }

    public void remove(ITimerCallback tc)
    {

        if (tc != null)
        {
            synchronized (S_Callbacks)
            {
                if (S_Callbacks.contains(tc))
                {
                    S_Callbacks.remove(tc);
                }
            }
        }
    }
    
    public void setTimerInteval(int second)
    {
        if (second > 0)
        {
            int time = second*1000;//毫秒
            if (time != S_TIME)
            {
                S_TIME = time;
                // Schedules a tick whose code is the new interval; from then on each tick
                // reschedules with the new value.
                mTimerHandler.sendEmptyMessageDelayed(S_TIME, S_TIME);
            }
        }
    }

    /**
     * 时间回调接口
     */
    public interface ITimerCallback
    {
        void onTimer();
        void setTimerInterval();
    }

}
