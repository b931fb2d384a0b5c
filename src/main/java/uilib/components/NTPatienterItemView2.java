/*
 * Shows one patient with an avatar, a name and a type icon. setPatienter clears the avatar when a
 * patient is already tagged, tags the new patient, and binds it. The icon is green when the
 * patient's user id holds a non-blank id string, and gray when that string is blank or the user id
 * is absent. The avatar is requested from BitmapCacheManager using the tag captured at request
 * time, which ties each result to the patient it was asked for.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * 患者条目视图（带头像）
 */
public class NTPatienterItemView2 extends LinearLayout {

	private static final String TAG = "NTPatienterItemView";

	private NtBorderImageView avatarView;
	
	private NTTextView nameView;
	
	private ImageView typeView;

	private IPatienterViewOnClick patienterViewOnClick;

	public NTPatienterItemView2(Context context) {
		super(context);
		initView(context);
	}
	
	public NTPatienterItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.logEvent("CheckClick", "NTPatienterItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret =  super.onTouchEvent(event);
		Logger.logEvent("CheckClick", "NTPatienterItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		// The layout root must be a RelativeLayout, and the ids below must match the cast types,
		// or construction throws ClassCastException.
		RelativeLayout root = (RelativeLayout)ViewInflater.inflate(R.layout.layout_patienter_item2, null);

		nameView = (NTTextView) root.findViewById(R.id.tv_patient_name);
		avatarView = (NtBorderImageView) root.findViewById(R.id.iv_patient_avatar);
		avatarView.setCoverTyoe(2);
		typeView = (ImageView) root.findViewById(R.id.iv_patient_type);

		NTPatienterItemView2.LayoutParams childLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		childLp.gravity = Gravity.CENTER;
		this.addView(root, childLp);
	}

	/**
	 * 设置数据
	 * 
	 * @param patienter
	 * @param isAll
	 */
	private void initWithPatienter3(final KModelCell.KPatient patienter, final boolean isAll) {
		// A null patient clears the avatar and returns, leaving the name and type icon, which every
		// bind sets, as they were.
		if (patienter == null) {
			Logger.debug(TAG, "initWithPatienter() item null");
			avatarView.setImageDrawable(null);
			return;
		}
		
		Logger.debug(TAG, "initWithPatienter()"
				, "patienterId", patienter.getId()
				);

		nameView.setText(patienter.getName());
		KRegist.KUserId userId = patienter.getUserId();
		// Without a user id, the icon is gray and no avatar is requested, so the avatar keeps
		// whatever it held, which is empty after setPatienter's null pass.
		if(userId!=null) {
			if(StringUtils.isBlank(userId.getUserId())) {
				typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
			} else {
				typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_green));
			}
			// getAvatar() is dereferenced unchecked, so a present user id must carry an avatar.
			setUserAvatar(userId.getAvatar().getRelativeUrl());
		} else {
			typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() { 
		@Override
		public void onClick(View v) {
			// Maps the tapped view id to a callback with the tagged patient; any other id is
			// ignored. The callback is called without a null check.
			switch (v.getId()) {
			case R.id.layout_patienter_name:
				patienterViewOnClick.onNameClick((KModelCell.KPatient) getTag());
				break;
			case R.id.patienter_icon:
				patienterViewOnClick.onIconClick((KModelCell.KPatient) getTag());
				break;
			default:
				break;
			}
		}
	};
	
	public void setIPatienterViewOnClick(IPatienterViewOnClick patienterViewOnClick) {
		this.patienterViewOnClick = patienterViewOnClick;
	}
	
	public void setPatienter(KModelCell.KPatient patienter, boolean isAll){
		Logger.debug(TAG, "setPatienter()");
		// The null pass clears the previous patient's avatar, so a reused row shows no stale image
		// while the new one loads.
		if (getTag() != null) {
			initWithPatienter3(null, false);
		}
		
		// The tag is set before binding because setUserAvatar captures getTag() to match the
		// callback against this patient.
		this.setTag(patienter);
		initWithPatienter3(patienter, isAll);
	}
	
	
	/**
	 * Nothing is loaded for a null or empty URL. A null bitmap in the callback, or one that comes
	 * after the row was bound to another patient, keeps the current image.
	 */
	private void setUserAvatar(final String coverUrl) {
		if(!StringUtils.isEmpty(coverUrl)){
			final String cacheKey = BitmapCacheManager.toAbsolutePath(coverUrl);
			final Object patienter = getTag();
			BitmapCacheManager.getInstance().getBitmap2(0L, cacheKey, true, coverUrl, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
				@Override
				public void onGotBitmapOnThread(long taskId, boolean local, int rawWidth, String desc, final String url, final Bitmap bitmap) {
					// The comparison is by identity, so rebinding the very same patient object
					// still accepts the result. For example, binding P1 and then P2 makes P1's
					// late bitmap fail the check.
					if (null != bitmap && patienter == getTag()) {
						avatarView.setImageBitmap(bitmap);
					} 
				}
			});
		}
	}
	
	public interface IPatienterViewOnClick {
		void onNameClick(KModelCell.KPatient patienterId);
		void onIconClick(KModelCell.KPatient patienterId);
	}
}
