/*
 * Carries one avatar string, stored exactly as given, null included.
 */
package app.payload;

public class AvatarParam {
    public String avatar;

    public AvatarParam(String avatar) {
        this.avatar = avatar;
    }
}
