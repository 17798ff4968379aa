/*
 * Mutable holder for a provider's token, open id and profile fields.
 */
package nordaria.login;

public class ThirdPartyUser {

    public String accessToken;
    public String openId;
    public String nickname;
    public String avatarUrl;

}
