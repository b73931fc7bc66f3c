/*
 * Carries the edited text from the editor to EventBus subscribers.
 */
package io.rong.imkit.event;

public class EditMessageEvent {
    public String message;

    public EditMessageEvent(String message) {
        this.message = message;
    }
}
