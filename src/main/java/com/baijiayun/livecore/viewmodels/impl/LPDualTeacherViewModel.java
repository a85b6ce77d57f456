/*
 * Sends dual-teacher classroom actions and exposes their incoming events. Interaction effects and
 * star changes are broadcast through the room server only when the current user is a teacher or
 * assistant, and for anyone else they do nothing. Kick-out requests and every observable are
 * passed on to the shared global view model, and the supported interface types are parsed from
 * partner configuration.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LPDualTeacherViewModel extends LPBaseViewModel implements DualTeacherVM {

    public LPDualTeacherViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
    }

    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect value, String toName, String deviceId) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPDualTeacherInteractionModel interactionModel = new LPDualTeacherInteractionModel();
            interactionModel.value = value;
            interactionModel.deviceId = deviceId;
            interactionModel.name = toName;

            // Effects are broadcast with flags false, true, while star changes pass true, true.
            getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_effect", LPJsonUtils.toJsonObject(interactionModel), false, true);
        }
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return getLPSDKContext().getGlobalVM().getObservableOfDualTeacherInteractionEffect();
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        return getLPSDKContext().getGlobalVM().getDualTeacherInteraction();
    }

    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String number) {

        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPDualTeacherStarChangeModel interactionModel = new LPDualTeacherStarChangeModel(interfaceType.getType(), number);
            getLPSDKContext().getRoomServer().requestBroadcastSend("user_star_change", LPJsonUtils.toJsonObject(interactionModel), true,  true);

        }

    }

    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {
        // The configured value is split on commas and each piece is mapped through
        // InterfaceType.from, in order; an empty setting still yields one piece, the empty string.
        String[] array = getLPSDKContext().getPartnerConfig().notStarStudentInterfaceType.split(",");
        List<LPDualTeacherStarChangeModel.InterfaceType> types = new ArrayList<>();
        for (String s : array) {
            types.add(LPDualTeacherStarChangeModel.InterfaceType.from(s));
        }

        return types;
    }


    @Override
    public void requestDualTeacherKickOutUser(String number) {
        // Makes one call with true as the first flag and always passes true for the kick flag.
        getLPSDKContext().getGlobalVM().requestKickOutUser(number, true, true);
    }

    @Override
    public void requestDualTeacherKickOutUser(String number, boolean kick) {
        // Sends the same request twice, once with the first flag true and once with it false, and
        // passes the caller's kick flag both times.
        getLPSDKContext().getGlobalVM().requestKickOutUser(number, true, kick);
        getLPSDKContext().getGlobalVM().requestKickOutUser(number, false, kick);
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectMuteAllMic();
    }


    @Override
    public int getAutoStartCloudRecordStatus() {
        // Read straight from the room info each time, with no caching.
        return getLPSDKContext().getRoomInfo().autoStartCloudRecord;
    }

    @Override
    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchGalleyLayout();
    }

    @Override
    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchSpeechLayout();
    }

    @Override
    public Observable<String> getObservableOfSetSpeechChair() {
        return getLPSDKContext().getGlobalVM().getObservableOfSetSpeechChair();
    }
}
