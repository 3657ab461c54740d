/*
 * Holds one track's values (enabled flag, offset, width, height, timestamp, size and a list of
 * samples) behind plain getters and setters that apply no checks and derive nothing.
 */
package unnamed;

import com.coremedia.iso.boxes.sampleentry.SampleEntry;

import java.util.ArrayList;

public class TrackInfo {
    public boolean enabled;
    /**
     * offset starts at 0; the other fields start at Java defaults: false, 0, and a null samples
     * list.
     */
    public long offset = 0L;
    public int width;
    public int height;
    public long timestamp;
    public long size;
    /**
     * A raw list that stays null until setSamples is called; getSamples hands back the same
     * reference, so a caller's changes to it are visible here.
     */
    public ArrayList samples;

    public long getSize() {
        return size;
    }

    public int getHeight() {
        return this.height;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Replaces the stored offset outright rather than adding to it.
     */
    public void setOffset(long nextOffset) {
        offset = nextOffset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ArrayList getSamples() {
        return samples;
    }

    public int getWidth() {
        return this.width;
    }

    public void setSamples(ArrayList samples) {
        this.samples = samples;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setCode(int i) {

    }

    public void addChild(ChildBox b) {

    }

    public void setName(String s) {

    }

    public void addSample(SampleEntry sample) {

    }

    public void setFlag(boolean b) {

    }

    public void setPayload(byte[] pl) {

    }

    public void setDuration(long d) {

    }

    public void setLabel(String lab) {

    }

    public void setActive(boolean act) {

    }

    public void setData(byte[] dat) {

    }

    public void setIndex(int idx) {

    }

    public void setVisible(boolean vis) {

    }

    public void setBuffer(byte[] buf) {

    }

    public void setExtra(byte[] ext) {

    }

    public void setLevel(int lev) {

    }

    public void setRate(int rate) {

    }

    public void setMode(int mod) {

    }

    public void setStep(int stp) {

    }

    public void setLimit(int lim) {

    }
}
