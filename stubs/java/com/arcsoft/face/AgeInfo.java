// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.AgeInfo): a face's estimated age.
package com.arcsoft.face;

public class AgeInfo {
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
