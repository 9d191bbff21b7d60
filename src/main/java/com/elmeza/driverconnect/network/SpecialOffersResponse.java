package com.elmeza.driverconnect.network;

import android.support.annotation.NonNull;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.MessageCategory;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.domainobjects.legacy.SpecialOffer;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpecialOffersResponse extends BaseResponse
{
    private static final String DEFAULT_GROUP = MainApp.getInstance().getString(R.string.special_offers_default_category);
    private static final String DEFAULT_CATEGORY = MainApp.getInstance().getString(R.string.special_offers_default_category);

    @SerializedName("PassMarketUrl")
    private String mPassMarketUrl;

    @SerializedName("messages")
    private List<SpecialOffer> mAllOffers;

    private List<MessageCategory> mCategories;

    public static SpecialOffersResponse create(iM3HttpResponse httpResponse)
    {
        return BaseResponse.create(httpResponse, new GsonBuilder(), SpecialOffersResponse.class);
    }

    /**
     * Sorts and consolidates the full list of offers on initial request, and subsequently returns this
     * "cached" list
     *
     * @return The list of special offers, sorted within their groups & categories in a heirarchy
     */
    public List<MessageCategory> getCategories()
    {
        if (mCategories == null)
        {
            mCategories = separateCategories(mAllOffers);
            sortCategoriesAlphabetically();
        }
        return mCategories;
    }

    private List<MessageCategory> separateCategories(@NonNull List<SpecialOffer> specials)
    {
        final Map<String, List<SpecialOffer>> categoriesMap = new HashMap<>();
        String categoryName;
        List<SpecialOffer> offers;

        // Separate all offers into their categories
        // NOTE: If categories are modified with translation, there must be a check for matching categories
        // from the server with opposite categories already created
        for (SpecialOffer currentOffer : specials)
        {
            // If the category is null, put it in the default category
            if (currentOffer.getCategoryName() == null)
            {
                currentOffer.setCategoryName(DEFAULT_CATEGORY);
            }

            categoryName = currentOffer.getCategoryName();
            if (!categoriesMap.containsKey(categoryName))
            {
                // Create a new category
                offers = new ArrayList<>();
                categoriesMap.put(categoryName, offers);
            }
            categoriesMap.get(categoryName).add(currentOffer);
        }

        // Construct the actual objects that will exist within each category

        final List<MessageCategory> categoryList = new ArrayList<>();

        for (Map.Entry<String, List<SpecialOffer>> entry : categoriesMap.entrySet())
        {
            // Separate all offers into their groups
            final List<MessageGroup> messageGroups = separateGroups(entry.getValue());
            categoryList.add(new MessageCategory(entry.getKey(), messageGroups));
        }

        return categoryList;
    }

    private List<MessageGroup> separateGroups(@NonNull List<SpecialOffer> offers)
    {
        final Map<String, MessageGroup> groupMap = new LinkedHashMap<>();

        for (SpecialOffer message : offers)
        {
            // If the group is null, put it in the default group
            if (message.getGroupName() == null)
            {
                message.setGroupName(DEFAULT_GROUP);
            }

            if (!groupMap.containsKey(message.getGroupName()))
            {
                // Create a new group
                final MessageGroup group = new MessageGroup(message.getGroupName());
                groupMap.put(message.getGroupName(), group);
            }
            groupMap.get(message.getGroupName()).addMessage(message);
        }
        return new ArrayList<>(groupMap.values());
    }

    private void sortCategoriesAlphabetically()
    {
        final Comparator<MessageCategory> mcComparator = new Comparator<MessageCategory>()
        {
            @Override
            public int compare(MessageCategory cat1, MessageCategory cat2)
            {
                // Special condition to put the default category at the end of the list
                if (DEFAULT_CATEGORY.equals(cat2.getName()))
                {
                    return -1;
                }
                else if (DEFAULT_CATEGORY.equals(cat1.getName()))
                {
                    return 1;
                }

                // Special conditions for null text
                if (cat1.getName() == null && cat2.getName() == null)
                {
                    return 0;
                }
                else if (cat1.getName() == null)
                {
                    return -1;
                }
                else if (cat2.getName() == null)
                {
                    return 1;
                }

                // Regular name comparison
                return cat1.getName().compareTo(cat2.getName());
            }
        };

        Collections.sort(mCategories, mcComparator);
    }

    /**
     * Returns the direct payload of the response
     * @return list of all the offers
     */
    public List<SpecialOffer> getAllOffers()
    {
        return mAllOffers;
    }

    public String getPassMarketUrl()
    {
        return mPassMarketUrl;
    }
}
