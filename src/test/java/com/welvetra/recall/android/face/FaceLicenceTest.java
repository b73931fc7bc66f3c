package com.welvetra.recall.android.face;

import static org.junit.Assert.assertThrows;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceSimilar;
import com.welvetra.recall.android.face.model.FaceFeatureExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face engine's online licence activation is refused, and the face code stops at its check. */
@RunWith(RobolectricTestRunner.class)
public class FaceLicenceTest {
    @Test
    public void refusedActivationStopsFaceMatching() {
        FaceFeatureExtractor extractor = new FaceFeatureExtractor();
        // Identical features, so the exception cannot come from a mismatch; only the licence check
        // is left.
        assertThrows(RuntimeException.class, () -> extractor.compareFeatures(
                new FaceFeature(new byte[]{1, 2}), new FaceFeature(new byte[]{1, 2}), new FaceSimilar()));
    }
}
