package net.fennora.custom.home.palace_grid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.regex.Pattern;

/**
 * What a grid item and the host see of the holder of a palace grid pager.
 */
public interface IPalaceGridHolder {
    void release();
    void setMessageHandler(Handler handler);
    /**
     * Remove, move and find each take the grid object, its key, or a position; find can also take
     * a pattern.
     */
    void addPalaceGridList(List<PalaceGrid> newPalaceGrid);
    void addPalaceGridList(int position, List<PalaceGrid> newPalaceGrid);
    void addPalaceGrid(PalaceGrid newPalaceGrid);
    void addPalaceGrid(int position, PalaceGrid newPalaceGrid);
    void removePalaceGrid(PalaceGrid palaceGrid);
    void removePalaceGrid(String key);
    void removePalaceGrid(int position);
    void movePalaceGrid(PalaceGrid moveObject, int toPosition);
    void movePalaceGrid(String key, int toPosition);
    void movePalaceGrid(int fromPosition, int toPosition);
    int findPositionWithPalaceGrid(PalaceGrid palaceGrid);
    int findPositionWithPalaceGrid(String key);
    int findPositionWithPalaceGrid(Pattern pattern);
    void setCurrentItem(int currentItem);
    void setItemSize(int row, int column);
    void setItemSize(int row, int column, int horizontalBlankStep, int verticalBlankStep);
    /**
     * In PalaceGridPager this is the fraction of the width left free on each side. 0.1 leaves 80%
     * for the grid.
     */
    void setHorizontalMinPageOffset(float offset);
    int getCurrentItem();
    int getPageCount();
    void notifyDataSetChanged();
    void setOnLayoutChangedListener(OnLayoutChangedListener listener);
    void setOnPageChangeListener(OnPageChangeListener listener);
    void setOnLayerActionListener(OnLayerActionListener listener);
    void setOnPalaceGridClickListener(OnPalaceGridClickListener listener);
    void sendMessage2Item(PalaceGrid palaceGrid, Message message);
    void sendMessage2Item(String key, Message message);
    void sendMessage2AllItem(Message message);
    void addLayer(Class<?> layer, Bundle bundle);
    void replaceLayer(Class<?> layer, Bundle bundle);
    void replaceAllLayer(Class<?> layer, Bundle bundle);
}
