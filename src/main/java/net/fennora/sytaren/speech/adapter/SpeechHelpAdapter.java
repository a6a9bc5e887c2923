/*
 * Builds a list of voice-command help cards, each a text whose first line is a category title and
 * whose remaining lines are example phrases. The constructor fills the list, adding some entries
 * only when config or engine checks allow them. getView styles each text with size and color spans
 * and binds it to an ExpandableTextView. A SparseBooleanArray shared across all rows holds the
 * expand state, and expanding one card marks the other positions in it.
 */
package net.fennora.sytaren.speech.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class SpeechHelpAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each entry is one card; lines are separated by "\n", and getView depends on that separator
     * to find span offsets.
     */
    private ArrayList<String> helpTexts = new ArrayList<>();
    /**
     * Shared by every row and passed to ExpandableTextView.setText, which reads and stores
     * per-position state in it; in that library a true value marks a position as collapsed.
     */
    private SparseBooleanArray expandStates = new SparseBooleanArray();

    public SpeechHelpAdapter(Context context) {
        this.context = context;
        String navi = "地图导航\n“导航到黄鹤楼”\n“去北京怎么走”\n“我要回家”";
        helpTexts.add(navi);
        String telPhone = "打电话\n“给老婆打电话”\n“打电话给妈妈”\n“呼叫114”\n“拨打老婆的电话”";
        helpTexts.add(telPhone);
        String music = "听音乐\n“来首歌”\n“播放音乐”\n“来一首忘情水”\n“我想听小苹果”\n“下一曲”\n“我想听在线音乐”";
        helpTexts.add(music);
        // The open-app card is left out when Config.isFord() returns true, so the list holds
        // between five and seven cards.
        if(!Config.isFord()){
            String openApp = "打开应用\n“打开微信”";
            helpTexts.add(openApp);
        }
        String weather = "查询天气\n“今天天气怎么样”";
        helpTexts.add(weather);
        String date = "查询日期\n“今天多少号”\n“今天星期几”\n“今天农历多少”";
        helpTexts.add(date);
        if (EngineManager.getSupportSettings().supportSpeechWakeup()) {
            // The %s placeholder is filled with SpeechConstant.DEFAULT_WVW_WORDS, and this card is
            // added only when the engine reports wake-up support.
            String wakeup = String.format("语音唤醒词设置\n“给你取个名字叫%s”\n“封你为杨贵妃”\n“给你赐名为杨贵妃”",
                    SpeechConstant.DEFAULT_WVW_WORDS
            );
            helpTexts.add(wakeup);
        }

    }

    @Override
    public int getCount() {
        return helpTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_help, null);
            holder.expandTextView = convertView.findViewById(R.id.expand_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because the row may be recycled for another
        // position, and the closure captures this call's position.
        holder.expandTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                L.e("SpeechHelpAdapter", "----onExpandStateChanged----------" + isExpanded +
                        "------" + expandStates.toString());
                // When this card expands, every other position is set to true in the shared array
                // and the list is redrawn, so the other rows are rebound as collapsed; collapsing
                // triggers nothing.
                if (isExpanded) {
                    for (int i = 0; i < helpTexts.size(); i++) {
                        if (i != position) {
                            expandStates.put(i, true);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        String showText = helpTexts.get(position);

        SpannableString spanableInfo = new SpannableString(showText);
        // The theme is fetched on each bind, so rows redrawn after a theme change pick up the
        // current text color.
        Theme theme = ThemeManager.get().getPhoneTheme();
        String[] lines = showText.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                //标题行，如“地图导航”
                spanableInfo.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.x54)), 0,
                        lines[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Main)),
                        0, lines[0].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                //示例行的起始位置：前面各行长度加换行符
                int start = 0;
                for (int j = 0; j < i; j++) {
                    start += lines[j].length() + 1;
                }
                // AbsoluteSizeSpan takes the pixel value from getDimension, so example lines use
                // the x42 size and the title uses x54.
                spanableInfo.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.x42)), start,
                        start + lines[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Main)),
                        start, start + lines[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

            }
        }
        // Passing the shared array and the position lets the view restore this card's expand state
        // when it is rebound.
        holder.expandTextView.setText(spanableInfo, expandStates, position);
        return convertView;
    }

    class ViewHolder {
        ExpandableTextView expandTextView;
    }

}
