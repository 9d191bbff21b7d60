/*
 * Sends a saved search: each call to getBody uses JsonHelper to serialize the SearchCriteria given
 * to the constructor.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.SearchCriteria;
import com.elmeza.driverconnect.utils.JsonHelper;

public class SaveSearchRequest extends BaseRequest
{
    private SearchCriteria mSearchCriteria;

    public SaveSearchRequest(SearchCriteria criteria)
    {
        mSearchCriteria = criteria;
    }

    @Override
    public String getBody()
    {
        return JsonHelper.serialize(mSearchCriteria);
    }
}
