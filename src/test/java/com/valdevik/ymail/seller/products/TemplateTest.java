/*
 * Exercises the template editor, opened as home entry 2, and the product sources it opens: the
 * device album, answered by the Media provider backed by temporary JPEG files, and the cloud
 * catalogue, answered by the stub. The screens hand data back through activity results, so tests
 * take each started activity with next and return its result with answer. Assertions then read the
 * stub's goods, images and modules rows, and the modules model kept by the application object. A
 * few tests build single views or screens straight from intents to check them on their own.
 */
package com.valdevik.ymail.seller.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.common.EditTextActivity;
import com.valdevik.ymail.seller.activity.common.mode.AdvertEditActivity;
import com.valdevik.ymail.seller.activity.common.mode.ClassifyEditActivity;
import com.valdevik.ymail.seller.activity.common.picture.AddProductActivity;
import com.valdevik.ymail.seller.activity.common.picture.AlbumActivity;
import com.valdevik.ymail.seller.activity.common.picture.GalleryPicActivity;
import com.valdevik.ymail.seller.activity.common.picture.GetPictureActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.mode.ModeActivity;
import com.valdevik.ymail.seller.activity.product.ProductActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.view.MyEditCommon;
import com.valdevik.ymail.seller.view.MyEditProduct;
import com.valdevik.ymail.seller.view.MyEditText;
import com.valdevik.ymail.seller.view.MySearchView;

import stub.StubServer;

/** J17, J18: the shop template, and products added to it from the device's pictures or the cloud catalogue. */
public class TemplateTest extends StubTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's pictures (MediaStore), one album. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                String id = String.valueOf(i + 1);
                // A URI ending in "media" lists every picture; one ending in a number returns only
                // that picture, so .../media/2 gives the second path. Any other last segment gives
                // an empty cursor.
                if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(id)) continue;
                List<Object> row = new ArrayList<>();
                for (String col : projection)
                    row.add(col.equals(MediaStore.Images.Media.DATA) ? paths.get(i) : col.equals(MediaStore.Images.Media._ID) ? id : "Camera");
                c.addRow(row);
            }
            return c;
        }

        /**
         * Every URI is reported as a JPEG; inserting, deleting and updating change nothing.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void pictures() throws Exception {
        // The static list would otherwise keep paths from an earlier test.
        Media.paths.clear();
        for (String name : new String[] { "a.jpg", "b.jpg" }) {
            File f = dir.newFile(name);
            // A real 64 by 48 JPEG is written so the pictures can be decoded and uploaded.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
            Media.paths.add(f.getAbsolutePath());
        }
        // Registered under the authority "media", the one the content URIs in pick use.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    static ViewGroup floors(Activity mode) {
        return (ViewGroup) mode.findViewById(R.id.fragment_mode_edit_layout_content);
    }

    static View floor(Activity mode, int i, int id) {
        // The view with this id inside floor i.
        return floors(mode).getChildAt(i).findViewById(id);
    }

    /** Waits for the template editor to show what the server has. */
    ModeActivity template(MicroShopActivity home) {
        ModeActivity mode = openEntry(home, 2, ModeActivity.class);
        // Waits until the editor has finished loading.
        waitFor(() -> mode.findViewById(R.id.fragment_mode_edit_progress).getVisibility() == View.GONE);
        return mode;
    }

    /** Hands `to`'s result back to `from`, which started it for a result. */
    static void answer(Activity from, Activity to) {
        // Uses to's own intent as the request, which is the intent from used when starting it.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    static void tapItem(AdapterView<?> view, int pos) {
        // Also passes the position as the item id.
        view.performItemClick(view.getAdapter().getView(pos, null, view), pos, pos);
        settle();
    }

    static View cell(AdapterView<?> view, int pos) {
        // A view drawn anew by the adapter, not a child on screen.
        return view.getAdapter().getView(pos, null, view);
    }

    /** Taps the floor's "add" tile (the last) and opens the product sources. */
    static GetPictureActivity sources(ModeActivity mode, int floor) {
        GridView grid = (GridView) floor(mode, floor, R.id.view_modeetid_gv);
        // The add tile is always the grid's last cell.
        cell(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.item_productedit_layout_add).performClick();
        return next(mode, GetPictureActivity.class);
    }

    static void fill(Activity a, String name, String price, String stock) {
        int[] ids = { R.id.activity_common_addproduct_ed_product1, R.id.activity_common_addproduct_ed_product2,
                R.id.activity_common_addproduct_ed_product3 };
        // A null value leaves its field as it is, while an empty string clears it.
        String[] values = { name, price, stock };
        for (int i = 0; i < 3; i++)
            if (values[i] != null) ((MyEditProduct) a.findViewById(ids[i])).getEditView().setText(values[i]);
    }

    @Test
    public void productsFromTheAlbumAndTheCloudGoIntoTheList() {
        MicroShopActivity home = home();
        ModeActivity mode = template(home);
        GridView grid = (GridView) floor(mode, 0, R.id.view_modeetid_gv);
        // Two products and the add tile.
        assertEquals(3, grid.getAdapter().getCount()); // two products and the add tile

        // the device's pictures: the album, two pictures, a name, a price and a stock
        GetPictureActivity sources = sources(mode, 0);
        // Source item 1 is the device album; item 0 is the cloud catalogue.
        tapItem((ListView) sources.findViewById(R.id.activity_common_getpicture_lv), 1);
        AlbumActivity album = next(sources, AlbumActivity.class);
        tapItem((GridView) album.findViewById(R.id.fragment_image_bucket_gridview), 0);
        GridView pictures = (GridView) album.findViewById(R.id.fragment_image_grid_gridview);
        cell(pictures, 0).performClick();
        cell(pictures, 1).performClick();
        settle();
        // The count text after ticking both pictures.
        assertEquals("可以选多2张照片", text(album, R.id.activity_album_tv_num));
        album.findViewById(R.id.activity_album_tv_finish).performClick();
        AddProductActivity add = next(album, AddProductActivity.class);
        fill(add, "手工皂", "", "30");
        add.findViewById(R.id.activity_common_addproduct_tv_save).performClick();
        // An empty price is refused, so the form stays open.
        assertTrue(!add.isFinishing()); // an empty price is refused
        fill(add, null, "18.8", null);
        add.findViewById(R.id.activity_common_addproduct_tv_save).performClick();
        waitFor(add::isFinishing);
        // Both pictures are uploaded to the stub's images table.
        assertEquals(7, server.rows("images").size());
        assertEquals(4, grid.getAdapter().getCount());

        // the cloud catalogue: a second page, then one product with the seller's price
        sources = sources(mode, 0);
        tapItem((ListView) sources.findViewById(R.id.activity_common_getpicture_lv), 0);
        GalleryPicActivity gallery = next(sources, GalleryPicActivity.class);
        ListView cloud = (ListView) gallery.findViewById(R.id.activity_common_gallery_lv);
        // First page of ten products plus the footer.
        waitFor(() -> cloud.getAdapter().getCount() == 11); // ten and the footer
        gallery.findViewById(R.id.view_footer_content).performClick();
        // The footer loads the next page, taking the adapter from 11 to 13.
        waitFor(() -> cloud.getAdapter().getCount() == 13);
        // Index 11 is a product from the second page; its add button opens the form filled with
        // that product's name.
        cell(cloud, 11).findViewById(R.id.item_product_ibtn_add).performClick();
        add = next(gallery, AddProductActivity.class);
        assertEquals("背包", ((MyEditProduct) add.findViewById(R.id.activity_common_addproduct_ed_product1)).getEditView().getText().toString());
        fill(add, null, "26", null);
        add.findViewById(R.id.activity_common_addproduct_tv_save).performClick();
        // The form's result goes to the catalogue, whose save then returns to the sources screen.
        answer(gallery, add);
        gallery.findViewById(R.id.activity_common_gallery_tv_save).performClick();
        answer(sources, gallery);
        // The catalogue product joins the floor, giving four products and the add tile.
        assertEquals(5, grid.getAdapter().getCount());

        mode.findViewById(R.id.fragment_mode_edit_btn_open).performClick();
        // Saving the template adds both new products to the stub, taking store 1 from four goods
        // to six.
        waitFor(() -> server.where("goods", "store_id", "1").size() == 6);
        Map<String, Object> soap = server.find("goods", "goods_name", "手工皂");
        assertEquals(2, ((List<?>) soap.get("goods_image")).size());
        assertEquals("26", server.find("goods", "goods_name", "背包").get("goods_price"));

        ProductActivity products = openEntry(home, 1, ProductActivity.class);
        waitFor(() -> {
            ListAdapter a = ((ListView) products.findViewById(R.id.fragment_product_manage_lv)).getAdapter();
            return a != null && a.getCount() == 6;
        });
    }

    @Test
    public void templateFloorNameAdvertAndProductsAreSavedAndShownAgain() {
        MicroShopActivity home = home();
        ModeActivity mode = template(home);
        assertEquals(1, floors(mode).getChildCount());
        assertEquals("新品上架", String.valueOf(((TextView) floor(mode, 0, R.id.view_mode_edit_tv_edit)).getText()));

        // a floor without products is not saved
        mode.findViewById(R.id.fragment_mode_edit_layout_btn).performClick();
        assertEquals(2, floors(mode).getChildCount());
        mode.findViewById(R.id.fragment_mode_edit_btn_open).performClick();
        // A floor with no products blocks the save with a dialog that is dismissed here.
        ProductsTest.tapDialog("知道了!");
        // moved up, the new floor's add tile adds to it
        floor(mode, 1, R.id.view_mode_edit_iv_up).performClick();
        // Moved up to the first place, the new floor's add tile opens the sources with POSITION 0.
        assertEquals(0, sources(mode, 0).getIntent().getIntExtra("POSITION", -1));
        floor(mode, 0, R.id.view_mode_edit_iv_delete).performClick();
        ProductsTest.tapDialog("删除!");
        // The empty floor is deleted, leaving the original one.
        assertEquals(1, floors(mode).getChildCount());

        // the floor's name
        floor(mode, 0, R.id.view_mode_edit_layout_edit).performClick();
        ClassifyEditActivity name = next(mode, ClassifyEditActivity.class);
        ((MyEditCommon) name.findViewById(R.id.activity_common_classify_edit)).getEditView().setText("夏季新品");
        name.findViewById(R.id.activity_common_classify_tv_save).performClick();
        // The name from the editor returns through its result.
        answer(mode, name);

        // the advert: a picture from the device, uploaded, and a second product ticked; a new empty
        // floor keeps its add tile through it
        mode.findViewById(R.id.fragment_mode_edit_layout_btn).performClick();
        floor(mode, 0, R.id.view_mode_edit_layout).performClick();
        AdvertEditActivity advert = next(mode, AdvertEditActivity.class);
        waitFor(() -> advert.findViewById(R.id.activity_common_advert_progress).getVisibility() == View.GONE);
        GridView goods = (GridView) advert.findViewById(R.id.activity_common_advert_gv);
        // a ticked product's row unticks it; that row, reused for an unticked product, ticks it
        YmailApplication app = (YmailApplication) RuntimeEnvironment.getApplication();
        // The application's model of the first floor's ticked advert products, changed in place by
        // the taps below.
        List<Product> ticked = app.getModules().getModules().get(0).getAdvertProducts();
        View row = cell(goods, 1);
        row.findViewById(R.id.item_productedit_layout_content).performClick();
        // Two taps on fresh views of cell 1 leave one product ticked.
        cell(goods, 1).findViewById(R.id.item_productedit_layout_content).performClick();
        assertEquals(1, ticked.size());
        // The first view rebound to cell 1 through getView must tick again, bringing the count to
        // two.
        goods.getAdapter().getView(1, row, goods).findViewById(R.id.item_productedit_layout_content).performClick();
        assertEquals(2, ticked.size());
        pick(advert, 2);
        // The upload of picture 2 sets the advert's name to the stub's file name.
        waitFor(() -> "img_6.jpg".equals(app.getModules().getModules().get(0).getAdvertName()));
        advert.findViewById(R.id.activity_common_advert_btn_save).performClick();
        answer(mode, advert);
        // The new empty floor still has only its add tile.
        assertEquals(1, ((GridView) floor(mode, 1, R.id.view_modeetid_gv)).getAdapter().getCount());
        floor(mode, 1, R.id.view_mode_edit_iv_delete).performClick();
        ProductsTest.tapDialog("删除!");

        mode.findViewById(R.id.fragment_mode_edit_btn_open).performClick();
        // Saving is asynchronous, so this waits for the floor name to reach the stub.
        waitFor(() -> "夏季新品".equals(server.find("modules", "store_id", "1").get("class_name")));
        Map<String, Object> saved = server.find("modules", "store_id", "1");
        assertEquals("img_6.jpg", saved.get("class_img_name"));
        assertEquals(List.of("1", "2"), saved.get("adverts_goods"));
        assertEquals(List.of("1", "2"), saved.get("goods"));

        ModeActivity again = template(home);
        assertEquals("夏季新品", String.valueOf(((TextView) floor(again, 0, R.id.view_mode_edit_tv_edit)).getText()));
        // The advert URL equals the sixth image row's url, the uploaded picture.
        assertEquals(server.rows("images").get(5).get("url"), app.getModules().getModules().get(0).getAdvertUrl());
        assertEquals(2, app.getModules().getModules().get(0).getAdvertProducts().size());
    }

    static com.valdevik.ymail.seller.model.common.Modules modules(int count) {
        // Floors named with their number, each with an empty product list.
        List<com.valdevik.ymail.seller.model.common.Module> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            com.valdevik.ymail.seller.model.common.Module module = new com.valdevik.ymail.seller.model.common.Module();
            module.setClassifyName("楼层" + i);
            module.setProducts(new ArrayList<>());
            list.add(module);
        }
        com.valdevik.ymail.seller.model.common.Modules modules = new com.valdevik.ymail.seller.model.common.Modules();
        modules.setModules(list);
        return modules;
    }

    @Test
    public void aFloorFromALayoutTakesItsModulesAndShowsEveryClassifyTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.valdevik.ymail.seller.view.MyModeEdit floor =
                new com.valdevik.ymail.seller.view.MyModeEdit(activity, Robolectric.buildAttributeSet().build());
        floor.setModules(modules(2));
        // With two floors the third classify tab is hidden.
        floor.setFloorText(1);
        View third = floor.findViewById(R.id.view_moreclasify_layout3);
        assertEquals(View.INVISIBLE, third.getVisibility());
        // with four floors the third tab is back, named and tappable
        floor.setModules(modules(4));
        assertEquals(View.VISIBLE, third.getVisibility());
        assertTrue(third.hasOnClickListeners());
        assertEquals("楼层3", String.valueOf(((TextView) floor.findViewById(R.id.view_moreclasify_tv3)).getText()));
    }

    /** Picks the device's picture `id` for the advert. */
    static void pick(AdvertEditActivity advert, int id) {
        // Starts the picture picker for a result, which is then answered with this id's content
        // URI; the Media provider maps id n to the nth path.
        advert.onGetPhoto(AdvertEditActivity.RESULT_GALLERY);
        Intent pick = shadowOf(advert).getNextStartedActivityForResult().intent;
        shadowOf(advert).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
    }

    @Test
    public void advertUploadThatFailsEndsTheWaiting() {
        // Its id is 3, and its file is never written.
        Media.paths.add(new File(dir.getRoot(), "gone/c.jpg").getAbsolutePath()); // a picture no longer there
        ModeActivity mode = template(home());
        floor(mode, 0, R.id.view_mode_edit_layout).performClick();
        AdvertEditActivity advert = next(mode, AdvertEditActivity.class);
        waitFor(() -> advert.findViewById(R.id.activity_common_advert_progress).getVisibility() == View.GONE);
        pick(advert, 3);
        // A picture whose file is missing gives this toast, and the waiting dialog is dismissed.
        waitFor(() -> "照片或图片地址异常，请重新设置照片或图片".equals(toast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        server.stop();
        pick(advert, 2);
        // With the stub stopped the upload times out, and again the waiting dialog is dismissed.
        waitFor(() -> "链接超时，请稍后再操作一次".equals(toast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTemplateThatCannotLoadStopsSpinningAndAddsNothing() {
        MicroShopActivity home = home();
        // Stopped before the editor opens, so its first load fails.
        server.stop();
        ModeActivity mode = openEntry(home, 2, ModeActivity.class);
        waitFor(() -> mode.findViewById(R.id.fragment_mode_edit_progress).getVisibility() == View.GONE);
        assertEquals("连接超时", toast());
        mode.findViewById(R.id.fragment_mode_edit_layout_btn).performClick();
        // With nothing loaded, adding a floor is refused with a toast and no floor is made.
        assertEquals("正在初始化数据，请稍后", toast());
        assertEquals(0, floors(mode).getChildCount());
    }

    @Test
    public void cloudSearchSendsTheWholeKeywordAndAFailedPageIsAskedAgain() {
        GetPictureActivity sources = sources(template(home()), 0);
        tapItem((ListView) sources.findViewById(R.id.activity_common_getpicture_lv), 0);
        GalleryPicActivity gallery = next(sources, GalleryPicActivity.class);
        ListView cloud = (ListView) gallery.findViewById(R.id.activity_common_gallery_lv);
        waitFor(() -> cloud.getAdapter().getCount() == 11);

        EditText keyword = ((MySearchView) gallery.findViewById(R.id.activity_common_gallery_searchview)).getEditView();
        ListView found = (ListView) gallery.findViewById(R.id.activity_common_gallery_search_lv);
        keyword.setText("杯");
        // This keyword matches two catalogue products.
        waitFor(() -> found.getAdapter().getCount() == 2);
        keyword.setText("杯&壶"); // the whole keyword, "&" too
        // If only the part before the "&" reached the stub, the result would again be two
        // products; no result shows the whole text was sent as one keyword.
        waitFor(() -> found.getAdapter().getCount() == 0);
        keyword.setText("");

        // a page that failed is asked for again
        server.stop();
        gallery.findViewById(R.id.view_footer_content).performClick();
        // With the stub stopped, the next page fails with a timeout toast.
        waitFor(() -> "连接超时".equals(toast()));
        server = StubServer.start();
        gallery.findViewById(R.id.view_footer_content).performClick();
        // Once the stub is back, the same footer loads the page that failed, giving 13 rows as if
        // it had never failed.
        waitFor(() -> cloud.getAdapter().getCount() == 13);
    }

    @Test
    public void theTextEditorShowsEachFieldsOwnValue() {
        // Titles, parameter names and values are parallel arrays, one entry per field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra(EditTextActivity.BUNDLE_TITLENAME, new String[] { "姓名", "电话" })
                .putExtra(EditTextActivity.BUNDLE_PARAMS, new String[] { "name", "phone" })
                .putExtra(EditTextActivity.BUNDLE_VALUE, new String[] { "张三", "13800000001" });
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        ViewGroup fields = (ViewGroup) edit.findViewById(R.id.fragment_edittext_layout);
        // Each field shows the value at its own index.
        assertEquals("张三", ((MyEditText) fields.getChildAt(0)).getEditText().getText().toString());
        assertEquals("13800000001", ((MyEditText) fields.getChildAt(1)).getEditText().getText().toString());
    }
}
