/*
 * Classifies dashcam files from their attribute code and their path or name text: whether a file
 * is an emergency clip, whether it is a parking clip, and which camera channel recorded it. Every
 * check lowercases the text and looks for substrings, so the first matching rule wins. setFileTag
 * writes the channel into fileTag as 1 to 5, with 1 as the fallback.
 */
package com.calrorel.camera.hisi.file;

import android.text.TextUtils;

import com.example.ipcamera.domain.FileDomain;

public class CameraFileAttr {
    public static boolean isEmr(FileDomain fileDomain) {
        // Attribute 33 marks an emergency file without looking at the path; HisiFileVm writes 33
        // back once a path matches.
        if (fileDomain.attr == 33) return true;

        if(TextUtils.isEmpty(fileDomain.getFpath())) {
            return false;
        }
        String lowerCase = fileDomain.getFpath().toLowerCase();
        return lowerCase.contains("/ro") || lowerCase.contains("_ro")
                || lowerCase.contains("emr") || lowerCase.contains("sos") || lowerCase.contains("emer");
    }


    public static boolean isParking(FileDomain fileDomain) {
        if(TextUtils.isEmpty(fileDomain.getFpath())) {
            return false;
        }
        // Backslashes become slashes, so a device path such as a:\parking\x.mp4 matches
        // "/parking".
        String lowerCase = fileDomain.getFpath().toLowerCase().replace("\\", "/");
        return lowerCase.contains("_t")||lowerCase.contains("/parking")|| lowerCase.contains("movie_fl");

    }

    public static void setFileTag(FileDomain finfo) {
        if (finfo==null) return;
        finfo.fileTag = 1;
       String fpath = finfo.getFpath().toLowerCase().replace("\\","/");
        String lower;

        // Folder names are tried first and in this order, so a path with both "/f/" and "/rear"
        // gets 1; for example a:\movie\rear\x.mp4 becomes a:/movie/rear/x.mp4 and gets 2.
        if (fpath.contains("/f/")|| fpath.contains("/front")|| fpath.contains("/1/")){
            finfo.fileTag = 1;
            return;
        }
        if (fpath.contains("/r/")|| fpath.contains("/rear")|| fpath.contains("/b/") || fpath.contains("/2/")||fpath.contains("/back")){
            finfo.fileTag = 2;
            return;
        }
        if (fpath.contains("/t/") || fpath.contains("/center") || fpath.contains("/inside")) {
            finfo.fileTag = 5;
            return;
        }
        if (fpath.contains("/left")){
            finfo.fileTag = 3;
            return;
        }

        if (fpath.contains("/right")) {

            finfo.fileTag = 4;
            return;
        }

        //如果路径没有指定，就根据名字来判断

        finfo.fileTag = 1;
        // Reached only when no folder matched; the extension is dropped before the name is
        // matched.
        String name = finfo.name;



        int i = name.lastIndexOf(".");
        String substring = name.substring(0, i).toLowerCase();
        lower =substring;

        if (finfo.name.contains("_")) {
            if (lower.contains("_f") || lower.contains("_front") || lower.contains("_a")) {
                finfo.fileTag = 1;
                return;
            }
            if (lower.contains("_b")||lower.contains("_back")||lower.contains("_r")||lower.contains("_rear")){
                finfo.fileTag = 2;
                return;
            }


            // Java binds && before ||, so "_c" counts only without "_camera", while "_l" and
            // "_left" count regardless.
            if (lower.contains("_c") && !lower.contains("_camera") || lower.contains("_l")||lower.contains("_left")){
                finfo.fileTag = 3;
                return;
            }
            if (lower.contains("_d")|| lower.contains("_right")){

                finfo.fileTag = 4;
                return;
            }
            finfo.fileTag = 1;
        } else {
            finfo.fileTag = 1;
        }


        // Reached when no underscore rule returned; the last character decides, for example
        // clipb.mp4 gives "clipb", last char "b", tag 2.
        String aaa = lower.substring(lower.length()-1).toLowerCase();//最后一个字符

        switch (aaa){
            case "f":
            case "a":
                finfo.fileTag = 1;
                return;

            case "b":
            case "r":
                finfo.fileTag = 2;
                return;
            case "c":
                finfo.fileTag = 3;
                return;
            case "d":
                finfo.fileTag = 4;
                return;
            case "m":
                finfo.fileTag = 5;
                return;
        }

        finfo.fileTag = 1;




        // Channel suffixes end in a digit, so they get here only after the letter switch fails;
        // for example recch02.mp4 has no underscore, last char "2", suffix "ch02", tag 2.
        if (lower.length()> 4){

            String substring1 = lower.substring(lower.length()-4).toLowerCase();//最后四个字符
            switch (substring1){
                case "ch01":
                    finfo.fileTag = 1;
                    return;
                case "ch02":
                    finfo.fileTag = 2;
                    return;
                case "ch03":
                    finfo.fileTag = 3;
                    return;
                case "ch04":
                    finfo.fileTag = 4;
                    return;
            }
            finfo.fileTag = 1;
        }else {
            finfo.fileTag = 1;
        }

    }
}
