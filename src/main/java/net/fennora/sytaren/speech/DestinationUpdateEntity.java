package net.fennora.sytaren.speech;

/**
 * Posted (event 1100 home, 1101 company) when a stored destination changes.
 */
public class DestinationUpdateEntity {
    /**
     * 0 home, 1 company.
     */
    private final int type;
    /**
     * 1 when the change came from the voice flow that sets home or company, else 0 or -1.
     */
    private final int code;
    private final String address;

    /**
     * Nothing is checked; the values are stored as passed.
     */
    public DestinationUpdateEntity(int type, int code, String address) {
        this.type = type;
        this.code = code;
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }
}
