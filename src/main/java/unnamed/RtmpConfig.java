package unnamed; public class RtmpConfig implements java.io.Serializable { } // SKELETON
