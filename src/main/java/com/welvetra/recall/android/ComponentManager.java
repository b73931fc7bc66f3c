/*
 * Holds one process-wide map of components keyed by a string name, created eagerly as a singleton.
 * Each typed getter looks up the simple class name of its interface, so a component is found only
 * if it was registered under exactly that name, for example IAppComponent.class.getSimpleName(). A
 * getter returns null when nothing was registered under its name. Registering the same name again
 * replaces the earlier component.
 */
package com.welvetra.recall.android;

import com.welvetra.recall.android.retrofitmanager.IRetrofitComponent;
import com.welvetra.recall.android.usercomponent.IAppComponent;
import com.welvetra.recall.android.usercomponent.IEnvComponent;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.usercomponent.IUserComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentManager {

    private Map<String, IComponent> map;
    private static ComponentManager instance = new ComponentManager();

    private ComponentManager() {
        map = new HashMap<>();
    }

    public static ComponentManager getInstance() {
        return instance;
    }

    public IAppComponent getAppComponent() {
        return (IAppComponent) map.get(IAppComponent.class.getSimpleName());
    }

    public IEnvComponent getEnvComponent() {
        return (IEnvComponent) map.get(IEnvComponent.class.getSimpleName());
    }


    public IEventLogComponent getEventLogComponent() {
        return (IEventLogComponent) map.get(IEventLogComponent.class.getSimpleName());
    }

    public IRetrofitComponent getRetrofitComponent() {
        return (IRetrofitComponent) map.get(IRetrofitComponent.class.getSimpleName());
    }

    public IUserComponent getUserComponent() {
        return (IUserComponent) map.get(IUserComponent.class.getSimpleName());
    }

    public void registerComponent(String componentName, IComponent component) {
        map.put(componentName, component);
    }
}
