package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.utils.AppUtils2;

/**
 * Registered under "IEnvComponent"; production unless the build targets the test server.
 */
public class EnvComponent implements IEnvComponent {
    @Override
    public boolean isProduction() {
        // Any ENV_TYPE other than "product" counts as non-production.
        return !AppUtils2.isDevBuild();
    }
}
