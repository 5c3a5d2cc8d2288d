// Stand-in for the Alpha startup library (com.alibaba.android.alpha, not served): holds the
// projects per process mode and starts those of this process. Calls as the app writes them:
// getInstance(context), a(project, mode) register (1 main process, 2 other processes, 3 all),
// a() start, b() every started project has finished.
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AlphaManager {

    public static final int MAIN_PROCESS_MODE = 1;
    public static final int SECONDARY_PROCESS_MODE = 2;
    public static final int ALL_PROCESS_MODE = 3;

    private static volatile AlphaManager sInstance;

    private final Context mContext;
    private final List<g> mMain = new ArrayList<>();
    private final List<g> mSecondary = new ArrayList<>();
    private final List<g> mAll = new ArrayList<>();
    private final List<g> mRunning = new ArrayList<>();
    private boolean mStarted;
    private volatile boolean mFinished;

    private AlphaManager(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AlphaManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlphaManager.class) {
                if (sInstance == null) {
                    sInstance = new AlphaManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Registers a project for a process mode. */
    public synchronized void a(g project, int mode) {
        if (project == null) {
            return;
        }
        switch (mode) {
            case MAIN_PROCESS_MODE:
                mMain.add(project);
                break;
            case SECONDARY_PROCESS_MODE:
                mSecondary.add(project);
                break;
            default:
                mAll.add(project);
                break;
        }
    }

    /** Registers a project for every process. */
    public void a(g project) {
        a(project, ALL_PROCESS_MODE);
    }

    /** Starts the projects registered for this process; a second call does nothing. */
    public void a() {
        final List<g> projects = new ArrayList<>();
        synchronized (this) {
            if (mStarted) {
                return;
            }
            mStarted = true;
            boolean main = mContext == null || d.b(mContext);
            projects.addAll(main ? mMain : mSecondary);
            projects.addAll(mAll);
            mRunning.addAll(projects);
            if (projects.isEmpty()) {
                mFinished = true;
                return;
            }
        }
        for (final g project : projects) {
            project.addFinishListener(new Runnable() {
                @Override
                public void run() {
                    onProjectFinished();
                }
            });
            project.start();
        }
    }

    private synchronized void onProjectFinished() {
        for (g project : mRunning) {
            if (!project.isFinished()) {
                return;
            }
        }
        mFinished = true;
    }

    /** True once every project started by a() has finished. */
    public boolean b() {
        return mFinished;
    }
}
