/*
 * Reads inventory search criteria from the SearchCriterias key; create delegates to
 * BaseResponse.create with a default GsonBuilder, and the list stays null when that key is absent.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.SearchCriteria;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class InventorySearchCriteriaResponse extends BaseResponseCompat {

    @SerializedName("SearchCriterias")
    private List<SearchCriteria> mSearchCriteriaList;

    public static InventorySearchCriteriaResponse create(final iM3HttpResponse httpResponse) {
        return BaseResponse.create(httpResponse, new GsonBuilder(), InventorySearchCriteriaResponse.class);
    }

    public List<SearchCriteria> getSearchCriteriaList() {
        return mSearchCriteriaList;
    }
}
