/*
 * Checks the code scanner, the trace screen it opens and the torch button. scanner starts
 * MainActivity, taps home grid item 6 and builds CaptureActivity from the Intent that tap started.
 * show builds an NV21 frame of the camera's preview size, optionally draws a QR code into its
 * centre, and hands it to the shadow camera's preview callback. The scanner and the torch both
 * reach the camera through the singleton CameraManager.get(), which closeCamera shuts after every
 * test so the next test opens it again.
 */
package com.example.yiteng;

import static com.example.yiteng.Phone.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import com.example.yiteng.erweima.BarCodeActivity;
import com.example.yiteng.erweima.CameraManager;
import com.example.yiteng.erweima.CaptureActivity;
import com.example.yiteng.home.HomePage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The code scanner (home grid's "食品溯源"), the food trace screen and the torch, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @After
    public void closeCamera() {
        // Runs after every test, even a failed one, so no camera driver stays open into the next
        // test.
        CameraManager.get().closeDriver();
    }

    static ActivityController<CaptureActivity> scanner() throws Exception {
        HomePage home = HomeTest.home(HomeTest.start());
        GridView grid = (GridView) home.findViewById(R.id.wgrid_view);
        // The view from getView(6) is passed as the clicked view because the grid is not laid out.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);   // 食品溯源
        // setup takes CaptureActivity through create, start and resume; the controller is returned
        // so the torch test can pause it.
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Hands the camera's preview callback an NV21 frame of its preview size: white, with a QR code of text if any. */
    static void show(String text) throws Exception {
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
        // so 1.5 bytes per pixel; 640 × 480 would give 460,800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            // The 300 × 300 matrix is drawn centred, black (0) in the luma plane only, starting
            // (height - 300) / 2 rows down and (width - 300) / 2 columns in; the preview must be
            // at least 300 pixels in each direction.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (qr.get(x, y)) nv21[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = 0;
                }
            }
        }
        // Calls the registered preview callback synchronously with the frame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void scannedTraceCodeShowsTheProductsTraceRecord() throws Exception {
        Phone.setUp();
        CaptureActivity scan = scanner().get();
        show(null);   // no code in this frame: the scanner reads the next one
        // A blank frame must start nothing.
        assertNull(shadowOf(scan).getNextStartedActivity());
        show("http://trace.example/j/6953000000017");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals("http://trace.example/j/6953000000017", next.getStringExtra("result"));
        // After a successful decode the scanner finishes and passes the text on as the "result"
        // extra.
        assertTrue(scan.isFinishing());

        BarCodeActivity bar = Robolectric.buildActivity(BarCodeActivity.class, next).setup().get();
        // The trace record arrives asynchronously, so the test waits for the name field to fill.
        assertTrue(Phone.waitFor(5000, () -> !text(bar, R.id.name).isEmpty()));
        assertEquals("溯源", text(bar, R.id.tvTitle));
        assertEquals(Arrays.asList("红富士苹果", "山东烟台栖霞苹果基地", "栖霞果品合作社", "冷藏保存，洗净连皮吃", "套袋栽培，人工疏果，有机肥"),
                Arrays.asList(text(bar, R.id.name), text(bar, R.id.chandi), text(bar, R.id.tezheng),
                        text(bar, R.id.fangfa), text(bar, R.id.jiqiao)));
    }

    @Test
    public void codeWithoutTraceRecordToastsAndCloses() throws Exception {
        Phone.setUp();
        CaptureActivity scan = scanner().get();
        show("http://www.example.com/p/1");
        Intent other = shadowOf(scan).getNextStartedActivity();
        // Built by hand with a trace-style code that has no record, next to the Intent the scanner
        // produced for a code of another form.
        Intent unknown = new Intent(scan, BarCodeActivity.class).putExtra("result", "http://trace.example/j/0000000000000");
        for (Intent code : new Intent[] {other, unknown}) {
            BarCodeActivity bar = Robolectric.buildActivity(BarCodeActivity.class, code).setup().get();
            // Each trace screen must show the toast and finish by itself.
            assertTrue(Phone.waitFor(5000, bar::isFinishing));
            assertEquals("此产品暂没有溯源", ShadowToast.getTextOfLatestToast());
        }
        // Exactly two toasts, one for each trace screen.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void torchButtonSwitchesTheFlashOnAndOffAndLeavingTurnsItOff() throws Exception {
        Phone.setUp();
        ActivityController<CaptureActivity> scan = scanner();
        View torch = scan.get().findViewById(R.id.btn_light_control);
        Camera camera = CameraManager.get().getCamera();
        // Three taps switch torch, off, torch, reading the mode back from the camera parameters
        // each time.
        for (String mode : new String[] {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH}) {
            torch.performClick();
            assertEquals(mode, camera.getParameters().getFlashMode());
            // FLASH_MODE_TORCH is "torch", so the button's background must come from torch_on
            // while the light is on and torch_off otherwise.
            assertEquals(mode.equals("torch") ? R.drawable.torch_on : R.drawable.torch_off,
                    shadowOf(torch.getBackground()).getCreatedFromResId());
        }
        // Pausing while the torch is on must turn the flash off and reset the icon to torch_off.
        scan.pause();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.torch_off, shadowOf(torch.getBackground()).getCreatedFromResId());
    }
}
