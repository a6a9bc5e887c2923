package net.fennora.sytaren.system.view.sub_inter;

import java.util.List;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;

/**
 * Album picker. getAlbumList delivers the albums, and a chosen album opens its image list.
 */
public interface IGalleryView {
    void onClickTopLeftButton();

    void setTopTitle();

    void getAlbumList(List<PhotoUpImageBucket> albumList);

    void showSubImageListFragment(PhotoUpImageBucket pbItem);
}

