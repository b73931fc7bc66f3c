package com.welvetra.recall.android;

import android.app.Application;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.welvetra.recall.android.login.OneKeyLoginHelper;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.push.JPushManager;
import com.welvetra.recall.android.usercomponent.EnvComponent;
import com.welvetra.recall.android.usercomponent.EventLogComponent;
import com.welvetra.recall.android.usercomponent.IAppComponent;
import com.welvetra.recall.android.usercomponent.IEnvComponent;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.usercomponent.IUserComponent;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.ReportHelper;
import com.welvetra.recall.android.utils.UserManager;

import io.rong.imkit.IMCenter;

/**
 * The application: holds the context, registers the components other modules look up through
 * ComponentManager and starts the SDKs. SDKs that need the privacy consent start here only when it
 * was given on an earlier launch; on the first launch SplashActivity starts them after consent.
 */
public class RecallApplication extends Application implements IAppComponent {

    @Override
    public void onCreate() {
        super.onCreate();
        // Also fills ApplicationHolder and starts the activity tracking of AppStatusMonitor.
        ContextHolder.init(this);
        // MMKV is set up before the components and SDK calls below run.
        MMKV.initialize(this);
        Logger.addLogAdapter(new AndroidLogAdapter());

        ComponentManager componentManager = ComponentManager.getInstance();
        // Components are keyed by the interface's simple name; lookups must use the same string.
        componentManager.registerComponent(IAppComponent.class.getSimpleName(), this);
        componentManager.registerComponent(IEnvComponent.class.getSimpleName(), new EnvComponent());
        componentManager.registerComponent(IEventLogComponent.class.getSimpleName(), new EventLogComponent());
        componentManager.registerComponent(IUserComponent.class.getSimpleName(), UserManager.getInstance());
        // Registers the retrofit component.
        NetManager.getInstance();

        // IMCenter starts regardless of privacy consent.
        IMCenter.getInstance().init(this);

        // Runs either way; JPushManager receives the consent flag and decides for itself.
        JPushManager.init(UserManager.getInstance().isPrivacyAgreed());
        // Consent from an earlier launch; on the first launch SplashActivity starts these SDKs
        // instead.
        if (UserManager.getInstance().isPrivacyAgreed()) {
            // The channel string is passed as written; the last argument, the push secret, is
            // empty.
            UMConfigure.init(this, AppUtils2.getAnalyticsAppKey(), "您的渠道", UMConfigure.DEVICE_TYPE_PHONE, "");
            ReportHelper.Companion.init(this);
            OneKeyLoginHelper.initSdk(this);
            // Debug mode is set before init so that it applies from the start.
            JMLinkAPI.getInstance().setDebugMode(AppUtils2.isInternalBuild());
            JMLinkAPI.getInstance().init(this);
            // Registered only after JMLinkAPI.init has run.
            DeepLinkManager.registerJMLinkResponse();
        }
    }
}
