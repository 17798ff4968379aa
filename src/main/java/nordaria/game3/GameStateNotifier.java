/*
 * Sends fixed sound numbers to the game through GameBridge: 1 for starting and 4 for stopped.
 */
package nordaria.game3;

public class GameStateNotifier {

    public static void notifyStarting(){
        GameBridge.sendSoundNumber(1);
    }

    public static void notifyStopped(){
        GameBridge.sendSoundNumber(4);
    }
}
