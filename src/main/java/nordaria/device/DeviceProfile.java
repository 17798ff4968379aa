package nordaria.device;

/**
 * Values the app may set to replace what analytics would detect itself: the user id, channel,
 * device model and network type. Unset values are null (deviceType -1), and analytics then uses
 * its own.
 */
public class DeviceProfile implements Cloneable {

    public String userId;
    public String channel;
    public String model;
    public int deviceType = -1;

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getModel() {
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public DeviceProfile clone() {
        try {
            return (DeviceProfile) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
