package unnamed; public class MemberOrder implements java.io.Serializable { } // SKELETON
