/*
 * Declares an empty class that carries the data binding build-info annotation.
 */
package com.welvetra.recall.android;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingRegistry {
}
