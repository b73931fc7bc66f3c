/*
 * Inflates every listed layout from the app, the base module and the picture library with one
 * inflater themed by Theme_Recall, and collects failures instead of stopping at the first. Most
 * layouts are inflated against a throwaway FrameLayout parent without attaching it, so their root
 * layout params resolve. The three merge-rooted layouts are inflated into a LinearLayout with
 * attach set to true. Layouts whose root carries a data-binding tag are then bound, and one final
 * assertion reports every failing layout by entry name together with its innermost cause.
 */
package com.welvetra.recall.android;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout the code inflates (through the app, base and PictureSelector R classes) inflates
 * under the app theme, and each data-binding layout binds through DataBindingUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {
    /**
     * Ids from three R classes share one array, and all of them must resolve in the application's
     * resources, because names are looked up through the app context. A layout left out of this
     * array is not checked at all.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_about, R.layout.activity_account_safe, R.layout.activity_add_asset,
            R.layout.activity_add_moment_desc, R.layout.activity_aide_chat, R.layout.activity_aide_help,
            R.layout.activity_aide_help_detail, R.layout.activity_all_alert_list,
            R.layout.activity_all_assets, R.layout.activity_all_dairy, R.layout.activity_all_family_members,
            R.layout.activity_assembly_alter_page_info, R.layout.activity_assembly_desc,
            R.layout.activity_assembly_detail, R.layout.activity_assembly_info,
            R.layout.activity_change_family_avatar, R.layout.activity_change_family_invite_privilege,
            R.layout.activity_change_family_name, R.layout.activity_change_my_avatar,
            R.layout.activity_change_my_name, R.layout.activity_change_my_nickname_in_family,
            R.layout.activity_clip_download_model, R.layout.activity_clip_search,
            R.layout.activity_clip_time, R.layout.activity_comment_input,
            R.layout.activity_delete_family_members, R.layout.activity_desk_photo_frame,
            R.layout.activity_detail, R.layout.activity_dsweb_view, R.layout.activity_edit_alert_birthday,
            R.layout.activity_edit_alert_todo, R.layout.activity_edit_moment_desc,
            R.layout.activity_face_search, R.layout.activity_family_info, R.layout.activity_family_manager,
            R.layout.activity_family_member_detail, R.layout.activity_family_qrcode,
            R.layout.activity_feedback, R.layout.activity_first_enter_create_family,
            R.layout.activity_input_name, R.layout.activity_input_phone_num,
            R.layout.activity_input_verify_code, R.layout.activity_invite_family_member,
            R.layout.activity_invite_member_from_phone_num, R.layout.activity_login_and_join_family,
            R.layout.activity_login_invite_family_member, R.layout.activity_main, R.layout.activity_message,
            R.layout.activity_moment_detail_menu, R.layout.activity_moment_interact,
            R.layout.activity_no_family, R.layout.activity_notice, R.layout.activity_nuanliu_photo_frame,
            R.layout.activity_photos, R.layout.activity_report, R.layout.activity_save_album,
            R.layout.activity_select_display_scope, R.layout.activity_select_family_list,
            R.layout.activity_select_music, R.layout.activity_select_search_loc,
            R.layout.activity_select_time_birthday, R.layout.activity_select_time_todo,
            R.layout.activity_select_todo_alert_time, R.layout.activity_setting, R.layout.activity_splash,
            R.layout.activity_user_info, R.layout.activity_view_child_photo,
            R.layout.activity_view_face_image, R.layout.activity_view_image, R.layout.alert_item,
            R.layout.app_dialog_add_desk_photo_frame, R.layout.app_dialog_detail_share,
            R.layout.app_dialog_share, R.layout.comment_popup_menu, R.layout.desk_photo_frame22,
            R.layout.desk_photo_frame42, R.layout.desk_photo_frame44,
            R.layout.desk_photo_frame_demo_layout_inner0, R.layout.desk_photo_frame_demo_layout_inner1,
            R.layout.desk_photo_frame_demo_layout_inner2, R.layout.detail_like_popup_menu,
            R.layout.dialog_assembly_alter_page_des, R.layout.family_item,
            R.layout.family_member_delete_item, R.layout.family_member_item, R.layout.fragment_assembly,
            R.layout.fragment_child_photo, R.layout.fragment_comment, R.layout.fragment_date_category,
            R.layout.fragment_detail, R.layout.fragment_family, R.layout.fragment_group_chat_list,
            R.layout.fragment_home, R.layout.fragment_home_content, R.layout.fragment_liker,
            R.layout.fragment_message, R.layout.fragment_music, R.layout.fragment_my,
            R.layout.fragment_photos, R.layout.fragment_recent, R.layout.fragment_seen,
            R.layout.fragment_similarity, R.layout.fragment_single_chat_list, R.layout.hide_message,
            R.layout.home_item_dairy, R.layout.item_acitvity, R.layout.item_add_asset_assembly,
            R.layout.item_assembly, R.layout.item_bgm, R.layout.item_card, R.layout.item_card_comment,
            R.layout.item_card_comment_num, R.layout.item_card_like, R.layout.item_card_liked,
            R.layout.item_card_photo, R.layout.item_clip_search, R.layout.item_clip_search_date,
            R.layout.item_clip_search_keyword, R.layout.item_clip_search_selected, R.layout.item_comment,
            R.layout.item_comment_receive_avatar, R.layout.item_comment_receive_no_avatar,
            R.layout.item_comment_send_avatar, R.layout.item_comment_send_no_avatar,
            R.layout.item_comment_time, R.layout.item_create_familiy, R.layout.item_dairy,
            R.layout.item_dairy_title, R.layout.item_detail_seen, R.layout.item_display_scope,
            R.layout.item_face_search, R.layout.item_family_member, R.layout.item_family_member_item,
            R.layout.item_large_card, R.layout.item_liker, R.layout.item_msg_alert_birthday_item,
            R.layout.item_msg_alert_birthday_left, R.layout.item_msg_alert_todo_left,
            R.layout.item_msg_search_images_left, R.layout.item_msg_text_left, R.layout.item_msg_text_right,
            R.layout.item_photo, R.layout.item_photos, R.layout.item_photos_title,
            R.layout.item_recognize_photos_guide, R.layout.item_save_album_nine_grid_layout,
            R.layout.item_scroll_up_view_more, R.layout.item_seen, R.layout.item_widget_guide,
            R.layout.jverification_dialog_login_title, R.layout.layout_date_lunar, R.layout.like_popup_menu,
            R.layout.message_item, R.layout.message_query_history_item, R.layout.message_view_all_item,
            R.layout.msg_load_more, R.layout.pop_list, R.layout.pop_list_item,
            R.layout.rc_comment_message_item, R.layout.rc_liked_message_item,
            R.layout.rc_moment_message_item, R.layout.rc_new_member_message_item,
            R.layout.rc_tip_message_item, R.layout.report_type_item, R.layout.select_dialog,
            R.layout.select_family_item, R.layout.select_item, R.layout.select_time_dialog,
            R.layout.version_update_dialog, R.layout.version_update_progress_dialog,
            R.layout.invite_family_tip_dialog, R.layout.layout_date, R.layout.layout_time, R.layout.select_dialog2,
            com.welvetra.recall.android.base.R.layout.app_circle_progress_dialog, com.welvetra.recall.android.base.R.layout.app_dialog1, com.welvetra.recall.android.base.R.layout.app_dialog2,
            com.welvetra.recall.android.base.R.layout.app_dialog3, com.welvetra.recall.android.base.R.layout.app_dialog4, com.welvetra.recall.android.base.R.layout.app_dialog5,
            com.welvetra.recall.android.base.R.layout.login_user_tip_dialog, com.welvetra.recall.android.base.R.layout.login_user_tip_dialog_long_tip,
            com.welvetra.recall.android.base.R.layout.common_loadmore_layout,
            com.welvetra.recall.android.base.R.layout.pull_refresh_header, com.welvetra.recall.android.base.R.layout.title_bar,
            com.luck.picture.lib.R.layout.activity_desc, com.luck.picture.lib.R.layout.activity_drag,
            com.luck.picture.lib.R.layout.activity_publish,
            com.luck.picture.lib.R.layout.activity_quick_publish,
            com.luck.picture.lib.R.layout.activity_select_current_loc,
            com.luck.picture.lib.R.layout.activity_select_loc,
            com.luck.picture.lib.R.layout.activity_select_visible_scope,
            com.luck.picture.lib.R.layout.activity_view_quick_publish_photo,
            com.luck.picture.lib.R.layout.empty_control_video, com.luck.picture.lib.R.layout.item_family,
            com.luck.picture.lib.R.layout.item_loc, com.luck.picture.lib.R.layout.item_nine_grid_layout,
            com.luck.picture.lib.R.layout.item_visible_scope,
            com.luck.picture.lib.R.layout.item_visible_scope_family,
            com.luck.picture.lib.R.layout.publish_item_nine_grid_layout,
            com.luck.picture.lib.R.layout.viewpager_item,
    };

    /**
     * Passes only when no layout fails; otherwise it fails once and lists every failure rather
     * than just the first.
     */
    @Test
    public void everyLayoutInflatesAndBinds() {
        // Wrapping the application in Theme_Recall makes theme attribute references in the layouts
        // resolve against the app theme, not the application's default.
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Recall);
        // An inflater taken from the themed context builds every view with that theme.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Holds entries of the form "name: reason", so a single run reports every broken layout.
        List<String> failed = new ArrayList<>();
        for (int id : LAYOUTS) {
            // This lookup sits outside the try, so an id that does not resolve aborts the whole
            // test with a Resources.NotFoundException instead of being added to the list.
            String name = context.getResources().getResourceEntryName(id);
            // Only RuntimeException is caught. InflateException is one, so inflation errors are
            // recorded and the loop goes on, while an Error ends the test at once.
            try {
                // A merge root has no view of its own, and LayoutInflater accepts it only with a
                // parent and attachToRoot true. Inflating these three with attach false, as below,
                // would throw InflateException.
                if (id == com.welvetra.recall.android.base.R.layout.title_bar
                        || id == R.layout.layout_date || id == R.layout.layout_time) {
                    // <merge> roots: TitleBar, DatePicker and HourAndMinutePicker inflate them into themselves
                    inflater.inflate(id, new LinearLayout(context), true);
                    // The merged children now hang off the LinearLayout with no single root of
                    // their own, so the binding check below is skipped for these layouts.
                    continue;
                }
                // The parent supplies LayoutParams without being attached, so root is the layout's
                // own top view, and its tag can be inspected for data binding.
                View root = inflater.inflate(id, new FrameLayout(context), false);
                // a data-binding layout (its root tagged "layout/...") binds through the app's mapper
                if (root.getTag() instanceof String && ((String) root.getTag()).startsWith("layout/")
                        && DataBindingUtil.bind(root) == null) {
                    // Only roots whose String tag starts with layout/ are bound; other layouts
                    // pass on inflation alone. A null binding is recorded here, and a bind that
                    // throws is caught below with the other runtime exceptions.
                    failed.add(name + ": no binding");
                }
            } catch (RuntimeException e) {
                // Inflation errors usually arrive wrapped, for example an InflateException around
                // the exception a view constructor threw. Reporting the innermost cause puts the
                // actual reason in the list.
                Throwable cause = e;
                // Throwable.getCause returns null rather than the throwable itself when there is
                // no further cause, so this walk always ends.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // For example, a missing attribute might be recorded as "activity_about:
                // java.lang.UnsupportedOperationException: ...", named by the entry name and not
                // by the number.
                failed.add(name + ": " + cause);
            }
        }
        // The message carries the whole list, so the failing layouts and their causes appear in
        // the test report.
        assertTrue("Layouts that fail to inflate or bind: " + failed, failed.isEmpty());
    }
}
