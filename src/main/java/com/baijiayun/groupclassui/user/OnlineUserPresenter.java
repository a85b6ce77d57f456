/*
 * Turns the live room's online user, speak queue, document, study room and award data into what
 * the user list shows, and passes the teacher's actions back to the room. setRouter must come
 * before subscribe and before any getter, because every call goes through the router's live room.
 * subscribe maps each room stream to listener calls, mostly on the main thread. destroy disposes
 * the subscriptions and drops the listener, so late events are ignored. Requests to take a seat
 * first count the seats, and when all are taken they publish a waiting user instead of asking the
 * room.
 */
package com.baijiayun.groupclassui.user;

import android.util.SparseArray;

import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Online users of the room for the user list: on and off stage by group, raised hands, blocked
 * users, and the teacher's actions on a user. Changes are told to the listener.
 */
public class OnlineUserPresenter {
    /**
     * Forbidding a user's chat lasts a day; a duration of 0 lifts it.
     */
    private static final long FORBID_CHAT_SECONDS = 24 * 60 * 60;

    /**
     * Becomes null after destroy, which is why every listener call checks it first.
     */
    private IUserInteractionListener view;
    private IRouter iRouter;
    /**
     * Holds every subscription made by subscribe, so destroy can end them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public OnlineUserPresenter(IUserInteractionListener view) {
        this.view = view;
    }

    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    public IRouter getRouter() {
        return iRouter;
    }

    private LiveRoom getLiveRoom() {
        return iRouter.getLiveRoom();
    }

    public void subscribe() {
        // Without a router or a room nothing is subscribed, and the listener hears of no change.
        if (iRouter == null || getLiveRoom() == null) {
            return;
        }
        LiveRoom liveRoom = getLiveRoom();
        // A new user list refreshes both the whole list and the per-user data.
        disposables.add(liveRoom.getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (view != null) {
                        view.notifyOnlineUserDataSetChange();
                        view.notifyUserDataChange();
                    }
                }));
        disposables.add(liveRoom.getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (view != null) {
                        view.notifyOnlineUserCountChange();
                    }
                }));
        // There is no observeOn here, so the listener runs on whatever thread emits the group
        // items.
        disposables.add(liveRoom.getOnlineUserVM().getObservableOfOnGroupItem()
                .subscribe(groups -> {
                    if (view != null) {
                        view.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(liveRoom.getOnlineUserVM().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (view != null) {
                        view.notifyOnlineUserDataSetChange();
                    }
                }));
        // Changes to who is on stage, and to their published media, refresh both the on-stage data
        // and the whole list.
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (view != null) {
                        view.notifyActiveUserDataChange();
                        view.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    if (view != null) {
                        view.notifyActiveUserDataChange();
                        view.notifyOnlineUserDataSetChange();
                    }
                }));
        // A new hand raise refreshes only the hands-up list.
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    if (view != null) {
                        view.notifyHandsUpUserDataSetChange();
                    }
                }));
        // An answer to a hand raise refreshes the hands-up list and then reports the result.
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        view.notifyHandsUpUserDataSetChange();
                        view.notifySpeakApplyResult();
                    }
                }));
        disposables.add(liveRoom.getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbid -> {
                    if (view != null) {
                        view.notifyForbidHandUp(forbid);
                    }
                }));
        disposables.add(liveRoom.getObservableOfForbidChat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidChatModel -> {
                    if (view != null) {
                        view.notifyForbidStatus();
                    }
                }));
        disposables.add(liveRoom.getStudyRoomVM().getObservableOfStudyRoomSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> {
                    if (view != null) {
                        view.notifyStudyRoomSwitch();
                    }
                }));
    }

    public void destroy() {
        disposables.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed for subscribe to work again.
        disposables = new CompositeDisposable();
        view = null;
    }

    public void closeWindow() {
        // Hides the list by publishing UserStatus.Close on the DisplayUserList subject rather than
        // touching a view.
        iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
    }

    public boolean isTeacherOrAssistant() {
        return getLiveRoom().isTeacherOrAssistant();
    }

    public IUserModel getCurrentUser() {
        return getLiveRoom().getCurrentUser();
    }

    public int getAllUserCount() {
        return getLiveRoom().getOnlineUserVM().getAllCount();
    }

    public int getUpUserCount() {
        return getLiveRoom().getOnlineUserVM().getActiveUserList().size();
    }

    public int getDownUserCount() {
        return getLiveRoom().getOnlineUserVM().getUnActiveUserList().size();
    }

    public void loadMore() {
        getLiveRoom().getOnlineUserVM().loadMoreUser();
    }

    public void updateGroupInfo(int groupId) {
        // groupId is not passed on, so the request is the same for every group.
        getLiveRoom().getOnlineUserVM().requestGroupInfoReq();
    }

    public LPGroupItem getGroupItem(int groupId) {
        // SparseArray.get gives null when the room has no group with that id.
        return getLiveRoom().getOnlineUserVM().getGroupMap().get(groupId);
    }

    public List<LPGroupItem> getActiveGroupList() {
        return groupUsers(getLiveRoom().getOnlineUserVM().getActiveUserList());
    }

    public List<LPGroupItem> getUnActiveGroupList() {
        return groupUsers(getLiveRoom().getOnlineUserVM().getUnActiveUserList());
    }

    /**
     * Sorts the users into their groups, in the room's group order. Users of no group (group 0)
     * come first, in a group of id 0 that has no group model; empty groups are left out.
     */
    private List<LPGroupItem> groupUsers(List<IUserModel> users) {
        // Example: room groups 0, 3 and 5, and users A in group 3, B in group 7 and C in group 0,
        // in that order. The result is group 0 with B and C (count 2), then group 3 with A (count
        // 1). Group 5 is left out because it has no users.
        SparseArray<LPGroupItem> roomGroups = getLiveRoom().getOnlineUserVM().getGroupMap();
        Map<Integer, LPGroupItem> groups = new LinkedHashMap<>();
        // Added first so that the LinkedHashMap keeps it at the front; it also catches users whose
        // group the room does not know.
        groups.put(0, new LPGroupItem(0));
        for (int i = 0; i < roomGroups.size(); i++) {
            LPGroupItem roomGroup = roomGroups.valueAt(i);
            // Skipped so that group 0 always stays the item made above, without a group model.
            if (roomGroup.id == 0) {
                continue;
            }
            // New items carry only the id and the room's group model, so the users added below go
            // into these items and not into the room's.
            LPGroupItem item = new LPGroupItem(roomGroup.id);
            item.groupItemModel = roomGroup.groupItemModel;
            groups.put(roomGroup.id, item);
        }
        for (IUserModel user : users) {
            // A missing group falls back to group 0, as B does in the example.
            LPGroupItem item = groups.get(user.getGroup());
            if (item == null) {
                item = groups.get(0);
            }
            // Users that are not LPUserModel are dropped, because userModelList holds that type.
            if (user instanceof LPUserModel) {
                item.userModelList.add((LPUserModel) user);
            }
        }
        List<LPGroupItem> result = new ArrayList<>();
        for (LPGroupItem item : groups.values()) {
            if (!item.userModelList.isEmpty()) {
                // The count is set from the users sorted here, not taken from the room's group.
                item.count = item.userModelList.size();
                result.add(item);
            }
        }
        return result;
    }

    public int getHandsUpUserCount() {
        return getLiveRoom().getSpeakQueueVM().getApplyList().size();
    }

    public IUserModel getHandsUpUser(int position) {
        List<IUserModel> applyList = getLiveRoom().getSpeakQueueVM().getApplyList();
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < applyList.size() ? applyList.get(position) : null;
    }

    /**
     * With every seat taken, the user waits for the teacher to free one and the listener is told
     * that the seats are full.
     */
    public void agreeSpeakApply(IUserModel user) {
        // The apply is not agreed here; the user is published as a hand raiser (isHandsUp true,
        // isResponder false) and waits for the teacher to free a seat.
        if (isSeatFull()) {
            notifySeatFull(new ReplaceUserWithStatus(user, true, false));
            return;
        }
        getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    public void disagreeSpeakApply(String userId) {
        getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
    }

    /**
     * The room's hands-up forbid state, also shown on the view.
     */
    public boolean getForbidRaiseHandUp() {
        boolean forbid = getLiveRoom().getForbidRaiseHandStatus();
        // Reading the state also pushes it to the view, so a caller that only reads it still
        // refreshes the view.
        if (view != null) {
            view.notifyForbidHandUp(forbid);
        }
        return forbid;
    }

    public void requestForbidRaiseHand(boolean forbid) {
        getLiveRoom().requestForbidRaiseHand(forbid);
    }

    public int getBlockedUserListCount() {
        return getLiveRoom().getOnlineUserVM().getBlockedUserList().size();
    }

    public IUserModel getBlockList(int position) {
        // There is no range check here, unlike getHandsUpUser, so position must be below
        // getBlockedUserListCount.
        return getLiveRoom().getOnlineUserVM().getBlockedUserList().get(position);
    }

    public void removeBlockList(String number) {
        getLiveRoom().getOnlineUserVM().freeBlockedUser(number);
    }

    public void setBlockedUserFreeAll() {
        getLiveRoom().getOnlineUserVM().freeAllBlockedUser();
        // The view is told right after the request is sent, without waiting for the blocked list
        // stream.
        if (view != null) {
            view.showBlockedUserFreeAllUI();
        }
    }

    public void forbidChat(IUserModel userModel) {
        // 24 * 60 * 60 = 86400 seconds.
        getLiveRoom().forbidChat(userModel, FORBID_CHAT_SECONDS);
    }

    public void unForbidChat(IUserModel userModel) {
        getLiveRoom().forbidChat(userModel, 0);
    }

    public void kickOutUser(IUserModel userModel) {
        getLiveRoom().requestKickOutUser(userModel.getUserId(), true);
    }

    /**
     * Puts the user on a seat or takes the user off it; with every seat taken the listener is told
     * that the seats are full.
     */
    public void upOrDownFromSeatContainer(IUserModel userModel, boolean up) {
        if (up) {
            if (isSeatFull()) {
                // Both flags are false, which marks the teacher's invitation as opposed to a hand
                // raise or a responder's win.
                notifySeatFull(new ReplaceUserWithStatus(userModel, false, false));
                return;
            }
            getLiveRoom().getOnlineUserVM().requestAddActiveUser(userModel);
        } else {
            // Taking a user off the seat also ends that user's speaking through closeOtherSpeak.
            getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(userModel);
            getLiveRoom().getSpeakQueueVM().closeOtherSpeak(userModel.getUserId());
        }
    }

    private boolean isSeatFull() {
        // Only users of type Teacher are left out of the count, so assistants and students take
        // seats. Example: max 6, with a teacher and 6 students on stage, 6 >= 6 means full; with 5
        // students a seventh user can still come up.
        int students = 0;
        for (IUserModel user : getLiveRoom().getOnlineUserVM().getActiveUserList()) {
            if (user.getType() != LPConstants.LPUserType.Teacher) {
                students++;
            }
        }
        return students >= getLiveRoom().getMaxActiveUsers();
    }

    private void notifySeatFull(ReplaceUserWithStatus userWithStatus) {
        // Published before the listener is told, so whoever watches this code gets the waiting
        // user and how the seat was asked for.
        iRouter.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(userWithStatus);
        if (view != null) {
            view.notifyCurrentSeatFull();
        }
    }

    public void controlRemoteSpeak(String userId, boolean isVideoOn, boolean isAudioOn) {
        getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, isVideoOn, isAudioOn);
    }

    public void changePPTAuth(boolean auth, String number) {
        getLiveRoom().getDocListVM().requestStudentPPTAuthChange(auth, number);
    }

    public void changePPTPaint(boolean auth, String number) {
        getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(auth, number);
    }

    public void changeScreenShare(boolean add, IUserModel userModel) {
        getLiveRoom().getDocListVM().requestStudentScreenShareChange(add, userModel);
    }

    public boolean hasPPTAuth(IUserModel userModel) {
        List<String> authList = getLiveRoom().getDocListVM().getStudentPPTAuthList();
        // Matched by user number, not user id; a missing list means the user has no authority.
        return authList != null && authList.contains(userModel.getNumber());
    }

    public boolean hasScreenShare(IUserModel userModel) {
        List<String> shareList = getLiveRoom().getDocListVM().getStudentScreenShareList();
        return shareList != null && shareList.contains(userModel.getNumber());
    }

    public boolean isOnVideoSeat(IUserModel userModel) {
        return getLiveRoom().getOnlineUserVM().isActiveUser(userModel);
    }

    public LPMediaModel getMediaModel(IUserModel userModel) {
        // Searches the speak queue's list by user id and gives null when no LPMediaModel there
        // belongs to the user.
        for (IMediaModel media : getLiveRoom().getSpeakQueueVM().getActiveUserList()) {
            if (media.getUser() != null && userModel.getUserId().equals(media.getUser().getUserId())
                    && media instanceof LPMediaModel) {
                return (LPMediaModel) media;
            }
        }
        return null;
    }

    public boolean isSelfAudioOn() {
        // Reads the local recorder, so these two report only the current user.
        return getLiveRoom().getRecorder().isAudioAttached();
    }

    public boolean isSelfVideoOn() {
        return getLiveRoom().getRecorder().isVideoAttached();
    }

    public boolean isSelfStudyMode() {
        return getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy;
    }

    public boolean isStudyGalleryMode() {
        return getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    /**
     * True while the user is in a one-to-one tutoring in the study room.
     */
    public boolean isSingleTutorUser(IUserModel userModel) {
        List<LPStudyRoomTutorModel> tutors = getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();
        if (tutors == null) {
            return false;
        }
        for (LPStudyRoomTutorModel tutor : tutors) {
            // A user counts as tutored on either the from or the to side of a pair.
            if (userModel.getUserId().equals(tutor.from) || userModel.getUserId().equals(tutor.to)) {
                return true;
            }
        }
        return false;
    }

    public LPAwardConfig[] getAwardConfigs() {
        return getLiveRoom().getAwardConfigs();
    }

    private HashMap<String, LPAwardUserInfo> getAwardRecord() {
        LPInteractionAwardModel awardModel = getLiveRoom().getAwardValue();
        // Any missing level gives a new empty map, so a room without awards still yields counts of
        // 0 and requestAward can build a first record on it.
        if (awardModel == null || awardModel.value == null || awardModel.value.record == null) {
            return new HashMap<>();
        }
        return awardModel.value.record;
    }

    public int getAwardCount(String number) {
        LPAwardUserInfo info = getAwardRecord().get(number);
        return info == null ? 0 : info.count;
    }

    public int getAwardGroupCount(int groupId) {
        // A group with no entry counts as 0.
        Integer count = getLiveRoom().getToolBoxVM().getAwardGroupMap().get(groupId);
        return count == null ? 0 : count;
    }

    /**
     * Adds one award of the type to the user's record and sends the whole record, as the seats
     * do. Awards are given only after class has started.
     */
    public void requestAward(IUserModel userModel, String typeKey) {
        if (!getLiveRoom().isClassStarted()) {
            return;
        }
        // Example: the record holds user u1 with count 2 and typeCount {like: 2}; awarding like
        // gives count 3 and {like: 3}, while an unknown user starts at count 1 and {like: 1}. When
        // the record is the room's own map, the entry is changed in place before the request goes
        // out.
        HashMap<String, LPAwardUserInfo> record = getAwardRecord();
        LPAwardUserInfo info = record.get(userModel.getNumber());
        if (info == null) {
            Map<String, Integer> typeCount = new HashMap<>();
            typeCount.put(typeKey, 1);
            info = new LPAwardUserInfo(1, typeCount);
        } else {
            info.count += 1;
            if (info.typeCount == null) {
                info.typeCount = new HashMap<>();
            }
            Integer count = info.typeCount.get(typeKey);
            info.typeCount.put(typeKey, count == null ? 1 : count + 1);
        }
        // Refreshed on every award so the record carries the user's current name.
        info.name = userModel.getName();
        record.put(userModel.getNumber(), info);
        getLiveRoom().requestAward(userModel.getNumber(), typeKey, record);
    }
}
