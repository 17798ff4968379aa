package nordaria.remind;

/**
 * The city whose weather the push reminders are about: a city code in name, or the located city
 * when auto is set, with the push type it was chosen under.
 */
public class RemindCity {

    private String name;
    private boolean auto;
    private String pushType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getPushType() {
        return pushType;
    }

    /**
     * Records the push type the reminder goes out through.
     */
    public void saveCity(String pushType) {
        this.pushType = pushType;
    }
}
