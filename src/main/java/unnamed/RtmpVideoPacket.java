/*
 * Video packet type over RtmpPacket; the no-argument constructor builds a full type-0 header with
 * the value 6 and the VIDEO message type.
 */
package unnamed;

public class RtmpVideoPacket extends RtmpPacket
{

  @Override
  public String toString()
  {
    return "RTMP Video";
  }


  public RtmpVideoPacket(BoxHeader h)
  {
    super(h);
  }

  public RtmpVideoPacket()
  {
    super(new BoxHeader(BoxHeader.ChunkType.TYPE_0_FULL, 6, BoxHeader.MessageType.VIDEO));
  }

}
