/*
 * Declares the live-commerce contract for product shelves, likes and gifts, with start and destroy
 * bracketing its lifetime. Products are paged with requestNextPage or reloaded with
 * refreshProductList, and arrive through getObservableOfSellProducts. Synchronous getters sit
 * beside the observables for products, product count, like count and gifts, and the gift maps are
 * keyed by Integer.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import io.reactivex.Observable;
import java.util.List;
import java.util.Map;

public interface LiveShowVM {
    void start();

    void destroy();

    void requestNextPage();

    void refreshProductList();

    Observable<List<LPLiveProductModel>> getObservableOfSellProducts();

    List<LPLiveProductModel> getSellProductsAll();

    void requestChangeShelfState(String productId, boolean isOn);

    int getProductCount();

    Observable<Integer> getObservableOfProductCount();

    void requestLiveLikeCount();

    void requestSendLiveLike(int countOnce);

    Observable<Integer> getObservableOfLiveLikeCountChange();

    int getLiveLikeCount();

    void requestSendGift(LPLiveGiftModel giftModel);

    Observable<List<LPLiveGiftModel>> getObservableOfSendGift();

    Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange();

    Map<Integer, LPLiveGiftModel> getGiftAll();

    Observable<Boolean> getObservableOfProductVisible();

    int getLiveShowType();
}
