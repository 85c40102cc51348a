/*
 * Keeps at most one shared static Timer: each schedule call cancels the previous one first, and
 * cancel stops it and clears the reference.
 */
package com.syvotia.module.callshowbase.ring;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelp {

    private static Timer mTimer;

    //取消
    public static void cancel(){
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    public static void schedule(TimerTask task, long delay, long period){
        cancel();
        mTimer=new Timer();
        mTimer.schedule(task, delay, period);
    }
}
