// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.AgeInfo): a face's estimated age.
package com.arcsoft.face;

public class AgeInfo {
    private int age;

    public int getAge() {
        return age;
    }
}
