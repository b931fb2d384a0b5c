/*
 * Read-only inquiry header showing chief complaint, history, allergies and either an image grid or
 * a no-photo message. initView inflates the layout and caches its views. setData fills the text,
 * filters image attachments once and uses that list for both visibility and the adapter. A grid
 * tap opens the full-screen viewer at that image.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;

import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import uilib.pages.viewpager.PagerGridView;

import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.ResourceAdapter;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class NTInquiryDetailCommonHeadView extends LinearLayout {

    TextView chiefText;
    TextView historyText;
    TextView allergicText;
    /**
     * Filled by setOptions; not read elsewhere in this class.
     */
    ArrayList<KModelInquiry.KInquirySubjectOption> options = new ArrayList<KModelInquiry.KInquirySubjectOption>();
    private PagerGridView gridView;
    private TextView noPhotoText;


    public NTInquiryDetailCommonHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NTInquiryDetailCommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_inquiry_detail_common_head, null);

        chiefText = (TextView) SkinManager.findView(view, R.id.et_main);
        historyText = (TextView) SkinManager.findView(view, R.id.et_history);
        allergicText = (TextView) SkinManager.findView(view, R.id.et_allergic);

        gridView = (PagerGridView) SkinManager.findView(view, R.id.gridview);
        gridView.setNoScroll(true);

        noPhotoText = (TextView) SkinManager.findView(view, R.id.tv_no_photo);

        // -1 is MATCH_PARENT, so the inflated layout fills this view both ways.
        addView(view, new LinearLayout.LayoutParams(-1, -1));
    }


    /**
     * Clears options first; a null list leaves it empty.
     */
    public void setOptions(ArrayList<KModelInquiry.KInquirySubjectOption> list) {
        options.clear();
        if (list != null && list.size() >= 0) {
            options.addAll(list);
        }
    }

    public void setData(KModelInquiry.KInquiry inquiry) {
        if (inquiry == null) {
            return;
        }

        // Each empty field falls back to the text 无.
        chiefText.setText(StringUtils.isEmpty(inquiry.getChief()) ? "无" : inquiry.getChief());
        historyText.setText(StringUtils.isEmpty(inquiry.getHistory()) ? "无" : inquiry.getHistory());
        allergicText.setText(StringUtils.isEmpty(inquiry.getAllergy()) ? "无" : inquiry.getAllergy());

        // The check counts the image attachments the grid holds, so a list with only non-image
        // attachments shows the no-photo text.
        final ArrayList<KModelCell.KResource> resources = filterImageResources(inquiry);
        if (resources.isEmpty()) {
            noPhotoText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            noPhotoText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // The adapter and listener are replaced only when images exist. With none, the old
            // adapter stays but the grid is hidden.
            ResourceAdapter adapter = new ResourceAdapter(getContext(), resources, R.layout.list_item_inquiry_info_head_res);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openImage(resources, position);
                }
            });
        }
    }

    /**
     * Collects non-null EAT_Image attachments in order. No resources gives an empty list, which
     * setData treats as no photos.
     */
    private ArrayList<KModelCell.KResource> filterImageResources(KModelInquiry.KInquiry mInquiry) {
        ArrayList<KModelCell.KResource> mlist = new ArrayList<KModelCell.KResource>();

        for (int i = 0; i < mInquiry.getResListCount(); i++) {
            KModelCell.KResource mResource = mInquiry.getResListList().get(i);
            if (mResource != null && mResource.getType() == KModelCell.EAttachType.EAT_Image) {
                mlist.add(mResource);
            }
        }
        return mlist;
    }

    /**
     * The tapped image is sent along with the full list so the viewer opens on it; the view type
     * here is the literal 2.
     */
    private void openImage(ArrayList<KModelCell.KResource> resList, int index) {
        Intent intent = new Intent(getContext(), FullScreenActivity.class);
        intent.putExtra("fs.vt", 2);
        intent.putExtra("KResourceList", resList);
        intent.putExtra("imagetype", 1);
        intent.putExtra("KResource", resList.get(index));
        ActivityUtil.startActivity2(getContext(), intent);
    }

}
