package unnamed; public class LaunchConfig implements java.io.Serializable { } // SKELETON
