/*
 * Wraps an AcceptFamilyInviteResult together with a fromScanQrCode flag.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;

public class FamilyInviteAccept {
    public AcceptFamilyInviteResult inviteResult;
    public boolean fromScanQrCode = false;

    /**
     * fromScanQrCode keeps its initial value false here; only the two-argument constructor below
     * can set it to true.
     */
    public FamilyInviteAccept(AcceptFamilyInviteResult inviteResult) {
        this.inviteResult = inviteResult;
    }

    public FamilyInviteAccept(AcceptFamilyInviteResult inviteResult, boolean fromScanQRCode) {
        this.inviteResult = inviteResult;
        this.fromScanQrCode = fromScanQRCode;
    }
}
