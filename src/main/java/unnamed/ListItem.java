package unnamed; public class ListItem implements java.io.Serializable { } // SKELETON
