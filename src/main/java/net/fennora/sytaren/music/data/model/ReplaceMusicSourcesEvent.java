/*
 * Carries the name of the music source to switch to, with one check per known source name.
 */
package net.fennora.sytaren.music.data.model;

public class ReplaceMusicSourcesEvent {
    private String sources;    //  xmly 喜马拉雅, radio 电台,local 本地, qplay QQ音乐,

    public ReplaceMusicSourcesEvent(String sources) { this.sources = sources; }

    public String getSources() {
        return sources;
    }

    public boolean isLocalMusic() {
        // Constant-first equals makes every check false when sources is null, without throwing.
        return "local".equals(sources);
    }

    public boolean isQQMusic() {return "qplay".equals(sources);}

    public boolean isRadioMusic() {
        return "radio".equals(sources);
    }

    public boolean isXMLYMusic() {return "xmly".equals(sources);}

    @Override
    public String toString() {
        return "ReplaceMusicSourcesEvent{" +
                "sources='" + sources + '\'' +
                '}';
    }
}
