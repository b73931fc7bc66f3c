package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.IComponent;

/**
 * The application itself as a component.
 */
public interface IAppComponent extends IComponent {
}
