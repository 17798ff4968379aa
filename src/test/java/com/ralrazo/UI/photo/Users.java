package com.ralrazo.UI.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.SmsLoginActivity;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListRequest;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListRequestParams;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListResult;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadRequest;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadRequestParams;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadResult;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nordaria.account.AccountManager;
import nordaria.util.ThrottleUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Test support: a connected network, the main looper run while the stand-in answers, and an SMS login as a user does it. */
public final class Users {

    /** A small picture as a data URL, the form in which the game hands over a photo. */
    public static final String PET_PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4dSIKiBggFAA9nghxE3A/7wAAAABJRU5ErkJggg==";

    private Users() {
    }

    /** A connected Wi-Fi network, named as the app's network checks read it. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** Runs the main looper for a while, giving the request threads time to answer. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s), for answers that take a while under load. */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static void click(android.view.View view) throws InterruptedException {
        ThrottleUtil.lastClickTime = -1L;
        view.performClick();
        idle();
    }

    /** Uploads a photo as the logged-in user, the request the publish screen sends; returns its id. */
    public static long uploadPhoto() throws Exception {
        java.io.File file = java.io.File.createTempFile("pet", ".png");
        java.nio.file.Files.write(file.toPath(), java.util.Base64.getDecoder().decode(PET_PNG.substring(PET_PNG.indexOf(',') + 1)));
        PetPhotoUploadRequestParams params = new PetPhotoUploadRequestParams();
        params.setFile(file.getAbsolutePath());
        final boolean[] done = {false};
        new PetPhotoUploadRequest().requestBackground(params, new PetPhotoUploadRequest.PetPhotoUploadOnResponseListener() {
            @Override
            public void onRequestSuccess(PetPhotoUploadResult result) {
                done[0] = true;
            }

            @Override
            public void onRequestFail(PetPhotoUploadResult result) {
            }
        });
        until(() -> done[0]);
        if (!done[0]) {
            throw new AssertionError("upload failed");
        }
        final long[] newest = {0};
        new PetPhotoListRequest().requestBackground(new PetPhotoListRequestParams().setPage(1).setPageSize(1),
                new PetPhotoListRequest.PetPhotoListOnResponseListener() {
                    @Override
                    public void onRequestSuccess(PetPhotoListResult result) {
                        newest[0] = result.response.items.get(0).id;
                    }

                    @Override
                    public void onRequestFail(PetPhotoListResult result) {
                    }
                });
        until(() -> newest[0] != 0);
        return newest[0];
    }

    /** Logs in on the SMS screen with the code the stand-in texted to the phone; returns the user id. */
    public static long smsLogin(String phone) throws Exception {
        AccountManager.getInstance().logout();
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmsLoginActivity.class)).setup().get();
        sms.phoneEdit.setText(phone);
        sms.protocolCheckBox.setChecked(true);
        org.robolectric.shadows.ShadowToast.reset();
        click(sms.getCodeButton);
        until(() -> "已发送短信验证码".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        URL inbox = new URL("http://" + System.getProperty("tq.standin") + "/standin/sms?phone=" + phone);
        try (InputStream in = inbox.openStream()) {
            Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            m.find();
            sms.smsCodeView.setText(m.group(1));
        }
        click(sms.findViewById(R.id.sms_login_btn));
        until(() -> AccountManager.getInstance().isLoggedIn());
        if (!AccountManager.getInstance().isLoggedIn()) {
            throw new AssertionError("SMS login failed for " + phone);
        }
        return AccountManager.getInstance().getLoginInfo().userId;
    }
}
