/*
 * Public-field record of a search keyword with its usage count, user flags and icon. Its search
 * type defaults to GOOGLE.
 */
package com.soltador.FindNearMe2.model.vo;

import android.graphics.Bitmap;

import com.soltador.apis.common.places.SearchType;

public class KeyWordVO {
    public int id;
    public String name;
    public long useCount;
    public boolean isUserDefined;
    public long isUserAdded;
    public Bitmap icon;
    public SearchType searchType = SearchType.GOOGLE;

    public String getName()
    {
        return name;
    }
}
