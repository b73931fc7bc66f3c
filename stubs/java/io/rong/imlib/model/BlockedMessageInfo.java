// Stand-in for RongCloud IM (io.rong.imlib.model.BlockedMessageInfo): a message the service refused to deliver.
package io.rong.imlib.model;

/**
 * This stub has no fields or getters, unlike the RongCloud class.
 */
public class BlockedMessageInfo {
}
