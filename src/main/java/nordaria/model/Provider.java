package nordaria.model;

import nordaria.pair.EventBus;

/**
 * Reached from Holder through its public provider field.
 */
public class Provider {

    public EventBus getSource() {
        throw null;
    }
}
