// Stand-in for RongCloud IM kit (io.rong.imkit.conversation.RongConversationActivity): hosts the conversation
// screen for the conversation named in its intent.
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class RongConversationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), ConversationFragment.newInstance(getIntent()))
                    .commit();
        }
    }
}
