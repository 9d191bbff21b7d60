/*
 * Gives async tasks one execute entry point that chooses parallel or serial execution and passes
 * the run to the instrumentation helper, and it keeps the trace that this instrumentation hands
 * in. Subclasses call execute(true or false, params) instead of the plain AsyncTask methods, and
 * the call returns the task itself.
 */
package com.elmeza.driverconnect.services;

import android.os.AsyncTask;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import java.util.concurrent.Executor;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements TraceFieldInterface {
    /**
     * Set only by _nr_setTrace; nothing in this class reads it.
     */
    public Trace _nr_trace;

    /**
     * Executes the task, either on the thread pool executor (parallel) or serially. Execution is
     * routed through the New Relic instrumentation.
     */
    public BaseAsyncTask<Params, Progress, Result> execute(final boolean setParallelExecution, final Params... params){
        // True uses the shared thread pool so several tasks can run at once; false keeps the
        // default serial queue.
        if ( setParallelExecution ) {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            if (!(this instanceof AsyncTask)) {
                executeOnExecutor(executor, params);
            } else {
                AsyncTaskInstrumentation.executeOnExecutor((AsyncTask) this, executor, params);
            }
        } else if (!(this instanceof AsyncTask)) {
            execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) this, params);
        }
        return this;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }
}
