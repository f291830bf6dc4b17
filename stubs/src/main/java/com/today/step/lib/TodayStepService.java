package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for TodayStepCounter's TodayStepService (com.today.step.lib). Counting steps needs the
 * step sensor, so this service reports the count it holds, which a run or test sets with
 * setCurrentTimeSportStep.
 */
public class TodayStepService extends Service {

    private static volatile int steps;

    public static void setCurrentTimeSportStep(int count) {
        steps = count;
    }

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return steps;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
