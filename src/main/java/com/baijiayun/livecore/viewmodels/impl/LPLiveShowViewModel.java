/*
 * Keeps like counts, gifts and sale products in observable holders that are fed by room-server,
 * global-broadcast and web-server streams. start() subscribes to the like, gift-send,
 * gift-broadcast, all-gift, shelf-change and sell-update streams. It also sends the teacher-gift
 * request, asks for the cached shelf broadcast and loads the first product page. Product pages
 * build up an ordered map keyed by product id, and shelf broadcasts set each product's on-shelf
 * flag. Shelf ids whose products are not loaded yet wait in pendingShelfIds until a later page
 * brings them. Readers get products through collectOnShelfProducts, which gives teachers and
 * assistants every product and everyone else only the shelved ones.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftBroadcastModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveLikeModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResShelfUpdateModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LPLiveShowViewModel extends LPBaseViewModel implements LiveShowVM {
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";
    private static final String TAG = LPLiveShowViewModel.class.getSimpleName();

    //live like request type
    private static final String likeRequestType = "live_like_req";
    private static final String likeCountRequestType = "live_like_count_req";
    /**
     * Holds the latest total like count reported by the room server, starting at 0; only
     * updateLiveLikeCount writes it.
     */
    private final LPKVOSubject<Integer> liveLikeCountSubject;

    //LiveGift
    private static final String giftRequestType = "live_gift_req";
    private static final String teacherGiftRequestType = "live_gift_teacher_req";
    /**
     * Gift totals keyed by gift id; onGiftSent adds counts into the held map in place, while
     * onAllGifts replaces it with a merged copy.
     */
    private final LPKVOSubject<Map<Integer, LPLiveGiftModel>> giftMapSubject;
    /**
     * Emits gifts to display: the user's own sent gift as a one-element list, and batches of other
     * users' gifts from broadcasts. It is created in start() and completed in destroy().
     */
    private PublishSubject<List<LPLiveGiftModel>> sendGiftSubject;

    //Product
    private static final String productShelfChangeType = "bjy_product_shelf_change";

    //page info
    private static final int pageSize = 20;
    /**
     * Zero-based index of the next product page to fetch; set to 0 for a full reload and advanced
     * by one after each page is applied.
     */
    private int nowPage;
    /**
     * True while fewer products are loaded than the server's reported total; requestNextPage does
     * nothing while it is false.
     */
    private boolean hasNextPage;
    //productList and count
    private final LPKVOSubject<Map<String, LPLiveProductModel>> productMapSubject;
    /**
     * For teachers and assistants this follows the server's total product count; for other users
     * it is the number of ids in the last shelf broadcast.
     */
    private final LPKVOSubject<Integer> productCountSubject;
    /**
     * BehaviorSubject, so a late subscriber still receives the last enable flag from a shelf
     * update.
     */
    private BehaviorSubject<Boolean> productVisibleSubject;

    //server data subscription
    private Disposable pageRequestSubscription;
    /**
     * Ids that a shelf broadcast put on the shelf before their product was loaded; onProductPage
     * marks them on-shelf and drops them once the product arrives.
     */
    private final List<String> pendingShelfIds;

    public LPLiveShowViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        liveLikeCountSubject = new LPKVOSubject<>(0);
        giftMapSubject = new LPKVOSubject<>(new HashMap<Integer, LPLiveGiftModel>());
        productMapSubject = new LPKVOSubject<>(new LinkedHashMap<String, LPLiveProductModel>());
        productCountSubject = new LPKVOSubject<>(0);
        nowPage = 0;
        hasNextPage = false;
        pendingShelfIds = new ArrayList<>();
        // Subscriptions and requests begin at construction, so the view model is active as soon as
        // it exists.
        start();
    }

    @Override
    public void start() {
        // The subjects are built here rather than in the constructor, so each start() gets
        // subjects that destroy() has not completed.
        sendGiftSubject = PublishSubject.create();
        productVisibleSubject = BehaviorSubject.create();
        nowPage = 0;
        // nowPage is reset so the first response replaces the product map instead of appending to
        // it.
        requestProductPage();
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfLiveLikeChange().subscribe(this::updateLiveLikeCount));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfLiveGiftSendRes().subscribe(this::onGiftSent));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfGiftBroadcast()
                .filter(LPLiveShowViewModel::isGiftBroadcastValid)
                .subscribe(this::onGiftBroadcast)
        );
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfLiveGiftAllRes().subscribe(this::onAllGifts));
        requestTeacherGifts();
        // Cached and live broadcasts are merged so that a shelf state set before joining is
        // applied, as well as later changes. Only non-empty shelf-change payloads reach the
        // parser.
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastCacheRev()
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev())
                .filter(LPLiveShowViewModel::isProductShelfChange)
                .filter(LPLiveShowViewModel::hasShelfPayload)
                .map(LPLiveShowViewModel::parseShelfUpdate)
                .subscribe(this::onShelfUpdate));

        // The cached shelf broadcast arrives on the cache stream subscribed just above, so this
        // request must come after that subscription.
        getLPSDKContext().getGlobalVM().requestBroadcastCache(productShelfChangeType);
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfSellUpdate().subscribe(this::onSellUpdate));
    }

    private void updateLiveLikeCount(LPResLiveLikeModel likeModel) throws Exception {
        liveLikeCountSubject.setParameter(likeModel.getTotalCount());
    }

    private void onGiftSent(LPResLiveGiftModel giftModel) throws Exception {
        // A non-zero result means the send was not accepted; nothing is counted or emitted.
        if (giftModel.getResult() != 0) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange 礼物无效，result = " + giftModel.getResult());
            return;
        }
        Map<Integer, LPLiveGiftModel> nowMap = giftMapSubject.getParameter();
        LPLiveGiftModel myGiftModel = giftModel.getGiftModel();
        if (myGiftModel == null) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange, giftModel == null");
            return;
        }
        // Example: the map holds gift 3 with count 2, and a send of gift 3 with count 5 makes it
        // 7. An unknown id is stored as the sent model itself.
        LPLiveGiftModel nowGift = nowMap.get(myGiftModel.getGiftId());
        if (nowGift == null) {
            nowMap.put(myGiftModel.getGiftId(), myGiftModel);
        } else {
            nowGift.setCount(nowGift.getCount() + myGiftModel.getCount());
        }
        giftMapSubject.setParameter(nowMap);
        List<LPLiveGiftModel> giftList = new ArrayList<>();
        // The emitted item is a new model built from the whole response, not the model stored in
        // the map.
        giftList.add(new LPLiveGiftModel(giftModel));
        sendGiftSubject.onNext(giftList);
    }

    private static boolean isGiftBroadcastValid(LPResLiveGiftBroadcastModel giftModel) throws Exception {
        return giftModel.getGiftList() != null;
    }

    private void onGiftBroadcast(LPResLiveGiftBroadcastModel broadcastGiftModel) throws Exception {
        List<LPLiveGiftModel> giftList = new ArrayList<>();
        List<LPLiveGiftModel> modelList = new ArrayList<>(broadcastGiftModel.getGiftList());
        for (LPLiveGiftModel model : modelList) {
            // Gifts from the current user are skipped here because onGiftSent already emitted them
            // from the send response.
            if (!getLPSDKContext().getCurrentUser().userId.equals(model.getUserId())) {
                giftList.add(model);
            }
        }
        if (giftList.size() > 0) {
            sendGiftSubject.onNext(giftList);
        }
    }

    private void onAllGifts(LPResLiveGiftAllModel giftAllModel) throws Exception {
        // Merge into a copy: gifts in the full list overwrite entries with the same id, and
        // entries absent from the list are kept.
        Map<Integer, LPLiveGiftModel> giftModelMap = new HashMap<>(giftMapSubject.getParameter());
        if (giftAllModel.getGiftList() != null) {
            for (int i = 0; i < giftAllModel.getGiftList().size(); i++) {
                LPLiveGiftModel giftModel = giftAllModel.getGiftList().get(i);
                giftModelMap.put(giftModel.getGiftId(), giftModel);
            }
        }
        giftMapSubject.setParameter(giftModelMap);
    }

    private static boolean isProductShelfChange(LPKVModel model) throws Exception {
        return productShelfChangeType.equals(model.key);
    }

    private static boolean hasShelfPayload(LPKVModel modelFilter) throws Exception {
        // The value arrives either as a JSON string that holds the payload or as a structure. A
        // string is checked directly; anything else is checked through its serialized form.
        if (modelFilter.value instanceof JsonPrimitive) {
            return !TextUtils.isEmpty(((JsonPrimitive) modelFilter.value).getAsString());
        }
        return !TextUtils.isEmpty(LPJsonUtils.toJsonObject(modelFilter.value).toString());
    }

    private static LPResShelfUpdateModel parseShelfUpdate(LPKVModel modelFilter) throws Exception {
        // Same two shapes as hasShelfPayload: a string is parsed as JSON text, otherwise the value
        // is converted to an object first.
        if (modelFilter.value instanceof JsonPrimitive) {
            return LPJsonUtils.parseString(((JsonPrimitive) modelFilter.value).getAsString(), LPResShelfUpdateModel.class);
        } else {
            return LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(modelFilter.value), LPResShelfUpdateModel.class);
        }
    }

    private void onShelfUpdate(LPResShelfUpdateModel shelfUpdate) throws Exception {
        // The visibility flag is pushed before the id check, so it still applies when a broadcast
        // carries no id list.
        if (productVisibleSubject != null) {
            productVisibleSubject.onNext(shelfUpdate.enable);
        }
        Map<String, LPLiveProductModel> productModelMap = productMapSubject.getParameter();
        String[] shelfProductIds = shelfUpdate.getShelfIds();
        if (shelfProductIds == null) {
            return;
        }

        // The id list is the complete on-shelf set, so every flag is cleared and the pending list
        // is reset first. Example: A and B are shelved and the ids are [B, D]; only B stays on,
        // and D waits in pending until a page brings it.
        for (Map.Entry<String, LPLiveProductModel> entry : productModelMap.entrySet()) {
            entry.getValue().setOnShelf(false);
        }
        pendingShelfIds.clear();

        for (String shelfProductId : shelfProductIds) {
            LPLiveProductModel product = productModelMap.get(shelfProductId);
            if (product != null) {
                product.setOnShelf(true);
            } else {
                pendingShelfIds.add(shelfProductId);
            }
        }
        // Teachers and assistants take their count from the page response's total instead.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            productCountSubject.setParameter(shelfProductIds.length);
        }
        productMapSubject.setParameter(productModelMap);
    }

    private void onSellUpdate(Boolean enable) throws Exception {
        // The enable value is ignored; any sell update reloads the product list from page 0.
        nowPage = 0;
        requestProductPage();
    }

    @Override
    public void destroy() {
        super.destroy();
        sendGiftSubject.onComplete();
        productVisibleSubject.onComplete();
        pendingShelfIds.clear();
    }

    @Override
    public void requestNextPage() {
        // nowPage already points at the following page, so this continues from where the last
        // response stopped.
        if (!hasNextPage)
            return;
        requestProductPage();
    }

    @Override
    public void refreshProductList() {
        nowPage = 0;
        requestProductPage();
    }

    @Override
    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        // Each product-map change is turned into a filtered list by collectOnShelfProducts, so the
        // list depends on the user's role.
        return productMapSubject
                .newObservableOfParameterChanged()
                .toObservable()
                .map(this::collectOnShelfProducts);
    }

    @Override
    public List<LPLiveProductModel> getSellProductsAll() {
        return collectOnShelfProducts(productMapSubject.getParameter());
    }

    //老师/助教操作 上下架商品
    @Override
    public void requestChangeShelfState(String productId, boolean isOn) {
        // Only teachers and assistants may change shelf state; for other users the call returns
        // silently.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        Map<String, LPLiveProductModel> nowMap = new HashMap<>(productMapSubject.getParameter());
        List<String> shelfIds = new ArrayList<>();
        // Builds the complete on-shelf set that results from the change: shelving adds productId
        // to the shelved ids, and unshelving leaves it out. Example: with only A shelved, (B,
        // true) sends [A, B] and (A, false) sends [].
        for (HashMap.Entry<String, LPLiveProductModel> entry : nowMap.entrySet()) {
            if (isOn) {
                if (entry.getValue().isOnShelf() || productId.equals(entry.getKey())) {
                    shelfIds.add(entry.getKey());
                }
            } else {
                if (entry.getValue().isOnShelf() && !productId.equals(entry.getKey())) {
                    shelfIds.add(entry.getKey());
                }
            }
        }
        String[] ids = new String[shelfIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shelfIds.get(i);
        }
        // Local flags are not changed here; they change only when onShelfUpdate handles a
        // shelf-change broadcast.
        getLPSDKContext().getGlobalVM().sendBroadCast(productShelfChangeType,
                new LPResShelfUpdateModel(ids, isOn ? 1 : 0, productId),
                true);
    }

    @Override
    public int getProductCount() {
        return productCountSubject.getParameter();
    }

    @Override
    public Observable<Integer> getObservableOfProductCount() {
        return productCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public void requestLiveLikeCount() {
        JsonObject likeCountObj = buildRequest(likeCountRequestType);
        getLPSDKContext().getRoomServer().sendRequest(likeCountObj);
    }

    @Override
    public void requestSendLiveLike(int countOnce) {
        // Zero or negative counts are not sent.
        if (countOnce <= 0) {
            return;
        }
        JsonObject likeObj = buildRequest(likeRequestType);
        likeObj.addProperty("like_count", countOnce);
        getLPSDKContext().getRoomServer().sendRequest(likeObj);
    }

    @Override
    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return liveLikeCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public int getLiveLikeCount() {
        return liveLikeCountSubject.getParameter();
    }

    @Override
    public void requestSendGift(LPLiveGiftModel giftModel) {
        // Nothing is counted locally; the count only changes when the send response reaches
        // onGiftSent.
        if (giftModel == null || giftModel.getCount() <= 0) {
            return;
        }
        JsonObject sendGiftObj = buildRequest(giftRequestType);
        sendGiftObj.add("gift", LPJsonUtils.toJsonObject(giftModel));
        getLPSDKContext().getRoomServer().sendRequest(sendGiftObj);
    }

    @Override
    public Observable<List<LPLiveGiftModel>> getObservableOfSendGift() {
        // Returns the subject itself, so subscribers taken before a later start() stay on the old,
        // completed subject.
        return sendGiftSubject;
    }

    @Override
    public Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange() {
        return giftMapSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Map<Integer, LPLiveGiftModel> getGiftAll() {
        // Returns a copy of the map so callers cannot change the held one; the gift models inside
        // are not copied.
        return new HashMap<>(giftMapSubject.getParameter());
    }

    @Override
    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleSubject;
    }

    @Override
    public int getLiveShowType() {
        return getLPSDKContext().getRoomInfo().enableLiveSell;
    }

    /**
     * Shared envelope for like and gift requests: the message type plus the current user
     * serialized as JSON.
     */
    private JsonObject buildRequest(String type) {
        JsonObject j = new JsonObject();
        j.addProperty(LP_WS_KEY_MESSAGE_TYPE, type);
        j.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        return j;
    }

    private List<LPLiveProductModel> collectOnShelfProducts(Map<String, LPLiveProductModel> productModelMap) {
        // Builds from a copy of the map rather than iterating the held map directly.
        Map<String, LPLiveProductModel> tempMap = new LinkedHashMap<>(productModelMap);
        List<LPLiveProductModel> list = new ArrayList<>();
        if (getLPSDKContext().isTeacherOrAssistant()) {
            list.addAll(tempMap.values());
        } else {
            for (HashMap.Entry<String, LPLiveProductModel> entry : tempMap.entrySet()) {
                LPLiveProductModel liveProductModel = entry.getValue();
                if (liveProductModel.isOnShelf()) {
                    list.add(liveProductModel);
                }
            }
        }

        return list;
    }

    private void requestTeacherGifts() {
        // Unlike buildRequest, this request carries only the message type and no user.
        JsonObject teacherGiftRequestObj = new JsonObject();
        teacherGiftRequestObj.addProperty(LP_WS_KEY_MESSAGE_TYPE, teacherGiftRequestType);
        getLPSDKContext().getRoomServer().sendRequest(teacherGiftRequestObj);
    }

    private void requestProductPage() {
        // Removing the old fetch from the composite disposes it, so a stale page response cannot
        // be applied after nowPage changed.
        if (pageRequestSubscription != null) {
            compositeDisposable.remove(pageRequestSubscription);
            pageRequestSubscription = null;
        }
        pageRequestSubscription = getLPSDKContext().getWebServer()
                .getRoomGoodsList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), new int[]{nowPage, pageSize})
                .subscribe(this::onProductPage);
        compositeDisposable.add(pageRequestSubscription);
    }

    private void onProductPage(LPResSellProductModel productModel) throws Exception {
        List<LPLiveProductModel> modelList = productModel.getProductModels();
        // Page 0 starts a fresh map, so products no longer returned are dropped; later pages add
        // to the held map in place.
        Map<String, LPLiveProductModel> nowMap = nowPage == 0 ? new LinkedHashMap<>() : productMapSubject.getParameter();
        if (modelList != null) {
            for (LPLiveProductModel model : modelList) {
                if (model == null) {
                    continue;
                }
                // Looks in the held map, not nowMap, so a reload from page 0 keeps each product's
                // existing on-shelf flag.
                LPLiveProductModel pre = productMapSubject.getParameter().get(model.getId());
                if (pre != null) {
                    model.setOnShelf(pre.isOnShelf());
                }
                nowMap.put(model.getId(), model);
            }
        }
        //处理pending
        List<String> recordList = new ArrayList<>(pendingShelfIds);
        for (String pendingId : recordList) {
            LPLiveProductModel pre = nowMap.get(pendingId);
            if (pre != null) {
                pre.setOnShelf(true);
                pendingShelfIds.remove(pendingId);
            }
        }
        // An empty page while fewer products are loaded than the total means paging is out of
        // step, so the whole list reloads from page 0. Example: total 30, 20 loaded, and page 1
        // comes back empty.
        if (nowMap.size() < productModel.getTotal() && (modelList == null || modelList.size() == 0)) {
            nowPage = 0;
            requestProductPage();
        } else {
            productMapSubject.setParameter(nowMap);
            if (productModel.getTotal() != productCountSubject.getParameter()
                    && getLPSDKContext().isTeacherOrAssistant()) {
                productCountSubject.setParameter(productModel.getTotal());
            }
            // Example: total 45 and the map has 40 after pages 0 and 1, so hasNextPage stays true
            // and nowPage becomes 2.
            hasNextPage = nowMap.size() < productModel.getTotal();
            nowPage += 1;
            // The finished fetch is disposed once its page is applied.
            pageRequestSubscription.dispose();
        }
    }
}
