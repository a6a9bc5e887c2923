package net.fennora.sytaren.navi.layer.model;

import net.fennora.sytaren.navi.layer.MirrorBaseDriver;

/**
 * The model of the destination and search pages: it starts route planning to a picked address
 * (MirrorBaseModel.navigation).
 */
public class MirrorDestinationModel extends MirrorBaseModel {

    /**
     * Adds nothing to MirrorBaseModel.
     */
    public MirrorDestinationModel(MirrorBaseDriver driver) {
        super(driver);
    }
}
