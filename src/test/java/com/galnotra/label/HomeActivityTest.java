/*
 * Tests HomeActivity as a hub under Robolectric. Each test builds a fresh home screen, clicks a
 * button, and reads the intent or dialog that follows from the activity's shadow. allFilesAccess
 * flips the app op behind the system's all-files switch, so the tests can cover both paths of the
 * PDF and image buttons. setUp and tearDown reset state held in statics, namely FileProvider's
 * folder cache and MyApplication.isWifiConnected, that would otherwise carry from one test into
 * the next in the same process.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.galnotra.label.template.ShowTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.io.FileOutputStream;

/** The hub: each of HomeActivity's buttons and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The application context shared by the helpers for preferences, app ops, files and permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's shared storage, which Robolectric leaves out. */
    @Before
    public void sharedStorage() {
        // Gives getExternalFilesDir a real folder, which the album test needs for its "picImage"
        // output.
        ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider keeps the folders of the process's first test; each test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void wifiFlagBack() {
        // The flag is static, so a true value set by the icon test would otherwise leak into later
        // tests.
        MyApplication.isWifiConnected = false;
    }

    private static HomeActivity home() {
        // setup() runs the activity through create, start, resume and visible, so its click
        // listeners are bound.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Intent clicked(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // Pops the oldest queued intent, or returns null if the click started nothing. In that
        // case the callers' getComponent throws.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The user turns "all files access" on (or leaves it off) in the system settings. */
    private void allFilesAccess(boolean on) {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The mode is set for this app's own uid and package. MODE_ALLOWED turns access on, and
        // MODE_ERRORED turns it off.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void hubButtonsOpenTheirScreens() {
        HomeActivity home = home();
        assertEquals(AddLableActivity.class.getName(), clicked(home, R.id.rl_add_label).getComponent().getClassName());
        assertEquals(ShowTemplateActivity.class.getName(), clicked(home, R.id.rl_my_label).getComponent().getClassName());
        assertEquals(PrintRecordActivity.class.getName(), clicked(home, R.id.rl_print_record).getComponent().getClassName());
        assertEquals(UseGuideActivity.class.getName(), clicked(home, R.id.rl_use_guide).getComponent().getClassName());
        assertEquals(PrinterInfoActivity.class.getName(), clicked(home, R.id.rl_device_state).getComponent().getClassName());
        Intent settings = clicked(home, R.id.rl_setting);
        assertEquals(InterfaceSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Opened from the hub, the settings screen gets an empty "interface" extra rather than no
        // extra.
        assertEquals("", settings.getStringExtra("interface"));
    }

    @Test
    public void pdfAndImagePrintingAskForAllFilesAccessFirst() {
        // With access off, each button first sends the user to the system page for this package's
        // all-files access.
        allFilesAccess(false);
        HomeActivity home = home();
        int[] buttons = {R.id.rl_print_pdf, R.id.rl_print_image};
        Class<?>[] screens = {PdfActivity1.class, PicActivity.class};
        for (int i = 0; i < 2; i++) {
            home.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.getAction());
            assertEquals("package:" + app.getPackageName(), ask.intent.getDataString());
            // Access is granted before the result comes back. The screen still opens on
            // RESULT_CANCELED, so the app checks access again and ignores the result code.
            allFilesAccess(true);
            shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Access is turned off again so that the next button also has to ask.
            allFilesAccess(false);
        }
        allFilesAccess(true);
        // With access already on, the click goes straight to the PDF screen and does not ask.
        assertEquals(PdfActivity1.class.getName(), clicked(home, R.id.rl_print_pdf).getComponent().getClassName());
    }

    @Test
    public void albumPictureIsScaledSavedAndOpensInPicEdit() throws Exception {
        allFilesAccess(true);
        HomeActivity home = home();
        home.findViewById(R.id.rl_print_image).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.bt_image).performClick();
        // Choosing the album closes the chooser dialog before the picker starts.
        assertFalse(menu.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The gallery hands back a picture.
        Bitmap made = Bitmap.createBitmap(2160, 1440, Bitmap.Config.ARGB_8888);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file Uri to the activity as the picker's data, as a gallery app would.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        // The scaled copy is written as "picImage/111.jpeg" under the app's external files folder,
        // and its path is passed on as "imageUrl".
        File saved = new File(app.getExternalFilesDir(null), "picImage/111.jpeg");
        assertEquals(saved.getPath(), edit.getStringExtra("imageUrl"));
        assertEquals(1080, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void cameraIsAskedForAPictureOnceAllowed() {
        allFilesAccess(true);
        HomeActivity home = home();
        home.findViewById(R.id.rl_print_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
        // The camera button first asks for permission, with request code 500.
        assertEquals(500, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant makes later permission checks pass. The callback is invoked directly because
        // Robolectric does not deliver it.
        home.onRequestPermissionsResult(500, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture request uses code 200, which is the code its result arrives with.
        assertEquals(200, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content Uri served under the authority "<package>.provider".
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // The output file's name is a blank literal, so the picture is asked into the folder itself
        // and nothing can be read back from there: no screen opens.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void stateIconFollowsTheConnectionType() {
        // Keeping the controller lets the test pause and resume the same activity, so onResume
        // reads "connect_type" again.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View state = controller.get().findViewById(R.id.rl_device_state);
        ImageView icon = controller.get().findViewById(R.id.iv_device_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        app.getSharedPreferences("setting", 0).edit().putString("connect_type", "usb").commit();
        controller.pause().resume();
        // A USB connection hides the whole device-state row.
        assertEquals(View.GONE, state.getVisibility());

        app.getSharedPreferences("setting", 0).edit().putString("connect_type", "wifi").commit();
        MyApplication.isWifiConnected = true;
        controller.pause().resume();
        // The connected icon needs both "wifi" in the store and the static flag set to true.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(R.drawable.connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
