package net.fennora.sytaren.speech.txz.tmp;

/**
 * An installed app the engine may open by name.
 */
public class ITmpDataAppItemInfo {
    private final String name;
    private final String packageName;
    /**
     * The constructor checks none of the fields, so any of them may be null.
     */
    private final String alias;

    public ITmpDataAppItemInfo(String name, String packageName, String alias) {
        this.name = name;
        this.packageName = packageName;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAlias() {
        return alias;
    }
}
