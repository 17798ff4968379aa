package nordaria.game3;

/**
 * A call to the game's JS side held until the game runs: the action, its JSON message and the
 * interface it goes to.
 */
public class GameCall {

    private final int action;
    private final String nativeData;
    private final String interfaceType;

    public GameCall(int action, String nativeData, String interfaceType) {
        this.action = action;
        this.nativeData = nativeData;
        this.interfaceType = interfaceType;
    }

    public int getAction() {
        return action;
    }

    public String getNativeData() {
        return nativeData;
    }

    public String getInterfaceType() {
        return interfaceType;
    }
}
