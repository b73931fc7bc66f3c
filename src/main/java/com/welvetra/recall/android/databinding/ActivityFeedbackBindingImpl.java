/*
 * Keeps the feedback screen's two text fields in step with the view model's describe and contact
 * LiveData in both directions, and enables the submit view only while the description holds text.
 * Setting the view model, a LiveData change reported through onFieldChange, or invalidateAll each
 * sets bits in dirtyFlags and asks for a rebind. executeBindings later takes those bits, re-reads
 * only the values the set bits cover and writes them to the views. Typing flows the other way: the
 * text watchers installed on the first pass call the two InverseBindingListener fields, which push
 * the edited text into the LiveData. Every read and write of dirtyFlags after construction happens
 * under the binding's own lock.
 */
package com.welvetra.recall.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.FeedbackViewModel;
import com.welvetra.recall.android.view.TitleBar;

public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 4);
        sViewsWithIds.put(R.id.drag_icon, 5);
        sViewsWithIds.put(R.id.bottom_delete_layout, 6);
        sViewsWithIds.put(R.id.bottom_delete_iv, 7);
        sViewsWithIds.put(R.id.bottom_delete_tv, 8);
        sViewsWithIds.put(R.id.content_layout, 9);
        sViewsWithIds.put(R.id.imagesRecyclerView, 10);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener describeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.describeLiveData.getValue()
            String describeText = TextViewBindingAdapter.getTextString(editText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = ActivityFeedbackBindingImpl.this.mViewModel;
            // viewModel.describeLiveData
            MutableLiveData<String> viewModelDescribeLiveData = null;
            // viewModel.describeLiveData != null
            boolean viewModelDescribeLiveDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelDescribeLiveData = viewModel.describeLiveData;

                viewModelDescribeLiveDataJavaLangObjectNull = (viewModelDescribeLiveData) != (null);
                if (viewModelDescribeLiveDataJavaLangObjectNull) {

                    viewModelDescribeLiveData.setValue(describeText);
                }
            }
        }
    };
    /**
     * Same round trip for editTextSecond and contactLiveData. No other view depends on the contact
     * text, so a contact change only reaches editTextSecond again, through flag 1.
     */
    private InverseBindingListener contactAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.contactLiveData.getValue()
            String contactText = TextViewBindingAdapter.getTextString(editTextSecond);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = ActivityFeedbackBindingImpl.this.mViewModel;
            // viewModel.contactLiveData
            MutableLiveData<String> viewModelContactLiveData = null;
            // viewModel.contactLiveData != null
            boolean viewModelContactLiveDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelContactLiveData = viewModel.contactLiveData;

                viewModelContactLiveDataJavaLangObjectNull = (viewModelContactLiveData) != (null);
                if (viewModelContactLiveDataJavaLangObjectNull) {

                    viewModelContactLiveData.setValue(contactText);
                }
            }
        }
    };
    // StateFields
    private long dirtyFlags = -1;

    public ActivityFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once into an 11-slot array. The private constructor
        // then casts each slot to its view type; the dirtyFlags value of -1 is replaced by
        // invalidateAll before any pass runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData fields, matching local ids 0 and 1 used in
        // onFieldChange and executeBindings().
        super(bindingComponent, root, 2
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[8]
            , (ScrollView) bindings[9]
            , (ImageView) bindings[5]
            , (EditText) bindings[1]
            , (EditText) bindings[2]
            , (RecyclerView) bindings[10]
            , (TextView) bindings[3]
            , (TitleBar) bindings[4]
            );
        // Each bound view's tag is reset to null once it sits in its slot. The root is linked to
        // the binding through setRootTag, so the binding can be found from that view later.
        this.editText.setTag(null);
        this.editTextSecond.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.submit.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which fills both fields, sets submit's state and installs the
        // text watchers.
        invalidateAll();
    }

    /**
     * True while any flag bit is set, that is, between a change or setViewModel and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only flag 3 makes the next executeBindings() install the text watchers; the other
                // flags are not needed because a view model has not been set yet.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * localFieldId 0 and 1 match the updateLiveDataRegistration calls in executeBindings; any
     * other id is reported as unhandled. Returning true makes the base class schedule a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDescribeLiveData((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeContactLiveData((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDescribeLiveData(MutableLiveData<String> DescribeLiveData, int fieldId) {
        // Only fieldId 0 raises flag 0; any other fieldId returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactLiveData(MutableLiveData<String> ContactLiveData, int fieldId) {
        // Raises flag 1, which executeBindings uses only for editTextSecond.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the view model's variable id, the same value setViewModel passes to
        // notifyPropertyChanged. Any other id returns false, telling the caller this layout has no
        // such variable.
        if (5 == variableId) {
            setViewModel((FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FeedbackViewModel viewModel) {
        // The model is stored before flag 2 is raised, so a pass that sees the flag also reads the
        // new model.
        this.mViewModel = viewModel;
        synchronized(this) {
            // Flag 2 feeds both the 0xd and 0xe masks in executeBindings(), so a new view model refreshes both
            // text fields.
            dirtyFlags |= 0x4L;
        }
        // Observers of the binding's viewModel property are told it changed. requestRebind then
        // schedules the pass instead of running it now.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so a change arriving while the views are
        // updated sets fresh bits for the next pass rather than being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackViewModel viewModel = this.mViewModel;
        java.lang.String describeLiveDataGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelContactLiveData = null;
        java.lang.String contactLiveDataGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescribeLiveData = null;
        boolean describeLiveDataGetEmpty = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd covers flags 0, 2 and 3: describe changed, new model, or initial pass. For
            // example, after invalidateAll the flags are 0x8, and 0x8 & 0xd = 0x8, so this runs.
            // After a contact change alone, 0x2 & 0xd = 0, so the description is not re-read.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.describeLiveData
                    viewModelDescribeLiveData = viewModel.describeLiveData;
                }
                // Re-points slot 0 at the current LiveData. Passing null when there is no model
                // drops the observer on the previous model's LiveData, so that LiveData can no
                // longer mark this binding dirty.
                updateLiveDataRegistration(0, viewModelDescribeLiveData);


                if (viewModelDescribeLiveData != null) {
                    // read viewModel.describeLiveData.getValue()
                    describeLiveDataGet = viewModelDescribeLiveData.getValue();
                }


                // read !(viewModel.describeLiveData.getValue().empty)
                describeLiveDataGetEmpty = !TextUtils.isEmpty(describeLiveDataGet);
            }
            // Mask 0xe covers flags 1, 2 and 3; a description change alone (0x1) skips this and
            // leaves editTextSecond untouched.
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.contactLiveData
                    viewModelContactLiveData = viewModel.contactLiveData;
                }
                // Same registration rule for slot 1 and contactLiveData.
                updateLiveDataRegistration(1, viewModelContactLiveData);


                if (viewModelContactLiveData != null) {
                    // read viewModel.contactLiveData.getValue()
                    contactLiveDataGet = viewModelContactLiveData.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so
            // text just pushed in by describeAttrChanged does not rewrite the field being typed
            // in.
            TextViewBindingAdapter.setText(this.editText, describeLiveDataGet);
            // Submit stays disabled whenever the description is empty or there is no view model to
            // read it from.
            this.submit.setEnabled(describeLiveDataGetEmpty);
        }
        // Watchers are installed once, on the initial pass, because flag 3 is set only by invalidateAll().
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the inverse listener is passed; the before, on and after callbacks are null.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, describeAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextSecond, null, null, null, contactAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.editTextSecond, contactLiveDataGet);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.describeLiveData
        flag 1 (0x2L): viewModel.contactLiveData
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
