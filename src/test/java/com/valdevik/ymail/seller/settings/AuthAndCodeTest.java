/*
 * Drives the store-authentication screen from the settings hub and checks two failure paths: a
 * picture with no file, and a failed upload. Each must show its message and close the waiting
 * dialog. It then uploads four pictures, saves them and checks the server row, then reopens the
 * screen and checks that it is locked. The static picture field links the test and the Gallery
 * provider: the test sets a path before each pick, and Gallery hands it back as the DATA column. A
 * second test decodes the bitmap on the QR-code screen with ZXing and checks the encoded store
 * link.
 */
package com.valdevik.ymail.seller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingActivity;
import com.valdevik.ymail.seller.activity.setting.SettingAuthActivity;
import com.valdevik.ymail.seller.activity.setting.SettingZengActivity;
import com.valdevik.ymail.seller.view.MyAddPicView;

/** J37: authentication pictures; J38: the store's QR code. */
public class AuthAndCodeTest extends SettingsBase {
    /**
     * The four picture slots; every one must hold an uploaded picture before the save is asserted.
     */
    private static final int[] SLOTS = { R.id.activity_setting_auth_iv_picadd1, R.id.activity_setting_auth_iv_picadd2,
            R.id.activity_setting_auth_iv_picadd3, R.id.activity_setting_auth_iv_picadd4 };
    /**
     * Path that Gallery returns for every query; null leaves the DATA column null, which the
     * screen reports as a bad picture address.
     */
    static String picture;

    /** The phone's picture gallery: every picture is the test's file. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order and returns one row whose DATA column
         * is the current picture, so any media uri the screen resolves maps to the test's file.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { picture });
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uploadsSavesAndLocksTheFourPictures() throws Exception {
        // A real 40x30 JPEG is written so the screen can decode it; the width of 40 is checked
        // later on the reopened screen.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picture = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        SettingActivity hub = open(home(), R.id.activity_microshop_iv_setting, SettingActivity.class);
        SettingAuthActivity auth = open(hub, R.id.activity_setting_layout_auth, SettingAuthActivity.class);
        // Waits until the save button is shown before any picking starts.
        view(auth, R.id.fragment_setting_auth_iv_save);
        // a picture without a file, then a failed upload: a message each, and the waiting dialog closes
        picture = null;
        pick(auth, (MyAddPicView) auth.findViewById(SLOTS[0]));
        waitFor(() -> "照片或图片地址异常，请重新设置照片或图片".equals(toast()));
        assertFalse(dialogShown());
        picture = file.getPath();
        // The path is valid again here, so only the upload route fails and the second message
        // comes from the network failure.
        failing("image_upload", "uploadPic");
        pick(auth, (MyAddPicView) auth.findViewById(SLOTS[0]));
        waitFor(() -> "链接超时，请稍后再操作一次".equals(toast()));
        assertFalse(dialogShown());
        // Routes come back before the real uploads; restoreRoutes also runs after each test.
        restoreRoutes();
        for (int slot : SLOTS) {
            MyAddPicView pic = (MyAddPicView) auth.findViewById(slot);
            pick(auth, pic);
            // The slot's edit icon turning visible marks a finished upload.
            waitFor(() -> pic.getEditPic().getVisibility() == View.VISIBLE);
        }
        click(auth, R.id.fragment_setting_auth_iv_save);
        waitFor(() -> "提交成功，请等待审核".equals(toast()));
        // Each of the four image columns must be non-empty on the store row after the save.
        for (String k : new String[] { "identity1_img", "identity2_img", "business_img", "owner_img" })
            assertFalse(String.valueOf(server.find("store_settings", "store_id", "1").get(k)).isEmpty());

        // Reopened from the same hub: with pictures saved, the screen must hide its save button.
        SettingAuthActivity again = open(hub, R.id.activity_setting_layout_auth, SettingAuthActivity.class);
        view(again, R.id.activity_setting_auth_scrollview);
        ImageView saved = ((MyAddPicView) again.findViewById(SLOTS[0])).getContentPic();
        // A bitmap width of 40 matches the file written above, so the picture shown was loaded
        // from what was saved.
        waitFor(() -> saved.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(View.GONE, again.findViewById(R.id.fragment_setting_auth_iv_save).getVisibility());
        // Tapping a locked picture must open no picker, so the latest popup stays the same object.
        PopupWindow before = popup();
        ((MyAddPicView) again.findViewById(SLOTS[0])).getContentPic().performClick();
        assertSame(before, popup());
    }

    /** Picks the gallery's picture for this slot. */
    private static void pick(SettingAuthActivity auth, MyAddPicView pic) {
        // Opens the slot's picker popup and chooses the gallery entry; the started pick intent is
        // then answered with RESULT_OK and a media uri that Gallery resolves to picture.
        pic.getContentPic().performClick();
        popup().getContentView().findViewById(R.id.view_picselector_layout_tv_getphoto).performClick();
        // getNextStartedActivity removes the intent from the queue, so the next pick reads a fresh
        // one.
        Intent pick = Shadows.shadowOf(auth).getNextStartedActivity();
        Shadows.shadowOf(auth).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    @Test
    public void showsTheStoresQrCode() throws Exception {
        SettingZengActivity zeng = fromHub(R.id.activity_setting_layout_zeng, SettingZengActivity.class);
        // The QR bitmap is read back from the image view's drawable; the cast requires the screen
        // to have set a BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) zeng.findViewById(R.id.activty_setting_zeng_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Pixels go through a luminance source and a hybrid binarizer to the QR reader; decode
        // throws if no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text must carry store_id 1, the signed-in store.
        assertEquals("http://store.example/index.php?act=local&op=index&view=1&store_id=1", text);
    }
}
