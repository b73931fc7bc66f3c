// Stand-in for RongCloud IM (io.rong.imlib.IRongCoreEnum): core error codes.
package io.rong.imlib;

public class IRongCoreEnum {
    public enum CoreErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR(31004);

        private final int value;

        CoreErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
