// Stand-in for the zxing library UI (com.yzq.zxinglibrary.bean.ZxingConfig): options of the scan screen.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * This stub has no beep, album or bar-code options, which the library's config has.
 */
public class ZxingConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean shake = true;
    /** Colour resources; 0 means the default. */
    private int reactColor;
    private int scanLineColor;
    private boolean fullScreenScan = true;
    private boolean showFlashLight = true;

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public void setShowFlashLight(boolean showFlashLight) {
        this.showFlashLight = showFlashLight;
    }

    public boolean isShake() {
        return shake;
    }

    public int getReactColor() {
        return reactColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public boolean isShowFlashLight() {
        return showFlashLight;
    }
}
