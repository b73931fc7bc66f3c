/*
 * Concrete binding that keeps an edit text in two-way sync with FeedbackViewModel.describe. A call
 * to setViewModel or a change to the describe LiveData sets a dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits, observes the current LiveData, writes its value
 * into the edit text and enables submit only when that value is non-empty. Typed text flows back
 * through editTextAttrChanged, which writes it into describe. Bit 0x4 is set only by
 * invalidateAll, so the text watcher is installed on the first pass and not on later ones.
 */
package com.welvetra.recall.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivityReportBindingImpl extends ActivityReportBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The id entries start at slot 3 because slots 1 and 2 hold the edit text and submit
        // views, which have no entry here.
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.drag_icon, 4);
        sViewsWithIds.put(R.id.bottom_delete_layout, 5);
        sViewsWithIds.put(R.id.bottom_delete_iv, 6);
        sViewsWithIds.put(R.id.bottom_delete_tv, 7);
        sViewsWithIds.put(R.id.content_layout, 8);
        sViewsWithIds.put(R.id.typesRecyclerView, 9);
        sViewsWithIds.put(R.id.imagesRecyclerView, 10);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    // Writes the edited text back into viewModel.describe
    private InverseBindingListener editTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the view's current text as a String.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.describe != null
            boolean viewModelDescribeJavaLangObjectNull = false;
            // viewModel
            com.welvetra.recall.android.my.FeedbackViewModel viewModel = mViewModel;
            // viewModel.describe
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescribe = null;



            // If the view model or its describe LiveData is null, the typed text is dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelDescribe = viewModel.describe;

                viewModelDescribeJavaLangObjectNull = (viewModelDescribe) != (null);
                if (viewModelDescribeJavaLangObjectNull) {




                    // Setting the value fires the observer registered in executeBindings, which
                    // sets flag 0x1 and rebinds. TextViewBindingAdapter.setText then finds the
                    // text unchanged and leaves the field alone, which ends the round trip.
                    viewModelDescribe.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * All bits are set at first; the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1;

    public ActivityReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root at 0, the edit text at 1, submit at 2 and the listed ids at 3 to
        // 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves local field 0 for the describe LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (com.welvetra.recall.android.view.TitleBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            );
        // The bound views and the root have their tags cleared after mapBindings has read them.
        this.editText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.submit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 5 is the same id that setViewModel passes to notifyPropertyChanged.
        if (5 == variableId) {
            setViewModel((com.welvetra.recall.android.my.FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the watcher bit is set, but executeBindings tests the text and enabled state
            // with mask 0x7, so 0x4 alone refreshes everything. For example, 0x4 & 0x7 = 0x4, so
            // the text is set, and 0x4 & 0x4 = 0x4, so the watcher is installed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
        int localFieldId
        , Object object
        , int fieldId
    ) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the describe LiveData registered in executeBindings().
                return onChangeViewModelDescribe((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // Any other local field id is ignored.
        return false;
    }
    private boolean onChangeViewModelDescribe(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDescribe, int fieldId) {
        // field id 0 stands for a change of the whole value
        if (fieldId == 0) {
            synchronized(this) {
                    // The OR keeps any bits that are already pending.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind.
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(@Nullable com.welvetra.recall.android.my.FeedbackViewModel ViewModel) {
        // Null is accepted; the next pass then unregisters the LiveData, empties the text and
        // disables submit.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 lies inside mask 0x7, so the text and enabled state refresh, but the watcher is
            // not reinstalled.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        // Schedules a binding pass. Several changes in a row lead to one pass that sees all of
        // their bits.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelDescribeNotEmpty = false;
        java.lang.String viewModelDescribeJavaLangObject = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescribe = null;
        com.welvetra.recall.android.my.FeedbackViewModel viewModel = mViewModel;

        // Example: after typing, the flags are 0x1. Since 0x1 & 0x7 is nonzero, describe is read
        // again, and since 0x1 & 0x4 is zero, the watcher stays as it is.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.describe
                    viewModelDescribe = viewModel.describe;
                }
                // Registers describe as local field 0, or drops the earlier registration when it
                // is null. The library observes LiveData only once a lifecycle owner has been set
                // on the binding.
                updateLiveDataRegistration(0, viewModelDescribe);


                if (viewModelDescribe != null) {
                    viewModelDescribeJavaLangObject = viewModelDescribe.getValue();
                }


                // TextUtils.isEmpty treats null and zero-length text alike, so a missing model or
                // value leaves submit disabled.
                viewModelDescribeNotEmpty = !TextUtils.isEmpty(viewModelDescribeJavaLangObject);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.editText, viewModelDescribeJavaLangObject);
            this.submit.setEnabled(viewModelDescribeNotEmpty);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Registers editTextAttrChanged as the inverse listener called on each text change;
            // the three nulls leave the other text callbacks unset.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null
                        , editTextAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.describe
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): text watcher registration
    flag mapping end*/
}
