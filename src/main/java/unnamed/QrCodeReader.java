/*
 * Decodes QR codes from a binarized image with ZXing's Detector and Decoder. decodeWithHints takes
 * one of two paths: with the PURE_BARCODE hint it samples an axis-aligned code directly through
 * extractPureBarcode, otherwise the Detector locates and straightens the code first. Both paths
 * feed the same Decoder and wrap text, raw bytes and corner points in a Result, adding
 * byte-segment and error-correction metadata only when present.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.Hashtable;
import java.util.Map;

public class QrCodeReader implements Reader {

    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final Decoder decoder = new Decoder();


    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return null;
    }

    public Result decodeWithHints(BinaryBitmap image, Hashtable hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Null hints, or hints without PURE_BARCODE, take the Detector path; the pure path knows
        // no corner points, so its Result carries an empty point array.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBarcode(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
                points, BarcodeFormat.QR_CODE);
        if (decoderResult.getByteSegments() != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
        }
        if (decoderResult.getECLevel() != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel().toString());
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap bitmap, Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        return null;
    }

    @Override
    public void reset() {

    }


    /**
     * Rebuilds the module grid of an axis-aligned code: it measures the module size along the
     * diagonal from the top-left black pixel, finds the right edge on that row, derives the grid
     * size and samples one pixel per module, throwing NotFoundException whenever a geometry check
     * fails.
     */
    public static BitMatrix extractPureBarcode(BitMatrix image) throws NotFoundException {
        int height = image.getHeight();
        int width = image.getWidth();
        int minDimension = Math.min(height, width);


        int[] leftTopBlack = image.getTopLeftOnBit();
        if (leftTopBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        // The number of black diagonal steps is the module size; a code starting at (10,10) with
        // 3-pixel modules stops at (13,13).
        while (x < minDimension && y < minDimension && image.get(x, y)) {
            x++;
            y++;
        }
        if (x == minDimension || y == minDimension) {
            // should have found at least one black module inside the black
            // square
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = x - leftTopBlack[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // find the top-right corner black border
        int right = width - 1;
        // Scans row y from the right edge back toward x for the last black pixel.
        while (right > x && !image.get(right, y)) {
            right--;
        }
        if (right <= x) {
            throw NotFoundException.getNotFoundInstance();
        }

        int matrixWidth = right + 1 - x;
        if (matrixWidth % moduleSize != 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        // x lies one module past the left edge, so the span holds one module fewer than the grid:
        // left edge 10, moduleSize 3 and 21 modules give right 72, matrixWidth 72+1-13 = 60, and
        // 60/3+1 = 21.
        int matrixDimension = matrixWidth / moduleSize + 1;

        // Now just read off the bits
        int nudge = 1;
        // Each sample falls moduleSize - nudge pixels into its module: 0 for 1-pixel modules, 2
        // for 3- or 4-pixel modules, keeping every sample inside its module.
        if (moduleSize != 1) {
            nudge = moduleSize >> 1;
        }
        int left = x - nudge;
        int top = y - nudge;
        int extent = (matrixDimension - 1) * moduleSize;
        if (left + extent >= width || extent + top >= height) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = new BitMatrix(matrixDimension);
        for (int i = 0; i < matrixDimension; i++) {
            int iOffset = i * moduleSize + top;
            for (int j = 0; j < matrixDimension; j++) {
                if (image.get(j * moduleSize + left, iOffset)) {
                    bits.set(j, i);
                }
            }
        }
        return bits;
    }
}
