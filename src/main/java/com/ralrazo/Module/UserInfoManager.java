package com.ralrazo.Module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralrazo.request.GetUserInfoRequest.GetUserInfoResult;
import com.google.gson.Gson;

import nordaria.helper.SettingsPrefs;
import nordaria.util2.ConfigParser;

public class UserInfoManager {

    @Keep
    public static class UserInfo {

        public String petAvatar;
        public int patch;
        public long createTime;
        public String lastWishTime;

        public int wishBadge;

        public int treasureChestKey;
    }


    public volatile UserInfo userInfo;

    public static class InstanceHolder {
        public static UserInfoManager instance = new UserInfoManager();
    }


    public Gson gson = new Gson();

    public static UserInfoManager getInstance() {
        return InstanceHolder.instance;
    }


    public UserInfoManager() {
        String s = SettingsPrefs.getSettingString("config_key_user_info", "");
        if (!TextUtils.isEmpty(s)) {
            userInfo = gson.fromJson(s, UserInfo.class);
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    public long getCreateTime() {
        return userInfo != null ? userInfo.createTime : -1L;
    }

    /**
     * 获取上次更换的宠物模型
     */
    public String getPetAvatar() {
        return userInfo != null ? userInfo.petAvatar : null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void resetUserInfo() {
        UserInfo info = new UserInfo();
        userInfo = info;
    }


    public void saveUserInfo() {
        SettingsPrefs.putSettingString("config_key_user_info",
                new Gson().toJson(userInfo));
    }


    public void setPetAvatar(String avatar) {
        if (userInfo == null) {
            return;
        }
        userInfo.petAvatar = avatar;
        saveUserInfo();
    }


    public void updateFromResult(GetUserInfoResult result) {
        userInfo = ConfigParser.fromJson(
                ConfigParser.toJson(result.response),
                UserInfo.class
        );
    }
}
