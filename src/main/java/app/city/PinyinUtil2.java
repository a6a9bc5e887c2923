/*
 * Turns text into pinyin, or into pinyin initials, one character at a time through
 * PinyinConverter. Both methods share one static buffer, clear it on entry and return its contents
 * as a new String.
 */
package app.city;

import pinyin.PinyinConverter;
import pinyinformat.CaseType;
import pinyinformat.PinyinFormat;
import pinyinformat.ToneType;

public class PinyinUtil2 {

    public static StringBuffer buffer = new StringBuffer();

    public static String toPinyin(String src) {

        buffer.setLength(0);

        char[] c = src.toCharArray();

        PinyinFormat format = new PinyinFormat();
        format.caseType = CaseType.PREFERRED;
        format.toneType = ToneType.PREFERRED;

        for(int i= 0;i<c.length;i++){
            // Characters above 0x80 are converted using their first reading, and 0x80 and below
            // are copied unchanged. If the conversion throws, that character adds nothing to the
            // result.
            if(c[i]>0X80){
                try {
                    buffer.append(PinyinConverter.toPinyinArray(c[i], format)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                buffer.append(c[i]);
            }
        }

        return buffer.toString();

    }

    public static String toPinyinInitials(String src){

        buffer.setLength(0);

        char[] c = src.toCharArray();

        PinyinFormat format = new PinyinFormat();
        format.caseType = CaseType.PREFERRED;
        format.toneType = ToneType.PREFERRED;

        for(int i= 0;i<c.length;i++){
            if(c[i]>0X80){
                try {
                    // Keeps only the first letter of the first reading.
                    buffer.append(PinyinConverter.toPinyinArray(c[i], format)[0].charAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                buffer.append(c[i]);
            }
        }

        return buffer.toString();
    }

}
