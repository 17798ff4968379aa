/*
 * Plain mutable holder that pairs a login token with a phone number, exposed through public fields
 * and matching getters and setters.
 */
package nordaria.login2;

/**
 * 登录信息
 */
public final class LoginInfo {
    public String token;
    public String phone;

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }


    public LoginInfo() {
    }
}
