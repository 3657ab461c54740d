package unnamed; public class PopupMessage implements java.io.Serializable { } // SKELETON
