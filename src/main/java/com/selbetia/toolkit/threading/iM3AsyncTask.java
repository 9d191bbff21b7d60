/*
 * AsyncTask bound to the FragmentActivity that started it, so a static task class can reach its
 * screen from onPreExecute/onPostExecute through getActivity. The tag names the task.
 */
package com.selbetia.toolkit.threading;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class iM3AsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<FragmentActivity> mActivity;
    private final String mTag;

    public iM3AsyncTask(FragmentActivity activity, String tag) {
        mActivity = new WeakReference<FragmentActivity>(activity);
        mTag = tag;
    }

    public FragmentActivity getActivity() {
        FragmentActivity activity = mActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
