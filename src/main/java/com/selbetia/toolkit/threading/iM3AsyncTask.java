/*
 * AsyncTask bound to the FragmentActivity that started it, so a static task class can reach its
 * screen from onPreExecute/onPostExecute through getActivity. The tag names the task.
 */
package com.selbetia.toolkit.threading;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

public abstract class iM3AsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final FragmentActivity mActivity;
    private final String mTag;

    public iM3AsyncTask(FragmentActivity activity, String tag) {
        mActivity = activity;
        mTag = tag;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }
}
