/*
 * Shows a chooser page for starting a post, using the layout_take_topic layout through BasePage.
 * init stores a recipe book, a subject, a page type and a source tag from the show-id intent or
 * the launch intent, then attaches every option view to onClick. onClick sends each option to its
 * target. The two edit options forward all four stored values to EditTopicActivity, and the other
 * options open the question list, the prescription helper, the red bag page or a help web page.
 * Most options also finish the host activity. The QR option starts a scanner for request 116, and
 * onActivityResult shows the scanned text and opens QRCodeLoginWebActivity with it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qrcode.MipcaActivityCapture;
import com.qrcode.QRCodeLoginWebActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.QuestionListActivity;

import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

/**
 * 发帖
 */
public class RecipeTopicPostActivity extends BasePage implements View.OnClickListener
{
    
    /**
     * These values are read once in init and forwarded unchanged to the editor.
     */
    private KModelRecipel.KRecipelBook recipelBook;
    private KModelTopic.KSubject subject;
    /**
     * Falls back to 1 when the "type.page" extra is absent.
     */
    private int pageType;
    /**
     * Falls back to an empty string when "v4" is absent or null, so the value read in init is
     * never null when it is forwarded.
     */
    private String sourceTag;
    
    public RecipeTopicPostActivity(Context context)
    {
        // Supplies layout_take_topic to BasePage, and every id looked up in bindClickListeners
        // must exist in this layout.
        super(context, R.layout.layout_take_topic);
    }
    
    @Override
    public BaseTitleBar createTitleBar()
    {
        return new TitleBar(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void init(Intent intent)
    {
        super.init(intent);
        // getShowIdItent() takes precedence. Without it, the launch intent is read only while
        // recipelBook is still null, so a later init keeps the values it already has. Whichever
        // intent is used must carry extras, because getExtras() is used without a check.
        if(getBaseActivity().getShowIdItent() != null)
        {
            recipelBook = (KModelRecipel.KRecipelBook) getBaseActivity().getShowIdItent().getExtras().get("KRecipelBook");
            subject = (KModelTopic.KSubject) getBaseActivity().getShowIdItent().getExtras().get("KSubject");
            pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page", 1);
            sourceTag = getBaseActivity().getShowIdItent().getExtras().getString("v4", "");
        }
        else if(recipelBook == null)
        {
            recipelBook = (KModelRecipel.KRecipelBook) getBaseActivity().getIntent().getExtras().get("KRecipelBook");
            subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("KSubject");
            pageType = getBaseActivity().getIntent().getExtras().getInt("type.page", 1);
            sourceTag = getBaseActivity().getIntent().getExtras().getString("v4", "");
        }
        bindClickListeners(intent);
    }
    
    private void bindClickListeners(Intent intent)
    {
        // Each lookup is cast and given a listener with no null check, so a missing id in the
        // layout fails here with a NullPointerException.
        ImageView backBtn = (ImageView) SkinManager.findView(view, R.id.topic_type_cancel);
        LinearLayout postTopic = (LinearLayout) SkinManager.findView(view, R.id.topic_type_post);
        LinearLayout postLongTopic = (LinearLayout) SkinManager.findView(view, R.id.long_topic_type_post);
        LinearLayout qrCodeScan = (LinearLayout) SkinManager.findView(view, R.id.qrcode_type_post);
        ImageButton helperBtn = (ImageButton) SkinManager.findView(view, R.id.ib_post_about);
        LinearLayout redbagBtn = (LinearLayout) SkinManager.findView(view, R.id.redbag_type_post);
        
        LinearLayout topicTiwen = (LinearLayout) SkinManager.findView(view, R.id.topic_type_tiwen);
        LinearLayout topicKaifang = (LinearLayout) SkinManager.findView(view, R.id.topic_type_kaifang);
        // All eight views share this page as their listener, and onClick tells them apart by view
        // id.
        backBtn.setOnClickListener(this);
        postTopic.setOnClickListener(this);
        postLongTopic.setOnClickListener(this);
        helperBtn.setOnClickListener(this);
        qrCodeScan.setOnClickListener(this);
        redbagBtn.setOnClickListener(this);
        topicTiwen.setOnClickListener(this);
        topicKaifang.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            // Cancel casts the context to Activity, so this page must be built with an Activity
            // context.
            case R.id.topic_type_cancel:
                ((Activity) context).finish();
                break;
            case R.id.topic_type_tiwen:
                // Questions always open with page type 1, not the pageType read in init. Only the
                // source tag is carried over.
                intent = new Intent(context, QuestionListActivity.class);
                intent.putExtra("type.page", 1);
                intent.putExtra("v4", sourceTag);
                ActivityUtil.startActivity(getBaseActivity(), intent);
                getBaseActivity().finish();
                break;
            // Opens the prescription helper without forwarding any of the values read in init,
            // then closes the chooser.
            case R.id.topic_type_kaifang:
                ActivityUtil2.openRecipelHelper(context, false);
                getBaseActivity().finish();
                break;
            // The short post here and the long post below build the same intent and differ only in
            // the "v2" title string. Both forward all four values from init and close the chooser
            // so that back returns past it.
            case R.id.topic_type_post:
                intent = new Intent(context, EditTopicActivity.class);
                intent.putExtra("v2", "编辑帖子");
                intent.putExtra("KRecipelBook", recipelBook);
                intent.putExtra("KSubject", subject);
                intent.putExtra("v4", sourceTag);
                intent.putExtra("type.page", pageType);
                ActivityUtil.startActivity(getBaseActivity(), intent);
                getBaseActivity().finish();
                break;
            case R.id.long_topic_type_post:
                intent = new Intent(context, EditTopicActivity.class);
                intent.putExtra("v2", "编辑长文");
                intent.putExtra("KRecipelBook", recipelBook);
                intent.putExtra("KSubject", subject);
                intent.putExtra("v4", sourceTag);
                intent.putExtra("type.page", pageType);
                ActivityUtil.startActivity(getBaseActivity(), intent);
                getBaseActivity().finish();
                break;
            // Hands off to the red bag flow and closes the chooser.
            case R.id.redbag_type_post:
                ActivityUtil.openRedBag(context);
                getBaseActivity().finish();
                break;
            // Opens the posting rules page from the "topic" man-page URL and leaves the chooser
            // open, so back returns here.
            case R.id.ib_post_about:
                ActivityUtil2.openWebView(context, false, "发帖须知", IpPlot.getManPageUrl("topic"));
                break;
            // Starts the scanner with request code 116, which onActivityResult matches. The
            // chooser is not finished, so it is still alive to receive the result.
            case R.id.qrcode_type_post:
                intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                ActivityUtil.startActivityForResult(getBaseActivity(), intent, 116);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing data intent ends here. A successful result must carry
        // extras, because getExtras() is used without a check.
        if (Activity.RESULT_OK != resultCode || data == null)
        {
            //没有结果
            return;
        }
        switch (requestCode)
        {
            case 116:
                Bundle bundle = data.getExtras();
                // Appending "" makes a missing result show as the text "null" instead of passing
                // null to the toast. The raw value, which may be null, is what goes out as "v1".
                ToastUtil.show(getBaseActivity(), bundle.getString("result") + "");
                Intent intent = new Intent(context, QRCodeLoginWebActivity.class);
                intent.putExtra("v1", bundle.getString("result"));
                ActivityUtil.startActivity(context, intent);
                break;
        }
    }
    
}
