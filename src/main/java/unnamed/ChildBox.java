package unnamed;

/**
 * 可放进轨道信息里的子 box
 */
public interface ChildBox extends Mp4Box {
}
