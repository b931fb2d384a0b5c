/*
 * Shows a user's profile and certification details taken from the KUserInfo extra of the activity
 * intent. init reads that object before super.init, and initViews then binds every view and calls
 * showUserInfo once. showUserInfo fills in the name and the sex/city line and picks a
 * certification title. It hides each optional row whose source text is empty and toggles three
 * badges from the user's three certification flags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * 
 * 类说明：认证信息详情页面
 * 
 */
public class PersonVerifyDetailPage extends BasePage {
	
	/**
	 * 认证信息详情页面构造方法
	 * @param context
	 */	
	public PersonVerifyDetailPage(Context context) {
		super(context, R.layout.layout_person_verify_detail);
	}

	/**
	 * Null when the activity extras carry no KUserInfo entry; showUserInfo then returns without
	 * touching any view.
	 */
	private KModelBase.KUserInfo userInfo;
	
	private NTTextView nameText;
	private NTTextView sexText;
	private TextView titleText;
	private TextView signText;
	private TextView teacherText;
	private TextView schoolText;
	private NtBorderImageView avatarView;
	private LinearLayout signLayout;
	private LinearLayout teacherLayout; 
	private LinearLayout schoolLayout;
	private LinearLayout verifyLayout;
	private View verifyContainer;
	private View doctorBadge;
	private View schoolBadge;
	private View identifyBadge;
	
	
	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "", null, null, null,
				null, null, null, null, null);
		titleBar.applyDefaultStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		// Must be assigned before initViews runs, because initViews passes this field to
		// showUserInfo.
		userInfo = ((KModelBase.KUserInfo)getBaseActivity().getIntent().getExtras().get("KUserInfo"));
		super.init(intent);
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		nameText = (NTTextView)SkinManager.findView(view, R.id.tv_name);
		sexText = (NTTextView)SkinManager.findView(view, R.id.sex_name);
		titleText = (TextView) SkinManager.findView( view , R.id.verify_title_tv );
		TextView textTitle = (TextView) SkinManager.findView( view , R.id.text_title );
		
		verifyContainer = SkinManager.findView( view , R.id.ll_verify );
		doctorBadge = SkinManager.findView( view , R.id.view_doctor );
		schoolBadge = SkinManager.findView( view , R.id.view_school );
		identifyBadge = SkinManager.findView( view , R.id.view_identify );
		
		verifyLayout = (LinearLayout) SkinManager.findView( view , R.id.verify_view_verify );
		signLayout = (LinearLayout) SkinManager.findView( view , R.id.verify_view_sign );
		teacherLayout = (LinearLayout) SkinManager.findView( view , R.id.verify_view_shifu );
		schoolLayout = (LinearLayout) SkinManager.findView( view , R.id.verify_view_school );
		
		signText = (TextView) SkinManager.findView( view, R.id.verify_sign );
		teacherText = (TextView) SkinManager.findView( view, R.id.verify_shifu );
		schoolText = (TextView) SkinManager.findView( view, R.id.verify_school );
		
		avatarView = (NtBorderImageView)SkinManager.findView(view, R.id.user_avatar);
		avatarView.setCoverTyoe(2);
		showUserInfo(userInfo);
	}

	/**
	 * 显示用户认证信息
	 * @param userInfo
	 */
	public void showUserInfo(KModelBase.KUserInfo userInfo) {
		// A null user leaves every view as the layout defined it.
		if (userInfo ==  null) return;
		nameText.setText(userInfo.getNickName());
	      // The line is a prefix chosen by sex type, followed by the city. Sex types other than
	      // male and female add no prefix.
	      StringBuilder sb = new StringBuilder();
          if(userInfo.getSexType() == KRegist.ESexType.EST_Male){
          	sb.append( "" );
          }else if(userInfo.getSexType() == KRegist.ESexType.EST_Female){
          	sb.append( "" );
          }
	      sb.append(userInfo.getCity());
	      sexText.setText(sb.toString());
	      // The title is set only when certification has passed. A non-empty certTitle wins.
	      // Otherwise the first true flag in the order doctor, school, identify picks the text, so
	      // a user with both doctor and school flags shows the doctor text. With an empty title
	      // and no flags set, titleText keeps its layout text. Any other status hides the whole
	      // verify row.
	      if( userInfo.getCertStatus() == KModelBase.ECertStatus.ECS_PASS )
	      {
		      if( StringUtils.isEmpty( userInfo.getCertTitle() ) )
		      {
		    	  if( userInfo.getDoctorCert() )
		    	  {
		    		  titleText.setText( "已通过医师资格认证" );
		    	  }
		    	  else if( userInfo.getSchoolCert() )
		    	  {
		    		  titleText.setText( "已通过医学院师生认证" );
		    	  }
		    	  else if( userInfo.getIdentifyCert() )
		    	  {
		    		  titleText.setText( "已通过实名认证" );
		    	  }
		      }
		      else
		      {
		    	  titleText.setText( userInfo.getCertTitle());
		      }
	      }else{
	    	  verifyLayout.setVisibility( View.GONE );
	      }
	      // Each optional row is hidden when its text is empty and filled otherwise. No branch
	      // here sets these rows back to VISIBLE.
	      if(StringUtils.isEmpty(userInfo.getShortIntro())){
	    	  signLayout.setVisibility( View.GONE );
	      }else{
	    	  signText.setText( userInfo.getShortIntro() );
	      }
	      if(StringUtils.isEmpty(userInfo.getMyTeacher())){
	    	  teacherLayout.setVisibility( View.GONE );
	      }else{
	    	  teacherText.setText( userInfo.getMyTeacher() );
	      }
	      if(StringUtils.isEmpty(userInfo.getMySchool())){
	    	  schoolLayout.setVisibility( View.GONE );
	      }else{
	    	  schoolText.setText( userInfo.getMySchool() );
	      }
	      // The badge container shows only when at least one of the three flags is true, and then
	      // each badge mirrors its own flag.
	      if( ! userInfo.getSchoolCert() && ! userInfo.getDoctorCert() && ! userInfo.getIdentifyCert() )
	      {
	    	  verifyContainer.setVisibility( View.GONE );
	      }
	      else
	      {
	    	  verifyContainer.setVisibility( View.VISIBLE );
	    	  if( userInfo.getDoctorCert() )
	    	  {
	    		  doctorBadge.setVisibility( View.VISIBLE );
	    	  }
	    	  else
	    	  {
	    		  doctorBadge.setVisibility( View.GONE );
	    	  }
	    	  if( userInfo.getSchoolCert() )
	    	  {
	    		  schoolBadge.setVisibility( View.VISIBLE );
	    	  }
	    	  else
	    	  {
	    		  schoolBadge.setVisibility( View.GONE );
	    	  }
	    	  if( userInfo.getIdentifyCert() )
	    	  {
	    		  identifyBadge.setVisibility( View.VISIBLE );
	    	  }
	    	  else
	    	  {
	    		  identifyBadge.setVisibility( View.GONE );
	    	  }
	    	  
	    	  // The avatar is loaded only inside the branch that has at least one certification
	    	  // flag, and only when the user has an avatar object.
	    	  if(userInfo.getAvatar() != null)
	    	  {
	    		  GlideImageLoader.getInstance().loadRelativeImage( context , avatarView , userInfo.getAvatar().getRelativeUrl() , 4 );
	    	  }
	      }
		
	}
}
