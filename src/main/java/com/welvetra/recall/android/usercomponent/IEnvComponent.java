package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.IComponent;

/**
 * The server environment the build talks to.
 */
public interface IEnvComponent extends IComponent {
    /**
     * True when the build talks to the production server.
     */
    boolean isProduction();
}
