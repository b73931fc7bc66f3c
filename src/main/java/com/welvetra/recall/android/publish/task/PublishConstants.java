/*
 * Shared publish constants: the cache subfolder names under a task folder, string keys for publish
 * settings, and the integer codes for location mode, visible scope and publish mode.
 */
package com.welvetra.recall.android.publish.task;

public interface PublishConstants {
  /**
   * CopyRunnable puts copies of original media under taskId/original.
   */
  public static final String ORIGINAL_DIR = "original";
  public static final String ZIP_DIR = "zip";
  public static final String KEY_PHOTOS = "photos";
  public static final String KEY_LOCATION_MODE = "location_mode";
  public static final String KEY_ADDRESS = "address";
  public static final String KEY_ADDRESS_NAME = "address_name";
  public static final String KEY_MEDIA_ADDRESS = "media_address";
  public static final String KEY_VISIBLE_SCOPE = "visible_scope";
  public static final String KEY_FAMILY_UUIDS = "family_uuids";
  public static final String KEY_FAMILY_NAMES = "family_names";
  public static final String KEY_VISIBLE_SCOPE_NAME = "visible_scope_name";
  public static final String KEY_SELECT_LOC_MODE = "select_loc_mode";
  public static final String KEY_CONTENT_LOC_DESC = "content_loc_desc";
  public static final String KEY_TO_PUBLISH = "to_publish";
  public static final String KEY_PUBLISH_MODE = "publish_mode";
  public static final String KEY_MEDIA_ADDRESSES = "media_addresses";

  /**
   * Raw codes; PublishTaskBase returns them unchanged only when it is asked for raw values and
   * maps them otherwise.
   */
  public static final int LOCATION_MODE_NONE = 0;
  public static final int LOCATION_MODE_ADDRESS = 1;
  /**
   * Visible scope codes start at 1, and -1 in PublishTaskBase means none was chosen.
   */
  public static final int VISIBLE_SCOPE_ALL = 1;
  public static final int VISIBLE_SCOPE_FAMILIES = 2;
  public static final int VISIBLE_SCOPE_SELF = 3;

  /**
   * These numbers differ from TaskFactory's TYPE_* values, for example child is 2 here and 4
   * there.
   */
  public static final int PUBLISH_MODE_MOMENT = 1;
  public static final int PUBLISH_MODE_CHILD = 2;
}
