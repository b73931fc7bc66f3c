/*
 * Concrete binding for fragment_photos. It takes the root and the recycler view from a two-slot
 * array and keeps a dirty mask with a single bit in use. Its only variable, the photos view model,
 * is stored by the setter but triggers no rebind. executeBindings only clears the mask, so binding
 * passes update no views.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.home.ChildPhotosViewModel;
import com.welvetra.recall.android.view.NestedRecyclerView;

public class FragmentPhotosBindingImpl extends FragmentPhotosBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final RelativeLayout rootLayout;

  private long dirtyFlags;

  public FragmentPhotosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root at 0 and R.id.rv_photos at 1, as sViewsWithIds maps it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentPhotosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (NestedRecyclerView) bindings[1]);
    // invalidateAll at the end of this constructor replaces this value with 2.
    this.dirtyFlags = -1L;
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag((Object)null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 2 is the only bit used; hasPendingBindings reports true until executeBindings clears it.
      dirtyFlags = 2L;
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
  public void setChildPhotosViewModel(@Nullable ChildPhotosViewModel childPhotosViewModel) {
    // Stores the model only: no dirty bit is set and no rebind is requested.
    this.childPhotosViewModel = childPhotosViewModel;

  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 3 selects the view model. Any other id changes nothing and returns false, and a value of
    // the wrong class throws ClassCastException at the cast.
    if (3 == variableId) {
      setChildPhotosViewModel((ChildPhotosViewModel) variable);
    } else {
      variableSet = false;
    }

    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // No view depends on the view model, so the pass only marks the binding as clean.
    synchronized(this) {
      dirtyFlags = 0L;
    }
  }

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_photos, 1);
  }
}
