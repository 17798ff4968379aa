package nordaria.account;

/**
 * Parent of the account listeners.
 */
public interface BaseListener {
}
