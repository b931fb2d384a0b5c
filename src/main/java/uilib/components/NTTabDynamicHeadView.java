/*
 * Shows a single header row whose title and tap action come from a KNtItem sent by the server.
 * setData drops null items and items with a blank id, then hands the rest to openItem. openItem
 * switches on the item type and decodes the item's op payload and its UI payload as protobuf
 * messages. It fills titleText from the UI payload and puts one click listener on rootView that
 * opens a web page, topic, subject, audio term, subscription or column. The constructors must run
 * initView first, because openItem writes to the two views that initView looks up.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AudioPlayActivity;

import cyviro.model.KModelCell;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTTabDynamicHeadView extends LinearLayout {

    /**
     * Row view that receives the click listener. It is set once in initView, and each later
     * openItem call replaces its single listener.
     */
    private View rootView;
    /**
     * Title label. It is only written when the UI payload decodes, so after a failed decode it
     * keeps whatever text it had before.
     */
    private NTTextView titleText;


    public NTTabDynamicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTabDynamicHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // AbsListView.LayoutParams is the type an AbsListView parent requires of its children, so
        // the view can sit inside a list.
        AbsListView.LayoutParams lparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        setLayoutParams(lparam);
        setOrientation(VERTICAL);

        // The two child views are found on the inflated tree before it is attached, and they stay
        // valid after addView.
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_top_tab_dynamic, null);
        rootView = SkinManager.getInstance().findView(view, R.id.root_view);
        titleText = (NTTextView) SkinManager.getInstance().findView(view, R.id.name);
        addView(view);

    }

    /**
     * Returns without touching the view when the item is null or its id is blank. Any earlier
     * title and listener then stay as they were.
     */
    public void setData(KModelCell.KNtItem item) {

        if(item == null) {
            return;
        }

        final String id = item.getId();
        if(StringUtils.isBlank(id)) {
            return;
        }
        openItem(item);


    }

    private void openItem(KModelCell.KNtItem item) {
        // Each branch except EIT_Open_RedPackage follows the same three steps: decode, set the
        // title, install the listener. A type with no case falls to default and changes nothing.
        switch (item.getItemType()) {
            case EIT_Open_Url:
            case EIT_Open_Scheme: {
                KModelCell.KOpUrl parsedData = null;
                KModelCell.KUiInfo parsedInfo;
                // a broken UI payload only leaves the title unset
                try {
                    // The op payload is parsed before the UI payload. If the op payload fails,
                    // parsedData stays null and the branch returns before any view is touched. If
                    // only the UI payload fails, the branch goes on without a title.
                    parsedData = KModelCell.KOpUrl.parseFrom(item.getOpData());
                    parsedInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    parsedInfo = null;
                }
                if(parsedData == null) {
                    return;
                }
                if(parsedInfo != null) {
                    titleText.setText(parsedInfo.getTitle());
                }
                // These final copies exist so the anonymous listener can capture them, which Java
                // requires for locals used in an inner class.
                final KModelCell.KOpUrl opData = parsedData;
                final KModelCell.KUiInfo uiInfo = parsedInfo;
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored URL is passed through NetworkEngine.getDoUrl2 when the row is
                        // tapped, not when it is bound. When no UI info decoded, an empty string
                        // is used as the page title.
                        String url = NetworkEngine.getDoUrl2(opData.getUrl());
                        ActivityUtil.openWebPage(getContext(), true,
                                uiInfo != null ? uiInfo.getTitle() : "", url);
                    }
                });
                break;
            }
            case EIT_Open_Topic: {
                KModelCell.KOpTopic parsedData = null;
                KModelCell.KUiInfo uiInfo;
                try {
                    parsedData = KModelCell.KOpTopic.parseFrom(item.getOpData());
                    uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    uiInfo = null;
                }
                if(parsedData == null) {
                    return;
                }
                if(uiInfo != null) {
                    titleText.setText(uiInfo.getTitle());
                }
                final KModelCell.KOpTopic opData = parsedData;
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil2.openTopic(getContext(), opData.getTopicId());
                    }
                });
                break;
            }
            case EIT_Open_Subject: {
                KModelCell.KOpSubject parsedData = null;
                KModelCell.KUiInfo uiInfo;
                try {
                    parsedData = KModelCell.KOpSubject.parseFrom(item.getOpData());
                    uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    uiInfo = null;
                }
                if(parsedData == null) {
                    return;
                }
                if(uiInfo != null) {
                    titleText.setText(uiInfo.getTitle());
                }
                final KModelCell.KOpSubject opData = parsedData;
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil2.openSubject(getContext(), opData.getSubjectId());
                    }
                });
                break;
            }
            case EIT_Open_Subscribe: {
                KModelCell.KOpSubscribe parsedData = null;
                KModelCell.KUiInfo uiInfo;
                try {
                    parsedData = KModelCell.KOpSubscribe.parseFrom(item.getOpData());
                    uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    uiInfo = null;
                }
                if(parsedData == null) {
                    return;
                }
                if(uiInfo != null) {
                    titleText.setText(uiInfo.getTitle());
                }
                final KModelCell.KOpSubscribe opData = parsedData;
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-blank term id wins and opens the audio player. Only if it is blank
                        // is the subscribe id tried. When both are blank, the tap does nothing.
                        if (!StringUtils.isBlank(opData.getTermId())) {
                            Intent intent = new Intent(getContext(),
                                    AudioPlayActivity.class);
                            // AudioPlayActivity reads two extras here: "show.id", fixed at 0, and
                            // "id", which carries the term id.
                            intent.putExtra("show.id", 0);
                            intent.putExtra("id", opData.getTermId());
                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when getContext() is
                            // not an Activity, for example an application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityUtil.startActivity(getContext(), intent);
                        } else if (!StringUtils.isBlank(opData.getSubscribeId())) {
                            ActivityUtil.openSubscribe(getContext(), opData.getSubscribeId());
                        }

                    }
                });
                break;
            }
            case EIT_Open_Column: {
                KModelCell.KOpColumn parsedData = null;
                KModelCell.KUiInfo uiInfo;
                try {
                    parsedData = KModelCell.KOpColumn.parseFrom(item.getOpData());
                    uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    uiInfo = null;
                }
                if(parsedData == null) {
                    return;
                }
                if(uiInfo != null) {
                    titleText.setText(uiInfo.getTitle());
                }
                final KModelCell.KOpColumn opData = parsedData;
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil2.openColumn(getContext(), null, opData.getColumnId());
                    }
                });
                break;
            }
            case EIT_Open_RedPackage:
                ActivityUtil2.openRedBagSquare(getContext());
                break;
            // Unknown types leave the previous title and click listener in place.
            default:
                break;
        }

    }
}
