/*
 * Lets the user type text mixed with emoji images and hands the plain text on to SecondActivity. A
 * splash image shows for three seconds, then the main layout loads the bitmaps in the "emojis"
 * asset folder into mResources. Picking one from the gallery overlay appends two spaces and
 * records the image in the static allemo map, keyed by a character position. setSpans rebuilds the
 * text as ImageSpans from that map, and the text watcher shifts the keys before each edit so they
 * keep pointing at their characters.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Vector;

public class MainActivity extends Activity {
	/**
	 * Inflates layout l into the rel_main_dialogm container, replacing what it held, and makes the
	 * container visible; the close button in the gallery layout hides it again.
	 */
	protected void setMainLayout2(int l) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lyout = layoutInflater.inflate(l, null);
		// swallow touches so they don't reach the views behind the overlay
		lyout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		LinearLayout qLayout = (LinearLayout) findViewById(R.id.rel_main_dialogm);
		qLayout.setVisibility(View.VISIBLE);
		qLayout.removeAllViews();
		qLayout.addView(lyout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

	}

	EditText edText;
	/**
	 * Holds the count passed to the previous beforeTextChanged call, not the current text length.
	 */
	int textLength = 0;
	/**
	 * Each key equals its entry's start, which shiftEmo keeps in step; setSpans replaces this
	 * static reference with whatever map it is given.
	 */
	public static HashMap<Integer, emoAdd> allemo = new HashMap<Integer, emoAdd>();
	public static Vector<emoAdd> allEmo = new Vector<emoAdd>();
	/**
	 * Static, so the assets are decoded once per process; an index here is also the gallery grid
	 * position.
	 */
	public static Vector<Bitmap> mResources = new Vector<Bitmap>();

	/**
	 * start is one past the character the image covers, so start 3 puts the image on index 2.
	 */
	static class emoAdd {
		Bitmap bitmap = null;
		int start = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView img = new ImageView(getApplicationContext());
		img.setImageResource(R.drawable.splash);
		setContentView(img);
		// show the splash image for a while before the main layout
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the main thread after 3000 ms and replaces the splash view with the real
				// layout.
				init();

			}
		}, 3000);
	}

	private void init() {
		allEmo.clear();
		setContentView(R.layout.activity_main);
		// Skipped when a previous instance in the same process has already filled the static
		// vector.
		if (mResources.size() == 0) {
			pupolateBacks("emojis");
		}
		edText = (EditText) findViewById(R.id.editText_text);
		findViewById(R.id.button_emo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						populateItemShape(false, false);

					}
				});
		findViewById(R.id.button_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the string is handed over; the image positions stay in the static
						// allemo map.
						Util.text = edText.getText().toString();
						startActivity(new Intent(getApplicationContext(),
								SecondActivity.class));
					}
				});
		findViewById(R.id.button_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This setText goes through the text watcher before both collections are
						// emptied.
						edText.setText("");

						allEmo.removeAllElements();
						allemo.clear();

					}
				});

		edText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// An entry keyed at start is dropped only when this edit replaces fewer characters
				// than the previous edit did.
				if (textLength > count && allemo.containsKey(start)) {
					allemo.remove(start);
				}
				// Shifting must happen here, before the edit, while start and count still describe
				// the old text.
				shiftEmo(allemo, start, count, after);

				textLength = count;

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Renders the view at its current size, so width and height must be above zero or createBitmap
	 * throws. Afterwards the view is hidden.
	 */
	protected Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		v.setVisibility(View.GONE);
		return b;
	}

	/**
	 * Fills the overlay grid with mResources; a tap appends that image, the close button hides the
	 * overlay.
	 */
	private void populateItemShape(boolean isBack, boolean isItem) {
		setMainLayout2(R.layout.layout_gallery);
		GridView myGrid = (GridView) findViewById(R.id.gridView_images);
		myGrid.setAdapter(new IconicAdapter(this));

		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Appends two spaces for the image: "hi" becomes "hi  " (length 4), addEmo stores
				// key 3, and the span covers index 2, leaving one trailing space after the image.
				edText.setText(edText.getText().toString() + "  ");
				addEmo(edText, mResources.get(arg2), allemo);

			}

		});

		findViewById(R.id.button_colse_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.rel_main_dialogm).setVisibility(
								View.GONE);

					}
				});

	}

	/**
	 * The first exception ends the loop, keeping the bitmaps decoded so far; a file that does not
	 * decode adds null, so positions stay aligned with the listing.
	 */
	private void pupolateBacks(String path) {
		mResources.removeAllElements();
		try {

			AssetManager ass = getResources().getAssets();
			String[] files = getAssets().list(path);
			for (String s : files) {
				BufferedInputStream buf = new BufferedInputStream(ass.open(path
						+ "/" + s));
				Bitmap bitmap = BitmapFactory.decodeStream(buf);
				buf.close();
				mResources.add(bitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	class IconicAdapter extends ArrayAdapter<Bitmap> {
		Context context;

		IconicAdapter(Context context) {
			super(context, R.layout.griditems, mResources);

			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reloads the assets if the static vector has been emptied since init.
			if (mResources.size() == 0)
				pupolateBacks("emojis");
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.griditems, null);
			}
			ImageView im = (ImageView) v.findViewById(R.id.gridimage);
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageBitmap(mResources.get(position));
			return v;
		}
	}

	public static void addEmo(EditText edText, Bitmap res,
			HashMap<Integer, emoAdd> allEmoC) {
		// The whole text is rebuilt from the map, so every stored image is reapplied, not only the
		// new one.
		edText.setText(
				setSpans(res, edText.getText().toString().length() - 1,
						edText.getText().toString(), allEmoC),
				TextView.BufferType.SPANNABLE);

	}

	/**
	 * Before an edit that replaces count characters at start with after characters: images on
	 * characters behind the edited ones move with them, so their keys still name their characters.
	 */
	static void shiftEmo(HashMap<Integer, emoAdd> allEmoC, int start, int count, int after) {
		HashMap<Integer, emoAdd> moved = new HashMap<Integer, emoAdd>();
		for (emoAdd emo : allEmoC.values()) {
			// Only entries past the edited range move: an entry at 5, with 1 character at 2
			// replaced by 3, becomes 7; an entry at 3 (start + count) stays.
			if (emo.start > start + count) {
				emo.start += after - count;
				moved.put(emo.start, emo);
			}
		}
		// Moved entries are removed by value and re-added under their new keys, so old keys
		// vanish; a new key equal to an unmoved entry's key overwrites it.
		allEmoC.values().removeAll(moved.values());
		allEmoC.putAll(moved);
	}

	public static SpannableStringBuilder setSpans(Bitmap res, int start,
			String text, HashMap<Integer, emoAdd> allEmoC) {
		// Whatever map the caller passes becomes the shared static map.
		allemo = allEmoC;
		if (res != null) {
			emoAdd emo = new emoAdd();
			emo.bitmap = res;
			emo.start = start;
			if (allemo == null) {
				allemo = new HashMap<Integer, MainActivity.emoAdd>();
			}
			allemo.put(emo.start, emo);
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		// replace the character just before each stored position with its image
		if (allemo != null) {
			// Keys at or beyond the text length get no span.
			for (int i = 0; i < text.length(); i++) {
				if (allemo.containsKey(i)) {
					// Covers the single character just before start, exclusive on both ends, so
					// text typed next to it is not drawn as the image.
					ssb.setSpan(new ImageSpan(allemo.get(i).bitmap), allemo
							.get(i).start - 1, allemo.get(i).start,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ssb;
	}

	public static void setTextInTextView(TextView tv, Context context,
			String text, HashMap<Integer, emoAdd> allEmoC) {
		tv.setGravity(Gravity.BOTTOM);
		// Only the images already stored in allEmoC, this text's own, are reapplied; none are added.
		tv.setText(setSpans(null, text.length(), text, allEmoC),
				TextView.BufferType.SPANNABLE);
	}

	private void getViewM() {
		TextView tv = new TextView(getApplicationContext());
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setTextSize(40f);
		tv.setTextColor(Color.BLACK);
		setTextInTextView(tv, this, edText.getText().toString(), allemo);
		Dialog d = new Dialog(this);
		d.setContentView(tv);

		d.show();
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Util.text = edText.getText().toString();
				startActivity(new Intent(getApplicationContext(),
						SecondActivity.class));
			}
		});
		// Cancelling right after showing fires the cancel listener, so this always ends by storing
		// the text and starting SecondActivity.
		d.cancel();

	}
}
