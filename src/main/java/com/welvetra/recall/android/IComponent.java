/*
 * Marker interface with no members, used as the value type of ComponentManager's registry.
 */
package com.welvetra.recall.android;

public interface IComponent {
}
