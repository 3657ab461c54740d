/*
 * An interface that adds nothing to FrameSource beyond its own type.
 */
package unnamed;

public abstract interface FrameSink
  extends FrameSource
{}
