package net.fennora.sytaren.phone.model;

/**
 * One call-log row. type is the CallLog.Calls type as text ("1" incoming, "2" outgoing,
 * "3" missed); time is already formatted for display.
 */
public class CallLogUnit {
    private final String name;
    private final String number;
    /**
     * Compare type as text ("1", "2", "3"), not as an int.
     */
    private final String type;
    private final String time;
    private final String bitMapUri;

    /**
     * All fields are final, so a changed call needs a new unit.
     */
    public CallLogUnit(String name, String number, String type, String time, String bitMapUri) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.time = time;
        this.bitMapUri = bitMapUri;
    }

    public String getName() { return name; }
    public String getNumber() { return number; }
    public String getType() { return type; }
    public String getTime() { return time; }
    public String getBitMapUri() { return bitMapUri; }
}
