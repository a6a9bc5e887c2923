package net.fennora.sytaren.mirror;

/**
 * Colours and backgrounds of the navigation info of a split screen, given by each screen layout.
 */
public interface ISplitScreenMainNaviTheme {

    /** Whether the next-turn icon is tinted with the text colour. */
    boolean enabledNextCrossIconColorFilter();

    /** Whether the navigation info follows the main theme (else its own dark look). */
    boolean naviInfoThemeFollowMainTheme();

    /** Whether the dark look is always used. */
    boolean fixUseDark();

    /**
     * The ...Res methods return drawable or colour resource ids, and the caller resolves them
     * against the current theme.
     */
    int getGoHomeBackgroundRes();

    int getGoHomeTextColorRes();

    int getGoCompanyBackgroundRes();

    int getGoCompanyTextColorRes();

    int getSurplusDistanceTimeColorRes();

    int getSurplusDistanceTimeUnitColorRes();

    int getNextRoadNameColorRes();

    int getNextCrossDistanceColorRes();

    int getNextCrossDistanceEnterColorRes();
}
