package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melritia.activity.PublishGoodsActivity;
import com.melritia.activity.uploadpic.ImgFileListActivity;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a product. */
public class PublishTest extends ServerTest {

	private PublishGoodsActivity publish;

	@Before
	public void open() {
		loggedIn();
		publish = Robolectric.buildActivity(PublishGoodsActivity.class).setup().get();
	}

	private static PopupWindow popup() {
		// Returns whatever popup the application showed last. Until the next level's popup opens,
		// this can be the earlier one, so callers also check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a category level's popup and picks the row with that name. */
	private void pickCategory(int level, String name) {
		publish.findViewById(level).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		ListView rows = (ListView) popup().getContentView().findViewById(R.id.popwind_list);
		// Each level is expected to offer exactly two choices; any other count fails here before
		// the search.
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(text(rows.getAdapter().getView(i, null, rows), android.R.id.text1))) {
				// The position is also passed as the row id, and the popup's item listener fires
				// as it would for a tap.
				rows.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	private static Intent withPhoto() {
		// A 20×20 bitmap under the "data" extra has the form of a camera thumbnail result, so the
		// activity gets real image pixels to save.
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		return new Intent().putExtra("data", photo);
	}

	private void type(int id, String value) {
		((EditText) publish.findViewById(id)).setText(value);
	}

	@Test
	public void cameraPhotoAndFormPutTheNewItemOnSale() throws Exception {
		// Each level's choices depend on the pick above it, so the order matters.
		pickCategory(R.id.publish_class_01, "服装");
		pickCategory(R.id.publish_class_02, "女装");
		pickCategory(R.id.publish_class_03, "连衣裙");
		assertEquals("连衣裙", text(publish, R.id.publish_className03));

		publish.findViewById(R.id.publish_goods_addPic).performClick();
		// Item 0 of the photo dialog starts the camera and item 1 the album, as the asserted
		// actions show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, withPhoto());
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));

		type(R.id.publish_price, "88.00");
		type(R.id.publish_market_price, "120.00");
		type(R.id.publish_depot_count, "9");
		publish.findViewById(R.id.publish_goods_submit).performClick();
		// The rejection toast is checked with no wait, so the empty title is caught before any
		// request is sent.
		assertEquals("商品标题不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.publish_title, "蕾丝连衣裙");
		publish.findViewById(R.id.publish_goods_submit).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		JSONArray onSale = post("store_goods", "store_id=1&page=0").getJSONArray("data");
		assertEquals("蕾丝连衣裙", onSale.getJSONObject(0).getString("goods_name"));
		// The server returns the count as the string "9", matching what was typed.
		assertEquals("9", onSale.getJSONObject(0).getString("num"));
	}

	@Test
	public void albumPhotoIsCroppedThenUploaded() {
		publish.findViewById(R.id.publish_goods_submit).performClick();
		// The title is empty here too, but the photo check comes first, so its toast is the one
		// shown.
		assertEquals("图片上传没有完成", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.publish_goods_addPic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Any content URI works; the test only needs the crop intent to carry this same URI.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// Delivering the album result makes the activity start the crop, so this intent only
		// exists now.
		Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, withPhoto());
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chiseListsTheDevicesImageFiles() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
		pictures.mkdirs();
		new File(pictures, "a.jpg").createNewFile();
		new File(pictures, "b.PNG").createNewFile();
		new File(pictures, "notes.txt").createNewFile();
		// Called directly, as a click handler would be, with no view.
		publish.chise(null);
		Intent next = shadowOf(publish).getNextStartedActivity();
		assertEquals(ImgFileListActivity.class.getName(), next.getComponent().getClassName());
		ImgFileListActivity files = Robolectric.buildActivity(ImgFileListActivity.class, next).setup().get();
		// Two rows are expected from a.jpg and b.PNG, so the upper-case extension counts and
		// notes.txt does not.
		assertEquals(2, ((ListView) files.findViewById(R.id.imgfile_list)).getAdapter().getCount());
	}
}
