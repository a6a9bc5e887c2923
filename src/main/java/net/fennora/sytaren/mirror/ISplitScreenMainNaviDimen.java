package net.fennora.sytaren.mirror;

/**
 * Text sizes (dimension resources) and wording of the navigation info of a split screen, given by
 * each screen layout.
 */
public interface ISplitScreenMainNaviDimen {

    /**
     * Each of these returns a dimension resource id, not a pixel size. The caller resolves it for
     * its screen.
     */
    int getSurplusDistanceTimeDimen();

    int getSurplusDistanceTimeUnitDimen();

    int getNextRoadNameDimen();

    int getNextCrossDistanceDimen();

    int getNextCrossDistanceUnitDimen();

    int getNextCrossDistanceEnterDimen();

    /** Text after the distance to the next turn, e.g. "后进入". */
    String getNextCrossDistanceEnterText();
}
