package nordaria.login2;

/**
 * The login manager a PackageRunnable is made for.
 */
public class LoginManager {
}
