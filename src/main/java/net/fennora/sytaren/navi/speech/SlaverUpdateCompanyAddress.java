package net.fennora.sytaren.navi.speech;

import android.content.Context;

import java.util.regex.Pattern;

import net.fennora.sytaren.navi.R;

/**
 * Sets the company address by voice ("设置公司的地址", "把公司设为XX", "公司在XX"), and navigates company
 * ("导航回公司").
 */
public class SlaverUpdateCompanyAddress extends SlaverUpdateAddress {

    /**
     * Asks to set the company address without naming it.
     */
    public static final Pattern navi_update_company_noaddress = Pattern.compile("^(?:我要|我想|帮我)?(?:设置|更改|修改|更新)(?:一下)?(?:我的)?公司(?:的)?(?:地址|位置)?$");
    /**
     * "把公司(的地址)设(置)为XX": the address is group 1.
     */
    public static final Pattern navi_update_company_address = Pattern.compile("^(?:帮我)?(?:把|将)?(?:我的)?公司(?:的)?(?:地址|位置)?(?:设置|设|改|修改|更改|更新)(?:为|成|到)(.+)$");
    /**
     * "公司(的地址)(是|在)XX": the address is group 1.
     */
    public static final Pattern navi_update_company_address2 = Pattern.compile("^(?:我的)?公司(?:的)?(?:地址|位置)?(?:是|在)(.+)$");
    /**
     * The pattern is not anchored to the command: .* on both ends lets "回公司" anywhere match, e.g.
     * "我要回公司看看" or "导航公司".
     */
    private static final Pattern navi_action = Pattern.compile("^.*(?:导航|回|去|到|带我回|带我去)公司.*$");

    public SlaverUpdateCompanyAddress(Context context) {
        super(context);
    }

    @Override
    protected Pattern getNaviUpdateNoaAddress() {
        return navi_update_company_noaddress;
    }

    @Override
    protected Pattern getNaviUpdateAddress() {
        return navi_update_company_address;
    }

    @Override
    protected Pattern getNaviUpdateAddress2() {
        return navi_update_company_address2;
    }

    @Override
    protected Pattern getNaviAction() {
        return navi_action;
    }

    @Override
    protected int getSettingType() {
        // 1 is the company slot, the same one SlaverSimpleNavi reads; home is 0.
        return 1;
    }

    @Override
    protected String getName() {
        return "公司";
    }

    @Override
    protected String getUnderstandString() {
        // ## in the speech_understand_map_query string is replaced by the name.
        return context.getString(R.string.speech_understand_map_query).replace("##", "公司");
    }

    @Override
    protected String getHelpString() {
        return context.getString(R.string.please_input_company);
    }

    @Override
    protected String getSetSuccessString() {
        return context.getString(R.string.speech_navi_update_company_success);
    }

    @Override
    protected String getUnSetString() {
        return context.getString(R.string.please_setting_company);
    }

    /**
     * Distinct from the other address slaver, since the session keeps one slaver per name.
     */
    @Override
    public String getStatFriendlyName() {
        // The same value must not be used by another slaver.
        return "设置公司地址";
    }
}
