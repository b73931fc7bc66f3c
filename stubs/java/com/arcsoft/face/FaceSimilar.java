// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.FaceSimilar): the similarity score of two features.
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }
}
