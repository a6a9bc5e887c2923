package net.fennora.sytaren.navi.speech;

import android.content.Context;

import java.util.regex.Pattern;

import net.fennora.sytaren.navi.R;

/**
 * Sets the home address by voice ("设置家的地址", "把家设为XX", "家在XX"), and navigates home
 * ("导航回家").
 */
public class SlaverUpdateHomeAddress extends SlaverUpdateAddress {

    /**
     * Asks to set the home address without naming it.
     */
    public static final Pattern navi_update_home_noaddress = Pattern.compile("^(?:我要|我想|帮我)?(?:设置|更改|修改|更新)(?:一下)?(?:我的)?家(?:的)?(?:地址|位置)?$");
    /**
     * "把家(的地址)设(置)为XX": the address is group 1.
     */
    public static final Pattern navi_update_home_address = Pattern.compile("^(?:帮我)?(?:把|将)?(?:我的)?家(?:的)?(?:地址|位置)?(?:设置|设|改|修改|更改|更新)(?:为|成|到)(.+)$");
    /**
     * "家(的地址)(是|在)XX": the address is group 1.
     */
    public static final Pattern navi_update_home_address2 = Pattern.compile("^(?:我的)?家(?:的)?(?:地址|位置)?(?:是|在)(.+)$");
    /**
     * The pattern is not anchored to the command: "导航回家" and "我想回家了" both match, since both ends
     * take .*.
     */
    private static final Pattern navi_action = Pattern.compile("^.*(?:导航|回|去|到|带我回|带我去)家.*$");

    public SlaverUpdateHomeAddress(Context context) {
        super(context);
    }

    @Override
    protected Pattern getNaviUpdateNoaAddress() {
        return navi_update_home_noaddress;
    }

    @Override
    protected Pattern getNaviUpdateAddress() {
        return navi_update_home_address;
    }

    @Override
    protected Pattern getNaviUpdateAddress2() {
        return navi_update_home_address2;
    }

    @Override
    protected Pattern getNaviAction() {
        return navi_action;
    }

    @Override
    protected int getSettingType() {
        // 0 is the home slot, the same one SlaverSimpleNavi reads; company is 1.
        return 0;
    }

    @Override
    protected String getName() {
        return "家";
    }

    @Override
    protected String getUnderstandString() {
        // ## in the speech_understand_map_query string is replaced by the name.
        return context.getString(R.string.speech_understand_map_query).replace("##", "家");
    }

    @Override
    protected String getHelpString() {
        return context.getString(R.string.please_input_home);
    }

    @Override
    protected String getSetSuccessString() {
        return context.getString(R.string.speech_navi_update_home_success);
    }

    @Override
    protected String getUnSetString() {
        return context.getString(R.string.please_setting_home);
    }

    /**
     * Distinct from the other address slaver, since the session keeps one slaver per name.
     */
    @Override
    public String getStatFriendlyName() {
        // The same value must not be used by another slaver.
        return "设置家的地址";
    }
}
