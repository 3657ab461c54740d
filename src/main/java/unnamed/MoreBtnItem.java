package unnamed; public class MoreBtnItem implements java.io.Serializable { } // SKELETON
