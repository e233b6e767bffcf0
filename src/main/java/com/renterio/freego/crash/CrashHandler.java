/*
 * Turns any uncaught throwable into a crash screen. init installs the shared instance as the
 * process-wide default handler. On a crash, uncaughtException writes the stack trace to text,
 * starts SendCrashActivity with it in a fresh task, then kills its own process.
 */
package com.renterio.freego.crash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: opens SendCrashActivity with the report (extra "exceInfo"), then
 * ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Set only by init; uncaughtException uses it unchecked, so init must run before any crash
     * reaches this handler.
     */
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter report = new StringWriter();
        ex.printStackTrace(new PrintWriter(report));
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        Intent intent = new Intent(mContext, SendCrashActivity.class);
        intent.putExtra("exceInfo", report.toString());
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK empties that task
        // first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
