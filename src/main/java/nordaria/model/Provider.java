/*
 * getSource never returns an EventBus; throw null raises NullPointerException.
 */
package nordaria.model;

import org.greenrobot.eventbus.EventBus;

public class Provider {

    public EventBus getSource() {
        throw null;
    }
}
