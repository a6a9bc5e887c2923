package net.fennora.sytaren.thirdapp.inter;

import net.fennora.sytaren.thirdapp.present.AppListNewPositionHelper;

/** The list where apps are added to or removed from the home. */
public interface AppListNewView extends AppListBaseView {

    /** The rows are built: home apps, the orientation row, the title and the other installed apps. */
    void onDataLoad(AppListNewPositionHelper positionHelper);

    /** The orientation settings are asked for. */
    void onOpenLandScape();
}
