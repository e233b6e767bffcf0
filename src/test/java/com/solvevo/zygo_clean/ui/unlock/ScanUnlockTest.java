/*
 * Drives the scan-to-unlock screen under Robolectric against a seeded stub server with the user
 * signed in. Each test opens the activity with a key extra and fires the preview surface's
 * callbacks so the camera starts previewing. It then paints a QR code into a synthetic NV21 frame
 * and hands it to the shadowed camera's preview callback. The outcome is read back through a bus
 * subscription, stored preferences, a follow-up API call, toasts, or the activity's result.
 */
package com.solvevo.zygo_clean.ui.unlock;

import com.solvevo.zygo_clean.SeededServer;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.util.Constants;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a bike's QR code with the camera: frames reach the shadowed Camera as NV21 previews. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanUnlockTest {
    /**
     * Frame size used by show: an NV21 frame of 640x480 holds 640*480 = 307200 luma bytes followed
     * by 153600 chroma bytes.
     */
    private static final int W = 640, H = 480;
    private BikeServer server;
    private ActivityController<ScanUnlockActivity> ctl;
    private Camera camera;
    /**
     * Last unlock event delivered to onEvent; it stays null unless this test object is registered
     * on the bus, as the first test does before opening.
     */
    public EventModel.Unlock unlocked;

    @Subscribe
    public void onEvent(EventModel.Unlock e) {
        unlocked = e;
    }

    @Before
    public void signIn() throws Exception {
        server = SeededServer.start();
        SeededServer.freshApp();
        SeededServer.signIn();
        // A back-facing camera is registered at index 0 before any scanner opens, so the shadowed
        // Camera has a device to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void stopServer() {
        SeededServer.stop(server);
    }


    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The scanner opened with key, its preview surface created, the camera previewing. */
    private ScanUnlockActivity open(int key) throws Exception {
        // setup() carries the activity through create, start and resume; per the tests below, key
        // 0 unlocks the scanned bike and key 3 returns the scanned code instead.
        ctl = Robolectric.buildActivity(ScanUnlockActivity.class, new Intent().putExtra("key", key)).setup();
        SurfaceView sv = (SurfaceView) ctl.get().findViewById(R.id.sv_scan_unlock);
        // Robolectric's fake surface holder never creates a surface by itself, so each registered
        // callback is told by hand; this is what lets the scanner open the camera.
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(sv.getHolder());
        // The Camera sits two private fields deep, inside the QR manager's camera manager;
        // renaming either field breaks this lookup.
        Object cm = field(field(ctl.get(), "mQrManager"), "mCameraManager");
        // Polls until the field is set and its shadow reports previewing, capturing the Camera in
        // the test field for show and for the release check.
        waitFor(() -> (camera = (Camera) field(cm, "camera")) != null && shadowOf(camera).isPreviewing());
        return ctl.get();
    }

    /** A white NV21 frame holding a QR code of text. */
    private void show(String text) throws Exception {
        // NV21 size is W*H*3/2 = 460800 bytes; filling all of them with 0xff gives an all-white
        // luma plane.
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) 0xff);
        // A 200x200 matrix in which a set bit is a dark pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (m.get(x, y)) f[(140 + y) * W + 220 + x] = 0;
        // Hands the frame to the preview callback the scanner registered on the shadowed camera.
        shadowOf(camera).invokePreviewCallback(f);
    }

    @Test
    public void scannedBikeCodeUnlocksAndReleasesTheCamera() throws Exception {
        // Registration comes before opening so that the unlock event posted after a successful
        // scan reaches onEvent.
        Arad.bus.register(this);
        ScanUnlockActivity s = open(0);
        // In key-0 mode the accepted form is SCANQRSTR followed by /bike?no= and the bike number;
        // 100002 is stored as vehicle_no.
        show(Constants.SCANQRSTR + "/bike?no=100002");
        waitFor(s::isFinishing);
        assertTrue(unlocked != null);
        assertEquals("100002", Arad.preferences.getString("vehicle_no"));
        Object[] use = new Object[1];
        // Asks the server which bike the user now has in use; the IMEI it pairs with bike 100002
        // shows the unlock was recorded on the server, not only locally.
        APIFactory.getApiInstance().userUse(null).compose(RxHelper.<UserUse>handleResult()).subscribe(u -> use[0] = u);
        waitFor(() -> use[0] != null);
        assertEquals("860000000000002", ((UserUse) use[0]).getImei());
        // Pausing must release the camera; the poll allows the release to land after pause
        // returns.
        ctl.pause();
        waitFor(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void otherCodeKeepsScanningThenKey3ReturnsTheCode() throws Exception {
        ScanUnlockActivity s = open(3);
        assertEquals("车辆编号", s.getmTitle().getText().toString());
        // A code not starting with SCANQRSTR is rejected with a toast, and previewing resumes so
        // the screen keeps scanning without finishing.
        show("http://elsewhere.example/bike/860000000000001");
        waitFor(() -> "请扫描正确的二维码".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shadowOf(camera).isPreviewing());
        assertFalse(s.isFinishing());
        // In key-3 mode the path form /bike/<code> is accepted, and the trailing code goes back to
        // the caller with result code SCAN_LOCK.
        show(Constants.SCANQRSTR + "/bike/860000000000001");
        waitFor(s::isFinishing);
        assertEquals(Constants.SCAN_LOCK, shadowOf(s).getResultCode());
        assertEquals("860000000000001", shadowOf(s).getResultIntent().getStringExtra("code"));
    }
}
