/*
 * Carries the outcome of one voice-command step for third-party apps: callers fill the public
 * fields, and the overridden getters hand them back to the speech presenter unchanged. The custom
 * item renders each candidate row of a multi-choice list and reuses recycled views through a
 * holder kept in the view tag. doAction does nothing and getObject returns null.
 */
package net.fennora.sytaren.thirdapp.speech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.thirdapp.R;

public class SlaverThirdAppResult extends VoiceSlaver.ProcessResult {
    /**
     * Stays None until a caller assigns a code; getResult returns it as is.
     */
    public VoiceSlaver.ProcessResultCode resultCode = VoiceSlaver.ProcessResultCode.None;
    /**
     * Holds -1 until a caller sets it, and getSelectedIndexFromDialog returns it unchanged.
     */
    public int selectIndex = -1;
    public String ttsString;
    public int page;
    private Context appContext;
    private SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry item, int index, View convertView) {
            ViewHolder holder;
            // A new row is inflated and tagged with a holder only when no recycled view is passed
            // in; a recycled view already carries its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_other, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_other_index);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_other_name);
            // Rows show 1-based numbers, so the item at index 0 is displayed as "1".
            holder.indexView.setText(String.valueOf(index+1));
            holder.nameView.setText(item.getTitle());
            return convertView;
        }
    };
    public boolean switchEasyConnect;
    public boolean mExitApp;

    public SlaverThirdAppResult(){
        appContext = MainApplication.getInstance();
    }

    @Override public void doAction() {
    }

    @Override
    public SpeechConstant.CustomItem getCustomItem() {
        return customItem;
    }

    @Override public Object getObject() {
        return null;
    }

    @Override public VoiceSlaver.ProcessResultCode getResult() {
        return resultCode;
    }

    @Override public String getTTS() {
        return ttsString;
    }

    @Override public int getRefreshPage() {
        return page;
    }

    @Override public int getSelectedIndexFromDialog() {
        return selectIndex;
    }

    @Override
    public boolean switchECFront() {
        return switchEasyConnect;
    }

    class ViewHolder{
        TextView indexView;
        TextView nameView;
    }
}
