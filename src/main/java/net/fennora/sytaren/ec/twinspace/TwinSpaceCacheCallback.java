package net.fennora.sytaren.ec.twinspace;

import java.util.List;

/** Answers of getTwinSpaceCacheInfo / clearTwinSpaceCacheInfo. */
public interface TwinSpaceCacheCallback {
    void onTwinSpaceCacheInfo(List<TwinSpaceApp> appList);

    /**
     * This carries no data; call getTwinSpaceCacheInfo again to get the new sizes.
     */
    void onTwinSpaceCacheClear();
}
