/*
 * Decodes camera preview frames with one shared ZXing MultiFormatReader, limited to QR codes by
 * default. decode wraps the raw frame bytes from DecodeParams in a luminance source, cropped to an
 * optional rectangle, binarizes it, and returns the Result, or null when no code is found. The
 * reader is reset after every attempt.
 */
package com.renterio.freego.scan.qrcode;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * 功能说明：二维码解析类
 */

public class QrDecoder {

    //用来设置感兴趣的解码类型，过来不必要的处理
    private final MultiFormatReader mFormatReader;

    /**
     * Created lazily by getInstance; every caller shares this instance and therefore the same
     * reader and hints.
     */
    private static QrDecoder sInstance;

    private QrDecoder() {
        final EnumMap<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        mFormatReader = new MultiFormatReader();
        mFormatReader.setHints(hints);
    }

    public static QrDecoder getInstance() {
        // The unlocked check avoids locking once the instance exists; the check inside the lock
        // lets only one instance be created when threads race.
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (QrDecoder.class) {
            if (sInstance == null) {
                sInstance = new QrDecoder();
            }

            return sInstance;
        }
    }


    /**
     * The new hints replace the QR-only default for every user of the shared instance.
     */
    public void setFormatHints(EnumMap<DecodeHintType, ?> hints) {
        mFormatReader.setHints(hints);
    }

    /**
     * 解码QRcode二维码
     *
     * @param decodeParams 解码参数
     */
    public Result decode(final DecodeParams decodeParams) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = buildLuminanceSource(decodeParams);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // decodeWithState reuses the hints already set instead of passing them on each
                // call; a ReaderException means no code was found and leads to a null return.
                rawResult = mFormatReader.decodeWithState(bitmap);
                return rawResult;
            } catch (ReaderException re) {
                re.printStackTrace();
            } finally {
                //重置解码器，这样在之后的解码工作中就不用执行重新初始化的操作了，提高效率
                mFormatReader.reset();
            }
        }
        return rawResult;
    }

    //封装数据源  根据传入的图片来源封装相对应的BitmapSource，而两个 Source 均继承自 LuminanceSource 抽象类
    private PlanarYUVLuminanceSource buildLuminanceSource(final DecodeParams decodeParams) {
        final byte[] data = decodeParams.mRawData;
        final int height = decodeParams.mPreViewHeight;
        final int width = decodeParams.mPreviewWidth;
        final Rect rect = decodeParams.mCropRect;

        if (rect == null) {
            // Without a rectangle the whole frame is used.
            return new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
        }

        // Passes rect.top and rect.left as the left and top offsets, and rect.height() and
        // rect.width() as the crop width and height; ZXing throws IllegalArgumentException when
        // the crop does not fit the frame, and decode does not catch it.
        return new PlanarYUVLuminanceSource(decodeParams.mRawData, width, height,
                rect.top, rect.left, rect.height(), rect.width(), false);
    }


    /**
     * 功能说明：二维码解码参数
     */
    public static class DecodeParams {

        /**
         * Expected to hold a planar YUV frame whose luminance plane is mPreviewWidth by
         * mPreViewHeight bytes.
         */
        public byte[] mRawData;
        //相机採集的数据大小
        public int mPreviewWidth, mPreViewHeight;
        //要裁剪出来的图像区域
        public Rect mCropRect;

        public DecodeParams(byte[] rawData, int previewWidth, int preViewHeight, Rect cropRect) {
            mRawData = rawData;
            mPreviewWidth = previewWidth;
            mPreViewHeight = preViewHeight;
            mCropRect = cropRect;
        }
    }
}
