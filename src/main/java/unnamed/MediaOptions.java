/*
 * Plain mutable settings for playing a media item: source url, thumbnail, title and author
 * strings, plus loop, fullscreen, autoplay and mute flags, each with a setter and a getter.
 * Nothing is checked on set, so null or empty strings pass through unchanged.
 */
package unnamed;

public class MediaOptions {

    public String url;
    public String thumbnail;
    public String title;
    public String author;
    /**
     * All four flags start false until their setters are called, and the strings start null.
     */
    public boolean loop;
    public boolean fullscreen;
    public boolean autoPlay;
    public boolean muted;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isFullscreen() {

        return fullscreen;
    }

    public boolean isAutoPlay() {

        return autoPlay;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getUrl() {

        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAuthor() {

        return author;
    }
}
