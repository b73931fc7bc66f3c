/*
 * Subclasses FileProvider unchanged so it can be declared as its own provider.
 */
package com.welvetra.recall.android.my.version_update;

import androidx.core.content.FileProvider;

public class DownloadInstallerProvider extends FileProvider {

}
