/*
 * Declares the room's user contract: online, active, inactive, blocked and private users, groups,
 * and lookups by position, id or number. Active-user add, remove and denied-add events carry
 * LPResRoomUserInModel, while user-out and user-update events carry the user models. Users are
 * loaded through loadMoreUser, and destroy ends the view model.
 */
package com.baijiayun.livecore.viewmodels;

import android.util.SparseArray;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import io.reactivex.Observable;
import java.util.List;
import java.util.Set;

public interface OnlineUserVM {
    void destroy();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();

    void requestAddActiveUser(IUserModel user);

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    void requestRemoveActiveUser(IUserModel user);

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();

    Observable<List<IUserModel>> getObservableOfBlockedUserList();

    boolean isActiveUser(IUserModel user);

    List<IUserModel> getActiveUserList();

    List<IUserModel> getUnActiveUserList();

    List<IUserModel> getBlockedUserList();

    List<IUserModel> getOnlineUserList();

    Set<LPUserModel> getStudentList();

    void loadMoreUser();

    /**
     * Overload taking an explicit count; the no-argument form leaves the count to the
     * implementation.
     */
    void loadMoreUser(int count);

    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();

    List<LPGroupItem> getGroupList();

    /**
     * SparseArray is keyed by int, so groups are found here by an int key rather than by position
     * as in getGroupList.
     */
    SparseArray<LPGroupItem> getGroupMap();

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    Observable<Integer> getObservableOfOnLineUserCount();

    int getUserCount();

    /**
     * Looks up by position, unlike getUserById and getUserByNumber, which look up by key.
     */
    IUserModel getUser(int index);

    IUserModel getUserById(String userId);

    IUserModel getUserByNumber(String number);

    int getAllCount();

    void requestGroupInfoReq();

    List<IUserModel> getPrivateUser();

    boolean enableGroupUserPublic();

    boolean enableMyGroupUsersPublish();

    Observable<IUserModel> getObservableOfUserOut();

    Observable<LPUserModel> getObservableOfUserUpdate();

    void updateMediaState();

    /**
     * Overload with explicit audio and video states; the no-argument form leaves the states to the
     * implementation.
     */
    void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState);

    void updateReplacedNumber(String userNumberReplaceMe);

    void freeBlockedUser(String number);

    /**
     * Bulk form of freeBlockedUser, which frees a single user by number.
     */
    void freeAllBlockedUser();
}
