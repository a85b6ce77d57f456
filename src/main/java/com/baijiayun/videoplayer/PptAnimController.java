/*
 * Builds an animated-PPT view and a whiteboard and hosts them inside a PPTView. attachRoom creates
 * both views once and loads a page URL built from the room id, session id and token. It then
 * stacks both views full-size in pptView with the whiteboard on top. release detaches and destroys
 * them so a later attachRoom can rebuild them. setDocuments and gotoPage use the views without
 * null checks, so they need attachRoom first.
 */
package com.baijiayun.videoplayer;

import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTView;
import com.baijiayun.playback.ppt.photoview.OnViewTapListener;

import java.util.List;

public class PptAnimController {
    public LPAnimPPTView animPptView;
    public WhiteboardView whiteboardView;
    public PPTView pptView;

    public PptAnimController(PPTView pptView) {
        this.pptView = pptView;
    }

    public void attachRoom(PBRoom room) {
        loadAnimPpt(room);
        layoutViews();
    }

    public final void loadAnimPpt(PBRoom pbRoom) {
        // Creation happens only while both views are null, so calling attachRoom again reuses the
        // existing views instead of reloading.
        if (animPptView == null && whiteboardView == null) {
            animPptView = new LPAnimPPTView(pptView.getContext());
            animPptView.setPBRoom(pbRoom);
            whiteboardView = new WhiteboardView(pptView.getContext());
            whiteboardView.attachPBRoom(pbRoom);
            whiteboardView.setAnimPPT(true);
            // Routing goes back to pptView.
            animPptView.setRouterListener(pptView);
            try {
                String baseUrl = PBConstants.BASE_ANIM_PPT_URL;
                String roomId = String.valueOf(pbRoom.getRoomId());
                // The cast throws ClassCastException for any other PBRoom implementation; the
                // catch below absorbs it, leaving the views built but no page loaded.
                String sessionId = ((PBRoomImpl) pbRoom).sessionIdString();
                // A null token is sent as "0".
                String token = pbRoom.getRoomToken() == null ? "0" : pbRoom.getRoomToken();
                // These user fields are fixed values, not read from the room.
                String avatar = "";
                String group = "0";
                String userNumber = "10086";
                String userName = "PlaybackStudent";
                String userId = "926180";
                String userType = "0";
                String canPage = "0";
                String hasWhiteBoard = "1";
                // String.concat throws NullPointerException on a null argument, for example a null
                // session id, which the catch also absorbs.
                String url = baseUrl.concat("?class_id=").concat(roomId)
                        .concat("&session_id=").concat(sessionId)
                        .concat("&token=").concat(token)
                        .concat("&user_avatar=").concat(avatar)
                        .concat("&user_group=").concat(group)
                        .concat("&user_id=").concat(userId)
                        .concat("&user_name=").concat(userName)
                        .concat("&user_number=").concat(userNumber)
                        .concat("&user_type=").concat(userType)
                        .concat("&can_page=").concat(canPage)
                        .concat("&has_whiteboard=").concat(hasWhiteBoard);
                animPptView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public void refreshSize() {
        // Does nothing before attachRoom or after release.
        if(animPptView!=null)
        animPptView.sizeChange();
    }

    public final void layoutViews() {
        if (pptView != null && whiteboardView != null && animPptView != null) {
            // Removing an already attached view first lets layoutViews run again without adding
            // the same child twice.
            if (whiteboardView.getParent() != null) {
                pptView.removeView(whiteboardView);
            }
            if (animPptView.getParent() != null) {
                pptView.removeView(animPptView);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The animated view is added first and the whiteboard second, so the whiteboard draws
            // on top and gets touches first.
            pptView.addView(animPptView, layoutParams);
            pptView.addView(whiteboardView, layoutParams);
            // The size is refreshed once the view has been placed in pptView.
            animPptView.sizeChange();
        }
    }

    public void setDocuments(List<DocListViewModel.DocInfo> docInfoList) {
        // Needs attachRoom first; whiteboardView is null before it and after release.
        whiteboardView.setDocList(docInfoList);
    }

    public void gotoPage(LPAnimChangeModel model) {
        animPptView.gotoPage(model);
    }

    public void setViewTapListener(OnViewTapListener listener) {
        // Before attachRoom the listener is ignored, and release discards it, so it must be set
        // again after each attach.
        if (whiteboardView != null) {
            whiteboardView.setOnViewTapListener(listener);
        }
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        if (whiteboardView != null) {
            whiteboardView.setOnDoubleTapListener(listener);
        }
    }

    /**
     * Detaches, destroys and nulls both views, which lets a later loadAnimPpt build fresh ones.
     */
    public void release() {
        if (animPptView != null) {
            // The view is detached from whatever parent holds it, not only pptView, before it is
            // destroyed.
            if (animPptView.getParent() != null) {
                ((ViewGroup) animPptView.getParent()).removeView(animPptView);
            }
            animPptView.destroy();
            animPptView = null;
        }
        if (whiteboardView != null) {
            if (whiteboardView.getParent() != null) {
                ((ViewGroup) whiteboardView.getParent()).removeView(whiteboardView);
            }
            whiteboardView.destroy();
            whiteboardView = null;
        }
    }
}
