// Stand-in for the MNN inference runtime: a tensor holding float or int data.
package com.taobao.android.mnn;

public class MNNTensor {
    float[] floatData;
    int[] intData;

    public void setFloatData(float[] data) {
        floatData = data.clone();
        intData = null;
    }

    public void setIntData(int[] data) {
        intData = data.clone();
        floatData = null;
    }

    public float[] getFloatData() {
        return floatData == null ? new float[0] : floatData.clone();
    }
}
