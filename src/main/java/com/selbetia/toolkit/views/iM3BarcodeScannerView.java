/*
 * A camera view that decodes barcodes from preview frames. Every call to setOneShotPreviewCallback
 * or startPreview registers an internal one-shot callback that first forwards the frame to the
 * caller's own callback, then decodes it on a background task with the configured hints. A frame
 * with no barcode, or a scan with no listener set, restarts the preview so another frame arrives.
 * A successful scan with a listener delivers the type and text on the main thread and leaves the
 * preview stopped until startPreview is called again.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class iM3BarcodeScannerView extends iM3CameraView {
    /**
     * Public mirror of the decoding library's formats, so callers pick formats without using the
     * library types; UNKNOWN carries no format.
     */
    public enum BarcodeType {
        AZTEC(BarcodeFormat.AZTEC),
        CODABAR(BarcodeFormat.CODABAR),
        CODE_128(BarcodeFormat.CODE_128),
        CODE_39(BarcodeFormat.CODE_39),
        CODE_93(BarcodeFormat.CODE_93),
        DATA_MATRIX(BarcodeFormat.DATA_MATRIX),
        EAN_13(BarcodeFormat.EAN_13),
        EAN_8(BarcodeFormat.EAN_8),
        ITF(BarcodeFormat.ITF),
        MAXICODE(BarcodeFormat.MAXICODE),
        PDF_417(BarcodeFormat.PDF_417),
        QR_CODE(BarcodeFormat.QR_CODE),
        RSS_14(BarcodeFormat.RSS_14),
        RSS_EXPANDED(BarcodeFormat.RSS_EXPANDED),
        UPC_A(BarcodeFormat.UPC_A),
        UPC_E(BarcodeFormat.UPC_E),
        UPC_EAN_EXTENSION(BarcodeFormat.UPC_EAN_EXTENSION),
        UNKNOWN(null);
        private static final Map<BarcodeFormat, BarcodeType> MAP = new HashMap<>();
        private final BarcodeFormat mBarcodeFormat;

        static {
            // Filled once when the enum loads; UNKNOWN is stored under a null key, which HashMap
            // allows.
            for (BarcodeType type : values()) MAP.put(type.mBarcodeFormat, type);
        }

        BarcodeType(BarcodeFormat barcodeFormat) {
            mBarcodeFormat = barcodeFormat;
        }

        protected BarcodeFormat getBarcodeFormat() {
            return mBarcodeFormat;
        }

        protected static BarcodeType getByFormat(BarcodeFormat format) {
            // Returns null for any format that has no constant in this enum.
            return MAP.get(format);
        }
    }

    public interface OnBarcodeScannedListener {
        void onBarcodeScanned(BarcodeType type, String barcode);
    }

    Reader mReader;
    /**
     * Decode hints kept across frames; setBarcodeTypes replaces the possible-formats entry.
     */
    Map<DecodeHintType, Object> mDecodeHints;
    OnBarcodeScannedListener mOnBarcodeScannedListener;
    /**
     * The caller's own one-shot callback, stored so it still runs before each decode.
     */
    Camera.PreviewCallback mUserOneShotPreviewCallback;

    public iM3BarcodeScannerView(Context context) {
        super(context);
        init(context, null);
    }

    public iM3BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public iM3BarcodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mReader = new MultiFormatReader();
        mDecodeHints = new HashMap<>();
    }

    private Camera.PreviewCallback mOneShotPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            // The caller's callback sees every frame, including a null one.
            if (mUserOneShotPreviewCallback != null) {
                mUserOneShotPreviewCallback.onPreviewFrame(data, camera);
            }
            if (data == null) return;
            // Preview size is read on the calling thread, before the task starts.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {
                @Override
                protected Result doInBackground(Void... params) {
                    // Treats the whole frame as the crop area: offset 0,0 with the full preview
                    // width and height, not mirrored.
                    final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                    final BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    Result result = null;
                    try {
                        result = mReader.decode(bitmap, mDecodeHints);
                    } catch (ReaderException e) {
                        // No readable barcode in this frame; preview restarts below
                    } finally {
                        // Restarting preview re-arms the one-shot callback for the next frame;
                        // after a hit with a listener set, the preview stays stopped until
                        // startPreview is called.
                        if (mOnBarcodeScannedListener == null || result == null) {
                            startPreview();
                        }
                        // Reset after every attempt so no state from this frame carries into the
                        // next decode.
                        mReader.reset();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Result result) {
                    // Runs on the main thread; the type passed on may be null for a format that
                    // BarcodeType does not list.
                    if (mOnBarcodeScannedListener != null && result != null)
                        mOnBarcodeScannedListener.onBarcodeScanned(BarcodeType.getByFormat(result.getBarcodeFormat()), result.getText());
                }
            };
            AsyncTaskInstrumentation.execute(task, new Void[0]);
        }
    };

    @Override
    public boolean startPreview() {
        // Re-registers the wrapper with the stored user callback so each started preview delivers
        // one frame for decoding.
        setOneShotPreviewCallback(mUserOneShotPreviewCallback);
        return super.startPreview();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        // Only the user callback is stored; the camera always receives the decoding wrapper, so
        // passing null still leaves decoding active.
        mUserOneShotPreviewCallback = callback;
        super.setOneShotPreviewCallback(mOneShotPreviewCallback);
    }

    public void setBarcodeTypes(BarcodeType... types) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeType type : types) formats.add(type.getBarcodeFormat());
        // Replaces any earlier list: for example, setBarcodeTypes(QR_CODE, EAN_13) limits decoding
        // to those two formats from the next frame on.
        mDecodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    public void setOnBarcodeScannedListener(OnBarcodeScannedListener listener) {
        mOnBarcodeScannedListener = listener;
    }
}
