/*
 * Turns spoken commands about the home and company addresses into stored destinations and
 * notifications. getSettingValue extracts the address text from the command. updateAddress writes
 * the chosen place through UserDestinationsDao and posts an EventBus event carrying the key, a
 * source code and the title.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.SlaverUpdateCompanyAddress;
import net.fennora.sytaren.navi.speech.SlaverUpdateHomeAddress;
import net.fennora.sytaren.speech.DestinationUpdateEntity;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.presenter.VoicePresenter;

import org.greenrobot.eventbus.EventBus;

public class UpdateAddressUtils {
    /**
     * Parses the home (key 0) and company (key 1) address updates from the speech text.
     * @param search
     * @return
     */
    public static Map<Integer,String> getSettingValue(String search) {
        Map<Integer,String> map = new HashMap<>();
        Matcher noAddress = SlaverUpdateHomeAddress.navi_update_home_noaddress.matcher(search);
        Matcher address = SlaverUpdateHomeAddress.navi_update_home_address.matcher(search);
        Matcher addressL = SlaverUpdateHomeAddress.navi_update_home_address2.matcher(search);
        // Patterns are tried in order with matches(), so the whole text must fit a pattern. The
        // no-address form maps key 0 to an empty string, and the other forms map it to capture
        // group 1. The key is left out when no pattern matches. Home and company keys can both
        // appear in one map.
        if (noAddress.matches()){
            map.put(0,"");
        } else if (address.matches()){
            map.put(0,address.group(1));
        } else if (addressL.matches()){
            map.put(0,addressL.group(1));
        }
        Matcher companyNoAddress = SlaverUpdateCompanyAddress.navi_update_company_noaddress.matcher(search);
        Matcher companyAddress = SlaverUpdateCompanyAddress.navi_update_company_address.matcher(search);
        Matcher companyAddressL = SlaverUpdateCompanyAddress.navi_update_company_address2.matcher(search);
        if (companyNoAddress.matches()){
            map.put(1,"");
        } else if (companyAddress.matches()){
            map.put(1,companyAddress.group(1));
        } else if (companyAddressL.matches()){
            map.put(1,companyAddressL.group(1));
        }
        return map;
    }

    public static void updateAddress(Context context, int key, NaviSpeechItem naviSpeechItem) {
        // Keys 0 and 1 pass the speech item's coordinates and title to the store. The event below
        // is posted either way.
        if(key == 0){
            UserDestinationsDao.get().update(context,0,new LatLng(naviSpeechItem.getLat(),naviSpeechItem.getLng()),naviSpeechItem.getTitle());
        } else if (key == 1){
            UserDestinationsDao.get().update(context,1,new LatLng(naviSpeechItem.getLat(),naviSpeechItem.getLng()),naviSpeechItem.getTitle());
        }
        // code is 1 when the current voice session comes from the home or company address source,
        // otherwise 0.
        int code = VoicePresenter.getPresenter().getSpeechSource() == SpeechSource.COMPANY_ADDRESS || VoicePresenter.getPresenter().getSpeechSource() == SpeechSource.HOME_ADDRESS ? 1 :0 ;
        DestinationUpdateEntity entity = new DestinationUpdateEntity(key, code, naviSpeechItem.getTitle());
        // Key 0 posts the home edit event; any other key posts the company edit event.
        EventCenter eventCenter = new EventCenter<>( key == 0 ? EventCenter.EVENT_HOME_ADDRESS_EDIT : EventCenter.EVENT_COMPANY_ADDRESS_EDIT, entity);
        EventBus.getDefault().post(eventCenter);
    }
}
