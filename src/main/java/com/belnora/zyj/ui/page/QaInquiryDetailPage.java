/*
 * Shows a read-only consultation record taken from the activity's intent. init pulls the
 * KQaInquiry extra, super.init prepares the page, and bindViews binds the views with ButterKnife
 * and then copies the record's fields into them. Attached images appear in a NoScrollGridView
 * through InquiryImageAdapter, and tapping a cell opens a full-screen viewer at that position
 * through openFullScreen. The inquiry field is shared by init and bindData, and the adapter field
 * is set each time bindData runs.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.BaseTitleBar;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.TitleBar;

public class QaInquiryDetailPage extends BasePage {

    private KModelCell.KQaInquiry inquiry;
    @BindView(R.id.tv_patient)
    NTTextView mNTTextViewPatient;
    @BindView(R.id.tv_diagnose)
    NTTextView mNTTextViewDiagnose;
    @BindView(R.id.tv_chief)
    NTTextView mNTTextViewChief;
    @BindView(R.id.tv_carved_diagnosis)
    NTTextView mNTTextViewCarvedDiagnosis;
    @BindView(R.id.tv_quality)
    NTTextView mNTTextViewQuality;
    @BindView(R.id.tv_dose)
    NTTextView mNTTextViewDose;
    @BindView(R.id.tv_predict)
    NTTextView mNTTextViewPredict;
    @BindView(R.id.tv_situation)
    NTTextView mNTTextViewSituation;

    @BindView(R.id.gridview)
    NoScrollGridView gridview;

    public QaInquiryDetailPage(Context context) {
        super(context, R.layout.layout_qainquiry);

    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "会诊单", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Intent intent) {
        // The record comes from getShowIdItent when the activity supplies one, and otherwise from
        // the activity's own intent rather than the intent parameter. Either way it is read from
        // the "v0" extra.
        if (getBaseActivity().getShowIdItent() != null) {
            inquiry = (KModelCell.KQaInquiry) getBaseActivity().getShowIdItent().getExtras().get("v0");
        } else {
            inquiry = (KModelCell.KQaInquiry) getBaseActivity().getIntent().getExtras().get("v0");
        }
        // inquiry is assigned before super.init and bindViews, so it is ready by the time
        // bindData runs.
        super.init(intent);
        bindViews();
    }

    private void bindViews() {
        // Binding must happen before bindData, since every view field is null until ButterKnife
        // fills it.
        ButterKnife.bind(this, view);
        bindData();
    }

    private void bindData() {

        // Joins name, sex text and age plus the 岁 suffix with commas, then appends province, town
        // and county with no separator between them, so the place reads as one run of text.
        mNTTextViewPatient.setText(inquiry.getName() + "," + PriceFormatter.sexText(inquiry.getSexType()) + "," + inquiry.getAge() + "岁"+","
                + inquiry.getProvince()+inquiry.getTown()+inquiry.getCounty());
        mNTTextViewDiagnose.setText(DateUtil.formatTime(inquiry.getPatientTime(),"yyyy年MM月dd日"));
        mNTTextViewChief.setText(inquiry.getChief());
        mNTTextViewCarvedDiagnosis.setText(inquiry.getCarve());
        mNTTextViewQuality.setText(inquiry.getTreatment());

        mNTTextViewDose.setText(inquiry.getRecipel());
        mNTTextViewPredict.setText(inquiry.getForecast());
        mNTTextViewSituation.setText(inquiry.getVist());
        // A new adapter replaces any earlier one each time bindData runs. A null file list gives
        // an empty grid because getCount returns zero.
        adapter = new InquiryImageAdapter(inquiry.getFileUrlList());
        gridview.setAdapter(adapter);

    }

    InquiryImageAdapter adapter;


    private void openFullScreen(List<KCore.KFileUrl> fileUrls,
                                int pos) 
    {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 6);
        intent.putExtra("v1", false);
        // The list is copied into an ArrayList because that concrete type is Serializable and so
        // fits Intent.putExtra, which a plain List does not.
        ArrayList<KCore.KFileUrl> actImageList = new ArrayList<>();
        actImageList.addAll(fileUrls);
        intent.putExtra("obj1", actImageList);
        intent.putExtra("obj2", pos);
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    class InquiryImageAdapter extends BaseAdapter {

        List<KCore.KFileUrl> fileUrls;

        public InquiryImageAdapter(List<KCore.KFileUrl> fileUrls) {
            this.fileUrls = fileUrls;
        }

        /**
         * Swaps the list and calls notifyDataSetChanged so the grid redraws with the new items.
         */
        public void setFileUrls(List<KCore.KFileUrl> fileUrls) {
            this.fileUrls = fileUrls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fileUrls != null ? fileUrls.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return fileUrls != null ? fileUrls.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled: a fresh cell is inflated, sized and tagged with its holder only
            // when convertView is null. A reused cell keeps the 113 dp square size it got at that
            // point.
            ImageHolder holder = null;
            if (null == convertView) {
                holder = new ImageHolder();
                convertView = SkinManager.getInstance().inflate(context,
                        R.layout.layout_images_grid_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                ViewGroup.LayoutParams lp = holder.photo.getLayoutParams();
                lp.width = ImageUtils2.dpToPx(context, 113.0F);
                lp.height = ImageUtils2.dpToPx(context, 113.0F);
                holder.photo.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            // Each call reloads the image for this position, so a recycled cell shows its new
            // item, with image_defalut as the placeholder.
            GlideImageLoader.getInstance().loadRelativeImage(context, holder.photo,
                    fileUrls.get(position).getRelativeUrl(), 3,
                    R.drawable.image_defalut);

            // The click listener is set on every call, not only on inflation, because a recycled
            // cell may now stand for a different position.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFullScreen(fileUrls, position);
                }
            });
            
            return convertView;
        }

        class ImageHolder {

            public ImageView photo;
        }
    }


}
