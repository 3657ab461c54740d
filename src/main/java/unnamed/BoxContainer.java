package unnamed;

import java.util.List;

/**
 * 含子 box 的容器
 */
public interface BoxContainer {
    List<Mp4Box> getBoxes();
}
