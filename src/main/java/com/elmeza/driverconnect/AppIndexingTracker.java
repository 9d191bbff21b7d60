/*
 * Plain mutable holder for a page title and two URIs, an app content URI and a web content URI,
 * with a getter and setter for each.
 */
package com.elmeza.driverconnect;

import android.net.Uri;

/**
 * Holds the page title and the app/web content URIs used for app indexing.
 */
public class AppIndexingTracker {
    
    /**
     * All three fields start null and change only through their setters.
     */
    private String mPageTitle;
    private Uri mAppContentUri;
    private Uri mWebContentUri;
    
    public String getPageTitle() {
        return mPageTitle;
    }
    
    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }
    
    public Uri getAppContentUri() {
        return mAppContentUri;
    }
    
    public void setAppContentUri(Uri appContentUri) {
        mAppContentUri = appContentUri;
    }
    
    public Uri getWebContentUri() {
        return mWebContentUri;
    }
    
    public void setWebContentUri(Uri webContentUri) {
        mWebContentUri = webContentUri;
    }
}
