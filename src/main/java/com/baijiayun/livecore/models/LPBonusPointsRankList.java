/*
 * Bonus-points ranking room message: the requested type, the remaining points and a list of ranked
 * rows.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 积分排行榜，type 与请求时一致
 */
public class LPBonusPointsRankList extends LPResRoomModel {
    @SerializedName("type")
    public LPConstants.BonusPointType type;
    @SerializedName("remain_points")
    public int remainPoints;
    @SerializedName("list")
    public List<RankItem> list;

    /**
     * One ranking row; its rank is read from the payload and is not derived from the row's
     * position in the list here.
     */
    public static class RankItem {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("points")
        public int points;
        @SerializedName("rank")
        public int rank;
    }
}
