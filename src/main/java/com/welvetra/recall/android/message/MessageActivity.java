package com.welvetra.recall.android.message;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;

public class MessageActivity extends BaseActivity {



    private int newMessageNum;

    private void initFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            // The request is built only on first creation; after recreation the fragment manager
            // restores the old fragment.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_content, MessageFragment.newInstance(newMessageNum));
            transaction.commit();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // -1 marks a missing count and is passed to the fragment as is.
        newMessageNum = getIntent().getIntExtra("new_message_num", -1);

        initFragment(savedInstanceState);

    }
}
