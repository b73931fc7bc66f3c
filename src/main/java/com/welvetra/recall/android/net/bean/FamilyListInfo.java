/*
 * One page of the family list returned by the server: page number and size, the FamilyInfo items
 * on that page, and a total count, all mapped by Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FamilyListInfo {
    @SerializedName("page_number")
    public int page_number;
    @SerializedName("page_size")
    public int page_size;
    @SerializedName("items")
    public ArrayList<FamilyInfo> items;
    @SerializedName("total_amount")
    public int total_amount;
}
