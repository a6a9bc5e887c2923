package net.fennora.sytaren.common.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.fennora.sytaren.common.entity.PageDataInfo;

/**
 * @Description: 候选端业务相关接口
 */

public interface SpeechChoiceActionListener {
    /**
     * Page types split into phone (1 to 3) and mirror (4 to 6) variants of the same poi, route and
     * tel pages.
     */
    public interface VoicePageTypeListener {
        int VOICE_PAGE_TYPE_DEFAULT = 0;
        int VOICE_PAGE_TYPE_PHONE_POI = 1;
        int VOICE_PAGE_TYPE_PHONE_ROUTE = 2;
        int VOICE_PAGE_TYPE_PHONE_TEL = 3;
        int VOICE_PAGE_TYPE_MIRROR_POI = 4;
        int VOICE_PAGE_TYPE_MIRROR_ROUTE = 5;
        int VOICE_PAGE_TYPE_MIRROR_TEL = 6;

        /**
         * Unlike the other markers here this one is kept at runtime, so it can be read through
         * reflection.
         */
        @Retention(RetentionPolicy.RUNTIME)
        public @interface VoicePageType {
        }

        /**
         * @return 当前的page状态
         */
        @VoicePageType
        int getPageVoiceType();
    }

    /**
     * 是否主动退出我想说
     * @param showInnerPage 是否需要跳转到内部主页
     */
    void exitSpeechMultiPage(boolean showInnerPage);

    /**
     * 设置数据
     * @param data 列表数据
     * @param customItem 自定义数据
     * @param recordState 选中状态
     * @param maxCount 展示的页码数
     */
    void setItemData(List<SpeechConstant.ItemEntry> data, SpeechConstant.CustomItem customItem, int recordState, int maxCount);

    /**
     * 重置当前选中索引
     */
    void resetSelectIndex();

    /**
     * 页面当前选中索引
     * @param index 索引
     */
    void setSelectedByVoice(int index);

    /**
     * Reports whether voice recognition is currently running.
     */
    void onVoiceState(boolean running);
    /**
     * 请求结果
     * @param result 请求结果
     * @param state 当前状态
     */
    int refreshItemData(int result, int state);

    /**
     * 返回当前页面信息
     * @return PageDataInfo
     */
    PageDataInfo getPageInfo();

    default void refreshText(String text){

    }
}
