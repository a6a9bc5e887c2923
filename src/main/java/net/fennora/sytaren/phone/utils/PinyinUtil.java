/*
 * Splits a display string into units that can be matched by T9 digits. Each character with a
 * pinyin lookup becomes its own unit holding its distinct readings, and each run of characters
 * without one becomes a single unit holding the run itself. chineseStringToPinyinUnit drives this
 * and calls addPinyinUnit once per unit, which calls fillBaseUnit to attach the digit string of
 * each reading. getSortKey and getSortFirstLetter read the finished list and always take the first
 * base unit of a unit, so the reading order set here decides sorting. isEngName is a separate
 * check used by ViewUtil's highlight helpers.
 */
package net.fennora.sytaren.phone.utils;

import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.phone.model.PinyinBaseUnit;
import net.fennora.sytaren.phone.model.PinyinUnit;

public class PinyinUtil {

    /**
     * Fills tempPinyinUnit with base units from pinyinArray and appends it to list. If any
     * argument is null, nothing is appended. For a pinyin character with several readings, the
     * first reading always comes first. Each later reading is skipped when its text equals one
     * already stored, so readings ["a","b","a"] leave two base units in that order. A non-pinyin
     * run arrives with a one-element array and goes through the else branch, which does no
     * de-duplication.
     */
    private static void addPinyinUnit(List<PinyinUnit> list , PinyinUnit tempPinyinUnit , boolean isPinyin , String str , String[] pinyinArray , int start){
        if(list == null || tempPinyinUnit == null || str == null || pinyinArray == null){
            return ;
        }
        if(tempPinyinUnit != null && str != null && pinyinArray != null){
            int pinyinLength = pinyinArray.length;
            tempPinyinUnit.setPinyin(isPinyin);
            tempPinyinUnit.setStartPosition(start);
            if(isPinyin && pinyinLength > 1){
                PinyinBaseUnit pinyinBaseUnit = new PinyinBaseUnit();
                fillBaseUnit(pinyinBaseUnit , str , pinyinArray[0]);
                if(tempPinyinUnit.getPinyinBaseUnitIndex()!=null) {
                    tempPinyinUnit.getPinyinBaseUnitIndex().add(pinyinBaseUnit);
                }
                for (int i = 1; i < pinyinLength; i++) {
                    boolean contains = false;
                    int index = 0;
                    int subListSize =0;
                    if(tempPinyinUnit.getPinyinBaseUnitIndex()!=null) {
                        subListSize = tempPinyinUnit.getPinyinBaseUnitIndex().size();
                    }
                    while (index < subListSize){
                        if(tempPinyinUnit.getPinyinBaseUnitIndex().get(index).getPinyin() != null && pinyinArray[i].equals(tempPinyinUnit.getPinyinBaseUnitIndex().get(index).getPinyin())){
                            contains = true;
                            break;
                        }
                        index++;
                    }
                    if(!contains){
                        PinyinBaseUnit subPinyinBaseUnit = new PinyinBaseUnit();
                        fillBaseUnit(subPinyinBaseUnit , str , pinyinArray[i]);
                        tempPinyinUnit.getPinyinBaseUnitIndex().add(subPinyinBaseUnit);
                    }
                }
            }else{
                for(int i = 0;i < pinyinLength;i++){
                    PinyinBaseUnit pinyinBaseUnit = new PinyinBaseUnit();
                    fillBaseUnit(pinyinBaseUnit , str , pinyinArray[i]);
                    if(tempPinyinUnit.getPinyinBaseUnitIndex()!=null) {
                        tempPinyinUnit.getPinyinBaseUnitIndex().add(pinyinBaseUnit);
                    }
                }
            }

        }
        list.add(tempPinyinUnit);
    }

    /**
     * Copies str and pinyin into the base unit. Its number is built by appending one
     * T9Util.getT9Number result per pinyin character, in character order. Nothing is set when str
     * or pinyin is null.
     */
    private static void fillBaseUnit(PinyinBaseUnit pinyinBaseUnit , String str , String pinyin){
        if(str == null || pinyin == null){
            return ;
        }
        pinyinBaseUnit.setOriginalString(str);
        pinyinBaseUnit.setPinyin(pinyin);
        int pinyinLength = pinyin.length();
        StringBuffer pinyinNumber = new StringBuffer();
        pinyinNumber.delete(0, pinyinNumber.length());
        for(int j = 0;j < pinyinLength;j++){
            pinyinNumber.append(T9Util.getT9Number(pinyin.charAt(j)));
        }
        pinyinBaseUnit.setNumber(pinyinNumber.toString());
        pinyinNumber.delete(0, pinyinNumber.length());
    }

    /**
     * Returns true when every character is a space or an ASCII letter, so "Ab c" counts as English
     * while "A1" or an accented letter does not. An empty or all-space string also counts as
     * English.
     */
    public static boolean isEngName(String sourceName) {
        boolean isEn = true;
        for (int i = 0; i < sourceName.length(); i++) {
            if (sourceName.charAt(i) != ' ') {
                if (sourceName.charAt(i) > 'z' || sourceName.charAt(i) < 'a') {
                    if (sourceName.charAt(i) > 'Z' || sourceName.charAt(i) < 'A') {
                        isEn = false;
                        break;
                    }
                }
            }
        }
        return isEn;
    }

    /**
     * Lowercases str, then walks it once. isEngStr true means no non-pinyin run is open. A
     * character whose lookup returns null either opens a run (new unit, start set to its index) or
     * extends the open one. A pinyin character first flushes any open run, then emits its own unit
     * at its index. Example: "Ab张c" gives non-pinyin "ab" at 0, a pinyin unit for 张 at 2 and
     * non-pinyin "c" at 3. Units are appended to list, which is not cleared first.
     */
    public static void chineseStringToPinyinUnit(String str , List<PinyinUnit> list){
        if(str == null || list == null){
            return ;
        }
        String sourceStr = str.toLowerCase();
        int strLength = sourceStr.length();
        PinyinUnit tempPinyinUnit = null;
        char curComputerChar;
        String[] pinyinArray;
        int start = -1;
        boolean isEngStr = true;
        StringBuffer engStr = new StringBuffer();
        for(int i = 0;i < strLength;i++){
            curComputerChar = sourceStr.charAt(i);
            pinyinArray = net.fennora.sytaren.ChinesePinYinUtils.PinyinUtil.toHanyuPinyinStringArrayFromCache(curComputerChar);
            if(pinyinArray == null){
                if(isEngStr){
                    tempPinyinUnit = new PinyinUnit();
                    engStr.delete(0, engStr.length());
                    isEngStr = false;
                    start = i;
                }
                engStr.append(curComputerChar);
            }else{
                if(!isEngStr){
                    addPinyinUnit(list , tempPinyinUnit , false , engStr.toString() , new String[]{engStr.toString()} , start);
                    engStr.delete(0, engStr.length());
                    isEngStr = true;
                }
                tempPinyinUnit = new PinyinUnit();
                addPinyinUnit(list , tempPinyinUnit , true , String.valueOf(curComputerChar) , pinyinArray , i);
                start = i;
            }
        }
        // Flushes a run that reaches the end of the string; the loop only emits a run when a
        // pinyin character follows it.
        if(!isEngStr){
            addPinyinUnit(list , tempPinyinUnit , false , engStr.toString() , new String[]{engStr.toString()} , start);
            engStr.delete(0, engStr.length());
        }
    }

    /**
     * For each unit with at least one base unit, appends the first reading (pinyin units only) and
     * then the original text, each followed by a space. Units ["ab"] and [张 with first reading r]
     * yield "ab r 张 ", trailing space included. A null or empty list yields null.
     */
    public static String getSortKey(List<PinyinUnit> pinyinUnitList){
        StringBuffer sortKey = new StringBuffer();
        sortKey.delete(0, sortKey.length());
        if(pinyinUnitList == null || pinyinUnitList.size() <=0){
            return null;
        }
        List<PinyinBaseUnit> pinyinBaseUnitList;
        for(PinyinUnit pinyinUnit:pinyinUnitList){
            pinyinBaseUnitList = pinyinUnit.getPinyinBaseUnitIndex();
            if(pinyinBaseUnitList != null && pinyinBaseUnitList.size()>0){
                if(pinyinUnit.isPinyin()) {
                    sortKey.append(pinyinBaseUnitList.get(0).getPinyin()).append(" ");
                }
                sortKey.append(pinyinBaseUnitList.get(0).getOriginalString()).append(" ");
            }
        }
        return sortKey.toString();
    }

    /**
     * Uppercases the first character of the first unit's first reading, or of its original text
     * for a non-pinyin unit, so a list starting with run "ab" gives "A". Returns null when the
     * list, the first unit's base units or the chosen text is empty.
     */
    public static String getSortFirstLetter(List<PinyinUnit> pinyinUnitList){
        if(pinyinUnitList == null || pinyinUnitList.size() <=0){
            return null;
        }
        PinyinUnit pinyinUnit = pinyinUnitList.get(0);
        List<PinyinBaseUnit> pinyinBaseUnitList = pinyinUnit.getPinyinBaseUnitIndex();
        if(pinyinBaseUnitList == null || pinyinBaseUnitList.size() <=0){
            return null;
        }
        PinyinBaseUnit pinyinBaseUnit = pinyinBaseUnitList.get(0);
        if(pinyinBaseUnit == null){
            return null;
        }
        String source = null;
        if(pinyinUnit.isPinyin()){
            source = pinyinBaseUnit.getPinyin();
            if(TextUtils.isEmpty(source)){
                return null;
            }
        }else{
            source = pinyinBaseUnit.getOriginalString();
            if(TextUtils.isEmpty(source)){
                return null;
            }
        }
        return String.valueOf(source.charAt(0)).toUpperCase();
    }
}
