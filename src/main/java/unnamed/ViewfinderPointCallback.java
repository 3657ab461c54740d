/*
 * Forwards each possible result point that ZXing reports during decoding to the given
 * ViewfinderView through addPossibleResultPoint.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.ralreno.oncon.barcode.core.ViewfinderView;

public final class ViewfinderPointCallback implements ResultPointCallback {

    public final ViewfinderView viewfinder;

    public ViewfinderPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
    
}
