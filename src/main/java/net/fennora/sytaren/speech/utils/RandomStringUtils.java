/*
 * Picks prompt strings for the speech features from string resources. Most methods load a string
 * array and return one element chosen uniformly with a fresh Random. One method fills the pick
 * with a replacement, one indexes by a count, and getRandomIdle joins a fixed prefix to a random
 * feature phrase.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.utils.Config;

public class RandomStringUtils {

    private RandomStringUtils() {
    }
    //不支持此功能的提示
    public static String getRandomUnExecutable(Context context) {
        // Returns the single speech_not_executables string; no random choice is made.
        return context.getResources().getString(R.string.speech_not_executables);
    }

    //随机可执行提示语
    public static String getRandomExecutable(Context context) {
        String[] array = context.getResources().getStringArray(R.array.speech_executable);
        Random random = new Random();
        // nextInt(array.length) yields 0 to length − 1, and an empty array makes nextInt(0) throw
        // IllegalArgumentException. The same holds for every array-based pick in this class.
        return array[random.nextInt(array.length)];
    }

    //欢迎识别词
    public static String getRandomWelcome(Context context) {
        String[] array = context.getResources().getStringArray(R.array.speech_welcome);
        Random random = new Random();
        return array[random.nextInt(array.length)];
    }

    //替换点播内容
    public static String getRandomReplace(Context context, int stringArrayId, String replacement) {
        String[] array = context.getResources().getStringArray(stringArrayId);
        Random random = new Random();
        int nextInt = random.nextInt(array.length);
        // Only picks containing %s are formatted; the others are returned unchanged. For example,
        // "play %s" with "jazz" gives "play jazz".
        return array[nextInt].contains("%s") ? String.format(array[nextInt], replacement):array[nextInt];
    }

    //网络不可用
    public static String getRandomNetUnavailableString(Context context) {
        String[] array = context.getResources().getStringArray(R.array.speech_net_unavailable);
        Random random = new Random();
        return array[random.nextInt(array.length)];
    }

    public static String getRandomString(Context context, int resId) {
        String[] array = context.getResources().getStringArray(resId);
        Random random = new Random();
        return array[random.nextInt(array.length)];
    }


    //网络无响应
    public static String getRandomNotResponseString(Context context) {
        String[] array = context.getResources().getStringArray(R.array.speech_net_not_response);
        Random random = new Random();
        return array[random.nextInt(array.length)];
    }


    //按未识别次数获取提示
    public static String getSpeechNotRecognized(Context context, int index) {
        String[] array = context.getResources().getStringArray(R.array.speech_not_recognized);
        // index counts from 0, so index 0 returns the first prompt. An index at or past the array
        // length returns an empty string, and a negative index throws
        // ArrayIndexOutOfBoundsException.
        if(index < array.length){
            return array[index];
        }
        return "";
    }



    //获取空闲解说语句
    public static String getRandomIdle(Context context) {
        List<String> functionList;
        // LHU builds offer four feature phrases and others add a fifth music phrase, so the pick
        // is one in four or one in five.
        if(Config.isLHU()) {
            functionList = Arrays.asList(
                context.getString(R.string.speech_idle_map_globe),
                context.getString(R.string.speech_idle_call_globe),
                context.getString(R.string.speech_idle_weather_globe),
                context.getString(R.string.speech_idle_music_globe)
            );
        } else {
            functionList = Arrays.asList(
                context.getString(R.string.speech_idle_map_globe),
                context.getString(R.string.speech_idle_call_globe),
                context.getString(R.string.speech_idle_weather_globe),
                context.getString(R.string.speech_idle_music_globe),
                context.getString(R.string.speech_idle_music_xmly_globe)
            );
        }
        int randomPosition = new Random().nextInt(functionList.size());
        // The prefix and the phrase are joined with no separator, so any spacing has to be in the
        // resource strings.
        return context.getString(R.string.speech_idle_speak) + functionList.get(randomPosition);
    }
}
