/*
 * Gathers shared constants and base types for a list of selectable items. The negative
 * SHOW_SPEECH_* codes name where a display request came from, and the power-of-two FROM_* values
 * name the input source. ItemEntry supplies each row's data and CustomItem each row's view, and
 * CustomItem's item type decides through isMapType whether a row counts as map-related.
 */
package net.fennora.sytaren.common.inter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;

/**
 * @Description: 我想说多轮页面常量
 */

public interface SpeechConstant {
    /**
     * Shifting -1 left by 31 keeps only the sign bit, which gives Integer.MIN_VALUE (0x80000000).
     * That value cannot collide with the small negative codes below.
     */
    int SHOW_SPEECH_RESET = 0xFFFFFFFF<<31;
    int SHOW_SPEECH_BY_DEFAULT = -1;
    int SHOW_SPEECH_FROM_WX = -2;
    int SHOW_SPEECH_FROM_NAVI_SEARCH = -4;
    int SHOW_SPEECH_FROM_QQ_MUSIC_SEARCH = -3;
    int SHOW_SPEECH_HOME_ADDRESS = -5;
    int SHOW_SPEECH_COMPANY_ADDRESS = -6;
    int SHOW_SPEECH_FROM_XMLY = -7;
    int SHOW_SPEECH_FROM_MAIN = -100;

    @Retention(RetentionPolicy.SOURCE)
    @interface ShowSpeechType {
    }

    /**
     * Each nonzero value is a distinct power of two, so several sources can be OR'ed into one int
     * and tested with a mask. FROM_DEFAULT sets no bit.
     */
    int FROM_DEFAULT = 0;
    int FROM_PHONE = 1;
    int FROM_VIRTUAL_SCREEN = 2;
    int FROM_MVW = 4;
    int FROM_KEY_CONTROL = 8;
    int FROM_WRC = 16;
    int SHOW_SPEECH_FROM_ONE_SHOT = 32;
    @Retention(RetentionPolicy.SOURCE)
    @interface SpeechFrom {
    }

    /**
     * This is not a compile-time constant. Reading it initializes the interface, which calls
     * MainApplication.getInstance(), so the application instance must already exist.
     */
    String DEFAULT_WVW_WORDS = MainApplication.getInstance().getString(R.string.default_wvw_word);

    @Retention(RetentionPolicy.SOURCE)
    @interface CustomItemType{
        int ITEM_TYPE_DEFAULT = 1 ;
        int ITEM_TYPE_NAV = 1<<1;
        int ITEM_TYPE_UPDATE_HOME = 1<<2;
        int ITEM_TYPE_UPDATE_COMPANY = 1<<3;
    }

    /**
     * 自定义样式实体 如果需要默认加载 继承ItemEntry即可
     */
    abstract class ItemEntry implements Serializable {
        public abstract String getTitle();

        public abstract String getSubTitle();

        public abstract String getDescription();

        public abstract Drawable getDrawable(ImageView imageView);
        
        public boolean hasDrawable(int mirrorCardType) {
            return false;
        }

        /**
         * Defaults to the title, so a subclass overrides it only when the spoken text should
         * differ from the displayed text.
         */
        public String ttsContent() {
            return getTitle();
        }

        public Bundle extra;
    }


    abstract class CustomItem implements Serializable{
        /**
         * 自定义样式
         * @param context 上下文
         * @param itemEntry 数据
         * @param position 索引
         * @param convertView 转化View
         * @return View
         */
        public abstract View bindView(Context context, ItemEntry itemEntry, int position, View convertView);

        /**
         * 自定义Item 类型
         * @return CustomItemType
         */
        @CustomItemType
        public int getCustomItemType(){
            return CustomItemType.ITEM_TYPE_DEFAULT;
        }

        public String keyWords;

        /**
         * Tests each of the three map-related bits separately. For example, type 6 (NAV plus
         * UPDATE_HOME) gives true, while the default type 1 gives false.
         */
        public boolean isMapType() {
            return (getCustomItemType() & CustomItemType.ITEM_TYPE_NAV)  == CustomItemType.ITEM_TYPE_NAV
                    || (getCustomItemType() & CustomItemType.ITEM_TYPE_UPDATE_HOME) == CustomItemType.ITEM_TYPE_UPDATE_HOME
                    || (getCustomItemType() & CustomItemType.ITEM_TYPE_UPDATE_COMPANY) == CustomItemType.ITEM_TYPE_UPDATE_COMPANY;
        }
        public void  setSelectIndex(int index){
        }

        public Drawable getMirrorItemBackGroundColor(Context context){
            return  context.getResources().getDrawable(R.drawable.selector_mirror_center);
        }

        public int getMirrorItemSelectedColor(Context context){
            return  context.getResources().getColor(R.color.color_2196f3);
        }
    }
}
