/*
 * Starts app-wide libraries once per process in onCreate and supplies the React host that
 * ReactInstanceCache and MainActivity use. The static field is set first thing in onCreate, so
 * getApplication returns null before then.
 */
package com.dranevia;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.module_umeng.ShareHelper;
import com.dranevia.module.CommonPackage;
import com.dranevia.provider.NetWorkProvider;
import com.dranevia.push.PushConstants;
import com.dranevia.push.PushHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.nj.baijiayun.lib_http.retrofit.NetMgr;

import org.lzh.framework.updatepluginlib.UpdateConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the React host, whose packages register the native modules and view
 * managers that JS calls.
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication application;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the debuggable flag of the installed build rather than a
            // compile-time constant.
            return (MainApplication.this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            // CommonPackage is the only package added, so only its modules and view managers are
            // reachable from JS.
            packages.add(new CommonPackage());
            return packages;
        }
    };

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the libraries start, so code they run during their init can already reach
        // getApplication.
        application = this;
        // Java memory and the Java transcoder: images load without Fresco's native libraries
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
        // The network provider is registered during application start, before any activity exists.
        NetMgr.getInstance().registerProvider(new NetWorkProvider(false));
        ARouter.init(this);
        // preInit is called before init, and ShareHelper then reuses PushConstants.APP_KEY.
        PushHelper.preInit(this);
        PushHelper.init(this);
        ShareHelper.init(this, PushConstants.APP_KEY);
        // the update plugin follows the activities from the start, to show a found update on them
        UpdateConfig.getConfig().init(this);
    }
}
