/*
 * Holds app configuration read by Gson: a status message, a list of modules, a token endpoint URL
 * and three display flags. getModules turns the module list into a map keyed by module key on
 * first use and keeps that map, so later lookups reuse it instead of scanning the list.
 */
package com.elmeza.driverconnect.domainobjects;

import com.elmeza.driverconnect.domainobjects.legacy.Module;
import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class AppModules {

    @SerializedName("StatusMessage")
    private StatusMessage  mStatusMessage;

    /**
     * Source list for getModules; it is only read when the cached map is still null.
     */
    @SerializedName("Modules")
    private List<Module>   mModulesList;

    @SerializedName("OAuthTokenEndpointUrl")
    private String         mOAuthTokenEndpointUrl;

    @SerializedName("DisplayDCBrandedMessage")
    private boolean        mDisplayDCBrandedMessage;

    @SerializedName("DisplayRecall")
    private boolean        mDisplayRecall;

    @SerializedName("IsSingleStore")
    private boolean        mIsSingleStore;

    // Map Cache
    private HashMap<String, Module> mModules;

    /**
     * Builds the map only while the cache is null and the list has entries, so it returns null for
     * a null or empty list. Once built, later changes to the list are not reflected. For duplicate
     * keys the later module wins: keys A, B, A give A mapped to the third module and B to the
     * second.
     */
    public HashMap<String, Module> getModules() {
        if (mModules == null && !MiscUtils.isEmpty(mModulesList)) {
            mModules = new HashMap<>();
            for (Module module : mModulesList) {
                mModules.put(module.getKey(), module);
            }
        }
        return mModules;
    }

    /**
     * A non-null map set here is returned as is and the list is ignored; setting null lets the
     * next getModules call rebuild the map from the list.
     */
    public void setModules(HashMap<String, Module> modules) {
        mModules = modules;
    }

    public String getOAuthTokenEndpointUrl() {
        return mOAuthTokenEndpointUrl;
    }

    public void setOAuthTokenEndpointUrl(String oAuthTokenEndpointUrl) {
        mOAuthTokenEndpointUrl = oAuthTokenEndpointUrl;
    }

    public boolean displayDCBrandedMessage() {
        return mDisplayDCBrandedMessage;
    }

    public void setDisplayDCBrandedMessage(boolean displayDCBrandedMessage) {
        this.mDisplayDCBrandedMessage = displayDCBrandedMessage;
    }

    public boolean displayRecall() {
        return mDisplayRecall;
    }

    public void setDisplayRecall(boolean displayRecall) {
        this.mDisplayRecall = displayRecall;
    }

    public boolean isSingleStore() {
        return mIsSingleStore;
    }

    public void setSingleStore(boolean singleStore) {
        mIsSingleStore = singleStore;
    }

    public StatusMessage getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(StatusMessage statusMessage) {
        mStatusMessage = statusMessage;
    }
}
