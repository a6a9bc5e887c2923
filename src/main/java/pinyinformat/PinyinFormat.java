package pinyinformat;

/** Output format of PinyinConverter. */
public class PinyinFormat {
    /**
     * Both fields default to PREFERRED, the only value of each enum.
     */
    public CaseType caseType = CaseType.PREFERRED;
    public ToneType toneType = ToneType.PREFERRED;
}
