package com.ralrazo.UI.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.ralrazo.UI.R;
import com.ralrazo.request.RequestManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nordaria.util.ThrottleUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a user does on the way in: the SMS login screen, taps, and reading the code off the phone. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Runs the main looper (and so the request callbacks) until done holds, at most 15 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Lets the requests a tap started (and the ones their answers start) come back. */
    public static void settle() throws InterruptedException {
        RequestQueue queue = RequestManager.getInstance().getRequestNormalQueue();
        int[] quiet = {0};
        idleUntil(() -> (quiet[0] = inFlight(queue) == 0 ? quiet[0] + 1 : 0) >= 5);
    }

    /** How many requests the queue holds now (each is looked at, none is cancelled). */
    private static int inFlight(RequestQueue queue) {
        int[] count = {0};
        queue.cancelAll(request -> {
            count[0]++;
            return false;
        });
        return count[0];
    }

    public static void click(View view) throws InterruptedException {
        ThrottleUtil.lastClickTime = -1L;
        view.performClick();
        settle();
    }

    /** The code in the last text the stand-in's SMS gateway sent to the phone. */
    public static String smsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(serverGet("/standin/sms?phone=" + phone, null));
        return m.find() ? m.group(1) : null;
    }

    /** What the stand-in answers to a GET of the path with the token (the server's side of things). */
    public static String serverGet(String path, String token) throws Exception {
        URLConnection connection = new URL("http://" + System.getProperty("tq.standin") + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("x-tq-token", token);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static SmsLoginActivity open(Intent intent) {
        return Robolectric.buildActivity(SmsLoginActivity.class, intent).setup().get();
    }

    /** Asks for a code for the phone (terms accepted) and returns the screen. */
    public static SmsLoginActivity requestCode(SmsLoginActivity screen, String phone) throws InterruptedException {
        screen.protocolCheckBox.setChecked(true);
        screen.phoneEdit.setText(phone);
        click(screen.getCodeButton);
        return screen;
    }

    public static void enterCode(SmsLoginActivity screen, String code) throws InterruptedException {
        screen.smsCodeView.setText(code);
        click(screen.findViewById(R.id.sms_login_btn));
    }

    /** The whole SMS login of the phone on a fresh login screen. */
    public static void logIn(String phone) throws Exception {
        SmsLoginActivity screen = requestCode(open(new Intent(RuntimeEnvironment.getApplication(), SmsLoginActivity.class)), phone);
        enterCode(screen, smsCode(phone));
    }
}
