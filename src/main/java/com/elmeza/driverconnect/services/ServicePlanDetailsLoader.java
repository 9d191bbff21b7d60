/*
 * Fetches service plan details for one request off the main thread and caches the response while
 * the loader lives. onStartLoading first delivers any cached response, then reloads only when
 * nothing is cached or the content has changed. deliverResult caches and forwards results while
 * the loader is started. onReset clears the cache so a later start fetches again.
 */
package com.elmeza.driverconnect.services;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elmeza.driverconnect.network.ServicePlanDetailsRequest;
import com.elmeza.driverconnect.network.ServicePlanDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;

public class ServicePlanDetailsLoader extends AsyncTaskLoader<ServicePlanDetailsResponse>
{

    private ServicePlanDetailsRequest mRequest;
    private ServicePlanDetailsResponse mResponse;

    public ServicePlanDetailsLoader(Context context, ServicePlanDetailsRequest request)
    {
        super(context);
        mRequest = request;
    }

    @Override
    protected void onStartLoading()
    {

        if(mResponse != null) {
            deliverResult(mResponse);
        }

        if(takeContentChanged() || mResponse == null) {
            forceLoad();
        }
    }

    @Override
    public ServicePlanDetailsResponse loadInBackground()
    {
        // Whatever the call returns, including null, becomes the result. A null result leaves the
        // cache empty, so the next start fetches again.
        return WebServices.getServicePlanDetails(mRequest);
    }

    @Override
    public void deliverResult(ServicePlanDetailsResponse response)
    {
        if(isReset()) {
            // An async query came in while the loader is reset
            return;
        }

        // A result that arrives while the loader is stopped is still cached, ready for the next
        // onStartLoading.
        mResponse = response;

        if(isStarted()) {
            super.deliverResult(mResponse);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if(mResponse != null) {
            mResponse = null;
        }
    }
}
