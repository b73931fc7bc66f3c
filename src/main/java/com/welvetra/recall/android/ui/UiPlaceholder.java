/*
 * Public class with no fields, methods or behavior of its own.
 */
package com.welvetra.recall.android.ui;

public class UiPlaceholder {
}
