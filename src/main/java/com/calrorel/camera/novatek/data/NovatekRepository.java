package com.calrorel.camera.novatek.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Menu and current settings of the connected Novatek camera.
 * <ul>
 * <li>menu (cmd 3031): {@code <LIST><Item><Name/><Cmd>2002</Cmd><MenuList><Option><Index>0</Index>
 * <Id>1080P</Id></Option>...</MenuList></Item>...</LIST>}</li>
 * <li>current values (cmd 3014): {@code <Function><Cmd>2002</Cmd><Status>0</Status><Cmd>2003</Cmd>
 * <Status>1</Status>...</Function>}, the Status being the option index (the state id)</li>
 * <li>supported commands (cmd 3002): {@code <Function><Cmd>1001</Cmd><Cmd>1002</Cmd>...}</li>
 * </ul>
 */
public class NovatekRepository implements NovatekDataSource {

    public interface SendCmdResultCallback {
        void onSuccess(String id, String value);

        void onError(String id, int code, String value);
    }

    /**
     * One shared instance, so the menu, states and command list loaded once are seen by every
     * caller.
     */
    private static final NovatekRepository instance = new NovatekRepository();

    /** cmd -> (index -> option text) */
    private final SparseArray<SparseArray<String>> menuItems = new SparseArray<>();
    /** cmd -> setting name */
    private final SparseArray<String> menuNames = new SparseArray<>();
    /** cmd -> current index */
    private final SparseArray<String> curStateIds = new SparseArray<>();
    private final Set<Integer> supportedCmds = new HashSet<>();

    public static NovatekRepository getInstance() {
        return instance;
    }

    @Override
    public void initDataSource(DataSourceSimpleCallBack callBack) {
        // The command list is asked for only after the menu has parsed; an unreadable menu ends
        // the load with error and no second request.
        CameraUtils.sendCmd(Contacts.URL_QUERY_MENU, new CameraUtils.CmdListener() {
            @Override
            public void onResponse(String response) {
                if (!parseMenu(response)) {
                    if (callBack != null) {
                        callBack.error("menu unreadable");
                    }
                    return;
                }
                CameraUtils.sendCmd(Contacts.URL_QUERY_CMD_LIST, new CameraUtils.CmdListener() {
                    @Override
                    public void onResponse(String cmdList) {
                        // An unreadable list keeps the previous set, and success is still
                        // reported.
                        parseCmdList(cmdList);
                        if (callBack != null) {
                            callBack.success();
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // Without the list every command counts as supported.
                        if (callBack != null) {
                            callBack.success();
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callBack != null) {
                    callBack.error(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getStatus(DataSourceSimpleCallBack callBack) {
        CameraUtils.sendCmd(Contacts.URL_QUERY_CUR_STATUS, new CameraUtils.CmdListener() {
            @Override
            public void onResponse(String response) {
                // A status that does not parse reports error and leaves the stored states as they
                // were.
                if (parseStatus(response)) {
                    if (callBack != null) {
                        callBack.success();
                    }
                } else if (callBack != null) {
                    callBack.error("status unreadable");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callBack != null) {
                    callBack.error(e.getMessage());
                }
            }
        });
    }

    /**
     * The options of a setting by index, or null when the camera has no such setting.
     */
    public SparseArray<String> getMenuItem(int cmd) {
        return menuItems.get(cmd);
    }

    public String getMenuName(int cmd) {
        return menuNames.get(cmd);
    }

    /**
     * The current option index of a setting as the camera reported it ("" when unknown).
     */
    public String getCurStateId(int cmd) {
        String id = curStateIds.get(cmd);
        return id == null ? "" : id;
    }

    public void setCurStateId(int cmd, String id) {
        curStateIds.put(cmd, id);
    }

    /**
     * The text of the current option of a setting ("" when unknown).
     */
    public String getCurState(int cmd) {
        String id = curStateIds.get(cmd);
        SparseArray<String> items = menuItems.get(cmd);
        // Both the state and the menu are needed: with options {0:"1080P", 1:"720P"} a state of
        // "1" gives "720P".
        if (TextUtils.isEmpty(id) || items == null) {
            return "";
        }
        try {
            // An index that the menu does not list gives "".
            String text = items.get(Integer.parseInt(id));
            return text == null ? "" : text;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Whether the camera lists the command; true while the list is unknown.
     */
    public boolean cmdIsSupported(int cmd) {
        // Empty means the list was never read or named no other command, so every command counts
        // as supported.
        return supportedCmds.isEmpty() || supportedCmds.contains(cmd);
    }

    /**
     * The menu is replaced only when the XML parses; otherwise the old one stays and false is
     * returned. Items without a numeric Cmd are skipped.
     */
    public synchronized boolean parseMenu(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return false;
        }
        menuItems.clear();
        menuNames.clear();
        NodeList items = document.getElementsByTagName("Item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            int cmd = toInt(childText(item, "Cmd"), -1);
            if (cmd < 0) {
                continue;
            }
            menuNames.put(cmd, childText(item, "Name"));
            SparseArray<String> options = new SparseArray<>();
            // Finds every Option at any depth below the item, in document order.
            NodeList optionNodes = item.getElementsByTagName("Option");
            for (int j = 0; j < optionNodes.getLength(); j++) {
                Element option = (Element) optionNodes.item(j);
                // An Option without a readable Index takes its position j; a repeated index
                // overwrites the earlier option.
                int index = toInt(childText(option, "Index"), j);
                options.put(index, childText(option, "Id"));
            }
            menuItems.put(cmd, options);
        }
        return true;
    }

    /**
     * Pairs each Status with the Cmd just before it, among direct children of the root only.
     * Settings the answer leaves out keep their old state.
     */
    public synchronized boolean parseStatus(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return false;
        }
        int cmd = -1;
        Node root = document.getDocumentElement();
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String text = child.getTextContent().trim();
            if ("Cmd".equals(child.getNodeName())) {
                // A Cmd followed by another Cmd is dropped; a non-numeric Cmd sets -1, so its
                // Status is ignored.
                cmd = toInt(text, -1);
            } else if ("Status".equals(child.getNodeName()) && cmd >= 0) {
                // 3014 is the status query itself, so its pair is not stored as a setting.
                if (cmd != 3014) {
                    curStateIds.put(cmd, text);
                }
                // Reset, so a second Status in a row is not paired with the same Cmd.
                cmd = -1;
            }
        }
        return true;
    }

    /**
     * Unreadable XML keeps the previous set. 3002, the list query itself, is left out, so a list
     * naming only it reads as unknown.
     */
    public synchronized void parseCmdList(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return;
        }
        supportedCmds.clear();
        NodeList cmds = document.getElementsByTagName("Cmd");
        for (int i = 0; i < cmds.getLength(); i++) {
            int cmd = toInt(cmds.item(i).getTextContent(), -1);
            if (cmd >= 0 && cmd != 3002) {
                supportedCmds.add(cmd);
            }
        }
    }

    /**
     * Returns null for empty input or any parse error; the error is logged.
     */
    private static Document parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.e("NovatekRepository parse " + e);
            return null;
        }
    }

    /**
     * Text of the first direct child with that tag, trimmed; deeper elements are not searched.
     * Returns null when there is none.
     */
    private static String childText(Element parent, String tag) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(child.getNodeName())) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    /**
     * Text is trimmed first, so " 2002 " gives 2002. Null, blank or non-numeric text gives
     * fallback.
     */
    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
