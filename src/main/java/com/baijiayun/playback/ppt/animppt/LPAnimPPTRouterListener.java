/*
 * Commands the container sends to the animated PPT view: turn pages, react to resizing, and
 * release the view.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * What the PPT container asks of the animated PPT view.
 */
public interface LPAnimPPTRouterListener {

    /**
     * Turns the H5 page to the given document, page and step.
     */
    void gotoPage(LPAnimChangeModel lpAnimChangeModel);

    /**
     * Tells the H5 page that the container size changed.
     */
    void sizeChange();

    void destroy();
}
