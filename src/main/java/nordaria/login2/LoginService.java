package nordaria.login2;

import android.content.Context;

import nordaria.user.UserInfo;

// 登录服务
public interface LoginService {
    void release(); // 释放资源
    void startLogin(); // 启动登录

    void logout(); // 注销登录
    void refresh(); // 刷新用户信息

    String getPhone(); // 获取手机号
    void setAccount(String account); // 设置账号
    String getAccessToken(); // 获取访问令牌
    void saveToken(String token); // 保存令牌
    String getUserId(); // 获取用户id
    String getSecret(); // 获取秘钥
    void setUserInfo(UserInfo info); // 保存用户信息
    UserInfo getUserInfo(); // 获取用户信息
    void saveUserId(String userId); // 保存用户id
    void clearSession(); // 清空令牌和用户id
    void onError(String message); // 异常消息
    void showMessage(String message); // 展示消息
    String getDeviceInfo(Context context, String key); // 获取设备信息
    String getRegion(); // 获取语言和地区
}
