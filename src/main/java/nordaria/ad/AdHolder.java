/*
 * A linked chain of holders, each giving a target class and its subscriber methods.
 */
package nordaria.ad;

import org.greenrobot.eventbus.SubscriberMethod;

public interface AdHolder {
    Class<?> getTargetClass();
    SubscriberMethod[] getAds();

    AdHolder getNext();
}
