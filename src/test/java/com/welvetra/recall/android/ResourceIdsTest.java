package com.welvetra.recall.android;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed R classes are the source of truth: their ids must name the same resources in the linked apk. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void committedIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        assertEquals("ic_launcher", res.getResourceEntryName(R.mipmap.ic_launcher));
        // This R comes from the base module, so its id must also resolve in the app's linked
        // resource table.
        assertEquals("no_anim", res.getResourceEntryName(com.welvetra.recall.android.base.R.anim.no_anim));
        // The type is checked as well, so an id that lands on a same-named entry of another type
        // still fails.
        assertEquals("anim", res.getResourceTypeName(com.welvetra.recall.android.base.R.anim.no_anim));
    }
}
