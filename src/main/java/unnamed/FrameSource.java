package unnamed;

/**
 * Something that frames come from; FrameSink adds nothing to it.
 */
public interface FrameSource {
}
