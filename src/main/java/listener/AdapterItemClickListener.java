package listener;

/**
 * The screen that handles a tap in MoreNearbyAdapter's grids (MoreNearbyActivity).
 */
public interface AdapterItemClickListener {
}
