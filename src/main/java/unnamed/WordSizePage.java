/*
 * Offers four text sizes, marks the one saved as word_size in the settings prefs, and returns the
 * tapped size to the caller. bindViews reads the stored size, defaulting to 17, to highlight its
 * option, then routes taps. Tapping a size option highlights it and finishes the activity with
 * RESULT_OK and the size in v1. Cancel, or a tap on the root view, finishes without setting a
 * result here. The main layout is sent to onClick but matches no case there, so a tap inside it
 * does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class WordSizePage extends BasePage implements View.OnClickListener {
	/**
	 * Sizes are plain values compared in a switch, and only these four are ever highlighted or
	 * returned. DEFAULT_SIZE is also the fallback when no size has been stored.
	 */
	public static final int DEFAULT_SIZE = 17;
	private static final int SMALL_SIZE = 13;
	private static final int LARGE_SIZE = 20;
	private static final int XLARGE_SIZE = 23;

	private NTTextView tvSmall;
	private NTTextView tvMedium;
	private NTTextView tvLarge;
	private NTTextView tvXLarge;

	public WordSizePage(Context context) {
		super(context, R.layout.layout_set_word_size);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(this.context);
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		bindViews(intent);
	}

	private void bindViews(Intent intent) {
		LinearLayout llMain = (LinearLayout) SkinManager.findView(view, R.id.ll_set_word_size);
		tvSmall = (NTTextView) SkinManager.findView(view, R.id.tv_s);
		tvMedium = (NTTextView) SkinManager.findView(view, R.id.tv_m);
		tvLarge = (NTTextView) SkinManager.findView(view, R.id.tv_l);
		tvXLarge = (NTTextView) SkinManager.findView(view, R.id.tv_xl);
		NTTextView tvCancel = (NTTextView) SkinManager.findView(view, R.id.tv_cancel);
		// A stored value other than the four sizes matches no case, so every option keeps its
		// layout colour.
		highlightSize(PrefsManager.getInstance().getPrefs("settings").getInt("word_size", DEFAULT_SIZE));
		llMain.setOnClickListener(this);
		tvSmall.setOnClickListener(this);
		tvMedium.setOnClickListener(this);
		tvLarge.setOnClickListener(this);
		tvXLarge.setOnClickListener(this);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().finish();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/**
	 * Each case first resets all four colours, so only one option shows the highlight colour.
	 */
	private void highlightSize(int size) {
		switch (size) {
		case SMALL_SIZE:
			resetTextColors();
			tvSmall.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			break;
		case DEFAULT_SIZE:
			resetTextColors();
			tvMedium.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			break;
		case LARGE_SIZE:
			resetTextColors();
			tvLarge.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			break;
		case XLARGE_SIZE:
			resetTextColors();
			tvXLarge.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_s:
			highlightSize(SMALL_SIZE);
			finishWithSize(SMALL_SIZE);
			break;
		case R.id.tv_m:
			highlightSize(DEFAULT_SIZE);
			finishWithSize(DEFAULT_SIZE);
			break;
		case R.id.tv_l:
			highlightSize(LARGE_SIZE);
			finishWithSize(LARGE_SIZE);
			break;
		case R.id.tv_xl:
			highlightSize(XLARGE_SIZE);
			finishWithSize(XLARGE_SIZE);
			break;
		}
	}

	private void finishWithSize(int size) {
		Intent i = new Intent();
		// This page only returns the chosen size in v1; it does not write the word_size preference
		// itself.
		i.putExtra("v1", size);
		getBaseActivity().setResult(Activity.RESULT_OK, i);
		getBaseActivity().finish();
	}

	private void resetTextColors() {
		tvSmall.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
		tvMedium.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
		tvLarge.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
		tvXLarge.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
	}
}
