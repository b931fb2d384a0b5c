/*
 * Gathers static helpers that pages share. They turn lists into URL-encoded text and back, and
 * keep a per-account notification string in preferences. They build tappable styled text from post
 * bodies, show certification badges, open a map app, claim daily points and show point toasts,
 * word network errors, drive an audio play animation, and gate features behind phone-binding or
 * certification dialogs. Shared state lives in outside singletons: PrefsManager, the NetworkEngine
 * account and user info, and SkinManager for colours and glyphs. Link text flows through
 * getClickableSpan2: it rewrites references and URLs into HTML, parses it, swaps URL spans through
 * replaceUrlSpan, then lays ClickableLinkSpan over each reference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.media.music.service.AudioPlayService;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.util.Regex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelPoint;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;

import uilib.components.NtBorderImageView;

/**
 * Has no instance fields. An instance exists only so the instance method getClickableSpan2 and its
 * inner span class can be used, as buildLinkText does.
 */
public class PageUtil {
    /**
     * One log tag, used by the static helpers, the inner span class and the anonymous span in
     * replaceUrlSpan.
     */
    final static private String TAG = "PageUtil";

    //保存数据
    public static String encodeNotifications(List<Map<String, KModelCell.KNotification>> notis) throws IOException {
        // Serializes the whole list with Java serialization, so every map value must be
        // Serializable or writeObject throws. ISO-8859-1 maps each byte to exactly one char, and
        // URL encoding then makes the text ASCII. Example: byte 0xE9 becomes char U+00E9, which
        // encodes as "%C3%A9". decodeNotifications reverses these steps in the opposite order.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(notis);
        String null_encode = baos.toString("ISO-8859-1");
        String encode = URLEncoder.encode(null_encode, "UTF-8");
        oos.close();
        baos.close();
        return encode;
    }

    /**
     * Uses the same byte-to-char-to-URL-encoding steps as encodeNotifications, but accepts a list
     * of any element type. Its output is meant for decodeList.
     */
    public static String encodeList(List<? extends Object> notis) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(notis);
        String null_encode = baos.toString("ISO-8859-1");
        String encode = URLEncoder.encode(null_encode, "UTF-8");
        oos.close();
        baos.close();
        return encode;
    }

    /**
     * Returns null for input that StringUtils.isEmpty accepts. The cast to List<T> is unchecked,
     * so a wrong element type only shows up later as a ClassCastException where an element is
     * used. ClassNotFoundException is thrown if a serialized class cannot be loaded.
     */
    public static <T> List decodeList(String encode) throws IOException, ClassNotFoundException {
        if(StringUtils.isEmpty(encode)) return null;
        String null_encode = URLDecoder.decode(encode, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(null_encode.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        List<T> entity = (List<T>) ois.readObject();
        ois.close();
        bais.close();
        return entity;
    }

    //恢复数据
    public static List<Map<String, KModelCell.KNotification>> decodeNotifications(String encode) throws IOException, ClassNotFoundException {
        // Undoes encodeNotifications: URL-decode as UTF-8, turn each char back into one byte
        // through ISO-8859-1, then deserialize. Empty input returns null rather than an empty
        // list.
        if(StringUtils.isEmpty(encode)) return null;
        String null_encode = URLDecoder.decode(encode, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(null_encode.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        List<Map<String, KModelCell.KNotification>> messages = (List<Map<String, KModelCell.KNotification>>) ois.readObject();
        ois.close();
        bais.close();
        return messages;
    }

    //保存初始通知
    public static void saveInitNoti(String noti) {
        // Empty input writes nothing, so any value stored earlier stays. The key is the logged-in
        // user id followed by "initnoti" in the "settings" prefs, so each account keeps its own
        // value, and an account must be logged in when this is called.
        if (StringUtils.isEmpty(noti)) {
            return;
        }
        PrefsManager.getInstance().getPrefs("settings").putString(NetworkEngine.getInstance().getLoginAccount().getUserId() + "initnoti", noti, true);
    }

    /**
     * Builds the same key as saveInitNoti, so the two must change together; another account's
     * value is never read.
     */
    public static String getInitNoti() {
        return PrefsManager.getInstance().getPrefs("settings").getString(NetworkEngine.getInstance().getLoginAccount().getUserId() + "initnoti");
    }


    /**
     * Receives the matched text, the span type code and the topic exactly as they were handed to
     * getClickableSpan2.
     */
    public interface ClickCallback {
        void onClick(String value, int type, KModelCell.KTopic topic);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PageUtil. Its single
     * onClick(View) serves both ClickableSpan and View.OnClickListener.
     */
    class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        //主题 215 @用户 216 处方 217
        private final ClickCallback callback;
        private final String linkText;
        private final int spanType;
        private KModelCell.KTopic topic;

        /**
         * All four values are fixed at creation; the matched text is stored rather than its
         * position, so a tap reports the string, not where it sits.
         */
        public ClickableLinkSpan(ClickCallback callback, String linkText, int spanType, KModelCell.KTopic topic) {
            super();
            this.callback = callback;
            this.linkText = linkText;
            this.spanType = spanType;
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            Logger.d(TAG, "onClick()");
            // The tapped view is not passed on; the callback gets only the stored text, type and
            // topic.
            callback.onClick(linkText, spanType, topic);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is fetched from SkinManager each time the draw state is updated rather
            // than cached in the span.
            ds.setColor(SkinManager.getInstance().getColor(R.color.blue_text));
            ds.setUnderlineText(false);
        }

    }

    //修改超链接格式
    public SpannableStringBuilder getClickableSpan2(Context context, String oldBody, final KModelCell.KTopic topic, ClickCallback callback) {
        // Builds the text in stages: rewrite prescription references, wrap known URLs in anchors,
        // parse as HTML, replace URL spans, then add prescription, theme and @user spans. The
        // order matters, because the later patterns are matched against the parsed text, not the
        // raw body.
        Logger.d(TAG, "getClickableSpan() body", oldBody);
        String body;
        // Both the "theme" and "recipel" entries are read and later asked for size(), so parseRefs
        // must return both keys.
        Map<String, Set<String>> map = PriceFormatter.parseRefs(oldBody);
        Set<String> refThemes = map.get("theme");
        Set<String> refRecipels = map.get("recipel");

        // @users are collected from the raw body before any rewriting; their text is searched for
        // again after HTML parsing.
        Set<String> atUsers = PriceFormatter.findAtUsers(oldBody);

        body = oldBody;
        // Every occurrence of "#name[处方]#" becomes the prescription icon glyph followed by the
        // name. The later prescription span pattern looks for exactly this glyph-plus-name form.
        if (refRecipels.size() != 0) {
            for (String lt : refRecipels) {
                body = body.replaceAll(PriceFormatter.quoteRegex("#" + lt + "[处方]#"),
                        PriceFormatter.quoteRegex(SkinManager.getInstance().getString(R.string.ttf_icon_recipel) + lt));
            }
        }
        Logger.d(TAG, "getClickableSpan() newBody", body);
        // URLs are wrapped only when the topic carries ref links. The i-th URL found pairs with
        // the i-th ref link by position, and is wrapped only if that link equals the URL text.
        if (topic != null && topic.getRefLinkList() != null) {
            List<KModelCell.KRefLink> kRefLinks = topic.getRefLinkList();
            Logger.d(TAG, "getClickableSpan()  kRefLinks.size()", kRefLinks.size());
            List<Regex.Entity> entities = Regex.findUrls(body);
            // If the body holds more URLs than there are ref links, nothing is wrapped and the
            // body goes on unchanged.
            if (entities != null && entities.size() != 0) {
                // end marks where the remaining body begins, as an offset in the body that
                // findUrls scanned; start is the match offset inside that remaining body.
                int start = 0;
                int end = 0;
                StringBuilder sbString = new StringBuilder();
                if (entities.size() <= kRefLinks.size()) {
                    for (int i = 0; i < entities.size(); i++) {
                        Regex.Entity entity = entities.get(i);
                        int startTemp = entity.getStart();
                        String name = entity.getValue();
                        KModelCell.KRefLink kRefLink = kRefLinks.get(i);
                        // A URL whose paired ref link differs is skipped without moving end, so
                        // its text stays plain inside the next left slice or the final remainder.
                        if (kRefLink.getLink().equals(name)) {
                            // startTemp is an offset in the original body, but body has already
                            // been cut at the previous match's end, which end holds. So the
                            // offset inside the shortened body is startTemp - end. Example: a
                            // 5-character URL at 10 and another at 40 give start 10 on the first
                            // pass and 40 - 15 = 25 on the second.
                            start = startTemp - end;
                            String left = body.substring(0, start);
                            // left runs from the previous cut up to this match. This URL follows,
                            // wrapped in an anchor preceded by the link icon glyph.
                            sbString.append(left).append(
                                    SkinManager.getInstance().getString(R.string.ttf_icon_link) + "<a href='"
                                            + name + "'>"
                                            + (StringUtils.isEmpty(kRefLink.getAlt()) ? kRefLink.getLink() : kRefLink.getAlt())
                                            + "</a>");
                            body = body.substring(start + name.length());
                            end = startTemp + name.length();
                        }
                    }
                    // Appends the tail after the last wrapped URL. If no URL matched, the builder
                    // ends up holding the whole body, unchanged.
                    sbString.append(body);
                    body = sbString.toString();
                    Logger.d(TAG, "getClickableSpan() newBody", body);
                }
            }
        }
        // HTML parsing collapses runs of spaces and ignores newlines, so both are turned into
        // entities and tags first. The anchors' own space is then restored: "<a href='x'>" becomes
        // "<a&nbsp;href='x'>" and then returns to "<a href='x'>", so the tag still parses.
        Spanned spanned = Html.fromHtml(body.replaceAll(" ", "&nbsp;").replaceAll("\n", "<br>")
                .replaceAll("<a&nbsp;href=", "<a href="));
        Logger.d(TAG, "getClickableSpan() spanned", spanned);
        // Copies the parsed text into a mutable builder so spans can be removed and added while
        // spanned stays as the text to match against.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);

        URLSpan[] urlSpans = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        //先对超链接进行处理
        for (URLSpan urlSpan : urlSpans) {
            // URL spans are swapped before any other span is added, so getSpans returns only spans
            // that came from HTML anchors.
            replaceUrlSpan(context, strBuilder, urlSpan);
        }
        // Each prescription reference is searched as the glyph-plus-name string made earlier, and
        // every occurrence gets a span of type 217.
        if (refRecipels.size() != 0) {
            for (String ref : refRecipels) {
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(SkinManager.getInstance().getString(R.string.ttf_icon_recipel) + ref));
                // Matching runs over spanned while spans go on strBuilder. Both hold the same text
                // because replacing URL spans changes no characters, so match offsets are valid in
                // strBuilder. The length check skips any match that would fall past its end.
                Matcher matcher = pattern.matcher(spanned);
                while (matcher.find()) {
                    // Zero-length matches are skipped, so no empty span is ever set.
                    if (StringUtils.isNullOrEmpty(matcher.group()) || matcher.end() > strBuilder.length()) {
                        continue;
                    }
                    final String linkText = matcher.group();

                    ClickableLinkSpan clickableSpan = new ClickableLinkSpan(callback, linkText, 217, topic);

                    strBuilder.setSpan(
                            clickableSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Each theme reference is matched as literal text, so every place that text appears gets a
        // type 215 span, not only the spot where it was referenced.
        if (refThemes.size() != 0) {
            for (String ref : refThemes) {
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(ref));
                Matcher matcher = pattern.matcher(spanned);
                while (matcher.find()) {
                    if (StringUtils.isNullOrEmpty(matcher.group()) || matcher.end() > strBuilder.length()) {
                        continue;
                    }

                    final String linkText = matcher.group();

                    ClickableLinkSpan clickableSpan = new ClickableLinkSpan(callback, linkText, 215, topic);

                    strBuilder.setSpan(
                            clickableSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        // @users are matched as literal text too; each occurrence gets a type 216 span.
        // Overlapping matches from different groups each keep their own span.
        if (atUsers.size() != 0) {

            for (String atUser : atUsers) {
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(atUser));
                Matcher matcher = pattern.matcher(spanned);
                while (matcher.find()) {
                    if (StringUtils.isNullOrEmpty(matcher.group()) || matcher.end() > strBuilder.length()) {
                        continue;
                    }

                    final String linkText = matcher.group();

                    ClickableLinkSpan clickableSpan = new ClickableLinkSpan(callback, linkText, 216, topic);

                    strBuilder.setSpan(
                            clickableSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        // A TextView sends taps to these ClickableSpans only when it has a link movement method
        // set.
        return strBuilder;
    }


    /**
     * Swaps the parsed anchor's URLSpan for a ClickableSpan that navigates inside the app. The
     * context captured here is the one passed to getClickableSpan2.
     */
    private void replaceUrlSpan(Context context, SpannableStringBuilder strBuilder, final URLSpan urlSpan) {
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        strBuilder.removeSpan(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View widget) {
                Logger.d(TAG, "setLinkClickable() onClick()", urlSpan.getURL());
                // handleLink reports whether it routed the URL. If not, the URL opens in a web
                // view using the application context rather than the caller's.
                boolean navigateOk = DeepLinkRouter.handleLink(context, urlSpan.getURL(), true);
                if (!navigateOk) {
                    ActivityUtil.openWebView(AppConfig.APP_CONTEXT, false, "", urlSpan.getURL());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.blue_text));
                ds.setUnderlineText(false);
            }

        };
        //链接不在开头时，点击区域向前多包含一个字符
        if (start == 0) {
            strBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            strBuilder.setSpan(clickableSpan, start - 1, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    public static List<LogEntry> getRObjectsList2(String body) {
        List<LogEntry> objects = new ArrayList<LogEntry>();

        Logger.d(TAG, "getRObjectsList() body", body);
        Set<String> refThemes = PriceFormatter.findThemes(body);
        Set<String> refRecipels = PriceFormatter.findRecipels(body);

        Set<String> atUsers = PriceFormatter.findAtUsers(body);

        if (refRecipels.size() != 0) {
            for (String ref : refRecipels) {
                Logger.d(TAG, "getRObjectsList() refRecipels", ref);
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(ref));
                Matcher matcher = pattern.matcher(body);
                // The timestamp is read again for each entry, so entries from one call may carry
                // different millisecond values.
                while (matcher.find()) {
                    Logger.d(TAG, "getRObjectsList() refRecipels find()", matcher.group(), matcher.start(), matcher.end());

                    if (StringUtils.isNullOrEmpty(matcher.group())) {
                        continue;
                    }

                    LogEntry rObject = new LogEntry();
                    rObject.setTimestamp(System.currentTimeMillis());
                    rObject.setMessage(matcher.group());
                    objects.add(rObject);
                }
            }

        }
        if (refThemes.size() != 0) {
            for (String ref : refThemes) {
                Logger.d(TAG, "getRObjectsList() refThemes", ref);
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(ref));
                Matcher matcher = pattern.matcher(body);
                while (matcher.find()) {
                    Logger.d(TAG, "getRObjectsList() refThemes find()", matcher.group(), matcher.start(), matcher.end());
                    if (StringUtils.isNullOrEmpty(matcher.group())) {
                        continue;
                    }
                    LogEntry rObject = new LogEntry();
                    rObject.setTimestamp(System.currentTimeMillis());
                    rObject.setMessage(matcher.group());
                    objects.add(rObject);
                }
            }

        }
        if (atUsers.size() != 0) {
            for (String ref : atUsers) {
                Logger.d(TAG, "getRObjectsList() atUsers", ref);
                Pattern pattern = Pattern.compile(PriceFormatter.quoteRegex(ref));
                Matcher matcher = pattern.matcher(body);
                while (matcher.find()) {
                    Logger.d(TAG, "getRObjectsList() atUsers find()", matcher.group(), matcher.start(), matcher.end());
                    if (StringUtils.isNullOrEmpty(matcher.group())) {
                        continue;
                    }
                    LogEntry rObject = new LogEntry();
                    rObject.setTimestamp(System.currentTimeMillis());
                    rObject.setMessage(matcher.group());
                    objects.add(rObject);
                }
            }

        }

        return objects;
    }

    /**
     * Clears the row and adds the nickname first, then badges in fixed order: getEntCert,
     * getDoctorCert, getSchoolCert, getIdentifyCert. With showOthres false it stops after the
     * first badge the user holds; with true every held badge is added. Example: doctor and
     * identify certs with showOthres false give nickname plus the doctor badge only. A null
     * context or user returns before clearing, so old views stay.
     */
    public static void showCertIconsWithName(Context content, KModelBase.KUserInfo userInfo, LinearLayout ll, boolean isSetMaxEms, boolean showOthres) {
        if (content == null || userInfo == null) {
            return;
        }
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.removeAllViews();

        addNickNameView(content, ll, userInfo.getNickName(), isSetMaxEms);

        if (userInfo.getEntCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_qiye_active);
            if (!showOthres) {
                return;
            }
        }

        if (userInfo.getDoctorCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_v_active);
            if (!showOthres) {
                return;
            }
        }

        if (userInfo.getSchoolCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_ss_active);
            if (!showOthres) {
                return;
            }
        }

        if (userInfo.getIdentifyCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_sm_active);
            if (!showOthres) {
                return;
            }
        }

    }

    /**
     * Shows at most one badge, the first true flag in the order getEntCert, getDoctorCert,
     * getSchoolCert, getIdentifyCert. With no flag set the row is left empty.
     */
    public static void showCertIcons(Context content, KModelBase.KUserInfo userInfo, LinearLayout ll) {
        if (content == null || userInfo == null) {
            return;
        }
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.removeAllViews();

        if (userInfo.getEntCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_qiye_active);
            return;
        }

        if (userInfo.getDoctorCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_v_active);
            return;
        }

        if (userInfo.getSchoolCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_ss_active);
            return;
        }

        if (userInfo.getIdentifyCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_sm_active);
            return;
        }


    }

    /**
     * Same priority and single-badge rule as showCertIcons, applied to a KRegist.KUserId.
     */
    public static void showUserIdCertIcons(Context content, KRegist.KUserId userInfo, LinearLayout ll) {

        if (content == null || userInfo == null) {
            return;
        }
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.removeAllViews();

        if (userInfo.getEntCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_qiye_active);
            return;
        }

        if (userInfo.getDoctorCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_v_active);
            return;
        }

        if (userInfo.getSchoolCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_ss_active);
            return;
        }

        if (userInfo.getIdentifyCert()) {
            addCertIcon(content, ll, R.drawable.icon_renzheng_small_sm_active);
            return;
        }

    }

    /**
     * Checks getEntCert, getDoctorCert and getSchoolCert in that order and shows the first
     * matching icon; when none holds, the view is set to GONE.
     */
    public static void showCardCertIcon(Context content, KModelBase.KUserCard userCard, ImageView certIconView) {
        if (content == null || userCard == null) {
            return;
        }
        if (userCard.getEntCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_qiye_active);
        } else if (userCard.getDoctorCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_v_active);
        } else if (userCard.getSchoolCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_ss_active);
        } else {
            certIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks four flags in priority order. The avatar border colour is set only when no flag
     * holds, and ivAvatar may be null; certIconView is used without a null check.
     */
    public static void showCertIconWithBorder(KRegist.KUserId userInfo, ImageView certIconView,NtBorderImageView ivAvatar) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getEntCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_qiye_active);
        } else if (userInfo.getDoctorCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_v_active);
        } else if (userInfo.getSchoolCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_ss_active);
        } else if (userInfo.getIdentifyCert()) {
            certIconView.setVisibility(View.VISIBLE);
            certIconView.setImageResource(R.drawable.icon_renzheng_small_sm_active);
        } else {
            certIconView.setVisibility(View.GONE);

            if (ivAvatar != null) {
                ivAvatar.setBorderColor(SkinManager.getInstance().getColor(R.color.circle_color));
            }
        }
    }


    /**
     * Adds a 16dp square icon with a 5dp left margin at the end of the row, so the call order sets
     * the badge order.
     */
    public static void addCertIcon(Context content, LinearLayout ll, int resId) {
        ImageView iv = new ImageView(content);
        iv.setImageResource(resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(content, 16.0F), ImageUtils2.dpToPx(content, 16.0F));
        lp.setMargins(ImageUtils2.dpToPx(content, 5.0F), 0, 0, 0);
        iv.setLayoutParams(lp);
        ll.addView(iv);
    }

    /**
     * setTextSize(16) uses sp units. With isSetMaxEms the name is capped at 8 ems on one line and
     * cut with a trailing ellipsis.
     */
    public static void addNickNameView(Context content, LinearLayout ll, String nickName, boolean isSetMaxEms) {
        TextView tv = new TextView(content);
        tv.setText(nickName);
        tv.setTextColor(content.getResources().getColor(R.color.white));
        tv.setTextSize(16);
        if (isSetMaxEms) {
            tv.setMaxEms(8);
            //设为单行
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        ll.addView(tv);
    }

    /**
     * mapType 220 and 219 each pick one map app by package name; the install check runs before any
     * intent is built. Other mapType values leave packageName null.
     */
    public static void openMapNavigation(Context context, int mapType, String title) {
        String packageName = null;
        switch (mapType) {
            case 220:
                packageName = "com.autonavi.minimap";
                break;
            case 219:
                packageName = "com.baidu.BaiduMap";
                break;
        }
        if (ImageUtils2.isPackageInstalled(context, packageName)) {
            try {
                Intent intent = null;
                switch (mapType) {
                    case 220:
                        intent = new Intent("android.intent.action.VIEW", android.net.Uri
                                .parse("androidamap://viewGeo?sourceApplication=softname&addr=" + Uri.encode(title)));
                        intent.setPackage("com.autonavi.minimap");
                        break;
                    case 219:
                        // Intent.getIntent parses the "intent:" URI form, where the
                        // "#Intent;...;end" part carries the scheme and target package. A
                        // malformed string throws URISyntaxException, which is caught and logged.
                        intent = Intent.getIntent("intent://map/geocoder?address=" + Uri.encode(title) + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        break;
                }
                context.startActivity(intent);

            } catch (URISyntaxException e) {
                Logger.e("intent", e.getMessage());
            }
        } else {
            // The install prompt names the app for 219 and the other app for any other type.
            ToastUtil.showToast(context, "请先安装" + (mapType == 219 ? "百度地图" : "高德地图"));
        }


    }

    /**
     * Sends at most one add-point request per user, point type and day, tracked in "points" prefs
     * under "is_st" + user name + type. The stored value is a yyyy-MM-dd string. If it equals
     * today's local date the call returns at once. Nothing is stored on failure, so a later call
     * tries again.
     */
    public static void addDailyPoint(final int pointType) {
        String lastDateString = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        String lastPointString = PrefsManager.getInstance().getPrefs("points").getString("is_st" + NetworkEngine.getInstance().getLoginAccount().getUserName() + pointType, "");
        if (lastPointString.equals(lastDateString)) {
            return;
        }

        KModelPoint.CSAddPoint request = KModelPoint.CSAddPoint.newBuilder().setType(pointType).build();
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSAddPoint, request, false, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, KCore.ECmd ecmd, int ret, int dataRet, String dataRetString, GeneratedMessage dataResult) {
                Logger.d(TAG, "receiptCoupon()", "seqNo", seqNo, "cmdId", ecmd, "retCode",
                        ret, "dataRetCode", dataRet, "dataRetString", dataRetString);
                // Success needs ret 0, dataRet 0 and a result; the server's succ flag is checked
                // next before any toast or date is stored.
                if (ret == 0 && dataRet == 0 && dataResult != null) {
                    KModelPoint.SCAddPoint result = (KModelPoint.SCAddPoint) dataResult;
                    if (!result.getSucc()) {
                        return;
                    }
                    showPointToast(pointType, result.getPoint());
                    // The date stored comes from the server timestamp, while the check at the top
                    // uses the device clock.
                    String lastDateString = DateUtil.formatTime(result.getTimeStamp(), "yyyy-MM-dd");
                    PrefsManager.getInstance().getPrefs("points").putString("is_st" + NetworkEngine.getInstance().getLoginAccount().getUserName() + pointType, lastDateString, true);

                } else {
                    Logger.e("PageUtil", "receiptCoupon() failed");
                }
            }

        });
    }

    /**
     * Returns early when point is zero or negative. Otherwise event 10138 is sent before the type
     * is checked, so unknown types still send it but show no toast. Types 91 to 94 show a toast
     * with an empty label, such as "+5". Example: type 1 with point 3 shows the posting label
     * followed by "+3".
     */
    public static void showPointToast(int pointType, int point) {
        if (point <= 0) {
            return;
        }
        EventCenter.getInstance().notify(null, 10138, new Object[0]);
        View pointView = ViewInflater.inflate(R.layout.layout_point_toast, null);
        TextView tvMessage = (TextView) pointView.findViewById(R.id.tv_message);
        String message = "";
        switch (pointType) {
            case 0:
                message = "签到";
                break;
            case 1:
                message = "发帖";
                break;
            case 2:
                message = "收藏帖子";
                break;
            case 3:
                message = "分享帖子";
                break;
            case 4:
                message = "分享话题";
                break;
            case 5:
                message = "评论帖子";
                break;
            case 7:
                message = "关注用户";
                break;
            case 8:
                message = "报名活动";
                break;
            case 9:
                message = "订阅课程";
                break;
            case 91:
            case 92:
            case 93:
            case 94:
                break;
            default:
                return;

        }
        tvMessage.setText(message + "+" + point);
        ToastUtil.showViewToast(AppConfig.APP_CONTEXT, pointView);
    }

    /**
     * With increase true, points is a delta added to the stored count, so 40 and 5 give 45. With
     * false, points is the new total, and the call returns if it already equals the stored count.
     * The new count is written through rebuilt protobuf messages and saved with saveUserInfo.
     */
    public static void updateUserPoints(int points, boolean increase) {
        if (NetworkEngine.getInstance().getUserInfo() == null) {
            return;
        }
        int point = NetworkEngine.getInstance().getUserInfo().getUserSum().getPointCount();
        if (increase) {
            points += point;

        } else {
            if (NetworkEngine.getInstance().getUserInfo().getUserSum().getPointCount() == points) {
                return;
            }
        }
        KRegist.KUserSum kUserSum = KRegist.KUserSum.newBuilder(NetworkEngine.getInstance().getUserInfo().getUserSum()).setPointCount(points).build();
        KModelBase.KUserInfo kUserInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo()).setUserSum(kUserSum).build();
        kUserInfo = KModelBase.KUserInfo.newBuilder(kUserInfo).build();
        NetworkEngine.getInstance().saveUserInfo(kUserInfo, true);

    }

    /**
     * Uses the application context; showAsToast picks between a toast and ToastUtil.showMessage.
     */
    public static void showNetworkError(int retCode, int dataRet, String msg, boolean showAsToast) {
        if (showAsToast) {
            ToastUtil.showToast(AppConfig.APP_CONTEXT, getNetworkErrorMessage(retCode, dataRet, msg));
        } else {
            ToastUtil.showMessage(AppConfig.APP_CONTEXT, getNetworkErrorMessage(retCode, dataRet, msg));
        }
    }

    /**
     * Same as showNetworkError but shows through the caller's context.
     */
    public static void showNetworkErrorWithContext(Context context, int retCode, int dataRet, String msg, boolean showAsToast) {
        if (showAsToast) {
            ToastUtil.showToast(context, getNetworkErrorMessage(retCode, dataRet, msg));
        } else {
            ToastUtil.showMessage(context, getNetworkErrorMessage(retCode, dataRet, msg));
        }
    }

    /**
     * A non-empty msg is returned unchanged. Otherwise the reduced retCode picks a fixed text for
     * -2, -4 and -6. Zero returns msg itself, which may be empty or null. Any other value gives a
     * generic text with the raw retCode and dataRet, not the reduced one.
     */
    public static String getNetworkErrorMessage(int retCode, int dataRet, String msg) {
        String result = msg;
        if (StringUtils.isEmpty(msg)) {
            switch (ErrorCodes.lowDigits20(retCode)) {
                case 0:
                    break;
                case -2:
                    result = "无物理网络，网络不可用";
                    break;
                case -4:
                    result = "网络超时";
                    break;
                case -6:
                    result = "需要wifi认证";
                    break;
                default:
                    result = "网络错误：" + retCode + ", " + dataRet;
                    break;
            }
        }
        return result;
    }

    /**
     * Hidden when there is no service, current term or term list. The click handler reads the
     * current term and list at tap time, not when it is bound. The background or the drawable,
     * chosen by setBackground, must be an AnimationDrawable or the cast throws.
     */
    public static void bindPlayAnimation(ImageView ivImage, final AudioPlayService audioPlayService, boolean setBackground) {
        if (audioPlayService == null || audioPlayService.getCurrentTerm() == null || audioPlayService.getTermList() == null) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.openAudioPlayer(AppConfig.APP_CONTEXT, audioPlayService.getCurrentTerm(), audioPlayService.getTermList());
                }

            });
            AnimationDrawable ad;
            if (setBackground) {
                ad = (AnimationDrawable) ivImage.getBackground();
            } else {
                ad = (AnimationDrawable) ivImage.getDrawable();
            }
            // Paused playback stops the animation but leaves the icon visible; only a missing
            // media player hides it.
            if (audioPlayService.getMediaPlayer() != null) {
                if (audioPlayService.getMediaPlayer().isPlaying()) {
                    ad.start();
                    ivImage.setVisibility(View.VISIBLE);
                } else {
                    ad.stop();
                    ivImage.setVisibility(View.VISIBLE);
                }
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For one term row, the icon shows only when its term id equals the current term's. term must
     * be non-null, and the drawable, not the background, must be an AnimationDrawable.
     */
    public static void updatePlayAnimation(ImageView ivImage, KModelSubscribe.KTerm term, final AudioPlayService audioPlayService) {

        if (audioPlayService == null || audioPlayService.getCurrentTerm() == null || !term.getTermId().equals(audioPlayService.getCurrentTerm().getTermId())) {
            ivImage.setVisibility(View.GONE);
        } else {
            AnimationDrawable ad = (AnimationDrawable) ivImage.getDrawable();
            if (audioPlayService.getMediaPlayer() != null) {
                if (audioPlayService.getMediaPlayer().isPlaying()) {
                    ad.start();
                    ivImage.setVisibility(View.VISIBLE);
                } else {
                    ad.stop();
                    ivImage.setVisibility(View.VISIBLE);
                }
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or empty text is turned into "" before it reaches HtmlHelper, which also gets a new
     * HtmlTagHandler on each call.
     */
    public static Spanned getHtmlSpanned(String text, Html.ImageGetter imgGetter) {
        text = StringUtils.isNullOrEmpty(text) ? "" : text;
        return HtmlHelper.fromHtml(text, imgGetter, new HtmlTagHandler());
    }

    /**
     * A plain ACTION_VIEW with no chooser; if no app handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openUrl(String url, Context aContext) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        aContext.startActivity(intent);
    }

    /**
     * Returns false with no dialog when there is no user or the user id is empty. Returns false
     * and shows the bind dialog when bind info exists with an empty phone; the result does not
     * wait for the dialog. All other cases return true.
     */
    public static boolean checkBindPhone(final Context context) {
        KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) return false;
        if (userInfo.getBindInfo() != null && StringUtils.isEmpty(userInfo.getBindInfo().getPhone())) {
            AlertDialogs.showDialog(context, 0, "提醒", "绑定手机号，开通工作室名片、开方、购药等功能。", Gravity.CENTER, "取消"
                    , new String[]{"绑定手机"}, new AlertDialogs.ConfirmListener() {
                        @Override
                        public void confirm(String item) {
                            // Acts only when the chosen label equals the single button label,
                            // opening BindPhoneActivity at BIND_PHONE_PAGE_1 through the "show.id"
                            // extra.
                            if (item.equals("绑定手机")) {
                                Intent intent = new Intent(context, BindPhoneActivity.class);
                                intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_1);
                                ActivityUtil.startActivity(context, intent);
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    }, true, 0);
            return false;
        }
        return true;
    }

    /**
     * False when no user is loaded. Otherwise true if any of nickname, tech title or avatar
     * relative URL is empty; the nickname uses StringUtils.isEmptyText while the other two use
     * isNullOrEmpty.
     */
    public static boolean hasIncompleteProfile() {
        KModelBase.KUserInfo info = NetworkEngine.getInstance().getUserInfo();
        if (info == null) return false;
        boolean nickName = StringUtils.isEmptyText(info.getNickName());
        boolean newTechTitle = StringUtils.isNullOrEmpty(info.getNewTechTitle());
        boolean avatar = StringUtils.isNullOrEmpty(info.getAvatar().getRelativeUrl());
        return nickName || newTechTitle || avatar;
    }

    /**
     * Expects user info to be loaded, since getDoctorCert is called on it directly. Returns false
     * and shows the dialog when the flag is off; the confirm handler opens the cert page whichever
     * item it receives.
     */
    public static final boolean checkDoctorCert(final Context context) {
        if (!NetworkEngine.getInstance().getUserInfo().getDoctorCert()) {
            AlertDialogs.showDialog(context, 0, "执业备案", "您选择的服务项目需要您在中医家进行执业备案"
                    , Gravity.CENTER, "下次再说", new String[]{"去备案"}, new AlertDialogs.ConfirmListener() {
                        @Override
                        public void confirm(String item) {
                            ActivityUtil.openDoctorCertPage(context, true);
                        }

                        @Override
                        public void cancel() {
                        }
                    }, true, 0);
            return false;
        }
        return true;
    }

    /**
     * Both buttons thank the user with the same toast; only the reported event differs.
     */
    public static final void showInterestDialog(final Context context) {
        AlertDialogs.showDialog(context, 0, "提醒", "此功能内测中，敬请期待"
                , Gravity.CENTER, "不感兴趣", new String[]{"感兴趣"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String item) {
                        CommonEngine.reportEvent(KModelBase.EReport.ERPT_Reserve_Interest);
                        ToastUtil.showToast(AppConfig.APP_CONTEXT, "感谢您的反馈");
                    }

                    @Override
                    public void cancel() {
                        CommonEngine.reportEvent(KModelBase.EReport.ERPT_Reserve_UnInterest);
                        ToastUtil.showToast(AppConfig.APP_CONTEXT, "感谢您的反馈");
                    }
                }, true, 0);
    }

    /**
     * Five action types map to icons; any other value, including null, sets a null drawable and so
     * clears the image.
     */
    public static void setActionTypeIcon(ImageView ivAction, KModelTopic.EActionType actionType) {

        Drawable drawable = null;

        if (actionType == KModelTopic.EActionType.EATP_MEETING) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_hy_opa);
        } else if (actionType == KModelTopic.EActionType.EATP_TRAIN) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_px_opa);

        } else if (actionType == KModelTopic.EActionType.EATP_ACADEMIC) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_xs_opa);
        } else if (actionType == KModelTopic.EActionType.EATP_ACU) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zt_opa);
        } else if (actionType == KModelTopic.EActionType.EATP_DIAGNOSE) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zf_opa);
        }
        ivAction.setImageDrawable(drawable);

    }

    /**
     * Only adds or clears FLAG_FULLSCREEN on the activity's window; no other window flag is
     * touched.
     */
    public static void setFullScreen(Activity activity, boolean full) {
        if (full) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ---- other forms callers use

    public static void showNetworkError(Context context, int retCode, int dataRet, String msg, boolean showAsToast) {
        // Shows the message through the given context rather than the application context.
        showNetworkErrorWithContext(context, retCode, dataRet, msg, showAsToast);
    }

    public static void reqFailTips(int retCode, int dataRet, String msg, boolean showAsToast) {
        // Forwards to the application-context version of showNetworkError.
        showNetworkError(retCode, dataRet, msg, showAsToast);
    }

    public static void handleRequestFailure(Context context, int retCode, int dataRet, String msg, boolean showAsToast) {
        // Forwards unchanged to showNetworkErrorWithContext.
        showNetworkErrorWithContext(context, retCode, dataRet, msg, showAsToast);
    }

    /**
     * Work pages need a bound phone.
     */
    public static boolean canOpenPage(Context context) {
        // Returns checkBindPhone's result, so it also shows the bind dialog when a phone is
        // missing.
        return checkBindPhone(context);
    }

    /**
     * Bookings need a recorded doctor certificate.
     */
    public static boolean canOpenBooking(Context context) {
        // Returns checkDoctorCert's result, dialog included.
        return checkDoctorCert(context);
    }

    /**
     * Discards the boolean; only the dialog side effect of checkDoctorCert remains.
     */
    public static void checkCertResult(Context context) {
        checkDoctorCert(context);
    }

    /**
     * Identical to checkCertResult: runs checkDoctorCert and ignores its result.
     */
    public static void showCertResult(Context context) {
        checkDoctorCert(context);
    }

    /**
     * Only shows a toast; nothing is checked or changed.
     */
    public static void showReservationDisabled(Context context) {
        ToastUtil.showToast(context, "尚未开启预约，请先在咨询设置中开启");
    }

    /**
     * Creates a short-lived PageUtil because getClickableSpan2 is an instance method and its span
     * class needs an enclosing instance.
     */
    public static SpannableStringBuilder buildLinkText(Context context, String text, KModelCell.KTopic topic, ClickCallback callback) {
        return new PageUtil().getClickableSpan2(context, text, topic, callback);
    }

    /**
     * Forwards unchanged to ActivityUtil.startActivity.
     */
    public static void startActivity(Context context, Intent intent) {
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Forwards to ActivityUtil.startActivityResult with the same request code.
     */
    public static void startActivityForResult(android.support.v4.app.FragmentActivity activity, Intent intent, int requestCode) {
        ActivityUtil.startActivityResult(activity, intent, requestCode);
    }
}
