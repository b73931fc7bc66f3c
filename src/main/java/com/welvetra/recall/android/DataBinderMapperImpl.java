/*
 * Turns Android layout resource ids and root-view tags into the binding objects for this app's
 * layouts, through the overrides that the androidx DataBinderMapper base class declares. A static
 * SparseIntArray maps each R.layout id to a dense local id from 1 to 69. getDataBinder reads the
 * root view's tag and sorts the local id into one of two groups, 1–50 or 51–69. It then hands the
 * id to createActivityBinding or createFragmentBinding, which check the exact tag string before
 * constructing the matching BindingImpl. Two nested tables run the other way, from tag string to
 * layout id and from BR integer id to property name. All tables are filled once in static
 * initializers and are only read afterward.
 */
package com.welvetra.recall.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.databinding.ActivityAboutBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAccountSafeBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAddAssetBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAddMomentDescBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAideChatBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAideHelpBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAideHelpDetailBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAllAlertListBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAllAssetsBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAllDairyBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAllFamilyMembersBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAssemblyAlterPageInfoBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAssemblyDescBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAssemblyDetailBindingImpl;
import com.welvetra.recall.android.databinding.ActivityAssemblyInfoBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeFamilyAvatarBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeFamilyInvitePrivilegeBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeFamilyNameBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeMyAvatarBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeMyNameBindingImpl;
import com.welvetra.recall.android.databinding.ActivityChangeMyNicknameInFamilyBindingImpl;
import com.welvetra.recall.android.databinding.ActivityDeleteFamilyMembersBindingImpl;
import com.welvetra.recall.android.databinding.ActivityDeskPhotoFrameBindingImpl;
import com.welvetra.recall.android.databinding.ActivityEditAlertBirthdayBindingImpl;
import com.welvetra.recall.android.databinding.ActivityEditAlertTodoBindingImpl;
import com.welvetra.recall.android.databinding.ActivityEditMomentDescBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFamilyInfoBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFamilyManagerBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFamilyMemberDetailBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFamilyQrcodeBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFeedbackBindingImpl;
import com.welvetra.recall.android.databinding.ActivityFirstEnterCreateFamilyBindingImpl;
import com.welvetra.recall.android.databinding.ActivityInviteFamilyMemberBindingImpl;
import com.welvetra.recall.android.databinding.ActivityInviteMemberFromPhoneNumBindingImpl;
import com.welvetra.recall.android.databinding.ActivityLoginInviteFamilyMemberBindingImpl;
import com.welvetra.recall.android.databinding.ActivityMomentDetailMenuBindingImpl;
import com.welvetra.recall.android.databinding.ActivityMomentInteractBindingImpl;
import com.welvetra.recall.android.databinding.ActivityNoFamilyBindingImpl;
import com.welvetra.recall.android.databinding.ActivityNoticeBindingImpl;
import com.welvetra.recall.android.databinding.ActivityNuanliuPhotoFrameBindingImpl;
import com.welvetra.recall.android.databinding.ActivityPhotosBindingImpl;
import com.welvetra.recall.android.databinding.ActivityReportBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectDisplayScopeBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectFamilyListBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectMusicBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectSearchLocBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectTimeBirthdayBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectTimeTodoBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySelectTodoAlertTimeBindingImpl;
import com.welvetra.recall.android.databinding.ActivitySettingBindingImpl;
import com.welvetra.recall.android.databinding.ActivityUserInfoBindingImpl;
import com.welvetra.recall.android.databinding.FragmentAssemblyBindingImpl;
import com.welvetra.recall.android.databinding.FragmentChildPhotoBindingImpl;
import com.welvetra.recall.android.databinding.FragmentCommentBindingImpl;
import com.welvetra.recall.android.databinding.FragmentDateCategoryBindingImpl;
import com.welvetra.recall.android.databinding.FragmentDetailBindingImpl;
import com.welvetra.recall.android.databinding.FragmentFamilyBindingImpl;
import com.welvetra.recall.android.databinding.FragmentGroupChatListBindingImpl;
import com.welvetra.recall.android.databinding.FragmentHomeBindingImpl;
import com.welvetra.recall.android.databinding.FragmentHomeContentBindingImpl;
import com.welvetra.recall.android.databinding.FragmentLikerBindingImpl;
import com.welvetra.recall.android.databinding.FragmentMessageBindingImpl;
import com.welvetra.recall.android.databinding.FragmentMusicBindingImpl;
import com.welvetra.recall.android.databinding.FragmentMyBindingImpl;
import com.welvetra.recall.android.databinding.FragmentPhotosBindingImpl;
import com.welvetra.recall.android.databinding.FragmentRecentBindingImpl;
import com.welvetra.recall.android.databinding.FragmentSeenBindingImpl;
import com.welvetra.recall.android.databinding.FragmentSimilarityBindingImpl;
import com.welvetra.recall.android.databinding.FragmentSingleChatListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances carry no fields of their own, so every instance shares the same static tables. Those
 * tables are complete as soon as the class is initialized, which happens before any override can
 * run.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run consecutively from 1, and 0 is left unused. SparseIntArray.get returns 0 for a
   * key it does not hold, so getDataBinder can read 0 as "layout not handled here". The numbering
   * must stay dense and in step with the two create methods, because getDataBinder picks the
   * method by (id - 1) / 50.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTSAFE = 2;

  private static final int LAYOUT_ACTIVITYADDASSET = 3;

  private static final int LAYOUT_ACTIVITYADDMOMENTDESC = 4;

  private static final int LAYOUT_ACTIVITYAIDECHAT = 5;

  private static final int LAYOUT_ACTIVITYAIDEHELP = 6;

  private static final int LAYOUT_ACTIVITYAIDEHELPDETAIL = 7;

  private static final int LAYOUT_ACTIVITYALLALERTLIST = 8;

  private static final int LAYOUT_ACTIVITYALLASSETS = 9;

  /**
   * Local id 10; (10 - 1) / 50 = 0, so like every id up to 50 it is built in
   * createActivityBinding.
   */
  private static final int LAYOUT_ACTIVITYALLDAIRY = 10;

  private static final int LAYOUT_ACTIVITYALLFAMILYMEMBERS = 11;

  private static final int LAYOUT_ACTIVITYASSEMBLYALTERPAGEINFO = 12;

  private static final int LAYOUT_ACTIVITYASSEMBLYDESC = 13;

  private static final int LAYOUT_ACTIVITYASSEMBLYDETAIL = 14;

  private static final int LAYOUT_ACTIVITYASSEMBLYINFO = 15;

  private static final int LAYOUT_ACTIVITYCHANGEFAMILYAVATAR = 16;

  private static final int LAYOUT_ACTIVITYCHANGEFAMILYINVITEPRIVILEGE = 17;

  private static final int LAYOUT_ACTIVITYCHANGEFAMILYNAME = 18;

  private static final int LAYOUT_ACTIVITYCHANGEMYAVATAR = 19;

  private static final int LAYOUT_ACTIVITYCHANGEMYNAME = 20;

  private static final int LAYOUT_ACTIVITYCHANGEMYNICKNAMEINFAMILY = 21;

  private static final int LAYOUT_ACTIVITYDELETEFAMILYMEMBERS = 22;

  private static final int LAYOUT_ACTIVITYDESKPHOTOFRAME = 23;

  private static final int LAYOUT_ACTIVITYEDITALERTBIRTHDAY = 24;

  private static final int LAYOUT_ACTIVITYEDITALERTTODO = 25;

  private static final int LAYOUT_ACTIVITYEDITMOMENTDESC = 26;

  private static final int LAYOUT_ACTIVITYFAMILYINFO = 27;

  private static final int LAYOUT_ACTIVITYFAMILYMANAGER = 28;

  private static final int LAYOUT_ACTIVITYFAMILYMEMBERDETAIL = 29;

  private static final int LAYOUT_ACTIVITYFAMILYQRCODE = 30;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 31;

  private static final int LAYOUT_ACTIVITYFIRSTENTERCREATEFAMILY = 32;

  private static final int LAYOUT_ACTIVITYINVITEFAMILYMEMBER = 33;

  private static final int LAYOUT_ACTIVITYINVITEMEMBERFROMPHONENUM = 34;

  private static final int LAYOUT_ACTIVITYLOGININVITEFAMILYMEMBER = 35;

  private static final int LAYOUT_ACTIVITYMOMENTDETAILMENU = 36;

  private static final int LAYOUT_ACTIVITYMOMENTINTERACT = 37;

  private static final int LAYOUT_ACTIVITYNOFAMILY = 38;

  private static final int LAYOUT_ACTIVITYNOTICE = 39;

  private static final int LAYOUT_ACTIVITYNUANLIUPHOTOFRAME = 40;

  private static final int LAYOUT_ACTIVITYPHOTOS = 41;

  private static final int LAYOUT_ACTIVITYREPORT = 42;

  private static final int LAYOUT_ACTIVITYSELECTDISPLAYSCOPE = 43;

  private static final int LAYOUT_ACTIVITYSELECTFAMILYLIST = 44;

  private static final int LAYOUT_ACTIVITYSELECTMUSIC = 45;

  private static final int LAYOUT_ACTIVITYSELECTSEARCHLOC = 46;

  private static final int LAYOUT_ACTIVITYSELECTTIMEBIRTHDAY = 47;

  private static final int LAYOUT_ACTIVITYSELECTTIMETODO = 48;

  private static final int LAYOUT_ACTIVITYSELECTTODOALERTTIME = 49;

  /**
   * Last id of the first group: (50 - 1) / 50 = 0, so this layout is the final case served by
   * createActivityBinding.
   */
  private static final int LAYOUT_ACTIVITYSETTING = 50;

  /**
   * First id of the second group: (51 - 1) / 50 = 1, so this activity layout is built in
   * createFragmentBinding despite its name. Renumbering it below 51 would require moving its case
   * into createActivityBinding, or getDataBinder would route it to a method with no case for it
   * and return null.
   */
  private static final int LAYOUT_ACTIVITYUSERINFO = 51;

  /**
   * The fragment layouts take local ids 52 to 69, all of which fall in the second group.
   */
  private static final int LAYOUT_FRAGMENTASSEMBLY = 52;

  private static final int LAYOUT_FRAGMENTCHILDPHOTO = 53;

  private static final int LAYOUT_FRAGMENTCOMMENT = 54;

  private static final int LAYOUT_FRAGMENTDATECATEGORY = 55;

  private static final int LAYOUT_FRAGMENTDETAIL = 56;

  private static final int LAYOUT_FRAGMENTFAMILY = 57;

  private static final int LAYOUT_FRAGMENTGROUPCHATLIST = 58;

  private static final int LAYOUT_FRAGMENTHOME = 59;

  private static final int LAYOUT_FRAGMENTHOMECONTENT = 60;

  private static final int LAYOUT_FRAGMENTLIKER = 61;

  private static final int LAYOUT_FRAGMENTMESSAGE = 62;

  private static final int LAYOUT_FRAGMENTMUSIC = 63;

  private static final int LAYOUT_FRAGMENTMY = 64;

  private static final int LAYOUT_FRAGMENTPHOTOS = 65;

  private static final int LAYOUT_FRAGMENTRECENT = 66;

  private static final int LAYOUT_FRAGMENTSEEN = 67;

  private static final int LAYOUT_FRAGMENTSIMILARITY = 68;

  /**
   * Highest local id. The second group covers ids 51 to 100, because (100 - 1) / 50 = 1 while (101
   * - 1) / 50 = 2, a value no case in getDataBinder handles.
   */
  private static final int LAYOUT_FRAGMENTSINGLECHATLIST = 69;

  /**
   * Maps each R.layout id, a build-time resource constant that is not consecutive, to its dense
   * local id. The initial capacity of 69 equals the number of put calls below. Looking up an id
   * that was never put yields 0.
   */
  private static final SparseIntArray layoutIdToLocalId = new SparseIntArray(69);

  static {
    // Runs once during class initialization. Each put pairs a layout resource with the constant of
    // the matching name. A layout absent from this block gets 0 from get, so getDataBinder returns
    // null for it even if a create method has a case. R here resolves to
    // com.welvetra.recall.android.R, the same class that InnerLayoutIdLookup names in full.
    layoutIdToLocalId.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    layoutIdToLocalId.put(R.layout.activity_account_safe, LAYOUT_ACTIVITYACCOUNTSAFE);
    layoutIdToLocalId.put(R.layout.activity_add_asset, LAYOUT_ACTIVITYADDASSET);
    layoutIdToLocalId.put(R.layout.activity_add_moment_desc, LAYOUT_ACTIVITYADDMOMENTDESC);
    layoutIdToLocalId.put(R.layout.activity_aide_chat, LAYOUT_ACTIVITYAIDECHAT);
    layoutIdToLocalId.put(R.layout.activity_aide_help, LAYOUT_ACTIVITYAIDEHELP);
    layoutIdToLocalId.put(R.layout.activity_aide_help_detail, LAYOUT_ACTIVITYAIDEHELPDETAIL);
    layoutIdToLocalId.put(R.layout.activity_all_alert_list, LAYOUT_ACTIVITYALLALERTLIST);
    layoutIdToLocalId.put(R.layout.activity_all_assets, LAYOUT_ACTIVITYALLASSETS);
    layoutIdToLocalId.put(R.layout.activity_all_dairy, LAYOUT_ACTIVITYALLDAIRY);
    layoutIdToLocalId.put(R.layout.activity_all_family_members, LAYOUT_ACTIVITYALLFAMILYMEMBERS);
    layoutIdToLocalId.put(R.layout.activity_assembly_alter_page_info, LAYOUT_ACTIVITYASSEMBLYALTERPAGEINFO);
    layoutIdToLocalId.put(R.layout.activity_assembly_desc, LAYOUT_ACTIVITYASSEMBLYDESC);
    layoutIdToLocalId.put(R.layout.activity_assembly_detail, LAYOUT_ACTIVITYASSEMBLYDETAIL);
    layoutIdToLocalId.put(R.layout.activity_assembly_info, LAYOUT_ACTIVITYASSEMBLYINFO);
    layoutIdToLocalId.put(R.layout.activity_change_family_avatar, LAYOUT_ACTIVITYCHANGEFAMILYAVATAR);
    layoutIdToLocalId.put(R.layout.activity_change_family_invite_privilege, LAYOUT_ACTIVITYCHANGEFAMILYINVITEPRIVILEGE);
    layoutIdToLocalId.put(R.layout.activity_change_family_name, LAYOUT_ACTIVITYCHANGEFAMILYNAME);
    layoutIdToLocalId.put(R.layout.activity_change_my_avatar, LAYOUT_ACTIVITYCHANGEMYAVATAR);
    layoutIdToLocalId.put(R.layout.activity_change_my_name, LAYOUT_ACTIVITYCHANGEMYNAME);
    layoutIdToLocalId.put(R.layout.activity_change_my_nickname_in_family, LAYOUT_ACTIVITYCHANGEMYNICKNAMEINFAMILY);
    layoutIdToLocalId.put(R.layout.activity_delete_family_members, LAYOUT_ACTIVITYDELETEFAMILYMEMBERS);
    layoutIdToLocalId.put(R.layout.activity_desk_photo_frame, LAYOUT_ACTIVITYDESKPHOTOFRAME);
    layoutIdToLocalId.put(R.layout.activity_edit_alert_birthday, LAYOUT_ACTIVITYEDITALERTBIRTHDAY);
    layoutIdToLocalId.put(R.layout.activity_edit_alert_todo, LAYOUT_ACTIVITYEDITALERTTODO);
    layoutIdToLocalId.put(R.layout.activity_edit_moment_desc, LAYOUT_ACTIVITYEDITMOMENTDESC);
    layoutIdToLocalId.put(R.layout.activity_family_info, LAYOUT_ACTIVITYFAMILYINFO);
    layoutIdToLocalId.put(R.layout.activity_family_manager, LAYOUT_ACTIVITYFAMILYMANAGER);
    layoutIdToLocalId.put(R.layout.activity_family_member_detail, LAYOUT_ACTIVITYFAMILYMEMBERDETAIL);
    layoutIdToLocalId.put(R.layout.activity_family_qrcode, LAYOUT_ACTIVITYFAMILYQRCODE);
    layoutIdToLocalId.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    layoutIdToLocalId.put(R.layout.activity_first_enter_create_family, LAYOUT_ACTIVITYFIRSTENTERCREATEFAMILY);
    layoutIdToLocalId.put(R.layout.activity_invite_family_member, LAYOUT_ACTIVITYINVITEFAMILYMEMBER);
    layoutIdToLocalId.put(R.layout.activity_invite_member_from_phone_num, LAYOUT_ACTIVITYINVITEMEMBERFROMPHONENUM);
    layoutIdToLocalId.put(R.layout.activity_login_invite_family_member, LAYOUT_ACTIVITYLOGININVITEFAMILYMEMBER);
    layoutIdToLocalId.put(R.layout.activity_moment_detail_menu, LAYOUT_ACTIVITYMOMENTDETAILMENU);
    layoutIdToLocalId.put(R.layout.activity_moment_interact, LAYOUT_ACTIVITYMOMENTINTERACT);
    layoutIdToLocalId.put(R.layout.activity_no_family, LAYOUT_ACTIVITYNOFAMILY);
    layoutIdToLocalId.put(R.layout.activity_notice, LAYOUT_ACTIVITYNOTICE);
    layoutIdToLocalId.put(R.layout.activity_nuanliu_photo_frame, LAYOUT_ACTIVITYNUANLIUPHOTOFRAME);
    layoutIdToLocalId.put(R.layout.activity_photos, LAYOUT_ACTIVITYPHOTOS);
    layoutIdToLocalId.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
    layoutIdToLocalId.put(R.layout.activity_select_display_scope, LAYOUT_ACTIVITYSELECTDISPLAYSCOPE);
    layoutIdToLocalId.put(R.layout.activity_select_family_list, LAYOUT_ACTIVITYSELECTFAMILYLIST);
    layoutIdToLocalId.put(R.layout.activity_select_music, LAYOUT_ACTIVITYSELECTMUSIC);
    layoutIdToLocalId.put(R.layout.activity_select_search_loc, LAYOUT_ACTIVITYSELECTSEARCHLOC);
    layoutIdToLocalId.put(R.layout.activity_select_time_birthday, LAYOUT_ACTIVITYSELECTTIMEBIRTHDAY);
    layoutIdToLocalId.put(R.layout.activity_select_time_todo, LAYOUT_ACTIVITYSELECTTIMETODO);
    layoutIdToLocalId.put(R.layout.activity_select_todo_alert_time, LAYOUT_ACTIVITYSELECTTODOALERTTIME);
    layoutIdToLocalId.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    // activity_user_info receives 51, which places it in the second group together with the
    // fragment layouts that follow.
    layoutIdToLocalId.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    // From here on the fragment layouts are registered in the same alphabetical order as their
    // constants, giving them ids 52 through 69.
    layoutIdToLocalId.put(R.layout.fragment_assembly, LAYOUT_FRAGMENTASSEMBLY);
    layoutIdToLocalId.put(R.layout.fragment_child_photo, LAYOUT_FRAGMENTCHILDPHOTO);
    layoutIdToLocalId.put(R.layout.fragment_comment, LAYOUT_FRAGMENTCOMMENT);
    layoutIdToLocalId.put(R.layout.fragment_date_category, LAYOUT_FRAGMENTDATECATEGORY);
    layoutIdToLocalId.put(R.layout.fragment_detail, LAYOUT_FRAGMENTDETAIL);
    layoutIdToLocalId.put(R.layout.fragment_family, LAYOUT_FRAGMENTFAMILY);
    layoutIdToLocalId.put(R.layout.fragment_group_chat_list, LAYOUT_FRAGMENTGROUPCHATLIST);
    layoutIdToLocalId.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    layoutIdToLocalId.put(R.layout.fragment_home_content, LAYOUT_FRAGMENTHOMECONTENT);
    layoutIdToLocalId.put(R.layout.fragment_liker, LAYOUT_FRAGMENTLIKER);
    layoutIdToLocalId.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
    layoutIdToLocalId.put(R.layout.fragment_music, LAYOUT_FRAGMENTMUSIC);
    layoutIdToLocalId.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    layoutIdToLocalId.put(R.layout.fragment_photos, LAYOUT_FRAGMENTPHOTOS);
    layoutIdToLocalId.put(R.layout.fragment_recent, LAYOUT_FRAGMENTRECENT);
    layoutIdToLocalId.put(R.layout.fragment_seen, LAYOUT_FRAGMENTSEEN);
    layoutIdToLocalId.put(R.layout.fragment_similarity, LAYOUT_FRAGMENTSIMILARITY);
    // Final entry, the 69th, which matches the capacity given to the array.
    layoutIdToLocalId.put(R.layout.fragment_single_chat_list, LAYOUT_FRAGMENTSINGLECHATLIST);
  }

  /**
   * Builds the binding for local ids 1 to 50. root is passed unchanged as the DataBindingComponent
   * of each binding's constructor, and view is the inflated root. Each case accepts only its one
   * exact tag; any other tag throws IllegalArgumentException naming the layout and the tag
   * received. A view whose tag belongs to another layout is therefore refused rather than bound
   * with the wrong class. An id matching no case falls through to null.
   */
  private final ViewDataBinding createActivityBinding(DataBindingComponent root, View view,
      int localizedLayoutId, Object tag) {
    // getDataBinder, the only caller, passes ids from 1 to 50 here, and it has already rejected a
    // null tag.
    switch(localizedLayoutId) {
      // Example: activity_about has local id 1. A root tag of "layout/activity_about_0" builds
      // ActivityAboutBindingImpl, while "layout/fragment_home_0" under the same id reaches the
      // throw below.
      case  LAYOUT_ACTIVITYABOUT: {
        // The literal's String.equals is the receiver, so a tag that is not a String never
        // matches, even when its toString text is identical.
        if ("layout/activity_about_0".equals(tag)) {
          return
          new ActivityAboutBindingImpl(root, view);
        }
        // String concatenation prints the received tag through its toString, so the message shows
        // whatever object was found on the view.
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCOUNTSAFE: {
        if ("layout/activity_account_safe_0".equals(tag)) {
          return
          new ActivityAccountSafeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_safe is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDASSET: {
        if ("layout/activity_add_asset_0".equals(tag)) {
          return
          new ActivityAddAssetBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_asset is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDMOMENTDESC: {
        if ("layout/activity_add_moment_desc_0".equals(tag)) {
          return
          new ActivityAddMomentDescBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_moment_desc is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAIDECHAT: {
        if ("layout/activity_aide_chat_0".equals(tag)) {
          return
          new ActivityAideChatBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_aide_chat is invalid. Received: " + tag);
      }
      // Local id 6; (6 - 1) / 50 = 0 sends it here, and only the tag "layout/activity_aide_help_0"
      // is accepted. The separate detail layout has its own id, 7, and its own tag.
      case  LAYOUT_ACTIVITYAIDEHELP: {
        if ("layout/activity_aide_help_0".equals(tag)) {
          return
          new ActivityAideHelpBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_aide_help is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAIDEHELPDETAIL: {
        if ("layout/activity_aide_help_detail_0".equals(tag)) {
          return
          new ActivityAideHelpDetailBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_aide_help_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYALLALERTLIST: {
        if ("layout/activity_all_alert_list_0".equals(tag)) {
          return
          new ActivityAllAlertListBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_all_alert_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYALLASSETS: {
        if ("layout/activity_all_assets_0".equals(tag)) {
          return
          new ActivityAllAssetsBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_all_assets is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYALLDAIRY: {
        if ("layout/activity_all_dairy_0".equals(tag)) {
          return
          new ActivityAllDairyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_all_dairy is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYALLFAMILYMEMBERS: {
        if ("layout/activity_all_family_members_0".equals(tag)) {
          return
          new ActivityAllFamilyMembersBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_all_family_members is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYASSEMBLYALTERPAGEINFO: {
        if ("layout/activity_assembly_alter_page_info_0".equals(tag)) {
          return
          new ActivityAssemblyAlterPageInfoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_assembly_alter_page_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYASSEMBLYDESC: {
        if ("layout/activity_assembly_desc_0".equals(tag)) {
          return
          new ActivityAssemblyDescBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_assembly_desc is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYASSEMBLYDETAIL: {
        if ("layout/activity_assembly_detail_0".equals(tag)) {
          return
          new ActivityAssemblyDetailBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_assembly_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYASSEMBLYINFO: {
        if ("layout/activity_assembly_info_0".equals(tag)) {
          return
          new ActivityAssemblyInfoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_assembly_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEFAMILYAVATAR: {
        if ("layout/activity_change_family_avatar_0".equals(tag)) {
          return
          new ActivityChangeFamilyAvatarBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_family_avatar is invalid. Received: " + tag);
      }
      // Local id 17. The tag compared is the full layout name plus the fixed prefix and suffix, so
      // a shorter name such as activity_change_family_name cannot match this case by prefix.
      case  LAYOUT_ACTIVITYCHANGEFAMILYINVITEPRIVILEGE: {
        if ("layout/activity_change_family_invite_privilege_0".equals(tag)) {
          return
          new ActivityChangeFamilyInvitePrivilegeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_family_invite_privilege is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEFAMILYNAME: {
        if ("layout/activity_change_family_name_0".equals(tag)) {
          return
          new ActivityChangeFamilyNameBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_family_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEMYAVATAR: {
        if ("layout/activity_change_my_avatar_0".equals(tag)) {
          return
          new ActivityChangeMyAvatarBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_my_avatar is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEMYNAME: {
        if ("layout/activity_change_my_name_0".equals(tag)) {
          return
          new ActivityChangeMyNameBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_my_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEMYNICKNAMEINFAMILY: {
        if ("layout/activity_change_my_nickname_in_family_0".equals(tag)) {
          return
          new ActivityChangeMyNicknameInFamilyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_my_nickname_in_family is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDELETEFAMILYMEMBERS: {
        if ("layout/activity_delete_family_members_0".equals(tag)) {
          return
          new ActivityDeleteFamilyMembersBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_delete_family_members is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDESKPHOTOFRAME: {
        if ("layout/activity_desk_photo_frame_0".equals(tag)) {
          return
          new ActivityDeskPhotoFrameBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_desk_photo_frame is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITALERTBIRTHDAY: {
        if ("layout/activity_edit_alert_birthday_0".equals(tag)) {
          return
          new ActivityEditAlertBirthdayBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_alert_birthday is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITALERTTODO: {
        if ("layout/activity_edit_alert_todo_0".equals(tag)) {
          return
          new ActivityEditAlertTodoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_alert_todo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITMOMENTDESC: {
        if ("layout/activity_edit_moment_desc_0".equals(tag)) {
          return
          new ActivityEditMomentDescBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_moment_desc is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAMILYINFO: {
        if ("layout/activity_family_info_0".equals(tag)) {
          return
          new ActivityFamilyInfoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_family_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAMILYMANAGER: {
        if ("layout/activity_family_manager_0".equals(tag)) {
          return
          new ActivityFamilyManagerBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_family_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAMILYMEMBERDETAIL: {
        if ("layout/activity_family_member_detail_0".equals(tag)) {
          return
          new ActivityFamilyMemberDetailBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_family_member_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAMILYQRCODE: {
        if ("layout/activity_family_qrcode_0".equals(tag)) {
          return
          new ActivityFamilyQrcodeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_family_qrcode is invalid. Received: " + tag);
      }
      // Local id 31; (31 - 1) / 50 = 0. The thrown message, like every other here, names the
      // layout so a wrong tag can be traced back to the inflated file.
      case  LAYOUT_ACTIVITYFEEDBACK: {
        if ("layout/activity_feedback_0".equals(tag)) {
          return
          new ActivityFeedbackBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFIRSTENTERCREATEFAMILY: {
        if ("layout/activity_first_enter_create_family_0".equals(tag)) {
          return
          new ActivityFirstEnterCreateFamilyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_first_enter_create_family is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVITEFAMILYMEMBER: {
        if ("layout/activity_invite_family_member_0".equals(tag)) {
          return
          new ActivityInviteFamilyMemberBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_family_member is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVITEMEMBERFROMPHONENUM: {
        if ("layout/activity_invite_member_from_phone_num_0".equals(tag)) {
          return
          new ActivityInviteMemberFromPhoneNumBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_member_from_phone_num is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGININVITEFAMILYMEMBER: {
        if ("layout/activity_login_invite_family_member_0".equals(tag)) {
          return
          new ActivityLoginInviteFamilyMemberBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_invite_family_member is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMOMENTDETAILMENU: {
        if ("layout/activity_moment_detail_menu_0".equals(tag)) {
          return
          new ActivityMomentDetailMenuBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_moment_detail_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMOMENTINTERACT: {
        if ("layout/activity_moment_interact_0".equals(tag)) {
          return
          new ActivityMomentInteractBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_moment_interact is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOFAMILY: {
        if ("layout/activity_no_family_0".equals(tag)) {
          return
          new ActivityNoFamilyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_no_family is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTICE: {
        if ("layout/activity_notice_0".equals(tag)) {
          return
          new ActivityNoticeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
      }
      // Local id 40. The tag literal must match the key InnerLayoutIdLookup stores for this
      // layout, so getLayoutId and this case agree on the same string.
      case  LAYOUT_ACTIVITYNUANLIUPHOTOFRAME: {
        if ("layout/activity_nuanliu_photo_frame_0".equals(tag)) {
          return
          new ActivityNuanliuPhotoFrameBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_nuanliu_photo_frame is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHOTOS: {
        if ("layout/activity_photos_0".equals(tag)) {
          return
          new ActivityPhotosBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_photos is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREPORT: {
        if ("layout/activity_report_0".equals(tag)) {
          return
          new ActivityReportBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTDISPLAYSCOPE: {
        if ("layout/activity_select_display_scope_0".equals(tag)) {
          return
          new ActivitySelectDisplayScopeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_display_scope is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTFAMILYLIST: {
        if ("layout/activity_select_family_list_0".equals(tag)) {
          return
          new ActivitySelectFamilyListBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_family_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTMUSIC: {
        if ("layout/activity_select_music_0".equals(tag)) {
          return
          new ActivitySelectMusicBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_music is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTSEARCHLOC: {
        if ("layout/activity_select_search_loc_0".equals(tag)) {
          return
          new ActivitySelectSearchLocBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_search_loc is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTTIMEBIRTHDAY: {
        if ("layout/activity_select_time_birthday_0".equals(tag)) {
          return
          new ActivitySelectTimeBirthdayBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_time_birthday is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTTIMETODO: {
        if ("layout/activity_select_time_todo_0".equals(tag)) {
          return
          new ActivitySelectTimeTodoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_time_todo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTTODOALERTTIME: {
        if ("layout/activity_select_todo_alert_time_0".equals(tag)) {
          return
          new ActivitySelectTodoAlertTimeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_todo_alert_time is invalid. Received: " + tag);
      }
      // Local id 50 is the last case this method handles; the next id, 51, is in
      // createFragmentBinding.
      case  LAYOUT_ACTIVITYSETTING: {
        if ("layout/activity_setting_0".equals(tag)) {
          return
          new ActivitySettingBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
      }
    }
    // Reached only when no case matches, for example an id of 0 or one above 50. getDataBinder
    // never passes such ids to this method.
    return null;
  }

  /**
   * Builds the binding for local ids 51 to 69, with the same exact-tag rule and the same null
   * fall-through as createActivityBinding. Its first case is the activity_user_info layout,
   * because that layout's local id, 51, lands in the second group. The remaining cases are the
   * fragment layouts 52 to 69.
   */
  private final ViewDataBinding createFragmentBinding(DataBindingComponent root, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // (51 - 1) / 50 = 1 routes activity_user_info to this method rather than to
      // createActivityBinding.
      case  LAYOUT_ACTIVITYUSERINFO: {
        if ("layout/activity_user_info_0".equals(tag)) {
          return
          new ActivityUserInfoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
      }
      // Local id 52, the first fragment layout; (52 - 1) / 50 = 1.
      case  LAYOUT_FRAGMENTASSEMBLY: {
        if ("layout/fragment_assembly_0".equals(tag)) {
          return
          new FragmentAssemblyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assembly is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHILDPHOTO: {
        if ("layout/fragment_child_photo_0".equals(tag)) {
          return
          new FragmentChildPhotoBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_child_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMMENT: {
        if ("layout/fragment_comment_0".equals(tag)) {
          return
          new FragmentCommentBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATECATEGORY: {
        if ("layout/fragment_date_category_0".equals(tag)) {
          return
          new FragmentDateCategoryBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_date_category is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDETAIL: {
        if ("layout/fragment_detail_0".equals(tag)) {
          return
          new FragmentDetailBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAMILY: {
        if ("layout/fragment_family_0".equals(tag)) {
          return
          new FragmentFamilyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_family is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGROUPCHATLIST: {
        if ("layout/fragment_group_chat_list_0".equals(tag)) {
          return
          new FragmentGroupChatListBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_group_chat_list is invalid. Received: " + tag);
      }
      // Local id 59. fragment_home and fragment_home_content have separate ids, 59 and 60, and
      // distinct tags, so neither case can accept the other's view.
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return
          new FragmentHomeBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMECONTENT: {
        if ("layout/fragment_home_content_0".equals(tag)) {
          return
          new FragmentHomeContentBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIKER: {
        if ("layout/fragment_liker_0".equals(tag)) {
          return
          new FragmentLikerBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_liker is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMESSAGE: {
        if ("layout/fragment_message_0".equals(tag)) {
          return
          new FragmentMessageBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMUSIC: {
        if ("layout/fragment_music_0".equals(tag)) {
          return
          new FragmentMusicBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMY: {
        if ("layout/fragment_my_0".equals(tag)) {
          return
          new FragmentMyBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
      }
      // Local id 65. The tag must be exactly "layout/fragment_photos_0"; the tag of the
      // activity_photos layout, which has local id 41, is handled in the other method and is
      // refused here.
      case  LAYOUT_FRAGMENTPHOTOS: {
        if ("layout/fragment_photos_0".equals(tag)) {
          return
          new FragmentPhotosBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photos is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRECENT: {
        if ("layout/fragment_recent_0".equals(tag)) {
          return
          new FragmentRecentBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recent is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEEN: {
        if ("layout/fragment_seen_0".equals(tag)) {
          return
          new FragmentSeenBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_seen is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSIMILARITY: {
        if ("layout/fragment_similarity_0".equals(tag)) {
          return
          new FragmentSimilarityBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_similarity is invalid. Received: " + tag);
      }
      // Local id 69, the highest in use. A new layout numbered 70 to 100 would need its own case
      // here, and a number above 100 would need a new group in getDataBinder.
      case  LAYOUT_FRAGMENTSINGLECHATLIST: {
        if ("layout/fragment_single_chat_list_0".equals(tag)) {
          return
          new FragmentSingleChatListBindingImpl(root, view);
        }
        throw new IllegalArgumentException("The tag for fragment_single_chat_list is invalid. Received: " + tag);
      }
    }
    // As in createActivityBinding, this is reached only for an id with no case, which
    // getDataBinder never supplies.
    return null;
  }

  /**
   * Entry point for a single inflated root view. Example: for R.layout.fragment_home the table
   * yields 59, the tag must be non-null, and (59 - 1) / 50 = 1 picks createFragmentBinding. A tag
   * of "layout/fragment_home_0" then builds FragmentHomeBindingImpl. For a layout id absent from
   * the table, the result is null and the view's tag is never read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent root, View view, int layoutId) {
    int localizedLayoutId = layoutIdToLocalId.get(layoutId);
    // A value of 0 means the layout is not one of the 69 listed. The test comes before reading the
    // tag, so views from unlisted layouts get null instead of failing for lack of a tag.
    if(localizedLayoutId > 0) {
      // view must be non-null for a listed layout, since getTag is called on it directly.
      final Object tag = view.getTag();
      if(tag == null) {
        // A listed layout whose root carries no tag cannot be matched to a binding, so this fails
        // with an exception instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division splits the ids into blocks of 50: 1 to 50 give 0 and 51 to 100 give 1.
      // Every local id in use, 1 to 69, therefore hits one of the two cases.
      switch ((localizedLayoutId - 1) / 50) {
        case 0: {
          return createActivityBinding(root, view, localizedLayoutId, tag);
        }
        case 1: {
          return createFragmentBinding(root, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for layouts missing from the table, and for any group value other than 0 or 1.
    return null;
  }

  /**
   * Variant for a root made of several views. It returns null when views is null or empty and when
   * the layout id is not in the table. For a listed layout it throws if views[0] has no tag and
   * returns null otherwise, since nothing follows the tag check. On every path that does not
   * throw, the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent root, View[] views, int layoutId) {
    // Checked first so that views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToLocalId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id through InnerLayoutIdLookup. A
   * null tag and a tag absent from the map both return 0, so 0 is the "unknown" result. Example:
   * "layout/fragment_my_0" returns R.layout.fragment_my, which layoutIdToLocalId then maps to 64.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so this explicit check is what gives a null tag the result 0
    // without consulting the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, so an unknown tag yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR integer id to its property name through InnerBrLookup. Since SparseArray.get returns
   * null for an absent key, any id outside 0 to 8 yields null, and callers must handle that.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh one-element list on each call, holding a new instance of the mapper in
   * androidx.databinding.library.baseAdapters. The initial capacity of 1 matches that single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the BR id-to-name table that convertBrIdToString reads. Keys run from 0 to 8 without
   * gaps, and after "_all" at 0 the names appear in alphabetical order.
   */
  public static class InnerBrLookup {
    /**
     * Capacity 9 equals the nine puts in the block below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Id 0 holds "_all", and the remaining names occupy ids 1 to 8.
      sKeys.put(0, "_all");
      sKeys.put(1, "aideViewModel");
      sKeys.put(2, "alertViewModel");
      sKeys.put(3, "childPhotosViewModel");
      sKeys.put(4, "familyViewModel");
      sKeys.put(5, "feedbackViewModel");
      sKeys.put(6, "fragment");
      // loginViewModel is id 7 and userViewModel id 8, so convertBrIdToString(8) returns
      // "userViewModel" and convertBrIdToString(9) returns null.
      sKeys.put(7, "loginViewModel");
      sKeys.put(8, "userViewModel");
    }

    /**
     * A private constructor keeps this holder from being instantiated, so only its static table is
     * ever used.
     */
    private InnerBrLookup() {}
  }

  /**
   * Tag-to-layout table for getLayoutId, running in the opposite direction to the checks in the
   * create methods. Each key must be exactly the string the matching case compares against;
   * otherwise getLayoutId and getDataBinder would disagree about which tag belongs to which
   * layout.
   */
  public static class InnerLayoutIdLookup {
    /**
     * A HashMap with initial capacity 69 rounds up to 128 buckets, and with the default load
     * factor of 0.75 it resizes only past 96 entries, so the 69 puts below never trigger a rehash.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(69);

    static {
      // Each key uses the same "layout/<name>_0" text checked by the create methods. Each value is
      // the same R.layout id registered in layoutIdToLocalId, so a tag can be turned into a layout
      // id and then into a local id.
      sKeys.put("layout/activity_about_0", com.welvetra.recall.android.R.layout.activity_about);
      sKeys.put("layout/activity_account_safe_0", com.welvetra.recall.android.R.layout.activity_account_safe);
      sKeys.put("layout/activity_add_asset_0", com.welvetra.recall.android.R.layout.activity_add_asset);
      sKeys.put("layout/activity_add_moment_desc_0", com.welvetra.recall.android.R.layout.activity_add_moment_desc);
      sKeys.put("layout/activity_aide_chat_0", com.welvetra.recall.android.R.layout.activity_aide_chat);
      sKeys.put("layout/activity_aide_help_0", com.welvetra.recall.android.R.layout.activity_aide_help);
      sKeys.put("layout/activity_aide_help_detail_0", com.welvetra.recall.android.R.layout.activity_aide_help_detail);
      sKeys.put("layout/activity_all_alert_list_0", com.welvetra.recall.android.R.layout.activity_all_alert_list);
      sKeys.put("layout/activity_all_assets_0", com.welvetra.recall.android.R.layout.activity_all_assets);
      sKeys.put("layout/activity_all_dairy_0", com.welvetra.recall.android.R.layout.activity_all_dairy);
      sKeys.put("layout/activity_all_family_members_0", com.welvetra.recall.android.R.layout.activity_all_family_members);
      sKeys.put("layout/activity_assembly_alter_page_info_0", com.welvetra.recall.android.R.layout.activity_assembly_alter_page_info);
      sKeys.put("layout/activity_assembly_desc_0", com.welvetra.recall.android.R.layout.activity_assembly_desc);
      sKeys.put("layout/activity_assembly_detail_0", com.welvetra.recall.android.R.layout.activity_assembly_detail);
      sKeys.put("layout/activity_assembly_info_0", com.welvetra.recall.android.R.layout.activity_assembly_info);
      sKeys.put("layout/activity_change_family_avatar_0", com.welvetra.recall.android.R.layout.activity_change_family_avatar);
      sKeys.put("layout/activity_change_family_invite_privilege_0", com.welvetra.recall.android.R.layout.activity_change_family_invite_privilege);
      sKeys.put("layout/activity_change_family_name_0", com.welvetra.recall.android.R.layout.activity_change_family_name);
      sKeys.put("layout/activity_change_my_avatar_0", com.welvetra.recall.android.R.layout.activity_change_my_avatar);
      sKeys.put("layout/activity_change_my_name_0", com.welvetra.recall.android.R.layout.activity_change_my_name);
      sKeys.put("layout/activity_change_my_nickname_in_family_0", com.welvetra.recall.android.R.layout.activity_change_my_nickname_in_family);
      sKeys.put("layout/activity_delete_family_members_0", com.welvetra.recall.android.R.layout.activity_delete_family_members);
      sKeys.put("layout/activity_desk_photo_frame_0", com.welvetra.recall.android.R.layout.activity_desk_photo_frame);
      sKeys.put("layout/activity_edit_alert_birthday_0", com.welvetra.recall.android.R.layout.activity_edit_alert_birthday);
      sKeys.put("layout/activity_edit_alert_todo_0", com.welvetra.recall.android.R.layout.activity_edit_alert_todo);
      sKeys.put("layout/activity_edit_moment_desc_0", com.welvetra.recall.android.R.layout.activity_edit_moment_desc);
      sKeys.put("layout/activity_family_info_0", com.welvetra.recall.android.R.layout.activity_family_info);
      sKeys.put("layout/activity_family_manager_0", com.welvetra.recall.android.R.layout.activity_family_manager);
      sKeys.put("layout/activity_family_member_detail_0", com.welvetra.recall.android.R.layout.activity_family_member_detail);
      sKeys.put("layout/activity_family_qrcode_0", com.welvetra.recall.android.R.layout.activity_family_qrcode);
      sKeys.put("layout/activity_feedback_0", com.welvetra.recall.android.R.layout.activity_feedback);
      sKeys.put("layout/activity_first_enter_create_family_0", com.welvetra.recall.android.R.layout.activity_first_enter_create_family);
      sKeys.put("layout/activity_invite_family_member_0", com.welvetra.recall.android.R.layout.activity_invite_family_member);
      sKeys.put("layout/activity_invite_member_from_phone_num_0", com.welvetra.recall.android.R.layout.activity_invite_member_from_phone_num);
      sKeys.put("layout/activity_login_invite_family_member_0", com.welvetra.recall.android.R.layout.activity_login_invite_family_member);
      sKeys.put("layout/activity_moment_detail_menu_0", com.welvetra.recall.android.R.layout.activity_moment_detail_menu);
      sKeys.put("layout/activity_moment_interact_0", com.welvetra.recall.android.R.layout.activity_moment_interact);
      sKeys.put("layout/activity_no_family_0", com.welvetra.recall.android.R.layout.activity_no_family);
      sKeys.put("layout/activity_notice_0", com.welvetra.recall.android.R.layout.activity_notice);
      sKeys.put("layout/activity_nuanliu_photo_frame_0", com.welvetra.recall.android.R.layout.activity_nuanliu_photo_frame);
      sKeys.put("layout/activity_photos_0", com.welvetra.recall.android.R.layout.activity_photos);
      sKeys.put("layout/activity_report_0", com.welvetra.recall.android.R.layout.activity_report);
      sKeys.put("layout/activity_select_display_scope_0", com.welvetra.recall.android.R.layout.activity_select_display_scope);
      sKeys.put("layout/activity_select_family_list_0", com.welvetra.recall.android.R.layout.activity_select_family_list);
      sKeys.put("layout/activity_select_music_0", com.welvetra.recall.android.R.layout.activity_select_music);
      sKeys.put("layout/activity_select_search_loc_0", com.welvetra.recall.android.R.layout.activity_select_search_loc);
      sKeys.put("layout/activity_select_time_birthday_0", com.welvetra.recall.android.R.layout.activity_select_time_birthday);
      sKeys.put("layout/activity_select_time_todo_0", com.welvetra.recall.android.R.layout.activity_select_time_todo);
      sKeys.put("layout/activity_select_todo_alert_time_0", com.welvetra.recall.android.R.layout.activity_select_todo_alert_time);
      sKeys.put("layout/activity_setting_0", com.welvetra.recall.android.R.layout.activity_setting);
      // HashMap ignores insertion order, so placing activity_user_info between the activity and
      // fragment entries has no effect on lookup here. Only the key text and its value matter.
      sKeys.put("layout/activity_user_info_0", com.welvetra.recall.android.R.layout.activity_user_info);
      sKeys.put("layout/fragment_assembly_0", com.welvetra.recall.android.R.layout.fragment_assembly);
      sKeys.put("layout/fragment_child_photo_0", com.welvetra.recall.android.R.layout.fragment_child_photo);
      sKeys.put("layout/fragment_comment_0", com.welvetra.recall.android.R.layout.fragment_comment);
      sKeys.put("layout/fragment_date_category_0", com.welvetra.recall.android.R.layout.fragment_date_category);
      sKeys.put("layout/fragment_detail_0", com.welvetra.recall.android.R.layout.fragment_detail);
      sKeys.put("layout/fragment_family_0", com.welvetra.recall.android.R.layout.fragment_family);
      sKeys.put("layout/fragment_group_chat_list_0", com.welvetra.recall.android.R.layout.fragment_group_chat_list);
      sKeys.put("layout/fragment_home_0", com.welvetra.recall.android.R.layout.fragment_home);
      sKeys.put("layout/fragment_home_content_0", com.welvetra.recall.android.R.layout.fragment_home_content);
      sKeys.put("layout/fragment_liker_0", com.welvetra.recall.android.R.layout.fragment_liker);
      sKeys.put("layout/fragment_message_0", com.welvetra.recall.android.R.layout.fragment_message);
      sKeys.put("layout/fragment_music_0", com.welvetra.recall.android.R.layout.fragment_music);
      sKeys.put("layout/fragment_my_0", com.welvetra.recall.android.R.layout.fragment_my);
      sKeys.put("layout/fragment_photos_0", com.welvetra.recall.android.R.layout.fragment_photos);
      sKeys.put("layout/fragment_recent_0", com.welvetra.recall.android.R.layout.fragment_recent);
      sKeys.put("layout/fragment_seen_0", com.welvetra.recall.android.R.layout.fragment_seen);
      sKeys.put("layout/fragment_similarity_0", com.welvetra.recall.android.R.layout.fragment_similarity);
      // Last of the 69 entries, matching the 69 layouts registered in layoutIdToLocalId, so every
      // listed layout can be found both by resource id and by tag.
      sKeys.put("layout/fragment_single_chat_list_0", com.welvetra.recall.android.R.layout.fragment_single_chat_list);
    }

    /**
     * A private constructor keeps this holder from being instantiated; getLayoutId reads only its
     * static sKeys map.
     */
    private InnerLayoutIdLookup() {}
  }
}
