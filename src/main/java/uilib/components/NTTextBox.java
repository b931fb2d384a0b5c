/*
 * Builds a coloured information box: an icon on the left and a vertical title and summary column
 * to its right. Every constructor goes through applyType, which picks grey or blue colours and
 * text styles and builds the child views once. bind or the individual setters then fill the icon
 * and texts.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.IconTextInfo;
import unnamed.TextViewFactory;
import unnamed.ViewInflater;

/**
 * Info box is used to show brief information
 */
public class NTTextBox extends RelativeLayout{

	/**
	 * Both sizes are in dp and converted to pixels with dpToPx.
	 */
	public static final int MIN_HEIGHT = 147;
	public static final int ICON_MARGIN = 27;
	public static final String BOX_TYPE_ATTR = "boxtype";
	public static final int TYPE_GREY = 1;
	public static final int TYPE_BLUE = 2;

	public static final int STYLE_GREY = 1;
	public static final int STYLE_BLUE = 2;

	private Context context;
	private ImageView iconView;
	private TextView titleView;
	private TextView summaryView;

	public NTTextBox(Context context){
		super(context);
		this.context = context;
		applyType(1);
	}

	public NTTextBox(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		// Reads the integer "boxtype" attribute from the custom namespace; when it is absent the
		// box is grey.
		int type = attrs.getAttributeIntValue("http://com.belnora.zyj", BOX_TYPE_ATTR, TYPE_GREY);
		applyType(type);
	}

	public NTTextBox(Context context, int type){
		super(context);
		this.context = context;
		applyType(type);
	}

	private void applyType(int type){

		// Any type other than TYPE_GREY gets the blue styling, so 2 and an unknown value like 7
		// look the same.
		if(type ==TYPE_GREY){
			setBackgroundColor(ViewInflater.getColor(context, R.color.text_box_grey));
			titleView = TextViewFactory.createGreyTitle();
			summaryView = TextViewFactory.createGreySummary();
		}else{
			setBackgroundColor(ViewInflater.getColor(context, R.color.text_box_blue));
			titleView = TextViewFactory.createBlueTitle();
			summaryView = TextViewFactory.createBlueSummary();
		}
		
		// The box fills its parent, but it is never shorter than MIN_HEIGHT dp.
		LayoutParams rLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(rLp);
		setMinimumHeight(ImageUtils2.dpToPx(context, MIN_HEIGHT));
		int margin = ImageUtils2.dpToPx(context, ICON_MARGIN);

		iconView = new ImageView(context);
		// STYLE_GREY (1) and STYLE_BLUE (2) serve as child view ids, which lets the text column be
		// placed RIGHT_OF id 1, the icon.
		iconView.setId(STYLE_GREY);
		LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLp.addRule(CENTER_VERTICAL);
		iconLp.leftMargin = margin;
		addView(iconView, iconLp);
		
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setId(STYLE_BLUE);
		RelativeLayout.LayoutParams tLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addView(titleView, tLp);
		RelativeLayout.LayoutParams sLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addView(summaryView, sLp);
	
		RelativeLayout.LayoutParams lLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lLp.addRule(RIGHT_OF, STYLE_GREY);
		// The same ICON_MARGIN gap is used left of the icon and on both sides of the text column.
		lLp.leftMargin = margin;
		lLp.rightMargin = margin;
		lLp.addRule(CENTER_VERTICAL);
		addView(leftLayout, lLp);
	}

	public void bind(IconTextInfo box){
		// A drawable wins over a bitmap. With neither, the previous image is cleared rather than
		// kept.
		if(box.getDrawable() != null){
			iconView.setImageDrawable(box.getDrawable());
		}else if(box.getBitmap() != null){
			iconView.setImageBitmap(box.getBitmap());
		}else{
			iconView.setImageDrawable(null);
		}
		titleView.setText(box.getTitle());
		summaryView.setText(box.getSubtitle());
	}

	public void setImage(Bitmap bitmap){
		iconView.setImageBitmap(bitmap);
    }
	
	public void setImage(Drawable drawable){
		iconView.setImageDrawable(drawable);
    }

	public void setTitle(CharSequence text){
		titleView.setText(text);
	}

	public void setSummary(CharSequence text){
		summaryView.setText(text);
	}

}
