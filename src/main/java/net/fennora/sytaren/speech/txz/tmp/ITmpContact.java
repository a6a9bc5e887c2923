package net.fennora.sytaren.speech.txz.tmp;

/**
 * A contact exchanged with the engine: found by a contact search, or the other side of a call.
 */
public class ITmpContact {
    /**
     * Mutable and unsynchronised; the fields stay null and 0 until their setters run.
     */
    private String name;
    private String num;
    /**
     * An int cannot hold a time in epoch milliseconds without overflow; check the unit before
     * storing one.
     */
    private int lastTimeContacted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getLastTimeContacted() {
        return lastTimeContacted;
    }

    public void setLastTimeContacted(int lastTimeContacted) {
        this.lastTimeContacted = lastTimeContacted;
    }
}
