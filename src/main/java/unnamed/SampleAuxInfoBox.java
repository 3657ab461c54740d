package unnamed;

import com.mp4parser.iso14496.part12.SampleAuxiliaryInformationSizesBox;

/**
 * "saiz" 样本辅助信息大小
 */
public class SampleAuxInfoBox extends SampleAuxiliaryInformationSizesBox {
}
