package net.fennora.sytaren.speech.inter;

import java.util.regex.Pattern;

/**
 * A page that takes TXZ commands: it names the business domains (biz types) the engine should
 * favour while the page is on top.
 */
public interface ITxzController extends IBaseController {

    /**
     * Matches back commands, such as 返回, 退出上一页 or 关闭当前页. With matches(), the whole text must be
     * one of these.
     */
    Pattern BACK = Pattern.compile("(返回|退出|关闭)(上一页|上一级|页面|当前页面?)?");

    /**
     * Domains of the page, or null for the common ones.
     */
    String[] getBizTypes();
}
