/*
 * Online user presenter built with its router already set, so callers can use it straight after
 * construction without a separate setRouter call.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.groupclassui.global.IRouter;

/**
 * Presenter of the dialog that frees a seat for a waiting user: the online user presenter on a
 * router given up front.
 */
public class ReplacePresenter extends OnlineUserPresenter {

    public ReplacePresenter(IUserInteractionListener view, IRouter router) {
        super(view);
        setRouter(router);
    }
}
