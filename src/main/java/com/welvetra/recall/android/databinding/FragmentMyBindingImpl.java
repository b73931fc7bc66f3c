/*
 * Concrete binding for fragment_my that connects five clickable rows to the fragment and tracks
 * pending work in a bitmask. Construction maps the layout into a twelve-slot array. It keeps the
 * root and the rows privately, passes the six id-mapped views to the parent, and calls
 * invalidateAll so that the first executeBindings pass attaches five click listeners. Each
 * listener carries a row number. A click reaches onCallbackClick, which reads the current fragment
 * and calls the matching open method, and does nothing while the fragment is null. The setters and
 * executeBindings read and write dirtyFlags under the object's lock.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCRelativeLayout;
import com.welvetra.recall.android.MyFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.my.UserViewModel;

import callback.ClickCallback;

public class FragmentMyBindingImpl extends FragmentMyBinding implements ClickCallback.ClickCallbackListener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final RelativeLayout rlFirst;

  @NonNull
  private final RelativeLayout rlSecond;

  @NonNull
  private final RelativeLayout rlThird;

  @NonNull
  private final RelativeLayout rlFourth;

  @NonNull
  private final RelativeLayout rlFifth;

  @Nullable
  private final View.OnClickListener clickListenerFive;

  @Nullable
  private final View.OnClickListener clickListenerThree;

  @Nullable
  private final View.OnClickListener clickListenerFour;

  @Nullable
  private final View.OnClickListener clickListenerOne;

  @Nullable
  private final View.OnClickListener clickListenerTwo;

  /**
   * Bitmask of pending work. Bit 8 means the row listeners must be attached, setFragment sets bit
   * 2, and zero means nothing is pending.
   */
  private long dirtyFlags;

  public FragmentMyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for twelve slots: the root and the five rows at 0 to 5, and the ids listed in
    // sViewsWithIds at 6 to 11.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private FragmentMyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[8], (View) bindings[10], (RCRelativeLayout) bindings[6], (RecyclerView) bindings[9], (View) bindings[11], (TextView) bindings[7]);
    // invalidateAll at the end of this constructor replaces this value with 8.
    this.dirtyFlags = -1L;
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag((Object)null);
    this.rlFirst = (RelativeLayout) bindings[1];
    this.rlFirst.setTag((Object)null);
    this.rlSecond = (RelativeLayout) bindings[2];
    this.rlSecond.setTag((Object)null);
    this.rlThird = (RelativeLayout) bindings[3];
    this.rlThird.setTag((Object)null);
    this.rlFourth = (RelativeLayout) bindings[4];
    this.rlFourth.setTag((Object)null);
    this.rlFifth = (RelativeLayout) bindings[5];
    this.rlFifth.setTag((Object)null);
    // Marks the root view with this binding so the binding can be found again from that view.
    setRootTag(root);
    // Each listener forwards clicks to onCallbackClick with its number. executeBindings gives 1 to
    // rlFirst and so on through 5 to rlFifth.
    this.clickListenerFive = new ClickCallback(this, 5);
    this.clickListenerThree = new ClickCallback(this, 3);
    this.clickListenerFour = new ClickCallback(this, 4);
    this.clickListenerOne = new ClickCallback(this, 1);
    this.clickListenerTwo = new ClickCallback(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, so a bit set earlier, such as 2 from setFragment, is dropped.
      // Only bit 8 matters to executeBindings.
      dirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }

  }

  @Override
  public void setUserViewModel(@Nullable UserViewModel userViewModel) {
    // Stores the value only. No dirty bit is set and no rebind is requested, and executeBindings
    // reads no user model.
    this.userViewModel = userViewModel;

  }

  @Override
  public void setFragment(@Nullable MyFragment fragment) {
    // The field is read at click time, so a new fragment takes effect on the next click even
    // before any rebind.
    this.fragment = fragment;

    synchronized(this) {
      dirtyFlags |= 2L;
    }
    // 6 is the same id that setVariable routes to setFragment, so listeners on that property learn
    // of the change.
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel) {
    this.familyViewModel = familyViewModel;

  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Ids 8, 6 and 4 select the user model, the fragment and the family model. For example,
    // setVariable(6, f) calls setFragment(f) and returns true, while setVariable(3, x) changes
    // nothing and returns false. A value of the wrong class for a known id throws
    // ClassCastException at the cast.
    if (8 == variableId) {
      setUserViewModel((UserViewModel) variable);
    } else if (6 == variableId) {
      setFragment((MyFragment) variable);
    } else {
      if (4 != variableId) {
        variableSet = false;
      }
      else {
        setFamilyViewModel((FamilyViewModel) variable);
      }
    }

    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count passed up is 0), so there is no
    // field change to react to.
    return false;
  }

  // sourceId tells which of the five entry rows was clicked
  @Override
  public final void onCallbackClick(int sourceId, View callbackArg_0) {
    switch(sourceId) {
    case 1: {
      // Read once into a local so the null check and the call use the same reference. While the
      // fragment is null, the click is ignored.
      MyFragment fragment = this.fragment;
      if ((fragment != null) ? true : false) {
        fragment.openUserInfo();
      }
      break;
    }
    case 2: {
      MyFragment fragment = this.fragment;
      if ((fragment != null) ? true : false) {
        fragment.openNuanliuPhotoFrame();
      }
      break;
    }
    case 3: {
      MyFragment fragment = this.fragment;
      if ((fragment != null) ? true : false) {
        fragment.openClipSearch();
      }
      break;
    }
    case 4: {
      MyFragment fragment = this.fragment;
      if ((fragment != null) ? true : false) {
        fragment.openFaceSearch();
      }
      break;
    }
    case 5: {
      MyFragment fragment = this.fragment;
      if ((fragment != null) ? true : false) {
        fragment.openSettings();
      }
      break;
    }
    // Ids outside 1 to 5 do nothing.
    default:
      break;
    }

  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Takes a snapshot of the mask and resets it under the lock, then acts outside the lock. A
      // setter that runs during the pass sets fresh bits for the next pass, so its change is not
      // lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    // Only invalidateAll sets bit 8, so listeners are attached on the first pass and after each
    // full invalidation. Bit 2 from setFragment alone attaches nothing.
    if ((dirtyFlags & 8L) != 0L) {
      rlFirst.setOnClickListener(clickListenerOne);
      rlSecond.setOnClickListener(clickListenerTwo);
      rlThird.setOnClickListener(clickListenerThree);
      rlFourth.setOnClickListener(clickListenerFour);
      rlFifth.setOnClickListener(clickListenerFive);
    }
  }

  static {
    sIncludes = null;
    // Maps view ids to slots 6 to 11 of the bindings array, matching the casts passed to the
    // parent. For example, R.id.rv_family_member goes to slot 9 and becomes rvFamilyMember.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rc_family_member, 6);
    sViewsWithIds.put(R.id.tv_family_memeber, 7);
    sViewsWithIds.put(R.id.iv_family_memeber, 8);
    sViewsWithIds.put(R.id.rv_family_member, 9);
    sViewsWithIds.put(R.id.nuanliu_frame_red_dot, 10);
    sViewsWithIds.put(R.id.setting_red_dot, 11);
  }
}
