/*
 * Header view for an inquiry: chief complaint, history, allergies and a grid of attached images
 * that opens a full-screen viewer on tap. initView inflates the layout once and caches its child
 * views; bindInquiry then fills them. In MODE_DETAIL it also restyles text and shows or hides the
 * photo section. The image list is built by filterImageResources and shared by the grid adapter
 * and the click handler, so a tapped position indexes the same list.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.page.FullScreenPage;

import java.util.ArrayList;

import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import uilib.pages.viewpager.PagerGridView;

import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.ResourceAdapter;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class NTInquiryCommonHeadView extends LinearLayout implements View.OnClickListener {

    TextView mainText;
    TextView historyText;
    TextView allergicText;
    ImageView uploadImage1;
    ImageView uploadImage2;

    /**
     * Replaced by setOptions; nothing else in this class reads it.
     */
    ArrayList<KModelInquiry.KInquirySubjectOption> options = new ArrayList<KModelInquiry.KInquirySubjectOption>();
    private PagerGridView gridView;
    private TextView photoTitle;

    private TextView chiefTitle;
    private TextView historyTitle;
    private TextView allergicTitle;
    private LinearLayout prePhotoLayout;

    /**
     * Only MODE_DETAIL is checked; any other value, MODE_NORMAL included, takes the default path.
     */
    public final static int MODE_NORMAL = 1001;// 默认的模式.
    public final static int MODE_DETAIL = 1002;// 详情界面的模式.

    public NTInquiryCommonHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NTInquiryCommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, then added with MATCH_PARENT both ways.
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_inquiry_common_head, null);

        mainText = (TextView) SkinManager.findView(view, R.id.et_main);
        historyText = (TextView) SkinManager.findView(view, R.id.et_history);
        allergicText = (TextView) SkinManager.findView(view, R.id.et_allergic);
        uploadImage1 = (ImageView) SkinManager.findView(view, R.id.iv_upload1);
        uploadImage2 = (ImageView) SkinManager.findView(view, R.id.iv_upload2);
        gridView = (PagerGridView) SkinManager.findView(view, R.id.gridview);
        gridView.setNoScroll(true);
        photoTitle = (TextView) SkinManager.findView(view, R.id.title_photo);

        chiefTitle = (TextView) SkinManager.findView(view, R.id.tv_main);
        historyTitle = (TextView) SkinManager.findView(view, R.id.tv_history);
        allergicTitle = (TextView) SkinManager.findView(view, R.id.tv_allergic);

        prePhotoLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_pre_photo);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears options first, so a null list leaves it empty rather than unchanged.
     */
    public void setOptions(ArrayList<KModelInquiry.KInquirySubjectOption> list) {
        options.clear();
        if (list != null && list.size() >= 0) {
            options.addAll(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void bindInquiry(KModelInquiry.KInquiry inquiry, int mode) {
        if (inquiry == null) return;
        // Detail mode restyles the labels and values. Nothing reverts this, so a later MODE_NORMAL
        // bind keeps the detail colours and sizes.
        if (mode == MODE_DETAIL) {
            photoTitle.setText("舌象、面部照、患处照或检验单");
            mainText.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_33));
            historyText.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_33));
            allergicText.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_33));
            mainText.setTextSize(16f);
            historyText.setTextSize(16f);
            allergicText.setTextSize(16f);

            chiefTitle.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_97));
            historyTitle.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_97));
            allergicTitle.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_97));
            photoTitle.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_97));
            chiefTitle.setTextSize(15f);
            historyTitle.setTextSize(15f);
            allergicTitle.setTextSize(15f);
            photoTitle.setTextSize(15f);
        }
        // Empty fields show the fallback text 无 instead of a blank line.
        mainText.setText(StringUtils.isEmpty(inquiry.getChief()) ? "无" : inquiry.getChief());
        historyText.setText(StringUtils.isEmpty(inquiry.getHistory()) ? "无" : inquiry.getHistory());
        allergicText.setText(StringUtils.isEmpty(inquiry.getAllergy()) ? "无" : inquiry.getAllergy());

        // Photo visibility changes only in detail mode. The count covers the images the grid
        // holds, so a list with only non-image attachments hides the grid.
        if (mode == MODE_DETAIL) {
            prePhotoLayout.setVisibility(View.GONE);
            if (filterImageResources(inquiry).isEmpty()) {
                photoTitle.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            } else {
                photoTitle.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
            }
        }

        // The adapter and listener are replaced on every bind, even when the list is empty. The
        // listener captures this call's list, so positions map to the images shown.
        final ArrayList<KModelCell.KResource> resources = filterImageResources(inquiry);
        ResourceAdapter adapter = new ResourceAdapter(getContext(), resources, R.layout.list_item_inquiry_info_head_res);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImage(resources, position);
            }
        });

    }

    /**
     * Keeps only non-null attachments of type EAT_Image, in their original order. An inquiry with
     * no resources gives an empty list.
     */
    private ArrayList<KModelCell.KResource> filterImageResources(KModelInquiry.KInquiry inquiry) {
        ArrayList<KModelCell.KResource> images = new ArrayList<KModelCell.KResource>();

        for (int i = 0; i < inquiry.getResListCount(); i++) {
            KModelCell.KResource resource = inquiry.getResListList().get(i);
            if (resource != null && resource.getType() == KModelCell.EAttachType.EAT_Image) {
                images.add(resource);
            }
        }
        return images;
    }

    /**
     * Passes the whole image list plus the tapped item, so the viewer can start at that image and
     * page through the rest.
     */
    private void openImage(ArrayList<KModelCell.KResource> resList, int index) {
        Intent intent = new Intent(getContext(), FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_RESOURCE_LIST);
        intent.putExtra("KResourceList", resList);
        intent.putExtra("imagetype", 1);
        intent.putExtra("KResource", resList.get(index));
        ActivityUtil.startActivity2(getContext(), intent);
    }
}
