package nordaria.exceptions;

import java.util.List;

public final class Exceptions {

    /**
     * Does nothing for a null or empty list. One error is rethrown as it is (checked ones wrapped
     * in a RuntimeException); several are thrown as one RuntimeException that holds the others as
     * suppressed exceptions.
     */
    public static void throwIfAny(List<Throwable> errors) {
        if (errors == null || errors.isEmpty()) {
            return;
        }
        if (errors.size() == 1) {
            Throwable error = errors.get(0);
            if (error instanceof RuntimeException) {
                throw (RuntimeException) error;
            }
            if (error instanceof Error) {
                throw (Error) error;
            }
            throw new RuntimeException(error);
        }
        RuntimeException composite = new RuntimeException(errors.size() + " exceptions occurred");
        for (Throwable error : errors) {
            composite.addSuppressed(error);
        }
        throw composite;
    }
}
