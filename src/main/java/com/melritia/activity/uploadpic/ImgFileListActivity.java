/*
 * Collects the absolute paths of image files anywhere under external storage and lists them one
 * per row. onCreate runs the whole recursive scan on the calling thread and only then creates the
 * adapter, so the list is complete when it is first shown.
 */
package com.melritia.activity.uploadpic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melritia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 列出手机存储中的图片文件
 */
public class ImgFileListActivity extends Activity {

	private ListView listView;
	private ArrayList<String> listfile = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView; once content has been added, the
		// framework throws instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist_layout);
		listView = (ListView) findViewById(R.id.imgfile_list);
		listImgFiles(Environment.getExternalStorageDirectory());
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listfile));
	}

	private void listImgFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable directory or on an I/O error, so such a
		// directory is skipped instead of failing the scan.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing makes the extension check case-insensitive, so "IMG_01.JPG" matches
			// ".jpg".
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				listImgFiles(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".png") || name.endsWith(".gif")) {
				listfile.add(file.getAbsolutePath());
			}
		}
	}
}
