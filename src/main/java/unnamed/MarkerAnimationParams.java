package unnamed; public class MarkerAnimationParams implements java.io.Serializable { } // SKELETON
