/*
 * Wraps one ChildPlayCredentialResponse, kept by reference exactly as passed to the constructor,
 * null included.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;

public class CredentialParam {

    public ChildPlayCredentialResponse credential;

    public CredentialParam(ChildPlayCredentialResponse credential) {
        this.credential = credential;
    }
}
