package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.belnora.zyj.ui.activity.GetResumeActivity;

import cyviro.model.KModelRecruit;

import unnamed.ActivityUtil;
import unnamed.EventCenter;

/**
 * First step of a new resume: the basic info form, prefilled from the resume in extra "v1". Once
 * the basic info is saved (event 10131), the education step follows with the updated resume.
 */
public class PerfectBasicInfoPage extends CompleteBasicInfoPage {

    private KModelRecruit.KResume resume;

    private Observer savedObserver = new Observer() {
        @Override
        public void onNotify(Object from, int action, Object... args) {
            // args: [1, saved KBase, resume id]
            if (action != 10131 || args.length < 2 || !(args[1] instanceof KModelRecruit.KBase)) {
                return;
            }
            resume = resume.toBuilder().setBase((KModelRecruit.KBase) args[1]).build();
            Intent intent = new Intent(context, GetResumeActivity.class);
            intent.putExtra("show.id", GetResumeActivity.TYPE_PERFECT_EXPERIENCE);
            intent.putExtra("v1", resume);
            ActivityUtil.startActivity(context, intent);
        }
    };

    public PerfectBasicInfoPage(Context context) {
        super(context);
    }

    /**
     * The form reads a KBase from "v1", so the resume's basic info takes its place there.
     */
    @Override
    public void init(Intent intentFromActivity) {
        Intent source = getBaseActivity().getShowIdItent() != null ? getBaseActivity().getShowIdItent()
                : getBaseActivity().getIntent();
        resume = (KModelRecruit.KResume) source.getExtras().get("v1");
        source.putExtra("v1", resume.getBase());
        super.init(intentFromActivity);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        EventCenter.getInstance().addListener(10131, savedObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(savedObserver);
    }
}
