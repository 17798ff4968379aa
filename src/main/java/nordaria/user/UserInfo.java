package nordaria.user;

/**
 * The signed-in user as the login service keeps it.
 */
public class UserInfo {

    private final String id;

    public UserInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
