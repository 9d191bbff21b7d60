/*
 * Loads invoice detail responses off the main thread. It works in one of two modes, picked by the
 * constructor used: it follows each link in a supplied list, or it fetches a single invoice by
 * vehicle id and invoice id. onStartLoading hands back any cached list at once and starts a
 * background load only when nothing is cached or the content has changed. deliverResult caches
 * each result and forwards it only while the loader is started. onReset drops the cache, so the
 * next start loads again.
 */
package com.elmeza.driverconnect.services;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elmeza.driverconnect.domainobjects.Link;
import com.elmeza.driverconnect.network.InvoiceDetailsResponse;
import com.elmeza.driverconnect.network.RequestMethod;
import com.elmeza.driverconnect.network.WebServices;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailsLoader extends AsyncTaskLoader<List<InvoiceDetailsResponse>>
{

    private List<Link> mLinkList;
    private String mVehicleId;
    private String mInvoiceId;
    private List<InvoiceDetailsResponse> mInvoices;

    /**
     * When a link list is given, loadInBackground ignores the id fields.
     */
    public InvoiceDetailsLoader(Context context, List<Link> linkList)
    {
        super(context);
        mLinkList = linkList;
    }

    /**
     * Leaves mLinkList null, which sends loadInBackground down the single-invoice branch.
     */
    public InvoiceDetailsLoader(Context context, String vehicleId, String invoiceId)
    {
        super(context);
        mVehicleId = vehicleId;
        mInvoiceId = invoiceId;
    }

    @Override
    protected void onStartLoading()
    {
        if(mInvoices != null) {
            deliverResult(mInvoices);
        }

        if(takeContentChanged() || mInvoices == null) {
            forceLoad();
        }
    }

    @Override
    public List<InvoiceDetailsResponse> loadInBackground()
    {
        List<InvoiceDetailsResponse> invoiceDetailsResponses = new ArrayList<>();

        // Null links are skipped, so the result can be shorter than the list. An empty list yields
        // an empty result with no network calls.
        if(mLinkList != null) {
            for (Link link : mLinkList) {
                if(link != null) {
                    invoiceDetailsResponses.add(InvoiceDetailsResponse.create(WebServices.followLink(RequestMethod.GET, link)));
                }
            }
        } else {
            invoiceDetailsResponses.add(WebServices.getInvoiceDetails(mVehicleId, mInvoiceId));
        }

        return invoiceDetailsResponses;
    }

    @Override
    public void deliverResult(List<InvoiceDetailsResponse> invoices)
    {
        if(isReset()) {
            // an async query came in while the loader is reset
            return;
        }

        // The result is cached even when the loader is stopped, so the next onStartLoading can
        // hand it back without a new fetch.
        mInvoices = invoices;

        if(isStarted()) {
            super.deliverResult(mInvoices);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if(mInvoices != null) {
            mInvoices = null;
        }
    }
}
