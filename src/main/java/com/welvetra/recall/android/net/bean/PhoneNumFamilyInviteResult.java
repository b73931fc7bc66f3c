package com.welvetra.recall.android.net.bean;

/**
 * Reply to inviting members by phone number; the callers only need to know it arrived.
 */
public class PhoneNumFamilyInviteResult {
}
