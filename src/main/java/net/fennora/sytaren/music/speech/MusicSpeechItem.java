package net.fennora.sytaren.music.speech;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** A local song prepared for voice search: its name and singer with their pinyin match units. */
public class MusicSpeechItem {
    /**
     * The pinyin units are set apart from name and singer, and nothing here keeps them in step, so
     * callers set each pair together.
     */
    private String name;
    private String singer;
    private PinyinMatchUnit nameUnit;
    private PinyinMatchUnit singerUnit;
    /**
     * The local song this item stands for.
     */
    private AudioInfo info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public PinyinMatchUnit getNameUnit() {
        return nameUnit;
    }

    public void setNameUnit(PinyinMatchUnit nameUnit) {
        this.nameUnit = nameUnit;
    }

    public PinyinMatchUnit getSingerUnit() {
        return singerUnit;
    }

    public void setSingerUnit(PinyinMatchUnit singerUnit) {
        this.singerUnit = singerUnit;
    }

    public AudioInfo getInfo() {
        return info;
    }

    public void setInfo(AudioInfo info) {
        this.info = info;
    }
}
