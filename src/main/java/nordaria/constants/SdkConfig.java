package nordaria.constants;

import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;

/**
 * Settings of the one-key login page: the listeners told about clicks on its privacy text, and
 * whether the OAID may be read.
 */
public class SdkConfig {
    public static AuthPageActionListener authPageActionListener;
    public static OnClickPrivacyListener onClickPrivacyListener;
    public static PricacyOnClickListener privacyOnClickListener;
    public static boolean enableOaid = true;
}
