package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.IComponent;

/**
 * The signed-in user, registered under "IUserComponent" (UserManager implements it).
 */
public interface IUserComponent extends IComponent {
    /**
     * The uuid and the id are separate values and are not interchangeable.
     */
    long getUserUuid();

    long getUserId();
}
