/*
 * Runs one Umeng user-info query or authorization removal for a single platform and settles a
 * React Native promise with the outcome. The constructor maps a numeric index to a SHARE_MEDIA
 * through SharePlatForm. getPlatformInfo and deleteOauth pass this object as the UMAuthListener,
 * so onComplete resolves and onError or onCancel rejects. A promise settles only once, so each
 * instance answers one call.
 */
package com.dranevia.module.delegate;

import android.app.Activity;

import com.baijiayun.module_umeng.SharePlatForm;
import com.dranevia.helper.DataChangeHelper;
import com.facebook.react.bridge.Promise;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class OauthDelegate implements UMAuthListener, IOauth {

  private Activity activity;
  private Promise promise;
  private final UMShareAPI umShareAPI;
  private SHARE_MEDIA shareMedia;

  public OauthDelegate(Activity activity, int index, Promise promise){
    this.promise = promise;
    this.activity = activity;
    // What each index stands for is defined by SharePlatForm.getSharePlatForm.
    this.shareMedia = SharePlatForm.getSharePlatForm(index);
    init();
    umShareAPI = UMShareAPI.get(activity);
  }


  Activity getCurrentActivity() {
    return activity;
  }

  @Override
  public void onStart(SHARE_MEDIA platform) {

  }

  @Override
  public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
      // Umeng's string map becomes a JavaScript object, with one entry per key; deleteOauth's
      // completion also resolves here.
      promise.resolve(DataChangeHelper.mapToWriteMap(data));
  }

  @Override
  public void onError(SHARE_MEDIA platform, int action, Throwable t) {
    promise.reject(t);
  }

  @Override
  public void onCancel(SHARE_MEDIA platform, int action) {
    // The code "-1" lets JavaScript tell a user cancel from a real error, which rejects with the
    // throwable.
    promise.reject("-1", "Cancel");
  }

  @Override
  public void getPlatformInfo() {
    // When the platform app is not installed, the promise is rejected.
    if (umShareAPI.isInstall(getCurrentActivity(), shareMedia)) {
      umShareAPI.getPlatformInfo(getCurrentActivity(), shareMedia, this);
    } else {
      promise.reject(new Exception("Platform app is not installed"));
    }
  }

  @Override
  public void deleteOauth() {
    if (umShareAPI.isInstall(getCurrentActivity(), shareMedia)) {
      umShareAPI.deleteOauth(getCurrentActivity(), shareMedia, this);
    } else {
      promise.reject(new Exception("Platform app is not installed"));
    }
  }


  private void init(){

  }

}
