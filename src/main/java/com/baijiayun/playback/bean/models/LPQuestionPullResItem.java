/*
 * Question entry pulled from the server, with its list of items, a status and a forbid flag;
 * equality depends on the id alone.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResItem extends LPDataModel {


    public String id;
    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;
    public int status;
    public boolean forbid;

    /**
     * Compares only ids; the argument's id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LPQuestionPullResItem && ((LPQuestionPullResItem) o).id.equals(id);
    }

}
