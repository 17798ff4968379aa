package nordaria.report;

import nordaria.crash.CrashReporter;

/**
 * Reports the H5 game's errors as caught exceptions, so they are stored and uploaded with the
 * app's crashes.
 */
public class GameErrorReporter {

    public static class GameLoadException extends Exception {
        public GameLoadException(String message) {
            super(message);
        }
    }

    public static class GameJsException extends Exception {
        public GameJsException(String message) {
            super(message);
        }
    }

    public static void reportLoadError(String message) {
        CrashReporter.report(new GameLoadException(message));
    }

    public static void reportJsCrash(String message) {
        CrashReporter.report(new GameJsException(message));
    }
}
