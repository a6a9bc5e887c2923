package net.fennora.sytaren.speech.inter;

import java.util.regex.Pattern;

import net.fennora.sytaren.speech.mvw.MVWListener;

/**
 * A page that takes both its own wake-up words and TXZ commands. The patterns are the page
 * commands shared by the lists and players.
 */
public interface IVoiceController extends MVWListener, ITxzController {

    /**
     * Page commands; SORT_ASC and SORT_DESC below also accept the bare word, e.g. "正序" as well as
     * "顺序排序".
     */
    Pattern PRE_PAGE = Pattern.compile("上一页|上页|前一页");

    Pattern NEXT_PAGE = Pattern.compile("下一页|下页|后一页");

    Pattern SORT_ASC = Pattern.compile("(正序|顺序)(排列|排序|播放)?");

    Pattern SORT_DESC = Pattern.compile("(倒序|逆序)(排列|排序|播放)?");
}
