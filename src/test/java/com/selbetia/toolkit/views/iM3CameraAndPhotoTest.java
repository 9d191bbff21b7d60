/*
 * Drives the camera views through Robolectric's shadow camera and content providers. A barcode
 * scanner preview decodes a synthetic QR frame, a flash controller toggles and strobes the torch,
 * and an image chooser offers gallery or camera and then loads the result scaled and rotated.
 * Async tasks are made to run inline and the main looper is idled after each step, so callbacks
 * have landed before the assertions.
 */
package com.selbetia.toolkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbetia.toolkit.hardware.iM3FlashController;
import com.selbetia.toolkit.ui.iM3ImageChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The camera preview, the barcode scanner on its frames, the flash, and choosing a photo. */
@RunWith(RobolectricTestRunner.class)
public class iM3CameraAndPhotoTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own set-up activity to host
     * its views.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void scannerShowsUprightLetterboxedPreviewAndDecodesQrCode() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // AsyncTask work runs on the calling thread, so the frame decode has finished by the time
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Inflated through the shared aapt2 helper, because the letterbox attribute has to be
        // compiled the way an app's layout would be.
        iM3BarcodeScannerView scanner = (iM3BarcodeScannerView) iM3ScrollViewsTest.inflate(mActivity,
                "<com.selbetia.toolkit.views.iM3BarcodeScannerView toolkit:letterbox=\"true\"/>");
        mActivity.setContentView(scanner);
        final List<String> scanned = new ArrayList<>();
        scanner.setBarcodeTypes(iM3BarcodeScannerView.BarcodeType.QR_CODE);
        scanner.setOnBarcodeScannedListener((type, barcode) -> scanned.add(type + ":" + barcode));

        assertTrue(scanner.startPreview());
        SurfaceView surface = (SurfaceView) scanner.getChildAt(0);   // Android then makes the surface
        // Each callback that the scanner registered on the fake holder is called by hand, in place
        // of the platform.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // surfaceChanged with the scanner's full size lets the scanner size and lay out its
        // preview surface.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, scanner.getWidth(), scanner.getHeight());
        ShadowLooper.idleMainLooper();
        Camera camera = scanner.mCamera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // In letterbox mode the surface keeps the full width but is shorter than the scanner, so
        // the preview is fitted by width rather than stretched.
        assertEquals(scanner.getWidth(), surface.getWidth());
        assertTrue(surface.getHeight() < scanner.getHeight());

        // a preview frame (NV21, the camera's default format) showing a QR code, dark on light
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("4T1B11HK5KU500101", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes. A
        // 640x480 frame, for example, is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour and only the luma plane written next
        // carries the code.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Byte i is the pixel at column i % width and row i / width. A set module gets luma 16
            // and a clear one 235, the video-range black and white levels.
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 16 : 235);
        }
        // The shadow delivers the frame as the camera's preview callback would. After idling, the
        // listener has received the type and decoded text.
        shadowOf(camera).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
        assertEquals("[QR_CODE:4T1B11HK5KU500101]", scanned.toString());

        scanner.stopPreview();
        // Stopping the preview also releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void flashControllerTurnsTorchOnStrobesAndOff() throws Exception {
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SurfaceView surface = new SurfaceView(mActivity);
        mActivity.setContentView(surface);
        iM3FlashController flash = iM3FlashController.getInstance(mActivity);
        // The controller is resumed with a surface holder before any flash call and paused at the
        // end, which brackets the camera use.
        flash.handleOnResume(surface.getHolder());
        // Reading from the same parameters object that the controller changes lets each later read
        // show its current flash mode.
        Camera.Parameters parameters = Camera.open().getParameters();   // camera 0's settings

        flash.turnFlashOn();
        assertTrue(flash.isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        // The strobe runs in the background. The loop polls the mode every 5 ms, for up to 2
        // seconds, until it has seen two distinct values.
        flash.turnStrobeFlashOn(30, 30);
        Set<String> modes = new HashSet<>();
        for (long end = System.currentTimeMillis() + 2000; modes.size() < 2 && System.currentTimeMillis() < end; ) {
            modes.add(parameters.getFlashMode());
            Thread.sleep(5);
        }
        flash.turnFlashOff();
        // The pause lets any strobe step already under way finish before the final mode is
        // checked.
        Thread.sleep(100);
        assertEquals(2, modes.size());   // torch and off in turn
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        assertFalse(flash.isFlashOn());
        flash.handleOnPause();
    }

    /** The device's media provider: Android asks it for a content Uri for a file:// camera output. */
    public static class MediaProvider extends ContentProvider {
        static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");
        /**
         * Static because Robolectric creates the provider instance, so the test can reach the
         * recorded path only through the class.
         */
        static String sScannedFile;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            sScannedFile = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PHOTO);
            return out;
        }

        /**
         * The remaining operations are stubs, since only call() is used by the chooser flow.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void imageChooserOffersGalleryAndCameraAndLoadsChosenImage() throws Exception {
        // Registering under the media authority routes the chooser's request for a content Uri to
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        iM3ImageChooser chooser = new iM3ImageChooser().setTargetDimensions(50, 50);
        chooser.showDialog(mActivity, 7);
        Intent chooserIntent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The camera capture intent is offered next to the gallery pick as an initial intent. Its
        // output is the provider's content Uri.
        Intent capture = (Intent) chooserIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(MediaProvider.PHOTO, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        final List<String> loaded = new ArrayList<>();
        iM3ImageChooser.ImageLoadedCallback callback = new iM3ImageChooser.ImageLoadedCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                loaded.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        };

        // the camera app writes a 200x100 photo, taken with the phone turned, where the Uri points
        String photo = MediaProvider.sScannedFile;
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric's BitmapFactory decodes no real pixels, so the file Uri is given its 200x100
        // size as a hint.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(new File(photo)), 200, 100);
        ExifInterface exif = new ExifInterface(photo);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // With a null result intent, the chooser loads the camera output from its own file,
        // including the EXIF rotation just saved.
        chooser.processActivityResult(mActivity, null, callback);
        ShadowLooper.idleMainLooper();
        // 200x100 fitted into 50x50 gives 50x25, and the 90-degree turn makes it 25x50.
        assertEquals("[25x50]", loaded.toString());   // fitted into 50x50 and turned upright

        // the gallery answers with the picked image's content Uri
        Uri picked = Uri.parse("content://media/external/images/media/42");
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 400, 300);
        chooser.processActivityResult(mActivity, new Intent().setData(picked), callback);
        ShadowLooper.idleMainLooper();
        // 400x300 fitted into 50x50 scales by 50/400 = 0.125, giving 50x37.5, which is reported as
        // 50x38. This Uri carries no rotation.
        assertEquals("[25x50, 50x38]", loaded.toString());
    }
}
