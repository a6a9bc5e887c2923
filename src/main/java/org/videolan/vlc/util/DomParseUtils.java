package org.videolan.vlc.util;

import android.text.TextUtils;

import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MovieRecord;
import com.example.ipcamera.domain.MovieRecordValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the XML the cameras' HTTP interfaces answer.
 * <ul>
 * <li>Novatek command replies: {@code <Function><Cmd>2001</Cmd><Status>0</Status><Value>1</Value>
 * <String>..</String></Function>}</li>
 * <li>Novatek file list: {@code <LIST><ALLFile><File><NAME/><FPATH/><SIZE/><TIMECODE/><TIME/>
 * <ATTR/></File>...</ALLFile></LIST>}</li>
 * <li>MStar file list: {@code <DCIM><file><name/><format/><size/><attr/><time/></file>...
 * <amount/></DCIM>}</li>
 * </ul>
 * A reply that cannot be read gives null (a list parse throws, so the caller can tell a broken list
 * from an empty one).
 */
public class DomParseUtils {

    /**
     * Novatek command reply: the first Cmd, Status, Value and String elements.
     */
    public MovieRecord getParserXml(InputStream inputStream) {
        // A null stream or unreadable XML gives null.
        Document document = parseDocument(inputStream);
        if (document == null) {
            return null;
        }
        MovieRecord record = new MovieRecord();
        record.cmd = firstText(document, "Cmd");
        record.status = firstText(document, "Status");
        record.value = firstText(document, "Value");
        record.string = firstText(document, "String");
        return record;
    }

    /**
     * Novatek query reply (record state, record time, card state, battery): its Value, or its
     * Status when no Value is sent.
     */
    public MovieRecordValue getParserXmls(InputStream inputStream) {
        Document document = parseDocument(inputStream);
        if (document == null) {
            return null;
        }
        MovieRecordValue value = new MovieRecordValue();
        value.cmd = firstText(document, "Cmd");
        value.status = firstText(document, "Status");
        value.value = firstText(document, "Value");
        // A reply with no Value element uses Status instead.
        if (value.value == null) {
            value.value = value.status;
        }
        return value;
    }

    /**
     * Novatek firmware version reply; the version is in {@link MovieRecord#string}.
     */
    public MovieRecord getCameraVersionResponse(InputStream inputStream) {
        MovieRecord record = getParserXml(inputStream);
        // The version comes from String, or from Value when String is absent.
        if (record != null && record.string == null) {
            record.string = record.value;
        }
        return record;
    }

    /**
     * Novatek file list, read with a pull parser. TIME is kept as the camera writes it
     * ("yyyy/MM/dd HH:mm:ss"); timeCode is the camera's TIMECODE (a packed date that grows with
     * time) or, without one, TIME in milliseconds.
     */
    public List<FileDomain> parsePullXml(InputStream inputStream) throws Exception {
        List<FileDomain> list = new ArrayList<>();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // Malformed XML throws out of this method, unlike the command replies.
        parser.setInput(inputStream, "UTF-8");
        FileDomain domain = null;
        String tag = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // A new File start drops any unfinished entry.
                    if ("File".equalsIgnoreCase(tag)) {
                        domain = new FileDomain();
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (domain != null && tag != null) {
                        String text = parser.getText().trim();
                        if (!text.isEmpty()) {
                            // Tag names are uppercased, so <name> and <NAME> fill the same field;
                            // blank text is skipped.
                            setNovatekField(domain, tag.toUpperCase(Locale.ROOT), text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("File".equalsIgnoreCase(parser.getName()) && domain != null) {
                        finishNovatekFile(domain);
                        list.add(domain);
                        domain = null;
                    }
                    // Cleared at every end tag, so text after a child closes is not written into
                    // that child's field.
                    tag = null;
                    break;
                default:
                    break;
            }
            event = parser.next();
        }
        return list;
    }

    private static void setNovatekField(FileDomain domain, String tag, String text) {
        switch (tag) {
            case "NAME":
                domain.name = text;
                break;
            case "FPATH":
                domain.fpath = text;
                break;
            case "SIZE":
                // An unreadable number gives 0.
                domain.size = parseLong(text);
                break;
            case "TIMECODE":
                domain.timeCode = parseLong(text);
                break;
            case "TIME":
                domain.time = text;
                break;
            case "ATTR":
                domain.attr = (int) parseLong(text);
                break;
            case "SMALLNAME":
                domain.smallname = text;
                break;
            case "SMALLFPATH":
            // Both spellings fill smallpath.
            case "SMALLPATH":
                domain.smallpath = text;
                break;
            default:
                break;
        }
    }

    private static void finishNovatekFile(FileDomain domain) {
        // Without NAME, the name is FPATH after its last backslash: "A:\CARDV\MOVIE\x.MP4" gives
        // "x.MP4". A path without a backslash is kept whole.
        if (domain.name == null && domain.fpath != null) {
            domain.name = domain.fpath.substring(domain.fpath.lastIndexOf('\\') + 1);
        }
        // TIME is used only when no TIMECODE came (or it was 0). It is parsed in the device's
        // default time zone, and an unreadable value gives 0.
        if (domain.timeCode == 0 && domain.time != null) {
            domain.timeCode = parseTime(domain.time, "yyyy/MM/dd HH:mm:ss");
        }
        // Picture or not is judged by the extension of FPATH, else of NAME.
        domain.isPicture = isPictureName(domain.fpath != null ? domain.fpath : domain.name);
    }

    /**
     * MStar "dir"/"reardir" page. fpath is the camera path ("/SD/Normal/F/x.MP4"), name its last
     * part; read-only files get attr 33 (0x21, read-only and archive), the locked mark the lists
     * use.
     */
    public List<FileDomain> parseMstarFileXml(InputStream inputStream) throws Exception {
        List<FileDomain> list = new ArrayList<>();
        Document document = parseDocument(inputStream);
        if (document == null) {
            // Unlike the command replies, an unreadable list throws, so it is not mistaken for an
            // empty one.
            throw new IllegalArgumentException("unreadable file list");
        }
        NodeList files = document.getElementsByTagName("file");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            FileDomain domain = new FileDomain();
            domain.fpath = childText(file, "name");
            // Entries without a name are skipped.
            if (TextUtils.isEmpty(domain.fpath)) {
                continue;
            }
            // E.g. "/SD/Normal/F/x.MP4" gives "x.MP4".
            domain.name = domain.fpath.substring(domain.fpath.lastIndexOf('/') + 1);
            domain.size = parseLong(childText(file, "size"));
            domain.time = childText(file, "time");
            // Parsed in the device's default time zone; an unreadable time gives 0.
            domain.timeCode = parseTime(domain.time, "yyyy-MM-dd HH:mm:ss");
            String attr = childText(file, "attr");
            // Only "RO" (any case) marks a file locked. Anything else, or no attr, gives 0.
            domain.attr = attr != null && attr.trim().equalsIgnoreCase("RO") ? 33 : 0;
            String format = childText(file, "format");
            // A format starting with "jp" or a picture extension marks a picture.
            domain.isPicture = (format != null && format.toLowerCase(Locale.ROOT).startsWith("jp")) || isPictureName(domain.name);
            list.add(domain);
        }
        return list;
    }

    /**
     * Fills the public String fields of a new T from the elements of the same names, e.g.
     * {@code <MovieLiveViewLink>rtsp://...</MovieLiveViewLink>} into T.MovieLiveViewLink.
     */
    public <T> T parseSimpleXml(String xml, Class<T> clazz) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        Document document = parseDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        if (document == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. Any reflection failure gives null.
            T bean = clazz.newInstance();
            for (Field field : clazz.getFields()) {
                // Only public non-static String fields are filled, inherited ones included. Names
                // match elements case-sensitively.
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                    continue;
                }
                // Takes the first element of that name anywhere in the document. Fields without
                // one keep their default.
                String text = firstText(document, field.getName());
                if (text != null) {
                    field.set(bean, text);
                }
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Document parseDocument(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String firstText(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        // getTextContent joins the text of all descendants.
        return nodes.item(0).getTextContent().trim();
    }

    private static String childText(Element parent, String tag) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Looks at direct children only and compares names ignoring case.
            if (child.getNodeType() == Node.ELEMENT_NODE && tag.equalsIgnoreCase(child.getNodeName())) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    private static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed. Non-numbers and values beyond long's range give 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Locale.US keeps parsing independent of the device language. The time is read in the
            // default time zone.
            return new SimpleDateFormat(pattern, Locale.US).parse(time.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isPictureName(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        // Compared in lower case, so "X.JPG" counts.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".bmp");
    }
}
