/*
 * Packs and unpacks a 32-bit word of sample flags. The setters fill the fields, and write packs
 * them into one unsigned 32-bit value through BufferWriter. The ByteBuffer constructor reads such
 * a value through ByteReader and splits it back into fields. equals, hashCode and toString all
 * cover the same eight fields.
 */
package unnamed;

import java.nio.ByteBuffer;

public class SampleFlags {
    public byte reserved;
    public byte isLeading;
    public byte dependsOn;
    public byte isDependedOn;
    public byte hasRedundancy;
    public byte paddingValue;
    public boolean isDifferenceSample;
    public int degradationPriority;

    public SampleFlags() {
    }

    public void write(ByteBuffer byteBuffer) {
        // Layout from the top bit down: 4 reserved bits at 28. Then 2 bits each for isLeading,
        // dependsOn, isDependedOn and hasRedundancy, at 26, 24, 22 and 20. Then 3 padding bits at
        // 17, one difference bit at 16, and 16 bits of priority at the bottom.
        long rowID = 0;
        rowID |= reserved << 28;
        rowID |= isLeading << 26;
        rowID |= dependsOn << 24;
        rowID |= isDependedOn << 22;
        rowID |= hasRedundancy << 20;
        rowID |= paddingValue << 17;
        rowID |= (isDifferenceSample ? 1 : 0) << 16;
        // Example: dependsOn 2 and priority 5 give 2 << 24 | 5 = 0x02000005.
        rowID |= degradationPriority;
        BufferWriter.writeUInt32(byteBuffer, rowID);
    }

    public void setHasRedundancy(int hasRedundancy) {
        this.hasRedundancy = (byte) hasRedundancy;
    }

    public boolean isDifferenceSampleFlag() {
        return isDifferenceSample;
    }

    public int getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(int dependsOn) {
        this.dependsOn = (byte) dependsOn;
    }

    public void setDifferenceSample(boolean differenceSample) {
        isDifferenceSample = differenceSample;
    }

    public void setIsDependedOn(int isDependedOn) {
        this.isDependedOn = (byte) isDependedOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SampleFlags.class != o.getClass()) return false;

        SampleFlags that = (SampleFlags) o;

        if (isLeading != that.isLeading) return false;
        if (reserved != that.reserved) return false;
        if (degradationPriority != that.degradationPriority) return false;
        if (dependsOn != that.dependsOn) return false;
        if (hasRedundancy != that.hasRedundancy) return false;
        if (isDependedOn != that.isDependedOn) return false;
        if (isDifferenceSample != that.isDifferenceSample) return false;
        if (paddingValue != that.paddingValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal flags hash alike.
        int result = reserved;
        result = 31 * result + (int) isLeading;
        result = 31 * result + (int) dependsOn;
        result = 31 * result + (int) isDependedOn;
        result = 31 * result + (int) hasRedundancy;
        result = 31 * result + (int) paddingValue;
        result = 31 * result + (isDifferenceSample ? 1 : 0);
        result = 31 * result + degradationPriority;
        return result;
    }

    @Override
    public String toString() {
        return "SampleFlags{reserved=" + (int) reserved + ", isLeading=" + (int) isLeading + ", depOn=" + (int) dependsOn + ", isDepOn=" + (int) isDependedOn + ", hasRedundancy=" + (int) hasRedundancy + ", padValue=" + (int) paddingValue + ", isDiffSample=" + isDifferenceSample + ", degradPrio=" + degradationPriority + '}';
    }

    public SampleFlags(ByteBuffer bb) {
        long rowID = ByteReader.readUInt32(bb);
        // Each field is masked to its bit range and shifted down. For example, 0x02000005 decodes
        // to dependsOn 2, priority 5 and zeros elsewhere.
        reserved = (byte) ((rowID & (0xFL << 28)) >> 28);
        isLeading = (byte) ((rowID & (0x3 << 26)) >> 26);
        dependsOn = (byte) ((rowID & (0x3 << 24)) >> 24);
        isDependedOn = (byte) ((rowID & (0x3 << 22)) >> 22);
        hasRedundancy = (byte) ((rowID & (0x3 << 20)) >> 20);
        paddingValue = (byte) ((rowID & (0x7 << 17)) >> 17);
        isDifferenceSample = ((rowID & (0x1 << 16)) >> 16) > 0;
        // The low 16 bits, from 0 to 65535.
        degradationPriority = (int) (rowID & 0xFFFF);
    }
}
