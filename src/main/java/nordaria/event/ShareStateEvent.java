package nordaria.event;

/**
 * Posted when the game's share view opens or closes; visible tells which.
 */
public class ShareStateEvent {

    private final boolean visible;

    public ShareStateEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
