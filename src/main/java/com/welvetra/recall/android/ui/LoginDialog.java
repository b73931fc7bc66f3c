package com.welvetra.recall.android.ui;

/**
 * EventBus event posted when a screen needs the user to log in.
 */
public class LoginDialog {
}
