/*
 * Loads the consultation fee options from the server behind a loading screen and then opens
 * SetConsultingFeeActivity with them. init calls loadFeeList, which sends an empty
 * CSGetAdvisoryPriceList request. On success the current fee and a copy of the fee list are put
 * into an Intent on the UI thread. On failure the error view offers a retry of the same request.
 * An Observer for event 3 is registered in onCreate and removed either after navigation or in
 * onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SetConsultingFeeActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

/**
 *设置咨询费用页面
 *
 */
public class ConsultingFeePage extends BasePage 
{   
	/**
	 * Looked up from view on the first load and reused afterwards. Its showing state doubles as
	 * the in-flight flag for the request.
	 */
	private LoadingView loadingView;
	
	public ConsultingFeePage(Context context)
    {
        super(context, R.layout.layout_loading_page);
    }
    
    @Override
    public BaseTitleBar createTitleBar() 
    {    
        // A fixed title with a back button.
        TitleBar titleBar = new TitleBar(context, "咨询设置", null, null, null, null, null,	null, null, null);
        titleBar.showBackButton();
        return titleBar;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void init(Intent intent) 
    {    	 
        super.init(intent);
        loadFeeList();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The event 3 listener lives from here until the fee page is opened or onDestroy runs,
        // whichever comes first.
        EventCenter.getInstance().addListener(3, observer);
    }
 
    @Override
    public void onDestroy()
    { 
    	super.onDestroy();
    	EventCenter.getInstance().remove(observer);
    }
   
    /**
     * Created along with the page object, so it already exists when onCreate registers it. Only id
     * 3 has a case; any other id does nothing.
     */
    private Observer observer = new Observer() 
    {
		
		@Override
		public void onNotify(Object sender, int id, Object... args) 
		{
			switch (id) 
			{
			case 3:
			{
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() 
				{
					@Override
					public void run() 
					{
						
					}
				}));
				
				break;
			}
			default:
				break;
			}
		}
	};
    
	/**
	 * 获取咨询费用列表
	 */
	private void loadFeeList()
	{
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		
		// A call made while the loading view is showing returns at once without sending a second
		// request.
		if (loadingView.isShowing())
			return;
		
		loadingView.show();		
		
		// The request carries no fields.
		KModelAdvisory.CSGetAdvisoryPriceList cs = KModelAdvisory.CSGetAdvisoryPriceList.newBuilder().build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetAdvisoryPriceList, cs, false, new NetworkCallback() {
			
			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, GeneratedMessage result)
			{
				// Both status codes must be zero and the message must be non-null; anything else
				// takes the error branch.
				if (statusCode == 0 && statusSubCode == 0 && result != null)
				{
					KModelAdvisory.SCGetAdvisoryPriceList sc = (KModelAdvisory.SCGetAdvisoryPriceList)result;			
					List<KModelAdvisory.KAdvisoryFee> feeList =  sc.getFeeListList();
					// The repeated field comes back as a List, and Intent.putExtra has no overload
					// for List. Copying it into an ArrayList lets it go in as a Serializable.
					// Making the copy final also lets the UI runnable capture it.
					final ArrayList<KModelAdvisory.KAdvisoryFee> arrayList = new ArrayList<KModelAdvisory.KAdvisoryFee>();
					arrayList.addAll(feeList);
					// Read into a final int so the runnable can use it without holding the
					// response.
					final int curFee = sc.getCurFee();
					
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() 
					{
						
						@Override
						public void run() 
						{							 
							loadingView.hide(null, null, null);
							
							Intent intent = new Intent(context, SetConsultingFeeActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							// "v0" carries the current fee and "v1" the fee list to
							// SetConsultingFeeActivity.
							intent.putExtra("v0", curFee);
							intent.putExtra("v1", arrayList);
							navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							// Event 3 stops reaching this page as soon as the fee page is opened,
							// not only in onDestroy.
							EventCenter.getInstance().remove(observer);//释放监听
							
						}
					}));					
				}
				else
				{
				 
					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() 
					{
						
						@Override
						public void onRetry() 
						{
						    // Retry sends the same empty request again.
						    loadFeeList();						
						}
					});
				
				}
			}
		});
	}
}
