package unnamed;

import com.coremedia.iso.boxes.CompositionTimeToSample;

/**
 * 合成时间偏移 box (ctts), 即 isoparser 的 CompositionTimeToSample
 */
public class CompositionOffsetBox extends CompositionTimeToSample {
}
