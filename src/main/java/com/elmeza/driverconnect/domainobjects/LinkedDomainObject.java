/*
 * Serves as the base for domain objects that carry a list of Link entries from the "Links" JSON
 * key, and provides lookups by name. Subclasses such as Invoice parcel the links before their own
 * fields by calling writeToParcel and the protected Parcel constructor first.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LinkedDomainObject implements Parcelable
{
    public LinkedDomainObject()
    {
    }

    @SerializedName("Links")
    private List<Link> mLinks;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(mLinks);
    }

    protected LinkedDomainObject(Parcel parcel)
    {
        mLinks = parcel.createTypedArrayList(Link.CREATOR);
    }

    public static final Parcelable.Creator<LinkedDomainObject> CREATOR = new Parcelable.Creator<LinkedDomainObject>()
    {
        public LinkedDomainObject createFromParcel(Parcel _in)
        {
            return new LinkedDomainObject(_in);
        }

        public LinkedDomainObject[] newArray(int _size)
        {
            return new LinkedDomainObject[_size];
        }
    };

    public List<Link> getLinks()
    {
        return mLinks;
    }

    public void setLinks(List<Link> mLinks)
    {
        this.mLinks = mLinks;
    }

    /**
     * Returns the first link whose name equals the argument, or null when nothing matches or there
     * are no links. Links with a null name never match.
     */
    public Link findLink(@NonNull String name)
    {
        if(getLinks() != null)
        {
            for(Link link : getLinks())
            {
                if (name.equals(link.getName()))
                {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Collects every match in list order. It never returns null and gives an empty list when there
     * are no links or no matches.
     */
    public List<Link> findLinks(@NonNull String name)
    {
        List<Link> linkList = new ArrayList<>();

        if(getLinks() != null)
        {
            for(Link link : getLinks())
            {
                if (name.equals(link.getName()))
                {
                    linkList.add(link);
                }
            }
        }
        return linkList;
    }

    /**
     * The self link is the first entry named "_self".
     */
    public Link getSelfLink()
    {
        return findLink("_self");
    }
}
