/*
 * Parses an Organizations array and reports whether any loyalty accounts came back.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.Organization;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class AccountLoyaltyResponse extends BaseResponseCompat {
    @SerializedName("Organizations")
    private List<Organization> mOrganizations;

    public boolean hasLoyaltyData() {
        // True only when the list is non-empty and its first organization has accounts, as judged
        // by MiscUtils.isEmpty; later organizations are never checked. The || short-circuits, so
        // get(0) runs only on a non-empty list.
        return !(MiscUtils.isEmpty(mOrganizations) || MiscUtils.isEmpty(mOrganizations.get(0).getAccounts()));
    }

    public static AccountLoyaltyResponse create(iM3HttpResponse httpResponse) {
        return create(httpResponse, AccountLoyaltyResponse.class);
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }
}
