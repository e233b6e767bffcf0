/*
 * Robolectric tests exercise the QR scanner's React Native module, view and torch module through
 * JsHost with one simulated back camera. A scan needs a ScanQRCodeView mounted as tag 2 and a
 * start call, whose promise settles on a decoded frame, a timeout or a refused permission; a stop
 * call ends it instead. The helpers reach the camera through private fields of the presenter
 * singleton, which setUp clears. They also build NV21 preview frames holding a ZXing-generated QR
 * code, so the decoder and crop rectangle can be checked against known pixel positions.
 */
package com.renterio.freego.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renterio.freego.JsHost;
import com.renterio.freego.scan.qrcode.QrDecoder;
import com.renterio.freego.scan.qrcode.QrManager;
import com.renterio.freego.scan.scanview.ScanQrCodePresenter;
import com.renterio.freego.scan.scanview.ScanQrCodeView;
import com.renterio.freego.scan.torch.TorchManager;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanQRCodeTest {
    /**
     * Landscape preview frame size in pixels; frame() and the decode checks depend on it.
     */
    private static final int W = 640, H = 480;
    private JsHost host;

    @Before
    public void setUp() throws Exception {
        // a new process each test: the presenter is a singleton holding the last test's context
        Field f = ScanQrCodePresenter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers exactly one back-facing camera, at id 0.
        ShadowCamera.addCameraInfo(0, back);
        // JsHost is given the scan and torch modules and the scan view manager.
        host = new JsHost(c -> Arrays.asList(new ReactQrModuleManager(c), new TorchManager(c)), new ReactQrViewManager());
    }

    @Test
    public void startAsksForTheCameraAndResolvesTheDecodedText() throws Exception {
        mount();
        JsHost.Promise p = host.call("ScanQRCodeManager", "start");
        // AndPermission asks through its activity; the user allows
        Intent ask = startedAsking(Manifest.permission.CAMERA);
        // Setting up the first permission activity leads to a second camera request, and that
        // second activity is the one answered below.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, startedAsking(Manifest.permission.CAMERA)).setup().get();
        // The permission is granted on the app before the result is delivered, so later checks
        // find it.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        dialog.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera camera = previewingCamera();
        // x0 = (640−200)/2 = 220, so the code covers columns 220–419 and rows 140–339, centred in
        // the frame.
        shadowOf(camera).invokePreviewCallback(frame("bike 8123-45", (W - 200) / 2));
        JsHost.await(() -> p.settled, 5000);
        assertEquals("bike 8123-45", p.value);
        // A successful scan also releases the camera.
        JsHost.await(() -> shadowOf(camera).isReleased(), 5000);
    }

    @Test
    public void frameWithoutCodeThenTimeoutRejects() throws Exception {
        // Granted up front, so no permission activity is started.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        mount();
        host.js.callNativeMethod("ScanQRCodeManager", "setTimeout", 2000);
        JsHost.Promise p = host.call("ScanQRCodeManager", "start");
        // A blank frame decodes to nothing, so the promise only settles when the 2000 ms timeout
        // fires.
        shadowOf(previewingCamera()).invokePreviewCallback(frame(null, 0));
        JsHost.await(() -> p.settled, 5000);
        // The rejection message is the string form of the module's timeoutErrorCode constant.
        assertEquals("10000", p.error.getString("message"));
        assertEquals(10000, ((ReactQrModuleManager) host.js.getNativeModule("ScanQRCodeManager")).getConstants().get("timeoutErrorCode"));
    }

    @Test
    public void refusedCameraRejectsTheScan() throws Exception {
        mount();
        JsHost.Promise p = host.call("ScanQRCodeManager", "start");
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, startedAsking(Manifest.permission.CAMERA)).setup().get();
        dialog.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        JsHost.await(() -> p.settled, 5000);
        assertEquals(ReactQrModuleManager.SCAN_PERMISSION_DENIED, p.error.getString("code"));
    }

    @Test
    public void timeoutRejectsOnlyWhenTheSetTimeHasPassed() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        mount();
        host.js.callNativeMethod("ScanQRCodeManager", "setTimeout", 1000);
        long started = System.currentTimeMillis();
        JsHost.Promise p = host.call("ScanQRCodeManager", "start");
        JsHost.await(() -> p.settled, 5000);
        // Measured on the wall clock: the rejection must not arrive before the set second.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals("10000", p.error.getString("message"));
    }

    @Test
    public void stopClosesTheCamera() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        mount();
        host.js.callNativeMethod("ScanQRCodeManager", "setTimeout", 1000 * 2);
        JsHost.Promise p = host.call("ScanQRCodeManager", "start");
        Camera camera = previewingCamera();
        // stop must both end the preview and release the camera.
        host.js.callNativeMethod("ScanQRCodeManager", "stop");
        JsHost.await(() -> shadowOf(camera).isReleased(), 5000);
        assertFalse(shadowOf(camera).isPreviewing());
        // Sleeping past the 2000 ms timeout shows that stop leaves the promise unsettled, with no
        // late rejection.
        Thread.sleep(2500);
        JsHost.await(() -> true, 0);
        assertFalse(p.settled);
    }

    @Test
    public void torchTurnsOnAndOff() throws Exception {
        // no scan running: the torch opens its own camera
        JsHost.Promise on = host.call("TorchManager", "switchTorch", true);
        JsHost.await(() -> on.settled, 5000);
        assertEquals(true, on.value);
        // torchCamera is the module's private camera, used only when no scan is running.
        Camera torch = (Camera) field(host.js.getNativeModule("TorchManager"), "torchCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
        JsHost.Promise off = host.call("TorchManager", "switchTorch", false);
        JsHost.await(() -> off.settled, 5000);
        assertEquals(false, off.value);
        // Switching off releases that private camera.
        assertTrue(shadowOf(torch).isReleased());
        // while scanning: through the scan camera
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        mount();
        host.call("ScanQRCodeManager", "start");
        Camera scan = previewingCamera();
        JsHost.Promise on2 = host.call("TorchManager", "switchTorch", true);
        JsHost.await(() -> on2.settled, 5000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, scan.getParameters().getFlashMode());
        // While scanning, the flash is set on the scan camera and no private camera is opened.
        assertNull(field(host.js.getNativeModule("TorchManager"), "torchCamera"));
    }

    @Test
    public void cropRectAndDecodeRules() throws Exception {
        ScanQrCodeView view = mount();
        // Waits for layout so the view's width and height are non-zero.
        JsHost.await(() -> view.getWidth() > 0, 2000);
        int vw = view.getWidth(), vh = view.getHeight();
        // crop frame mapped to camera pixels, grown by up to 40dp on each side
        QrManager.PreviewParams same = new QrManager.PreviewParams(new FrameLayout.LayoutParams(100, 100), vw, vh);
        Rect r = view.getPreviewCropRect(same);
        assertEquals(new Rect(vw / 2 - 140, vh / 2 - 140, vw / 2 + 140, vh / 2 + 140), r);
        // Computing the rect also rewrites the params' width to the view width.
        assertEquals(vw, same.mLayoutParams.width);
        // ... and by no more than its distance to the nearest edge
        r = view.getPreviewCropRect(new QrManager.PreviewParams(new FrameLayout.LayoutParams(vw, vh), vw / 2, vh / 2));
        assertEquals(0, r.left);
        assertEquals(vw / 2, r.right);
        // the crop rect is in portrait coordinates: it is transposed onto the landscape frame
        byte[] f = frame("in crop", 20);
        assertEquals("in crop", QrDecoder.getInstance().decode(new QrDecoder.DecodeParams(f, W, H, new Rect(140, 0, 340, 240))).getText());
        // Transposed, this rect covers columns 400–640, where the frame is blank.
        assertNull(QrDecoder.getInstance().decode(new QrDecoder.DecodeParams(f, W, H, new Rect(140, 400, 340, 640))));
        // With no crop rect the whole frame is searched.
        assertEquals("in crop", QrDecoder.getInstance().decode(new QrDecoder.DecodeParams(f, W, H, null)).getText());
    }

    private ScanQrCodeView mount() {
        int rootTag = host.root.getRootViewTag();
        // Creates the scan view as tag 2 under the root with animating set, then attaches it so it
        // can be found by id.
        host.js.callNativeMethod("UIManager", "createView", 2, "ScanQRCodeView", rootTag, Collections.singletonMap("animating", true));
        host.js.callNativeMethod("UIManager", "setChildren", rootTag, Collections.singletonList(2));
        View v = host.root.findViewById(2);
        return (ScanQrCodeView) v;
    }

    private Intent startedAsking(String permission) {
        Intent i;
        // Each started activity checked is taken off the queue, including ones that ask for other
        // permissions.
        while ((i = shadowOf(host.app).getNextStartedActivity()) != null) {
            String[] asked = i.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
            if (asked != null && Arrays.asList(asked).contains(permission)) return i;
        }
        throw new AssertionError("nothing asked for " + permission);
    }

    private static Camera previewingCamera() throws Exception {
        // Follows the presenter's private mQrManager and its mCameraManager to reach the camera
        // field.
        Object cameraManager = field(field(ScanQrCodePresenter.getInstance(null), "mQrManager"), "mCameraManager");
        JsHost.await(() -> {
            try {
                Camera c = (Camera) field(cameraManager, "camera");
                return c != null && shadowOf(c).isPreviewing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        return (Camera) field(cameraManager, "camera");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField only looks at the object's own runtime class, so inherited fields are
        // not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** An NV21 preview frame, white, with a 200px QR code of text at x0 (if text is not null). */
    private static byte[] frame(String text, int x0) throws Exception {
        // NV21 holds a W×H luma plane plus a half-size chroma plane: 640×480×3/2 = 460800 bytes.
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) 0xff);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 200; x++)
                    if (m.get(x, y)) f[(140 + y) * W + x0 + x] = 0;
        }
        return f;
    }
}
