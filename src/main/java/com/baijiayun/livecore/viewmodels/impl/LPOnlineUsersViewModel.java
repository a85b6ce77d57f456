/*
 * Keeps a live room's roster for the UI by subscribing, in the constructor, to room-server and
 * media streams and folding each event into local state. That state is the on-mic (active) users,
 * the blocked users, cached student and assistant lists, the room head count, and group data held
 * by LPUserHandler. The handler pushes full user lists into userListSubject, and this class
 * throttles those lists before copying them into its caches. Most handlers run on the Android main
 * thread through observeOn; the media-control handler runs on the thread that emits. Query methods
 * read those caches, and destroy() must be called to complete the subjects and dispose every
 * subscription.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserListMOdel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Implements the OnlineUserVM contract. Its getters return live internal lists rather than copies,
 * so callers see later changes and can also alter this object's state through them.
 */
public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {
    /**
     * Static and public, so changing it alters the page size that both loadMoreUser overloads send
     * for every instance.
     */
    public static int userPageSize = 30;
    /**
     * Holds only the throttled userListSubject subscription; the other subscriptions are kept in
     * their own fields below.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    // 在线用户相关
    private Set<IUserModel> activeUserSet = new HashSet<>();
    /**
     * Paired with activeUserSet: the set answers membership checks and the list keeps insertion
     * order. Each add path checks isActiveUser before appending to the list, so under the set's
     * equals the list gets no duplicates.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();
    /**
     * Refilled in place by handleBlockedUserList, and this same instance is what
     * blockedUserListSubject emits and getBlockedUserList returns.
     */
    private List<IUserModel> blockedUserList = new ArrayList<>();
    /**
     * Holds the last throttled list from userListSubject; it is copied in handleOnlineUsers after
     * subscribers have been notified.
     */
    private List<IUserModel> onlineUserList = new ArrayList<>();

    // 用户信息
    private LPUserHandler userHandler;
    /**
     * Copies of the handler's student and assistant lists, refreshed at most once per second in
     * handleOnlineUsers, so they can lag the handler. getUserCount, getUser, getAllCount and
     * getPrivateUser count or index into these copies.
     */
    private List<LPUserModel> studentList;
    private List<LPUserModel> assistantList;

    // 直播间人数
    private int totalUserCount = 0;

    // 在线人数
    private PublishSubject<List<IUserModel>> userListSubject = PublishSubject.create();
    /**
     * Fires after the student and assistant caches have been refreshed for the same list.
     */
    private PublishSubject<List<IUserModel>> onlineUserSubject = PublishSubject.create();
    /**
     * Fed by userHandler; getObservableOfOnGroupItem exposes it throttled and moved to the main
     * thread.
     */
    private PublishSubject<List<LPGroupItem>> groupItemSubject = PublishSubject.create();
    /**
     * Emits totalUserCount after each room count event; getObservableOfOnLineUserCount throttles
     * it to one value per second.
     */
    private PublishSubject<Integer> onlineCountSubject = PublishSubject.create();


    // 房间上下麦用户
    private BehaviorSubject<LPResRoomUserInModel> activeUserAddSubject = BehaviorSubject.create();
    /**
     * activeUserAddSubject above is a BehaviorSubject, so a new subscriber at once gets the latest
     * add event. This subject and the ones below are PublishSubjects, which only deliver events
     * that arrive after subscribing.
     */
    private PublishSubject<LPResRoomUserInModel> activeUserRemoveSubject = PublishSubject.create();
    private PublishSubject<LPResRoomUserInModel> activeUserAddDenySubject = PublishSubject.create();
    private PublishSubject<List<IUserModel>> blockedUserListSubject = PublishSubject.create();
    private PublishSubject<IUserModel> userOutSubject = PublishSubject.create();
    private PublishSubject<LPUserModel> userUpdateSubject = PublishSubject.create();

    /**
     * One field per subscription made in the constructor, so destroy() can dispose each of them
     * separately.
     */
    private Disposable activeUserDisposable, userMoreDisposable, userInOutDisposable, activeUserAddDisposable, activeUserRemoveDisposable,
            activeUserAddDenyDisposable, userUpdateDisposable, mediaStateDisposable, mediaControlDisposable, groupInfoDisposable,
            groupInfoUpdateDisposable, groupMemberDisposable, userCountDisposable, blockedUserDisposable,
            blockedUserFreeDisposable, blockedUserListDisposable, blockedUserFreeAllDisposable;

    /**
     * The global view model supplies the user-in and user-out subjects, which are merged with
     * BUFFER backpressure so no join or leave event is dropped.
     */
    public LPOnlineUsersViewModel(LPSDKContext lpSDKContext, LPGlobalViewModel globalViewModel) {
        super(lpSDKContext);
        // Created before any subscription, since nearly every handler below calls into it; it is
        // given the two subjects it publishes user lists and group items into.
        userHandler = new LPUserHandler(lpSDKContext, userListSubject, groupItemSubject);
        // Iterators of CopyOnWriteArrayList walk a snapshot, so getUnActiveUserList can iterate
        // while handleOnlineUsers clears and refills the list without a
        // ConcurrentModificationException.
        studentList = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        assistantList = Collections.synchronizedList(new CopyOnWriteArrayList<>());

        // Each active-user event's user_list is copied and flattened into single users. Users with
        // a non-empty replace number are dropped, so if 3 media models arrive and one carries a
        // replace number, 2 users reach handleActiveUser.
        activeUserDisposable = getLPSDKContext().getRoomServer()//用户在线，以后关心活跃用户
                .getObservableOfUserActive()
                .map(model -> new ArrayList<>(model.user_list))
                .flatMap(Observable::fromIterable)
                .map(IMediaModel::getUser)
                .filter(user -> TextUtils.isEmpty(user.getReplaceNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleActiveUser);


        // Page replies from loadMoreUser: each user that is online and is not the current user
        // gets defaults set and is added to the handler. Pages with a null list stop after the
        // refresh check below.
        userMoreDisposable = getLPSDKContext().getRoomServer()//userMore,以后关心更多用户
                .getObservableOfUserMore()
                .map(lpResRoomUserMoreModel -> {
                    // A null or empty page still makes the handler refresh before the null filter
                    // drops the event, so an empty reply is not silently lost.
                    if (lpResRoomUserMoreModel.userList == null || lpResRoomUserMoreModel.userList.isEmpty()) {
                        userHandler.requestRefresh();
                    }
                    return lpResRoomUserMoreModel;
                })
                .filter(resRoomUserMore -> resRoomUserMore.userList != null)
                .flatMap(resRoomUserMore -> Observable.fromIterable(resRoomUserMore.userList))
                .filter(LPOnlineUsersViewModel.this::isOnlineOtherUser)
                .doOnNext(LPOnlineUsersViewModel::initUserDefaults)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchUser, Throwable::printStackTrace);


        // 有新用户加入或离开房间
        userInOutDisposable = Flowable.merge(globalViewModel.getPublishSubjectUserIn().toFlowable(BackpressureStrategy.BUFFER),
                globalViewModel.getPublishSubjectUserOut().toFlowable(BackpressureStrategy.BUFFER))
                .filter(event -> event != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserInOut);

        //学生上线，以后关注活跃用户
        activeUserAddDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserIn);

        //学生下线，移除活跃用户
        activeUserRemoveDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserRemove);

        //上麦被拒绝
        activeUserAddDenyDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserAddDeny);

        //用户信息更新
        userUpdateDisposable = getLPSDKContext().getRoomServer().getObservableOfUserUpdate()
                .filter(lpResRoomUserUpdateModel -> lpResRoomUserUpdateModel.user != null)
                .map(lpResRoomUserUpdateModel -> lpResRoomUserUpdateModel.user)
                .ofType(LPUserModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserUpdate);


        //学生媒体状态更新
        mediaStateDisposable = getLPSDKContext().getMediaVM()
                .getMediaSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpMediaModel -> TextUtils.isEmpty(lpMediaModel.user.replaceUserNumber))
                .subscribe(this::handleMediaState);


        //用户媒体控制
        mediaControlDisposable = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .map(lpResRoomMediaControlModel -> (IMediaControlModel) lpResRoomMediaControlModel)
                .mergeWith(getLPSDKContext().getRoomServer()
                        .getObservableOfMediaRemoteControl()
                        .map(model -> wrapMediaControlUser(model)))
                .subscribe(this::handleApplyAgreed);


        //开启分组讨论
        groupInfoDisposable = getLPSDKContext().getRoomServer()
                .getObservableOfGroupInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::filterGroups)
                .subscribe(this::publishGroups);


        //分组更新信息
        groupInfoUpdateDisposable = getLPSDKContext().getRoomServer()
                .getObservableOfGroupInfoUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleGroupInfo);


        //分组成员更新
        groupMemberDisposable = getLPSDKContext().getRoomServer()
                .getObservableOfGroupMemberUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LPOnlineUsersViewModel::hasGroups)
                .flatMap(LPOnlineUsersViewModel::toGroupObservable)
                .subscribe(this::handleGroupMember);


        //房间人数更新
        userCountDisposable = getLPSDKContext().getRoomServer()
                .getObservableOfUserCountChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserCount);


        //禁言用户
        blockedUserDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleBlockedUserChange);


        //解除禁言
        blockedUserFreeDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserFree()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::removeBlockedUserByNumber);


        //获取禁言用户列表
        blockedUserListDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleBlockedUserList);


        //解除全体禁言
        blockedUserFreeAllDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserFreeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearBlockedUsers);

        //在线用户列表更新
        compositeDisposable.add(
                userListSubject.throttleLast(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleOnlineUsers)
        );


        //把自己放进去
        if (enableGroupUserPublic()) {
            // With group publishing on, the current user is put into the handler so they show up
            // inside the group lists.
            userHandler.addUser(getLPSDKContext().getCurrentUser());
        }

        //如果是分组直播，请求一次详细分组信息
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            // Small-group rooms ask for the detailed group layout once; the reply arrives through
            // the group-info subscription made above.
            requestGroupInfoReq();
        }

        // Sent only after the blocked-list subscription above is in place; the reply is handled by
        // handleBlockedUserList.
        getLPSDKContext().getRoomServer().requestBlockUserList();
    }

    /**
     * Accepts the user when any one condition holds: group publishing is off, my-group publishing
     * is off, the viewer is a teacher or assistant, the user is in group 0, or the user is in the
     * viewer's group. For example, with both flags on, a student in group 3 who sees a group-2
     * user only logs it. The cast expects the model to be an LPUserModel.
     */
    private void handleActiveUser(IUserModel user) {
        if (!enableGroupUserPublic()
                || !getLPSDKContext().enableMyGroupUsersPublish()
                || getLPSDKContext().isTeacherOrAssistant()
                || user.getGroup() == 0
                || user.getGroup() == getLPSDKContext().getGroupId()) {
            userHandler.addUser((LPUserModel) user);
            if (!isActiveUser(user)) {
                activeUserList.add(user);
            }
            activeUserSet.add(user);
        } else {
            LPLogger.d("******LPOnlineUsersViewModel", "getObservableOfActiveUsers");
        }
    }

    /**
     * A filter with a side effect: any teacher seen in a page is stored as the context's teacher
     * even if the teacher then fails the online check. Users are compared by userId, so the
     * current user must be set.
     */
    private boolean isOnlineOtherUser(LPUserModel user) {
        if (user.getType() == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().setTeacherUser(user);
        }
        boolean isOtherUser = !getLPSDKContext().getCurrentUser().getUserId().equals(user.getUserId());
        return user.status == LPConstants.LPUserState.Online && isOtherUser;
    }

    /**
     * Sets joinTime to the moment the page arrives, so a user who comes back in a later page gets
     * the later time. A missing type becomes Visitor and a missing endType becomes PC_HTML.
     */
    private static void initUserDefaults(LPUserModel eachUser) {
        eachUser.joinTime = new Date();
        if (eachUser.type == null) {
            eachUser.type = LPConstants.LPUserType.Visitor;
        }
        if (eachUser.endType == null) {
            eachUser.endType = LPConstants.LPEndType.PC_HTML;
        }
    }

    /**
     * The user-more pipeline's last step: each user that passes the filter goes straight into the
     * handler.
     */
    private void dispatchUser(LPUserModel eachUser) {
        userHandler.addUser(eachUser);
    }

    /**
     * Any event that is not a user-in model is treated as a leave. In the unknown-user branch it
     * is cast to LPResRoomUserOutModel, so the out stream must only carry that type.
     */
    private void handleUserInOut(LPResRoomModel event) {
        if (event instanceof LPResRoomUserInModel) {
            LPResRoomUserInModel resRoomUserInModel = (LPResRoomUserInModel) event;
            if (resRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser(resRoomUserInModel.getUser());
            }
            userHandler.addUser(resRoomUserInModel.user);
        } else {
            // This placeholder carries only the userId. It is used for the lookup and for removal
            // from the active collections, so those removals succeed only if the model's equals
            // and hashCode match an entry on userId.
            LPUserModel newUser = new LPUserModel();
            newUser.userId = event.userId;
            IUserModel user = getUserById(newUser.userId);
            // A user who left before ever being listed is rebuilt from signalSendBy, when present,
            // so userOut subscribers still get a number, name, end type and role.
            if (user == null) {
                LPResRoomUserOutModel model = ((LPResRoomUserOutModel) event);
                if (model.signalSendBy != null) {
                    newUser.number = model.signalSendBy.number;
                    newUser.name = model.signalSendBy.name;
                    newUser.endType = LPConstants.LPEndType.from(model.signalSendBy.endType);
                    newUser.type = LPConstants.LPUserType.from(model.signalSendBy.type);
                }
                user = newUser;
            }
            // Subscribers hear of the leave before the handler drops the user, while the found
            // model still matches what the handler holds.
            userOutSubject.onNext(user);
            userHandler.removeUser((LPUserModel) user);
            activeUserList.remove(newUser);
            activeUserSet.remove(newUser);
        }
    }

    /**
     * A server-confirmed on-mic event marks the user active, then re-emits the event; the
     * BehaviorSubject keeps it for late subscribers.
     */
    private void handleUserIn(LPResRoomUserInModel lpResRoomUserInModel) {
        if (!isActiveUser(lpResRoomUserInModel.getUser())) {
            activeUserList.add(lpResRoomUserInModel.getUser());
        }

        activeUserSet.add(lpResRoomUserInModel.getUser());

        activeUserAddSubject.onNext(lpResRoomUserInModel);
    }

    /**
     * Removes the user from both active collections before notifying, so subscribers that query
     * isActiveUser already see the user as inactive.
     */
    private void handleUserRemove(LPResRoomUserInModel lpResRoomUserInModel) {
        LPLogger.d("wtf", "remove user " + lpResRoomUserInModel.getUser().toString());
        activeUserSet.remove(lpResRoomUserInModel.getUser());
        activeUserList.remove(lpResRoomUserInModel.getUser());
        activeUserRemoveSubject.onNext(lpResRoomUserInModel);
        LPLogger.d("wtf", "activeUserList " + activeUserSet.size());
    }

    /**
     * Passes the deny event on unchanged; the active state is not touched.
     */
    private void handleUserAddDeny(LPResRoomUserInModel lpResRoomUserInModel) {
        activeUserAddDenySubject.onNext(lpResRoomUserInModel);
    }

    /**
     * Only LPUserModel updates reach this point. For a known user only the audio state, video
     * state and camera cover are copied onto the existing model, and that same instance is
     * emitted, so the lists and subscribers share one reference. An unknown user's update is
     * emitted as-is and not added anywhere.
     */
    private void handleUserUpdate(LPUserModel model) {
        LPUserModel oldUser = (LPUserModel) getUserById(model.userId);
        if (oldUser != null) {
            oldUser.audioState = model.audioState;
            oldUser.videoState = model.videoState;
            oldUser.cameraCover = model.cameraCover;
            userUpdateSubject.onNext(oldUser);
        } else {
            userUpdateSubject.onNext(model);
        }
    }

    /**
     * Only media events without a replaceUserNumber arrive here. In a small-group room, a student
     * viewer who sees a student from another non-zero group publishing media adds that user to the
     * handler.
     */
    private void handleMediaState(LPMediaModel model) {
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
                && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student
                && model.user.getType() == LPConstants.LPUserType.Student
                && getLPSDKContext().getCurrentUser().groupId != 0
                && model.user.groupId != 0
                && model.user.groupId != getLPSDKContext().getCurrentUser().groupId) {
            userHandler.addUser(model.user);
        }
        // A user stays active while any of audio, video or keepAlive is on. For example audioOn
        // false, videoOn false, keepAlive true keeps the user in both collections.
        if (!model.audioOn && !model.videoOn && !model.keepAlive) {
            activeUserSet.remove(model.getUser());
            activeUserList.remove(model.getUser());
        } else {
            if (!isActiveUser(model.getUser())) {
                activeUserList.add(model.getUser());
            }
            activeUserSet.add(model.getUser());
        }
    }

    /**
     * Changes the model in place, replacing its user with a new LPUserModel built from sendTo, so
     * remote-control events expose the target user the way speak-apply replies do.
     */
    private static LPResRoomMediaControlModel wrapMediaControlUser(LPResRoomMediaControlModel model) {
        model.user = new LPUserModel(model.sendTo);
        return model;
    }

    /**
     * No observeOn on this subscription, so it runs on the thread that emits. Only agreements
     * aimed at the current user change the active collections here; other users become active
     * through handleUserIn or handleMediaState.
     */
    private void handleApplyAgreed(IMediaControlModel lpResRoomMediaControlModel) {
        //如果自身被邀请上麦，则加入到activeUser中
        if (lpResRoomMediaControlModel.isApplyAgreed()
                && getLPSDKContext().getCurrentUser().getUserId().equals(lpResRoomMediaControlModel.getUser().getUserId())) {
            if (!isActiveUser(lpResRoomMediaControlModel.getUser())) {
                activeUserList.add(lpResRoomMediaControlModel.getUser());
            }
            activeUserSet.add(lpResRoomMediaControlModel.getUser());
        }
    }

    /**
     * A null groups array gives an empty list. With my-group publishing on, it keeps only the
     * first group whose id equals the viewer's group and stops; otherwise it copies every group.
     * For example, ids [0, 3, 5] with group 3 give [3].
     */
    private ArrayList filterGroups(LPResRoomGroupInfoModel model) {
        ArrayList<LPResRoomGroupInfoModel.GroupItem> groups = new ArrayList<>();
        if (model.groups == null) {
            return groups;
        }
        for (int i = 0; i < model.groups.length; i++) {
            if (getLPSDKContext().enableMyGroupUsersPublish()) {
                if (model.groups[i].id == getLPSDKContext().getGroupId()) {
                    groups.add(model.groups[i]);
                    break;
                }
            } else {
                groups.add(model.groups[i]);
            }
        }
        return groups;
    }

    /**
     * Does nothing while group publishing is off. In a small-group room an empty result gets a
     * synthesized group 0, so the handler still has a bucket. In other room types an empty list
     * returns early, and the handler keeps its previous groups.
     */
    private void publishGroups(ArrayList groups) {
        if (!enableGroupUserPublic()) {//没开启分组状态
            return;
        }
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
                && groups.isEmpty()) {
            groups.add(new LPResRoomGroupInfoModel().newGroupItem(0));
        }
        if (groups.isEmpty()) {
            return;
        }
        userHandler.setGroups(groups);
    }

    /**
     * A null groups array is ignored. Otherwise the array is copied into a mutable list for the
     * handler, and then group award data is requested.
     */
    private void handleGroupInfo(LPResRoomGroupInfoModel lpResRoomGroupInfoModel) {
        if (lpResRoomGroupInfoModel.groups != null) {
            ArrayList<LPResRoomGroupInfoModel.GroupItem> arrayList = new ArrayList<>(Arrays.asList(lpResRoomGroupInfoModel.groups));
            userHandler.updateGroups(arrayList);
            getLPSDKContext().getRoomServer().requestGroupInfoAward();
        }
    }

    /**
     * Used as the stream filter: events whose groups list is empty are dropped before flattening.
     */
    private static boolean hasGroups(LPResRoomGroupMemberModel model) {
        return !model.groups.isEmpty();
    }

    /**
     * Flattens one member update into separate group items, so handleGroupMember runs once per
     * group.
     */
    private static ObservableSource<LPResRoomGroupMemberModel.GroupItem> toGroupObservable(LPResRoomGroupMemberModel model) {
        return Observable.fromIterable(model.groups);
    }

    /**
     * Groups with no members are skipped. If the current user's number is among the members, the
     * context's group id is switched to this group. The award request and the handler update then
     * run once for every non-empty group in the event.
     */
    private void handleGroupMember(LPResRoomGroupMemberModel.GroupItem groupItem) {
        if (groupItem.members == null || groupItem.members.isEmpty()) {
            return;
        }
        for (LPResRoomGroupMemberModel.GroupMember menber : groupItem.members) {
            if (TextUtils.equals(menber.userNum, getLPSDKContext().getCurrentUser().getNumber())) {
                getLPSDKContext().setGroupId(groupItem.id);
                break;
            }
        }
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
        userHandler.updateGroupMembers(groupItem);
    }

    /**
     * The count is reset to zero first so the sums below do not add to the previous value.
     */
    private void handleUserCount(LPResRoomUserCountModel countData) {
        totalUserCount = 0;
        if (enableGroupUserPublic() && getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            // Group publishing in a room that is not a small-group room: with my-group publishing
            // on, only group 0 and the viewer's group are summed, otherwise every group is. For
            // example {0:4, 2:10, 3:7} with group 2 gives 14 with the flag on and 21 with it off.
            userHandler.setGroupCounts(countData.groupCnt);
            for (Map.Entry<Integer, Integer> entry : countData.groupCnt.entrySet()) {
                if (getLPSDKContext().enableMyGroupUsersPublish()) {
                    if (entry.getKey() == getLPSDKContext().getGroupId() || entry.getKey() == 0) {
                        totalUserCount += entry.getValue();
                    }
                } else {
                    totalUserCount += entry.getValue();
                }
            }
        } else if (getLPSDKContext().isGroupLive() && (getLPSDKContext().getCurrentUser().groupId != 0 || !getLPSDKContext().isTeacherOrAssistant())) {
            // Group live for a viewer who is in a group or is not staff: sums group 0 plus the
            // current user's own groupId. This branch reads currentUser.groupId, while the branch
            // above reads the context's group id.
            for (Map.Entry<Integer, Integer> entry : countData.groupCnt.entrySet()) {
                if (entry.getKey() == 0 || entry.getKey() == getLPSDKContext().getCurrentUser().groupId) {
                    totalUserCount += entry.getValue();
                }
            }
        } else {
            // Neither group case: rooms that are not small-group rooms choose between the
            // accumulative and the current count by the display flag, and small-group rooms always
            // use userCount.
            if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                totalUserCount = getLPSDKContext().getDisplayAccumulateUserSrc() ? countData.accumulativeUserCount : countData.userCount;
            } else {
                totalUserCount = countData.userCount;
            }
        }
        onlineCountSubject.onNext(totalUserCount);
    }

    /**
     * The change event itself is not applied; the full list is requested again and replaces local
     * state in handleBlockedUserList.
     */
    private void handleBlockedUserChange(LPResRoomBlockedUserModel model) {
        getLPSDKContext().getRoomServer().requestBlockUserList();
    }

    /**
     * Events without data or without a number are ignored. Only the first matching entry is
     * removed, and the list is emitted only when something was removed.
     */
    private void removeBlockedUserByNumber(LPJsonModel lpJsonModel) {
        if (lpJsonModel.data == null || lpJsonModel.data.get("number") == null) {
            return;
        }
        String number = lpJsonModel.data.get("number").getAsString();
        IUserModel deleteBlockedUser = null;
        for (IUserModel blockedUser : blockedUserList) {
            if (blockedUser.getNumber().equals(number)) {
                deleteBlockedUser = blockedUser;
                break;
            }
        }
        if (deleteBlockedUser != null) {
            blockedUserList.remove(deleteBlockedUser);
            blockedUserListSubject.onNext(blockedUserList);
        }
    }

    /**
     * Clears and refills the same list instance, so earlier references seen by subscribers also
     * change.
     */
    private void handleBlockedUserList(LPResRoomBlockedUserListMOdel lpResRoomBlockedUserListMOdel) {
        if (lpResRoomBlockedUserListMOdel == null) {
            return;
        }

        blockedUserList.clear();
        blockedUserList.addAll(Arrays.asList(lpResRoomBlockedUserListMOdel.blockedUserList));
        blockedUserListSubject.onNext(blockedUserList);
    }

    /**
     * Clears the local list straight away; the event's contents are not read.
     */
    private void clearBlockedUsers(LPResRoomModel lpResRoomModel) {
        blockedUserList.clear();
        blockedUserListSubject.onNext(blockedUserList);
    }

    /**
     * Receives at most one list per second, the latest in each window, so five handler emissions
     * within a second lead to a single call. The caches are refreshed before onNext so subscribers
     * calling getUserCount or getUser see matching data. onlineUserList is updated only after
     * onNext, so getOnlineUserList inside onNext still returns the previous list.
     */
    private void handleOnlineUsers(List onlineUserList) {
        studentList.clear();
        studentList.addAll(userHandler.getStudentList());
        assistantList.clear();
        assistantList.addAll(userHandler.getAssistantList());
        onlineUserSubject.onNext(onlineUserList);
        this.onlineUserList.clear();
        this.onlineUserList.addAll(onlineUserList);
    }

    /**
     * The handler is destroyed first, then the subjects are completed, so subscribers get
     * onComplete and later subscribers complete at once. Then each room subscription is disposed
     * and the active collections are cleared.
     */
    @Override
    public void destroy() {
        super.destroy();

        userHandler.destroy();
        userListSubject.onComplete();
        onlineUserSubject.onComplete();
        activeUserAddSubject.onComplete();
        activeUserRemoveSubject.onComplete();
        activeUserAddDenySubject.onComplete();
        blockedUserListSubject.onComplete();
        userOutSubject.onComplete();
        userUpdateSubject.onComplete();

        LPRxUtils.dispose(userMoreDisposable);
        LPRxUtils.dispose(userInOutDisposable);
        LPRxUtils.dispose(activeUserDisposable);
        LPRxUtils.dispose(activeUserAddDisposable);
        LPRxUtils.dispose(activeUserAddDenyDisposable);
        LPRxUtils.dispose(activeUserRemoveDisposable);
        LPRxUtils.dispose(mediaStateDisposable);
        LPRxUtils.dispose(groupInfoDisposable);
        LPRxUtils.dispose(groupInfoUpdateDisposable);
        LPRxUtils.dispose(groupMemberDisposable);
        LPRxUtils.dispose(userCountDisposable);
        LPRxUtils.dispose(blockedUserDisposable);
        LPRxUtils.dispose(blockedUserListDisposable);
        LPRxUtils.dispose(blockedUserFreeDisposable);
        LPRxUtils.dispose(blockedUserFreeAllDisposable);
        LPRxUtils.dispose(mediaControlDisposable);
        LPRxUtils.dispose(userUpdateDisposable);

        compositeDisposable.dispose();

        if (activeUserSet != null) {
            activeUserSet.clear();
            activeUserList.clear();
        }
    }

    /**
     * Because this is a BehaviorSubject, a new subscriber immediately gets the last add event if
     * there was one.
     */
    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        return activeUserAddSubject;
    }

    /**
     * Users on the PC_H5 end type are skipped without any signal to the caller; the result for
     * other users arrives through the active-user add or deny streams.
     */
    @Override
    public void requestAddActiveUser(IUserModel user) {
        if (user.getEndType() == LPConstants.LPEndType.PC_H5) {
            return;
        }
        getLPSDKContext().getRoomServer().requestAddActiveUser(user);
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemoveSubject;
    }

    @Override
    public void requestRemoveActiveUser(IUserModel user) {
        // The local collections change only when the server's remove event reaches
        // handleUserRemove.
        getLPSDKContext().getRoomServer().requestRemoveActiveUser(user);
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return activeUserAddDenySubject;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfBlockedUserList() {
        return blockedUserListSubject;
    }

    /**
     * Membership depends on the models' equals and hashCode, since the set may hold different
     * instances for the same user.
     */
    @Override
    public boolean isActiveUser(IUserModel user) {
        return activeUserSet.contains(user);
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        // Returns the internal list itself, not a copy.
        return activeUserList;
    }

    /**
     * Returns an empty list when the active count equals getUserCount. Otherwise the order is: the
     * teacher (if the viewer is not the teacher), the current user, assistants, then students,
     * each one only if inactive. For example, with the teacher and 1 of 5 students active, an
     * inactive viewer and 2 assistants give self, 2 assistants and 4 students.
     */
    @Override
    public List<IUserModel> getUnActiveUserList() {
        List<IUserModel> unActiveUserList = new ArrayList<>();

        //如果 activeUserSet.size() == getUserCount() : 不需要去遍历users中的数据了
        if (activeUserSet.size() == getUserCount()) {
            return unActiveUserList;
        }
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            if (!isActiveUser(getLPSDKContext().getTeacherUser())) {
                unActiveUserList.add(getLPSDKContext().getTeacherUser());
            }
        }
        if (!isActiveUser(getLPSDKContext().getCurrentUser())) {
            unActiveUserList.add(getLPSDKContext().getCurrentUser());
        }
        if (!assistantList.isEmpty()) {
            Iterator<LPUserModel> iterator = assistantList.iterator();
            while (iterator.hasNext()) {
                LPUserModel nextUser = iterator.next();
                if (!isActiveUser(nextUser)) {
                    unActiveUserList.add(nextUser);
                }
            }
        }

        if (!studentList.isEmpty()) {
            Iterator<LPUserModel> iterator = studentList.iterator();
            while (iterator.hasNext()) {
                LPUserModel nextUser = iterator.next();
                if (!isActiveUser(nextUser)) {
                    unActiveUserList.add(nextUser);
                }
            }
        }

        return unActiveUserList;
    }

    @Override
    public List<IUserModel> getBlockedUserList() {
        return blockedUserList;
    }

    @Override
    public List<IUserModel> getOnlineUserList() {
        return onlineUserList;
    }

    /**
     * Builds a new set each call: the current user is included when they are neither teacher nor
     * assistant, then the handler's students, with duplicates merged by equals.
     */
    @Override
    public Set<LPUserModel> getStudentList() {
        Set<LPUserModel> students = new HashSet<LPUserModel>();
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            students.add(getLPSDKContext().getCurrentUser());
        }
        students.addAll(userHandler.getStudentList());
        return students;
    }

    @Override
    public void loadMoreUser() {
        // Sends -1 as the second argument, where the other overload passes the caller's count;
        // replies arrive through the user-more subscription.
        getLPSDKContext().getRoomServer().requestUserMore(userPageSize, -1);
    }

    @Override
    public void loadMoreUser(int count) {
        getLPSDKContext().getRoomServer().requestUserMore(userPageSize, count);
    }

    /**
     * Each call builds a new throttled chain that delivers at most one list per second on the main
     * thread.
     */
    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        return groupItemSubject
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<LPGroupItem> getGroupList() {
        return userHandler.getSortedGroups();
    }

    /**
     * Iterates a copy of the sorted groups and skips null entries. SparseArray.put replaces, so if
     * two groups share an id the later one wins.
     */
    @Override
    public SparseArray<LPGroupItem> getGroupMap() {
        SparseArray<LPGroupItem> groups = new SparseArray<>();
        for (LPGroupItem groupItem : new ArrayList<LPGroupItem>(getGroupList())) {
            if (groupItem == null) {
                continue;
            }
            groups.put(groupItem.id, groupItem);
        }
        return groups;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUserSubject;
    }

    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        // Each call returns a new throttled chain, so separate subscribers throttle on their own.
        return onlineCountSubject.throttleLast(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Outside group publishing, and in small-group rooms, the count is 1 for a known teacher (if
     * the viewer is not the teacher) + 1 if the viewer is online + cached students + cached
     * assistants. For example 1 + 1 + 3 assistants + 10 students = 15.
     */
    @Override
    public int getUserCount() {
        int onLineUserCount = 0;
        if (enableGroupUserPublic()) {
            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                onLineUserCount += getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0;
                onLineUserCount += getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0;
                onLineUserCount += studentList.size();
                onLineUserCount += assistantList.size();
            } else {
                // With group publishing in other rooms, only the first sorted group counts, and
                // only if its first user has groupId 0; otherwise the count is 0.
                List<LPGroupItem> groupItems = userHandler.getSortedGroups();
                if (groupItems.size() > 0 && groupItems.get(0).userModelList.size() > 0
                        && groupItems.get(0).userModelList.get(0).groupId == 0) {
                    onLineUserCount += groupItems.get(0).userModelList.size();
                }
            }
        } else {
            onLineUserCount += getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0;
            onLineUserCount += getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0;
            onLineUserCount += studentList.size();
            onLineUserCount += assistantList.size();
        }
        return onLineUserCount;
    }

    /**
     * Positions follow the same layout as getUserCount; any index at or past the count returns
     * null. With group publishing outside small-group rooms, it indexes into the first sorted
     * group.
     */
    @Override
    public IUserModel getUser(int index) {
        if (index >= getUserCount()) {
            return null;
        }

        if (enableGroupUserPublic() && getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            return userHandler.getSortedGroups().get(0).userModelList.get(index);
        } else {
            int assistantCount = assistantList.size();
            int isTeacherExist = getLPSDKContext().getTeacherUser() != null ? 1 : 0;
            int isSelfOnlie = getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0;
            // Teacher present and viewer not the teacher: the layout is [teacher][assistants][self
            // if online][students]. With 2 assistants and the viewer online, index 3 gives
            // studentIndex 2 and so the viewer, and index 4 gives studentList[0].
            if (isTeacherExist != 0 && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
                if (index == 0) {
                    return getLPSDKContext().getTeacherUser();
                } else if (index - 1 < assistantCount) {
                    return assistantList.get(index - 1);
                } else {
                    int studentIndex = index - assistantCount;
                    if ((studentIndex - 1) == 0 && isSelfOnlie != 0) {
                        return getLPSDKContext().getCurrentUser();
                    } else {
                        return isSelfOnlie != 0 ? studentList.get(studentIndex - 2) : studentList.get(studentIndex - 1);
                    }
                }
            } else if (isTeacherExist == 0) {
                if (index < assistantCount) {
                    return assistantList.get(index);
                } else {
                    int studentIndex = index - assistantCount;
                    return studentIndex == 0 && isSelfOnlie != 0 ?
                            getLPSDKContext().getCurrentUser() :
                            (isSelfOnlie != 0 ? studentList.get(studentIndex - 1) : studentList.get(studentIndex));
                }
            } else if (index == 0) {
                return getLPSDKContext().getCurrentUser();
            } else if (index - 1 < assistantCount) {
                return assistantList.get(index - 1);
            } else {
                int studentIndex = index - assistantCount;
                return studentList.get(studentIndex - 1);
            }
        }
    }

    /**
     * The teacher and the current user are checked first, then either the group members or copies
     * of the assistants followed by the students. The first match is returned, and null means no
     * match.
     */
    @Override
    public IUserModel getUserById(String userId) {
        // 先检查老师和当前用户
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getUserId().equals(userId)) {
            return getLPSDKContext().getCurrentUser();
        }
        // 再从 组用户 或 助教/学生 中取得用户信息
        if (enableGroupUserPublic()) {
            for (LPGroupItem groupItem : userHandler.getSortedGroups()) {
                if (groupItem == null) {
                    continue;
                }
                for (LPUserModel userModel : groupItem.userModelList) {
                    if (TextUtils.equals(userId, userModel.userId)) {
                        return userModel;
                    }
                }
            }
        } else {
            // Iterating copies of the handler's lists, rather than the lists themselves, keeps the
            // search from being disturbed by handler changes made meanwhile.
            Set<LPUserModel> assistantSet = new CopyOnWriteArraySet<>(userHandler.getAssistantList());
            Set<LPUserModel> students = new CopyOnWriteArraySet<>(userHandler.getStudentList());
            for (LPUserModel assistants : assistantSet) {
                if (assistants.getUserId().equals(userId)) {
                    return assistants;
                }
            }
            for (LPUserModel studenet : students) {
                if (studenet.getUserId().equals(userId)) {
                    return studenet;
                }
            }
        }

        // 在以上的情况都没有找到时返回null
        return null;
    }

    /**
     * Uses the same lookup order as getUserById but matches on number; copies the handler's lists
     * into HashSets before iterating them.
     */
    @Override
    public IUserModel getUserByNumber(String number) {
        // 先检查老师和当前用户
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getNumber().equals(number)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getNumber().equals(number)) {
            return getLPSDKContext().getCurrentUser();
        }
        // 再从 组用户 或 助教/学生 中取得用户信息
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : userHandler.getSortedGroups()) {
                for (LPUserModel userModel : item.userModelList) {
                    if (TextUtils.equals(number, userModel.number)) {
                        return userModel;
                    }
                }
            }
        } else {
            Set<LPUserModel> assistantSet = new HashSet<>(userHandler.getAssistantList());
            Set<LPUserModel> students = new HashSet<>(userHandler.getStudentList());
            for (LPUserModel assistants : assistantSet) {
                if (assistants.getNumber().equals(number)) {
                    return assistants;
                }
            }
            for (LPUserModel studenet : students) {
                if (studenet.getNumber().equals(number)) {
                    return studenet;
                }
            }
        }

        // 在以上的情况都没有找到时返回null
        return null;
    }

    /**
     * The server-reported total wins whenever it is non-zero. Before any count event, or when that
     * total is zero, the local count is used: the sum of all group sizes, or the same formula as
     * getUserCount.
     */
    @Override
    public int getAllCount() {
        if (totalUserCount != 0) {
            return totalUserCount;
        }
        int count = 0;
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : userHandler.getSortedGroups()) {
                count += item.userModelList.size();
            }
        } else {
            count += getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0;
            count += getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0;
            count += studentList.size();
            count += assistantList.size();
        }
        return count;
    }

    @Override
    public void requestGroupInfoReq() {
        getLPSDKContext().getRoomServer().requestGroupInfoReq();
    }

    /**
     * Collects everyone the viewer could address: all group members, or the teacher (when the
     * viewer is not the teacher) followed by assistants and students. Then it removes the first
     * entry whose userId equals the current user's.
     */
    @Override
    public List<IUserModel> getPrivateUser() {
        List<IUserModel> privateUserList = new ArrayList<>();
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : userHandler.getSortedGroups()) {
                privateUserList.addAll(item.userModelList);
            }
        } else if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            privateUserList.add(getLPSDKContext().getTeacherUser());
            privateUserList.addAll(assistantList);
            privateUserList.addAll(studentList);
        } else {
            privateUserList.addAll(assistantList);
            privateUserList.addAll(studentList);
        }
        IUserModel currentUser = null;
        for (int index = 0; index < privateUserList.size(); index++) {
            IUserModel user = privateUserList.get(index);
            if (getLPSDKContext().getCurrentUser().getUserId().equals(user.getUserId())) {
                currentUser = user;
                break;
            }
        }
        if (currentUser != null) {
            privateUserList.remove(currentUser);
        }
        return privateUserList;
    }

    @Override
    public boolean enableGroupUserPublic() {
        return getLPSDKContext().enableGroupUsersPublic();
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        return getLPSDKContext().enableMyGroupUsersPublish();
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOut() {
        return userOutSubject;
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        return userUpdateSubject;
    }

    /**
     * In the background both states become Backstage. In the foreground each state becomes
     * PermissionDeny when its permission is missing and Normal when it is granted; for example a
     * granted mic and a denied camera give (Normal, PermissionDeny).
     */
    @Override
    public void updateMediaState() {
        if (!CommonUtils.isAppForeground(getLPSDKContext().getContext())) {
            updateMediaState(LPConstants.MediaState.Backstage, LPConstants.MediaState.Backstage);
        } else {
            updateMediaState(
                    ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ? LPConstants.MediaState.PermissionDeny : LPConstants.MediaState.Normal,
                    ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ? LPConstants.MediaState.PermissionDeny : LPConstants.MediaState.Normal
            );
        }
    }

    /**
     * Only when both states are None is nothing changed or sent; one None is still stored and
     * sent. The current user model is updated locally before the request goes out.
     */
    @Override
    public void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState) {
        if (audioState == LPConstants.MediaState.None && videoState == LPConstants.MediaState.None) {
            return;
        }
        getLPSDKContext().getCurrentUser().audioState = audioState;
        getLPSDKContext().getCurrentUser().videoState = videoState;
        getLPSDKContext().getRoomServer().requestUserUpdate(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getNumber(), audioState, videoState);
    }

    /**
     * Null or empty input is stored and sent as "", so neither the field nor the request carries
     * null.
     */
    @Override
    public void updateReplacedNumber(String userNumberReplaceMe) {
        if (TextUtils.isEmpty(userNumberReplaceMe)) {
            userNumberReplaceMe = "";
        }
        getLPSDKContext().getCurrentUser().userNumberReplaceMe = userNumberReplaceMe;
        getLPSDKContext().getRoomServer().requestUserUpdate(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getNumber(), userNumberReplaceMe);
    }

    /**
     * The local list changes only when the server's free event reaches removeBlockedUserByNumber.
     */
    @Override
    public void freeBlockedUser(String number) {
        getLPSDKContext().getRoomServer().requestBlockedUserFree(number);
    }

    /**
     * The local list is cleared when the free-all event reaches clearBlockedUsers, not here.
     */
    @Override
    public void freeAllBlockedUser() {
        getLPSDKContext().getRoomServer().requestBlockUserFreeAll();
    }
}
