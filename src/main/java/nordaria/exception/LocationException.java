package nordaria.exception;

/**
 * A location failure, reported with its description.
 */
public class LocationException extends Exception {

    public LocationException(String message) {
        super(message);
    }
}
