/*
 * Reads the first line of the cached file once in onCreate and splits it into field arrays kept in
 * entries. An adapter then builds each row in code from those arrays. entries is filled before the
 * adapter is set and never changes after, so the adapter's count and a click's position always
 * index the same list. A missing or unreadable file is caught, leaving entries empty and the list
 * without rows.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * More Apps: one row for each entry that AdListIn cached in al/al.txt (the header first, entries
 * joined by "####", fields by ","), with the image AdListIn saved for it. Fields: 0 name,
 * 1 description, 2 package, 3 link, 4 image address. A row click opens the link.
 */
public class AdList extends Activity {

	ArrayList<String[]> entries = new ArrayList<String[]>();
	String folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the text file and the saved images are read from this one folder.
		folder = "/data/data/" + getPackageName() + "/al";

		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(folder + "/al.txt")));
			// Only one line is read, so the whole cache has to sit on a single line.
			String line = br.readLine();
			br.close();
			if (line != null) {
				String[] lines = line.split("####");
				// index 0 is the header
				for (int l = 1; l < lines.length; l++) {
					// Fields may not contain commas, since split would shift every later field;
					// each entry needs at least five fields for the adapter and click handler to
					// index.
					entries.add(lines[l].split(","));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListView list = new ListView(this);
		list.setAdapter(new AdAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes entries directly, because the adapter builds row n from
				// entries.get(n).
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entries.get(position)[3])));
			}
		});
		setContentView(list);
	}

	class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] f = entries.get(position);

			// A new row is built on every call and convertView is ignored, so no recycled view
			// carries state from another entry.
			LinearLayout row = new LinearLayout(AdList.this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(10, 10, 10, 10);

			// 64 dp in pixels keeps the icon the same physical size on every screen: 128 px at
			// density 2.
			int size = Math.round(64 * getResources().getDisplayMetrics().density);
			ImageView iv = new ImageView(AdList.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// the image AdListIn saved under the address's last path segment
			String img = f[4];
			// For an address ending in "/icon.png", substring keeps "/icon.png" and appends it to
			// folder; decodeFile gives null for a missing file, leaving the image view empty.
			iv.setImageBitmap(BitmapFactory.decodeFile(folder + img.substring(img.lastIndexOf('/'))));
			row.addView(iv, new LinearLayout.LayoutParams(size, size));

			LinearLayout texts = new LinearLayout(AdList.this);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(10, 0, 0, 0);

			TextView name = new TextView(AdList.this);
			name.setText(f[0]);
			name.setTypeface(Typeface.DEFAULT_BOLD);
			name.setTextSize(18);
			texts.addView(name);

			TextView desc = new TextView(AdList.this);
			desc.setText(f[1]);
			texts.addView(desc);

			row.addView(texts);
			return row;
		}
	}
}
