package com.pelsano.ranyoumotorcycle.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private final static String mHexStr="0123456789ABCDEF";
    private final static char[] mChars = mHexStr.toCharArray();

    /**
     * 判断一个string是否是16进制数据
     * @param input 一个字符串
     * @return true or false
     */
    public static boolean checkHexStr(String input){
        input = input.toString().trim().replace(" ", "").toUpperCase(Locale.US);
        int len = input.length();
        if(len<=1 || len%2!=0){
            return false;
        }
        for(int i=0;i<len;i++){
            String bit = input.substring(i, i+1);
            if(!mHexStr.contains(bit)){
                return false;
            }
        }
        return true;
    }


    public static String str2HexStr(String input){

        StringBuilder sb=new StringBuilder();
        byte[] bs= input.getBytes();
        for(byte mybyte:bs){
            int bit = (mybyte & 0xFF)>>4;
            sb.append(mChars[bit]);
            bit = mybyte & 0xF;
            sb.append(mChars[bit]);
       }
        return sb.toString().trim();
    }


    public static String hexStr2Str(String input){

        input = input.toString().trim().replace(" ", "").toUpperCase(Locale.US);
        char[] hexs = input.toCharArray();
        byte[] bytes = new byte[input.length()/2];
        int n;
        for(int i = 0; i<bytes.length; i++){
            n = mHexStr.indexOf(hexs[2*i])<<4;
            n |= mHexStr.indexOf(hexs[2*i+1]);
            bytes[i] = (byte)(n&0xff);
        }
        return new String(bytes);
    }


    public static String byte2HexStr(byte[] bytes,int len){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<len;i++){
            int bit = (bytes[i] & 0xFF)>>4;
            sb.append(mChars[bit]);
            bit = bytes[i] & 0xF;
            sb.append(mChars[bit]);
        }

        return sb.toString().trim().toUpperCase(Locale.US);
    }

    public static String byte2HexStr(byte bytes){
        StringBuilder sb=new StringBuilder();

            int bit = (bytes & 0xFF)>>4;
            sb.append(mChars[bit]);
            bit = bytes & 0xF;
            sb.append(mChars[bit]);

        return sb.toString().trim();
    }

    public static byte[] hexStr2Bytes(String input){

        input = input.trim().replace(" ", "").toUpperCase(Locale.US);
        byte[] bytes = new byte[input.length()/2];
        for(int i = 0; i<bytes.length; i++){

            String strTemp = "0x"+input.substring(2*i, 2*i+1)+input.substring(2*i+1,2*i+2);

            int n = Integer.decode(strTemp);
            bytes[i] = (byte)(n&0xff);


        }
        return bytes;
    }


    /**
     * 字符串转换unicode
     */
    public static String strToUnicode(String string) throws Exception {
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);
            // 转换为unicode，补齐为4位16进制
            String hex = addZeroForNum(Integer.toHexString(c), 4);
            unicode.append("\\u").append(hex);
        }
        return unicode.toString();
    }

    /**
     * unicode转换String
    */
    public static String unicodeToString(String unicode) {
        int count = unicode.length() / 6;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String hex = unicode.substring(i * 6, (i + 1) * 6);
            int high = Integer.valueOf(hex.substring(2, 4), 16) << 8;
            int low = Integer.valueOf(hex.substring(4), 16);
            int codePoint = high | low;
            char[] chars = Character.toChars(codePoint);
            builder.append(new String(chars));
        }
        return builder.toString();
    }


    public static int hex2Int(String hex){
        int result = Integer.parseInt(hex,16);
        return  result;
    }

    public static String getTimeString(String yymmddhhmmss){
        StringBuffer time = new StringBuffer();
        if(yymmddhhmmss.length()==12) {
            for (int i = 0; i < 6; i++) {
                int a = i * 2;
                String temp = yymmddhhmmss.substring(a, a + 2);
                String hex = Integer.toHexString(Integer.parseInt(temp));
                if (hex.length() == 1)
                    hex = new StringBuffer("").append(0).append(hex).toString();
                time.append(hex);
            }
        }else {
            Log.e("StringUtil","length ERROR "+yymmddhhmmss.length());
        }
        return time.toString();
    }

    public static String getTimeMillisString(Long timeMillis){
        return Long.toHexString(timeMillis);
    }

    public static  boolean isEmoji(String str){
       Pattern compile = Pattern.compile("[^\\u0000-\\uFFFF]");
       Matcher matcher = compile.matcher(str);
       return matcher.find();
    }

    public static String str2UTF8(String input){

        try {
            StringBuilder sb=new StringBuilder();
            String stringUTF8 = new String(input.getBytes("UTF-8"), "UTF-8");
            for(int i=0;i<stringUTF8.length();i=stringUTF8.offsetByCodePoints(i, 1)) {
                byte[] bs = stringUTF8.substring(i, stringUTF8.offsetByCodePoints(i, 1)).getBytes();
                sb.append(byte2HexStr(bs, bs.length));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }


    public static String addZeroForNum(String dateInfo, int fillNum){

        int num = dateInfo.length();
        while( num < fillNum){
            dateInfo = new StringBuffer().append(0).append(dateInfo).toString();

            num = dateInfo.length();
        }
        return dateInfo;
    }


}
