package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditTopicActivity;

import java.util.ArrayList;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

/**
 * The first text of a post that shares something. The topic editor takes it as extra "v6": a
 * list of the link's title and the whole text holding it; the editor links the title to the
 * shared item's key (extra "v3") when the post is sent.
 */
public final class ShareTextBuilder {

    private ShareTextBuilder() {
    }

    /** [title, text]: the text is action and the title in 《》. */
    private static ArrayList<String> pair(String action, String name) {
        String title = "《" + (name == null ? "" : name) + "》";
        ArrayList<String> list = new ArrayList<String>();
        list.add(title);
        list.add(action + title);
        return list;
    }

    public static ArrayList<String> build(KModelRecruit.KOfferJob job, String url) {
        return pair("分享了招聘", job.getJob());
    }

    public static ArrayList<String> build(KModelBase.KUserCard card, String url) {
        return buildCardShare(card, url);
    }

    public static ArrayList<String> buildCardShare(KModelBase.KUserCard card, String url) {
        return pair("分享了名片", card.getNickName());
    }

    public static ArrayList<String> buildTermShare(KModelSubscribe.KTerm term, String key) {
        return pair("分享了课程", term.getTitle());
    }

    public static ArrayList<String> buildTeamShare(KModelTeam.KTeamDetail team, String key) {
        return pair("分享了团队", team.getName());
    }

    public static ArrayList<String> buildProfileShare(KRegist.KProfileColumn column, String key) {
        return pair("分享了专栏", column.getTitle());
    }

    public static ArrayList<String> buildShareDataShare(ZYJData.ShareData data, String key) {
        return pair("分享了", data.getTitle());
    }

    /** A subject's mark, "#name#". */
    public static String topicTag(KModelTopic.KSubject subject) {
        return "#" + subject.getName() + "# ";
    }

    /** A prescription's mark, "#name(book)[处方]#". */
    public static String recipelBookTag(KModelRecipel.KRecipelBook book) {
        return "#" + book.getName() + "(" + book.getBookName() + ")[处方]# ";
    }

    /**
     * Opens the topic editor on a shared column or course. kind names it ("专栏", "课程"); when
     * isAction is true kind is already the whole action ("订阅课程").
     */
    public static void startEditTopic(Context context, String kind, KModelSubscribe.KSubscribeDetail detail,
                                      boolean isAction, String key) {
        Intent intent = new Intent(context, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", key);
        intent.putExtra("v6", pair(isAction ? kind : "分享了" + kind, detail.getTitle()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
