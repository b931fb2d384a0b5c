/*
 * Static factory of NTTextView instances that each carry one fixed text appearance style. Every
 * public styled method names a style resource and delegates to createStyledTextView;
 * createTextView instead passes a string to NTTextView's own constructor. Each call returns a new
 * view built on ViewInflater.getAppContext(), and nothing is cached.
 */
package unnamed;

import android.widget.TextView;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class TextViewFactory {
	/**
	 * dark_17style
	 */
	public static TextView createDisabledToolbarText() {
		return createStyledTextView(R.style.F_Toolbar_White_Disable);
	}

	public static TextView createToolbarBlueText() {
		return createStyledTextView(R.style.F_Toolbar_Blue_Normal);
	}

	/**
	 * blackwhite_17style
	 */
    public static TextView createToolbarWhiteText() {
		return createStyledTextView(R.style.F_Toolbar_White_Normal);
	}

	/**
	 * grey_16style
	 */
	public static TextView createInputPromptText() {
		return createStyledTextView(R.style.f16_inputprompt);
	}
	/**
	 * blue_18style
	 */
	public static TextView createBlue18Text() {
		// Uses the same style, f18_blue, that no other method here uses; compare createBlue22Text
		// and createBlueSummary, which share f22_blue.
		return createStyledTextView(R.style.f18_blue);
	}
	/**
	 * grey_18style
	 */
	public static TextView createSecondary18Text() {
		return createStyledTextView(R.style.f18_secondary);
	}
	/**
	 * red_18style
	 */
	public static TextView createTips18Text() {
		return createStyledTextView(R.style.f18_tips_s);
	}
	/**
	 * blue_20style
	 */
	public static TextView createBlue22Text() {
		// createBlueSummary applies the same f22_blue style.
		return createStyledTextView(R.style.f22_blue);
	}
	/**
	 * blue_20stylegoods
	 */
	public static TextView createBlue22SmallText() {
		return createStyledTextView(R.style.f22_blue_s);
	}
	/**
	 * grey_20style
	 */
	public static TextView createDisabled22Text() {
		return createStyledTextView(R.style.f22_disable);
	}
	/**
	 * grey_20stylegoods
	 */
	public static TextView createDisabled22SmallText() {
		return createStyledTextView(R.style.f22_disable_s);
	}
	/**
	 * dark_20style
	 */
	public static TextView createNormal22Text() {
		return createStyledTextView(R.style.f22_normal);
	}
	/**
	 * grey_20style
	 */
	public static TextView createSecondary22Text() {
		// createSecondary22TextAlt applies the same f22_secondary style.
		return createStyledTextView(R.style.f22_secondary);
	}
	/**
	 * blackgrey_20stylegoods
	 */
	public static TextView createSecondary22SmallText() {
		return createStyledTextView(R.style.f22_secondary_s);
	}
	/**
	 * white_20stylegoods
	 */
	public static TextView createWhite22SmallText() {
		return createStyledTextView(R.style.f22_white_s);
	}

	public static TextView createLoadingText() {
		return createStyledTextView(R.style.F_Pop_Up_Loading);
	}
	/**
	 * blue_24style
	 */
	public static TextView createBlue24Text() {
		// createBlueTitle applies the same f24_blue style.
		return createStyledTextView(R.style.f24_blue);
	}
	/**
	 * blue_24stylegoods
	 */
	public static TextView createBlue24SmallText() {
		return createStyledTextView(R.style.f24_blue_s);
	}
	/**
	 * grey_24stylegoods
	 */
	public static TextView createDisabled24SmallText() {
		return createStyledTextView(R.style.f24_disable_s);
	}
	/**
	 * dark_24styleText
	 */
	public static TextView createNormal24Text() {
		return createStyledTextView(R.style.f24_normal);
	}
	/**
	 * dark_24stylegoods
	 */
	public static TextView createNormal24SmallText() {
		return createStyledTextView(R.style.f24_normal_s);
	}
	/**
	 * grey_24styleText
	 */
	public static TextView createSecondary24Text() {
		return createStyledTextView(R.style.f24_secondary);
	}
	/**
	 * white_24styleText
	 */
	public static TextView createWhite24SmallText() {
		return createStyledTextView(R.style.f24_white_s);
	}
	/**
	 * Primary_Text_style
	 */
	public static TextView createNormal28Text() {
		return createStyledTextView(R.style.f28_normal);
	}
	/**
	 * redgoods
	 */
    public static TextView createRed28SmallText() {
		return createStyledTextView(R.style.f28_red_s);
	}
	/**
	 * Subtitles_Text_style
	 */
	public static TextView createSecondary28Text() {
		return createStyledTextView(R.style.f28_secondary);
	}
	/**
	 * whiteSubtitles_Text_AID
	 */
	public static TextView createWhite28SmallText() {
		return createStyledTextView(R.style.f28_white_s);
	}
	/**
	 * greenSubtitles_Text_AID
	 */
	public static TextView createGreen32SmallText() {
		return createStyledTextView(R.style.f32_green_s);
	}
	/**
	 * darkSubtitles_Text_AID
	 */
	public static TextView createNormal32SmallText() {
		// createNormal32SmallTextAlt applies the same f32_normal_s style.
		return createStyledTextView(R.style.f32_normal_s);
	}
	/**
	 * whiteSubtitles_Text_AID
	 */
	public static TextView createWhite32SmallText() {
		return createStyledTextView(R.style.f32_white_s);
	}
	/**
	 * darkSubtitles_Text_AID
	 */
	public static TextView createNormal32SmallTextAlt() {
		// Gives the same result as createNormal32SmallText.
		return createStyledTextView(R.style.f32_normal_s);
	}

	/**
	 * Gives the same result as createSecondary22Text.
	 */
	public static TextView createSecondary22TextAlt() {
		return createStyledTextView(R.style.f22_secondary);
	}

	/** Title and summary of the grey and the blue info boxes (NTTextBox). */
	public static TextView createGreyTitle() {
		return createStyledTextView(R.style.f24_gray);
	}

	public static TextView createGreySummary() {
		return createStyledTextView(R.style.f22_gray);
	}

	/**
	 * Gives the same result as createBlue24Text.
	 */
	public static TextView createBlueTitle() {
		return createStyledTextView(R.style.f24_blue);
	}

	/**
	 * Gives the same result as createBlue22Text.
	 */
	public static TextView createBlueSummary() {
		return createStyledTextView(R.style.f22_blue);
	}

	/**
	 * setTextAppearance applies only the style's text attributes, such as color, size and
	 * typeface. Other properties keep the values NTTextView sets in its constructor.
	 */
	private static TextView createStyledTextView(int styleId) {
		TextView textView = new NTTextView(ViewInflater.getAppContext());
		textView.setTextAppearance(ViewInflater.getAppContext(), styleId);
		return textView;
	}

	/**
	 * No text appearance is applied; the string is interpreted by NTTextView's two-argument
	 * constructor.
	 */
	public static TextView createTextView(String resId) {
		TextView textView = new NTTextView(ViewInflater.getAppContext(), resId);
		return textView;
	}
}
