/*
 * Keeps what a NokeLock's token reply set in one process-wide instance, so later orders can read
 * the token, chip type, device type and version from it. Fields stay null or zero until their
 * setters run, and getToken hands back the stored array itself.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

/**
 * What a NokeLock told in its token reply: the token for later orders, chip, device type, version.
 */
public class NokeLockParams {

    private static NokeLockParams sInstance;

    private byte[] token;
    private byte chipType;
    private byte deviceType;
    private String version;

    /**
     * Creates the shared instance on first use; synchronized so two first callers cannot each make
     * their own.
     */
    public static synchronized NokeLockParams getInstance() {
        if (sInstance == null) {
            sInstance = new NokeLockParams();
        }
        return sInstance;
    }

    public byte[] getToken() {
        return token;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public byte getChipType() {
        return chipType;
    }

    public void setChipType(byte chipType) {
        this.chipType = chipType;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
