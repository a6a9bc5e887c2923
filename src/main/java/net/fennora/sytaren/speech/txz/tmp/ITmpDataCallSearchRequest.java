package net.fennora.sytaren.speech.txz.tmp;

/**
 * A contact search: by name, keywords or (part of) a number. Action 1 calls the spoken number
 * directly.
 */
public class ITmpDataCallSearchRequest {
    /**
     * Only action 1 has a meaning stated here; other values are stored unchecked.
     */
    private final int action;
    private final String name;
    /**
     * The array is kept as given, not copied, so the caller's later changes show through.
     */
    private final String[] keywords;
    private final String number;
    /**
     * prefix_num and suffix_num hold the start and end of a number when only part of it was
     * spoken.
     */
    private final String prefix_num;
    private final String suffix_num;

    public ITmpDataCallSearchRequest(int action, String name, String[] keywords, String number, String prefix_num, String suffix_num) {
        this.action = action;
        this.name = name;
        this.keywords = keywords;
        this.number = number;
        this.prefix_num = prefix_num;
        this.suffix_num = suffix_num;
    }

    public int getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public String getNumber() {
        return number;
    }

    public String getPrefix_num() {
        return prefix_num;
    }

    public String getSuffix_num() {
        return suffix_num;
    }
}
