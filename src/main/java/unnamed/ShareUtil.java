/*
 * Builds share messages for the app's content types and sends them to WeChat, QQ, Weibo or back to
 * an in-app callback. Most public methods turn an integer target code into an ETarget with
 * resolveTarget and ask ShareEngine for per-destination URLs. In the onShare callback they compose
 * a title and description, pick the URL that matches the target, and call a low-level sender. The
 * topic, subject and Q&A helpers skip ShareEngine and use the URL the caller gives; when Weibo
 * needs a Bitmap they first download the image with Glide. Most paths end in shareToWx3,
 * shareToQQ2 or shareToWB2, which hand off to WeixinEngine, QqShareEngine and WeiboShareHelper and
 * only log the result. The public static shareState field is the only mutable state kept here.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.ETarget;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

public class ShareUtil{

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String LOG_TAG="ZYJShareUtil";

    /**
     * Process-wide share status that any caller can read or write through the public field or the
     * accessors. Within this class only setShareState and resetShareState assign it.
     */
    public static int shareState;
    public static int getShareState(){
        return shareState;
    }
    public static void resetShareState(){
        // Only the values 3 and 4 are cleared back to 0. Any other value, including 0, is left
        // unchanged, so a second call changes nothing.
        if(shareState==3 || shareState==4)
            shareState=0;
    }
    public static void setShareState(int shareState){
        ShareUtil.shareState=shareState;
    }

    /**
     * 分享文章到QQ
     */
    public static void shareTopicToQQ2(KModelCell.KTopic topic, final String url){
        // The cover's relative URL is the first choice of image. The attachment search below runs
        // only when this URL is empty.
        final String imageUrl=topic.getCover().getRelativeUrl();
        if(StringUtils.isEmpty(imageUrl)){
            //分享之前，先查找图片
            KModelCell.KResource tres=findImageResource(PbUtil.parseTopicBody(topic.getData()).getResourceListList());
            if(tres==null){
                Logger.debug(LOG_TAG,"shareTopicToQQ() tres null");
                //直接分享
                String sm=topic.getSummary();
                if(StringUtils.isEmpty(sm))
                    sm="中医家，为中医创造联结";
                // With neither a cover nor an image attachment, the share goes out with a null
                // image URL.
                shareToQQ2(topic.getTitle(),sm,url, (String) null);
            }else{
                // The attachment's file URL is relative. shareToQQ2 passes it through
                // GlideImageLoader.getRelativeUrl before handing it to QQ.
                final String relativeUrl=tres.getFileUrl().getRelativeUrl();
                Logger.debug(LOG_TAG,"shareToWB()",relativeUrl);
                //直接分享
                final String sm=topic.getSummary();
                shareToQQ2(topic.getTitle(),sm,url,relativeUrl);
            }
        }else{
            //开始分享
            final String sm=topic.getSummary();
            shareToQQ2(topic.getTitle(),sm,url,imageUrl);
        }
    }

    /**
     * 分享文章到微博
     */
    public static void shareTopicToWB2(KModelCell.KTopic topic, final String url){
        // Weibo takes a Bitmap rather than a URL, so any image found here must first be downloaded
        // by postTopicShare. Only the no-image path shares without a download.
        String imageUrl=topic.getCover().getRelativeUrl();
        if(StringUtils.isEmpty(imageUrl)){
            //分享之前，先查找图片
            KModelCell.KResource tres=findImageResource(PbUtil.parseTopicBody(topic.getData()).getResourceListList());
            if(tres==null){
                Logger.debug(LOG_TAG,"shareTopicToWB() tres null");
                //直接分享
                Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                String sm=topic.getSummary();
                Logger.debug(LOG_TAG,"shareTopicToWB()",sm);
                if(StringUtils.isEmpty(sm))
                    sm="中医家，为中医创造联结";
                shareToWB2(topic.getTitle(),sm,url,bm);
            }else{
                String relativeUrl=tres.getFileUrl().getRelativeUrl();
                Logger.debug(LOG_TAG,"shareTopicToWB()",relativeUrl);
                //开始分享
                postTopicShare(topic,relativeUrl,url);
            }
        }else{
            //开始分享
            postTopicShare(topic,imageUrl,url);
        }
    }

    /**
     * Downloads imageUrl with Glide and shares to Weibo from the ready callback. The summary
     * fallback and the icon fallback are applied inside that callback, where the topic is read.
     * The Glide request is started from a runnable posted through ThreadPool.runInUiThread.
     */
    private static void postTopicShare(final KModelCell.KTopic topic, final String imageUrl, final String url){
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
            @Override
            public void run(){
                //下载图片文件，转换成Bitmap对象
                GlideImageLoader.getInstance().loadRelativeBitmap(AppConfig.APP_CONTEXT,imageUrl, 4,new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource,GlideAnimation transition){
                        // The target is raw-typed, so the resource arrives as Object and is cast
                        // to Bitmap here. A resource of any other type would throw
                        // ClassCastException.
                        onBitmap((Bitmap)resource,transition);
                    }

                    public void onBitmap(Bitmap bitmap,GlideAnimation<? super Bitmap> vr){
                        String sm=topic.getSummary();
                        Logger.debug(LOG_TAG,"shareTopicToWB()",sm);
                        if(StringUtils.isEmpty(sm))
                            sm="中医家，为中医创造联结";
                        //直接发送分享
                        if(bitmap==null){
                            Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                            shareToWB2(topic.getTitle(),sm,url,bm);
                        }else
                            shareToWB2(topic.getTitle(),sm,url,bitmap);
                    }
                });
            }
        }));
    }

    /**
     * 分享专题到QQ
     */
    public static void shareSubjectToQQ2(KModelTopic.KSubject subject, String url){
        // QQ takes an image URL, so unlike the Weibo variant no download is needed. An empty image
        // URL is passed on as it is.
        String imageUrl=subject.getImg().getRelativeUrl();
        //判断有无摘要
        String sm=subject.getSummary();
        Logger.debug(LOG_TAG,"shareSubjectToQQ()",sm);
        if(StringUtils.isEmpty(sm))
            sm="中医家，为中医创造联结";
        //获取标题
        String title=subject.getTitle();
        //发送分享
        shareToQQ2(title,sm,url,imageUrl);
    }

    /**
     * 分享专题到微博
     */
    public static void shareSubjectToWB2(KModelTopic.KSubject subject, final String url){
        //判断有无图片
        String imageUrl=subject.getImg().getRelativeUrl();
        // An empty image URL means no download: the icon drawable is shared at once. Otherwise
        // postSubjectShare fetches the picture first.
        if(StringUtils.isEmpty(imageUrl)){
            String sm=subject.getSummary();
            Logger.debug(LOG_TAG,"shareSubjectToWB()",sm);
            if(StringUtils.isEmpty(sm))
                sm="中医家，为中医创造联结";
            //获取标题
            String title=subject.getTitle();
            //默认图片
            Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            //直接分享
            shareToWB2(title,sm,url,bm);
        }else{
            //开始分享
            postSubjectShare(subject,imageUrl,url);
        }
    }

    /**
     * Same download-then-share flow as postTopicShare. The subject's summary and title are read
     * inside the Glide callback, and only a successful load leads to a share.
     */
    private static void postSubjectShare(final KModelTopic.KSubject subject, final String imageUrl, final String url){
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
            @Override
            public void run(){
                //下载图片文件，转换成Bitmap对象
                GlideImageLoader.getInstance().loadRelativeBitmap(AppConfig.APP_CONTEXT,imageUrl, 4,new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource,GlideAnimation transition){
                        onBitmap((Bitmap)resource,transition);
                    }

                    public void onBitmap(Bitmap bitmap,GlideAnimation<? super Bitmap> vr){
                        //判断有无摘要
                        String sm=subject.getSummary();
                        Logger.debug(LOG_TAG,"shareSubjectToWB()",sm);
                        if(StringUtils.isEmpty(sm))
                            sm="中医家，为中医创造联结";
                        //获取标题
                        String title=subject.getTitle();
                        // The early return keeps the icon fallback and the normal share from both
                        // running for the same load.
                        if(bitmap==null){
                            Bitmap bm=ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                            shareToWB2(title,sm,url,bm);
                            return;
                        }
                        //直接分享
                        shareToWB2(title,sm,url,bitmap);
                    }
                });
            }
        }));
    }

    /**
     * 分享问答问题详情页面到QQ,图片
     */
    public static void shareQaAskToQQ(KModelCell.KQaAskDetail qa, String url){
        //创建分享消息
        String title=qa.getContent();
        // The question text becomes the title. The answer text becomes the description, with the
        // slogan used when the answer is blank.
        String ansc=qa.getQaAnswerDetail().getContent();
        if(StringUtils.isBlank(ansc))
            ansc="中医家，为中医创造联结";
        //分享之前，先查找图片
        KModelCell.KResource tres=findImageResource(qa.getResourceListList());
        if(tres==null){
            shareToQQ2(title,ansc,url, (String) null);
        }else{
            String relativeUrl=tres.getFileUrl().getRelativeUrl();
            shareToQQ2(title,ansc,url,relativeUrl);
        }
    }

    /**
     * 分享问答问题详情页面到微博
     */
    public static void shareQaAskToWB(KModelCell.KQaAskDetail qa, final String url){
        //创建分享消息
        final String title=qa.getContent();
        String answer=qa.getQaAnswerDetail().getContent();
        final String ansc;
        // ansc is declared final so the anonymous Runnable below can capture it.
        ansc=StringUtils.isBlank(answer)?"中医家，为中医创造联结":answer;
        //分享之前，先查找图片
        final KModelCell.KResource tres=findImageResource(qa.getResourceListList());
        if(tres==null){
            // Without an image attachment there is nothing to download, so the icon drawable is
            // shared at once.
            Bitmap bitmap=ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            shareToWB2(title,ansc,url,bitmap);
        }else{
            // With an image attachment, the picture is downloaded before sharing. As in
            // postTopicShare, the share happens only in Glide's ready callback.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                @Override
                public void run(){
                    //下载图片文件，转换成Bitmap对象
                    GlideImageLoader.getInstance().loadRelativeBitmap(AppConfig.APP_CONTEXT,tres.getFileUrl().getRelativeUrl(),4,new SimpleTarget(){
                        @Override
                        public void onResourceReady(Object resource,GlideAnimation transition){
                            onBitmap((Bitmap)resource,transition);
                        }

                        public void onBitmap(Bitmap bitmap,GlideAnimation<? super Bitmap> vr){
                            shareToWB2(title,ansc,url,bitmap);
                        }
                    });
                }
            }));
        }
    }

    /**
     * Returns the first non-null resource whose type is EAT_Image, skipping null entries. It
     * returns null for a null list, an empty list, or a list without images. Example: [null, a
     * file, image A, image B] yields image A.
     */
    public static KModelCell.KResource findImageResource(List<KModelCell.KResource> rlist){
        if(rlist==null)
            return null;
        for(KModelCell.KResource res : rlist){
            if(res == null)
                continue;
            if(KModelCell.EAttachType.EAT_Image == res.getType())
                return res;
        }
        return null;
    }

    /**
     * 分享病案药方到微信
     */
    public static void shareRecipelRecord2(int shareTargetType, KModelRecipel.KRecipelRecord rr){
        // The callback logs the same message whatever value success has, and onFailure does
        // nothing.
        shareRecipelRecordTo(shareTargetType,rr,new WeixinEngine.Callback(){

            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareRecipelRecord() 分享处方成功");
            }

            @Override
            public void onFailure(){

            }
        });
    }

    /**
     * 分享病案药方
     */
    public static void shareRecipelRecordTo(int type, final KModelRecipel.KRecipelRecord rr, final WeixinEngine.Callback cbk){
        // resolveTarget returns null for codes other than 1, 2, 4, 5 and 6. Its result is
        // dereferenced immediately, so the code passed in must be one of those.
        final ETarget target=resolveTarget(type);
        // The server request is keyed by the record id and the target number. The message is built
        // only when ShareEngine calls onShare with the per-destination URLs.
        ShareEngine.getInstance().shareRecipel(KModelBase.EShareType.EST_RECIPELRECORD,rr.getId(),target.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareRecipelRecordToWX()",null);
                // The current user's nickname is read when onShare runs, not when the share was
                // requested.
                String title="来自"+NetworkEngine.getInstance().getUserInfo().getNickName()+"的参考方";
                StringBuilder content=new StringBuilder();
                // The description is the current date formatted yyyy-MM-dd, then a newline, then
                // the diagnosis label followed by rr.getJudge().
                content.append(DateUtil.formatTime(System.currentTimeMillis(),"yyyy-MM-dd"));
                content.append("\n");
                content.append("诊断："+rr.getJudge());
                Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                // Only the two ET_WX_ targets send anything; other targets receive URLs but share
                // nothing. WeixinEngine is called directly here, so the caller's cbk receives the
                // result instead of the log-only callback in shareToWx3.
                if(ETarget.ET_WX_TLZ==target){
                    WeixinEngine.getInstance2().share(1,title,wxUrl,content.toString(),bm,null,null,0,cbk);
                }else if(ETarget.ET_WX_PYQ==target){
                    WeixinEngine.getInstance2().share(1,title,wxMomentUrl,content.toString(),bm,null,null,1,cbk);
                }
            }
        });
    }

    /**
     * 分享良方
     */
    public static void shareRecipel(int shareTargetType, final KModelRecipel.KRecipel recipel){
        // The name and title are computed before the server call, so the callback only has to pick
        // a destination.
        final String name=recipel.getName();
        final String title=NetworkEngine.getInstance().getUserInfo().getNickName()+"的自备良方";
        final ETarget target=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareRecipel(KModelBase.EShareType.EST_RECIPEL,recipel.getId(),target.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                final Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                if(ETarget.ET_WX_TLZ==target){
                    Logger.debug(LOG_TAG,"shareGoodRecipel()",wxUrl);
                    shareToWx3(1,name,title,wxUrl,bm,null,null,0);
                }else if(ETarget.ET_WX_PYQ==target){
                    Logger.debug(LOG_TAG,"shareGoodRecipel()",wxMomentUrl);
                    shareToWx3(1,name,title,wxMomentUrl,bm,null,null,1);
                }else if(ETarget.ET_QQ==target){
                    //良方默认图片
                    String imageUrl="http://www.app.example/images/logo_80x80.png";
                    shareToQQ2(name,title,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==target){
                    shareToWB2(name,title,weiboUrl,bm);
                }
            }
        });
    }

    /**
     * 分享方书
     */
    public static void shareRecipelBook2(int shareTargetType, final KModelRecipel.KRecipelBook book){
        Logger.debug(LOG_TAG,"shareRecipelBook()",shareTargetType,book.getId());
        final ETarget target=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareRecipel(KModelBase.EShareType.EST_RECIPELBOOK,book.getId(),target.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                // Example: name A and book name B give the title A（B）, with full-width brackets.
                final String title=book.getName()+"（"+book.getBookName()+"）";
                final String desc;
                // A blank treatment still yields a description: the same label followed by the
                // placeholder text.
                if(!StringUtils.isBlank(book.getTreatment())){
                    desc="主治："+book.getTreatment();
                }else{
                    desc="主治："+"无";
                }
                final Bitmap bm=ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                if(ETarget.ET_WX_TLZ==target){
                    Logger.debug(LOG_TAG,"shareRecipelPage()",wxUrl);
                    shareToWx3(1,title,desc,wxUrl,bm,null,null,0);
                }else if(ETarget.ET_WX_PYQ==target){
                    Logger.debug(LOG_TAG,"shareRecipelPage()",wxMomentUrl);
                    shareToWx3(1,title,desc,wxMomentUrl,bm,null,null,1);
                }else if(ETarget.ET_QQ==target){
                    //图片使用默认
                    String imageUrl="http://www.app.example/images/logo_80x80.png";
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==target){
                    shareToWB2(title,desc,weiboUrl,bm);
                }
            }
        });
    }

    /**
     * 分享专栏
     */
    public static void shareColumn2(int shareTargetType, final String shareId, final String colName, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        // Keyed only by shareId. colName is used just for the text, and the caller supplies both
        // cover and imageUrl.
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareProfileColumn(shareId,shareTarget.getNumber(),new NoteEngine.ShareCallback(){

            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareColumn()");
                String title=colName+"的原创专栏";
                String desc="我刚发现了"+colName+"的中医家原创专栏，里面有不少精彩文章，快来看看吧~";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    // For ET_WX_PYQ the long description is used as both title and description,
                    // while the chat share keeps the short title.
                    shareToWx3(1,desc,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    // ET_APP_INNER shares nothing externally and hands appUrl to cbk. In this
                    // method, cbk is called without a null check, so it must be non-null when the
                    // code is 4.
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    /**
     * 分享红包广场
     */
    public static void shareRedbagSquare2(int shareTargetType){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // A null parameter map is sent, so the returned links depend only on the target number.
        ShareEngine.getInstance().shareRedPackage((HashMap)null,shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareRedbagSquare()");
                // Every destination uses the icon_redbag_rain bitmap except QQ. QQ gets a relative
                // image path, which shareToQQ2 passes through getRelativeUrl.
                Bitmap bm= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon_redbag_rain));
                if(ETarget.ET_WX_TLZ==shareTarget){
                    String title="一大波中医家红包正在靠近，速来试试手气！";
                    shareToWx3(1,title,"又一波现金红包，不要错过",wxUrl,bm,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,"又一波现金红包，不要错过","又一波现金红包，不要错过",wxMomentUrl,bm,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    String title="一大波中医家红包正在靠近，速来试试手气！";
                    shareToQQ2(title,"又一波现金红包，不要错过",qqUrl,"/images/redShare.png");
                }else if(ETarget.ET_Weibo==shareTarget){
                    String title="一大波中医家红包正在靠近，速来试试手气！";
                    shareToWB2(title,"又一波现金红包，不要错过",weiboUrl,bm);
                }
            }
        });
    }

    /**
     * 分享医家号
     */
    public static void shareTeam2(int shareTargetType, final KModelTeam.KTeamDetail team, final Bitmap cover, final String imageUrl2, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // Keyed by team id. The team intro is used unchanged as the description for every
        // destination.
        ShareEngine.getInstance().shareTeam(team.getTeamId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareTeam()");
                String title="我刚发现了一个医家号"+team.getName()+"，快来看看吧";
                String description=team.getIntro();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,description,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,description,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,description,qqUrl,imageUrl2);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,description,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    // Unlike shareColumn2, this method tolerates a null cbk for the in-app target.
                    if(cbk != null)
                        cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareOfferJob2(int shareTargetType, final KModelRecruit.KOfferJob offerJob, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // The server request is keyed by the offer's team id, not by any id of the job itself.
        ShareEngine.getInstance().shareOfferJob(offerJob.getTeamId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){

            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareOfferJob()");
                String jobStr=offerJob.getJob();
                // The title is a recommendation prefix, the team name, the job, then the salary
                // text from PriceFormatter inside 【】 brackets.
                String title="强烈推荐！"+offerJob.getTeam().getName()+"正在招聘"+jobStr+"【"+PriceFormatter.formatSalaryWant(offerJob.getSalaryWant())+"】";
                // Joins work years, qualification, category and nature with '|' and appends the
                // town. Example: formatted values W, Q, C, N and town T give "W|Q|C|N，坐标T".
                String desc=PriceFormatter.formatWorkYear(offerJob.getOjWorkYear())+"|"+PriceFormatter.formatQualification(offerJob.getQualification())+"|"+PriceFormatter.formatJobCategory(offerJob.getJobCategory())+"|"+PriceFormatter.formatJobNature(offerJob.getJobNature())+"，坐标"+offerJob.getTown();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    // The moments share repeats the title as its description. The field list is
                    // used only for chat, QQ and Weibo.
                    shareToWx3(1,title,title,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    if(cbk != null)
                        cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void sharePersonalPage2(int shareTargetType, final KModelBase.KUserCard user, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareProfile(user.getUserName(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){

            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"sharePersonalPage()");
                String title=user.getNickName()+"的中医家名片";
                StringBuilder description=new StringBuilder();
                // Builds the description from the tech title T and the specialty G. Both present
                // give "T，擅长G", only G gives "擅长G", only T gives "T", and neither gives an empty
                // string. The comma is added only when text already precedes it.
                if(!StringUtils.isBlank(user.getNewTechTitle())){
                    description.append(user.getNewTechTitle());
                }
                if(!StringUtils.isBlank(user.getGoodAt())){
                    if(!StringUtils.isBlank(description.toString()))
                        description.append("，");
                    description.append("擅长");
                    description.append(user.getGoodAt());
                }
                String desc=description.toString();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    if(cbk != null)
                        cbk.onCallback(appUrl);
                }
            }
        });
    }

    /**
     * 分享个人主页
     */
    public static void sharePersonalMainPage2(int shareTargetType, final String userId, final KModelBase.KUserInfo userInfo, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // Follows the same description rules as sharePersonalPage2. The link comes from
        // shareProfilePage with the given userId, and the title names the main page instead of the
        // card.
        ShareEngine.getInstance().shareProfilePage(userId,shareTarget.getNumber(),new NoteEngine.ShareCallback(){

            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"sharePersonalMainPage()");
                String title=userInfo.getNickName()+"的中医家主页";
                StringBuilder description=new StringBuilder();
                if(!StringUtils.isBlank(userInfo.getNewTechTitle())){
                    description.append(userInfo.getNewTechTitle());
                }
                if(!StringUtils.isBlank(userInfo.getGoodAt())){
                    if(!StringUtils.isBlank(description.toString()))
                        description.append("，");
                    description.append("擅长");
                    description.append(userInfo.getGoodAt());
                }
                String desc=description.toString();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    if(cbk != null)
                        cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareVisit2(int shareTargetType, final KModelAdvisory.KVisit visit, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // The server request is keyed by the visit id. The title names the current user and the
        // description is a fixed follow-up request.
        ShareEngine.getInstance().shareVisit(visit.getVisitId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareVisit()");
                final String title="来自"+NetworkEngine.getInstance().getUserInfo().getNickName()+"的随访复诊单";
                final String desc="我想了解一下您上次就诊后的身体情况，请及时查看并填写。";
                // Only ET_WX_TLZ produces a share. Every other target gets its URLs from
                // ShareEngine, but nothing is sent.
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }
            }
        });
    }

    public static void shareCollage2(int shareTargetType, final KModelTopic.KAction action, final KModelBase.KCollageInfo collageInfo, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=ShareUtil.resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareCollage(collageInfo.getId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareCollage()");
                String title="邀请你一起参加【"+action.getTitle()+"】";
                // Remaining slots are the collage size minus the joined count: 5 and 3 give 2.
                // Both prices go through PriceFormatter.formatPrice with true as the first
                // argument.
                String desc="原价"+PriceFormatter.formatPrice(true,action.getFloorPrice())+"，拼团价"+PriceFormatter.formatPrice(true,action.getCollagePrice())+"【拼团仅剩"+(collageInfo.getCollageNum()-collageInfo.getCollagedNum())+"个名额】";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    // The moments share carries only the title, in both fields. The price and slot
                    // text appear for chat, QQ and Weibo.
                    shareToWx3(1,title,title,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }
            }
        });
    }

    public static void shareCollageSubscribe(int shareTargetType, final KModelSubscribe.KSubscribeDetail detail, final KModelBase.KCollageInfo collageInfo, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=ShareUtil.resolveTarget(shareTargetType);
        // Same request as shareCollage2, keyed by the collageInfo id. The title and prices come
        // from the subscription's title, fee and collage price instead of an action.
        ShareEngine.getInstance().shareCollage(collageInfo.getId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"shareCollage()");
                String title="邀请你一起参加【"+detail.getTitle()+"】";
                String desc="原价"+PriceFormatter.formatPrice(true,detail.getFee())+"，拼团价"+PriceFormatter.formatPrice(true,detail.getCollagePrice())+"【拼团仅剩"+(collageInfo.getCollageNum()-collageInfo.getCollagedNum())+"个名额】";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,title,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }
            }
        });
    }

    public static void sharePatientEdu(int shareTargetType, final KModelCell.KTopicSumary kTopicSumary, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // Keyed by the topic summary id. The title and body summary are used as they are, and only
        // ET_WX_TLZ produces a share.
        ShareEngine.getInstance().sharePatientEdu(kTopicSumary.getId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"sharPatientEdu()");
                String title=kTopicSumary.getTitle();
                String desc=kTopicSumary.getBodySumary();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }
            }
        });
    }

    /**
     * 发送应用邀请
     */
    public static void shareAppInvitation(Context context, final int target){
        // The toast appears before any network work, giving feedback while the server builds the
        // invitation link.
        ToastUtil.show(context,"正在准备邀请...");
        //身份参数
        List<KModelBase.KPair> params=new ArrayList<>();
        String userId=NetworkEngine.getInstance().getUserId2().getUserId();
        final KModelBase.KUserInfo userInfo=NetworkEngine.getInstance().getUserInfo();
        // The only request parameter is the current user id, under the key KUserId.userId.
        KModelBase.KPair p=KModelBase.KPair.newBuilder()
                .setKey("KUserId.userId")
                .setValue(userId)
                .build();
        params.add(p);
        //请求
        KModelBase.CSShare req=KModelBase.CSShare.newBuilder()
                .setShareType(KModelBase.EShareType.EST_APP_INVITATION)
                .setTarget(target)
                .addAllParams(params)
                .build();
        // The request goes straight through NetworkEngine rather than ShareEngine, so the URL list
        // is read from the raw SCShare reply in onFinish.
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSShare,req,8,false,new NetworkCallback(){
            @Override
            public void onFinish(int seqNo,KCore.ECmd cmdId,int retCode,int dataRetCode,String desc,GeneratedMessage resp){
                Logger.debug(LOG_TAG,"shareAppToWX_or_WB()","seqNo",seqNo,"cmdId",cmdId,"retCode",retCode,"dataRetCode",dataRetCode,"resp",resp);
                // Any nonzero transport or data code, or a missing reply, shows the network error
                // and stops without sharing.
                if(retCode != 0 || dataRetCode != 0 || resp==null){
                    Logger.error(LOG_TAG,"shareAppToWX_or_WB() failed");
                    PageUtil.showNetworkError(retCode,dataRetCode,desc,true);
                    return;
                }
                KModelBase.SCShare scs=(KModelBase.SCShare)resp;
                List urlList=scs.getShareUrlListList();
                // A null or empty URL list tells the user to retry and stops.
                if(urlList == null || urlList.size() <= 0){
                    ToastUtil.show(AppConfig.APP_CONTEXT,"邀请失败，请重试!");
                    return;
                }
                // The target number, turned into a string, is the lookup key: target 2 looks up
                // "2". The result is logged before the null check, so a missing match ends
                // silently after the log line.
                final String su=ShareEngine.findShareUrl(urlList,target+"");
                Logger.info(LOG_TAG,"shareAppToWX_or_WB() 分享成功",su);
                //分享文本
                final String sharetitle="我是"+userInfo.getNickName()+"中医师，邀请您共建中医家工作室。";
                final String content="为中医创造联结！";
                if(su == null)
                    return;
                //下载头像
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        // The sender's avatar becomes the thumbnail. A null bitmap falls back to
                        // the icon drawable inside the callback.
                        GlideImageLoader.getInstance().loadRelativeBitmap(AppConfig.APP_CONTEXT,userInfo.getAvatar().getRelativeUrl(),4,new SimpleTarget(){
                            @Override
                            public void onResourceReady(Object resource,GlideAnimation transition){
                                onBitmap((Bitmap)resource,transition);
                            }

                            public void onBitmap(Bitmap bitmap,GlideAnimation<? super Bitmap> vr){
                                if(bitmap==null)
                                    bitmap= ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                                //分享到微信/微博
                                switch(target){
                                    case 1://微信好友
                                        shareToWx3(1,sharetitle,content,su,
                                                bitmap,null,null,0);
                                        break;
                                    case 2://微信朋友圈
                                        shareToWx3(1,sharetitle,content,su,
                                                bitmap,null,null,1);
                                        break;
                                    case 64://微博
                                        shareToWB2(sharetitle,content,su,bitmap);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * 根据分享参数分享
     */
    public static void shareByIntentData(Intent intent, ZYJData.ShareData shareData, String defaultUrl, final ShareCallback cbk){
        ToastUtil.show(AppConfig.APP_CONTEXT,"正在准备分享...");
        final String title=shareData.getTitle();
        // An empty description falls back to the title, an empty link to defaultUrl, and an empty
        // image URL to the fixed logo URL.
        final String desc=StringUtils.isEmpty(shareData.getDesc())?shareData.getTitle():shareData.getDesc();
        final String link=shareData.getLink();
        final String imgUrl=shareData.getImgUrl();
        // The default bitmap is made up front on the calling thread, so the pooled runnables can
        // fall back to it without touching resources.
        final Bitmap defbm=ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
        String lk;
        if(StringUtils.isEmpty(link))
            lk=defaultUrl;
        else
            lk=link;
        final String shareLink=lk;
        String iu;
        if(StringUtils.isEmpty(imgUrl))
            iu="http://www.app.example/images/logo_80x80.png";
        else
            iu=imgUrl;
        final String thumbUrl=iu;
        Bundle params=intent.getExtras();
        // The target code comes from the intent's fs.v3 extra. It defaults to 1 when that extra or
        // the whole extras bundle is absent. The codes used below match resolveTarget's 1, 2, 4, 5
        // and 6.
        int fsTarget=params==null?1:params.getInt("fs.v3",1);
        switch(fsTarget){
            case 1://微信聊天
                // ImageFetcher.load returns the bitmap directly, so it is called inside a runnable
                // given to ThreadPool.run. A null result falls back to defbm.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        Bitmap tb=ImageFetcher.load(thumbUrl);
                        if(tb==null){
                            shareToWx3(1,title,desc,shareLink,defbm,null,null,0);
                        }else{
                            shareToWx3(1,title,desc,shareLink,tb,null,null,0);
                        }
                    }
                }));
                break;
            case 2://微信朋友圈
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        Bitmap tb=ImageFetcher.load(thumbUrl);
                        if(tb==null){
                            shareToWx3(1,title,desc,shareLink,defbm,null,null,1);
                        }else{
                            shareToWx3(1,title,desc,shareLink,tb,null,null,1);
                        }
                    }
                }));
                break;
            case 5://QQ分享
                // QQ needs only the thumbnail URL, so no fetch is done and the share is sent from
                // the calling thread.
                shareToQQ2(title,desc,shareLink,thumbUrl);
                break;
            case 6://微博分享
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        Bitmap tb=ImageFetcher.load(thumbUrl);
                        if(tb==null){
                            shareToWB2(title,desc,shareLink,defbm);
                        }else{
                            shareToWB2(title,desc,shareLink,tb);
                        }
                    }
                }));
                break;
            case 4:
                // Code 4 returns the final link to the caller instead of sharing. A null cbk makes
                // this case do nothing.
                if(cbk != null)
                    cbk.onCallback(shareLink);
                break;
            default:
                break;
        }
    }

    public static void shareSubscription(int shareTargetType, final KModelSubscribe.KSubscribeDetail detail, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        // A null detail returns before resolveTarget or any server call.
        if(detail==null)
            return;
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareSubscribe(detail.getSubscribeId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String title=detail.getAuthor()+"的订阅专栏";
                String desc="我刚发现了"+detail.getAuthor()+"的订阅专栏《"+detail.getTitle()+"》，现推荐给您！";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    // Chat and QQ use the long recommendation sentence as title and the intro as
                    // description. Weibo keeps the short title with the sentence as description.
                    // Moments uses the sentence for both fields.
                    shareToWx3(1,desc,detail.getIntro(),wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,desc,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(desc,detail.getIntro(),qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareLesson(int shareTargetType, final KModelSubscribe.KSubscribeDetail detail, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        // Same flow and field layout as shareSubscription, also keyed by subscribe id. Only the
        // wording of the title and sentence differs.
        if(detail==null)
            return;
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareSubscribe(detail.getSubscribeId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String title=detail.getAuthor()+"的课程";
                String desc="我刚发现了"+detail.getAuthor()+"的课程《"+detail.getTitle()+"》，现推荐给您！";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,desc,detail.getIntro(),wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,desc,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(desc,detail.getIntro(),qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareOpenClass(int shareTargetType, final KModelSubscribe.KSubscribeDetail detail, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        // Same flow and field layout as shareSubscription. Only the label in the title and
        // sentence differs.
        if(detail==null)
            return;
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareSubscribe(detail.getSubscribeId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String title=detail.getAuthor()+"的公开课";
                String desc="我刚发现了"+detail.getAuthor()+"的公开课《"+detail.getTitle()+"》，现推荐给您！";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,desc,detail.getIntro(),wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,desc,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(desc,detail.getIntro(),qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareCase(int shareTargetType, final KModelCase.KCase kkase, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        if(kkase==null)
            return;
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // The whole case object, not just an id, is handed to ShareEngine to build the links.
        ShareEngine.getInstance().shareCase(kkase,shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String title="我是"+NetworkEngine.getInstance().getUserInfo().getNickName()+"中医师，分享给您一个医案,欢迎交流";
                // desc starts empty, so the blank check always replaces it with the fixed slogan.
                String desc="";
                if(StringUtils.isBlank(desc))
                    desc="中医家，为中医创造联结！";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareSubscribeNotice(int shareTargetType, final String authorName, final String subscribeTitle, final String subscribeId, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        ShareEngine.getInstance().shareSubscribe(subscribeId,shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String title=authorName+"的订阅专栏";
                // The description names the current user as the new subscriber of the given
                // column, using the passed title and author rather than a detail object.
                String desc=NetworkEngine.getInstance().getUserInfo().getNickName()+"刚订阅了"+authorName+"的订阅专栏《"+subscribeTitle+"》，现推荐给您！";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,desc,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    public static void shareSubscribeRecommend(int shareTargetType, final String authorName, final KModelSubscribe.ESubscribeType subscribeType, final String subscribeTitle, final String subscribeId, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // Uses shareTerm rather than shareSubscribe to get the recommendation links.
        ShareEngine.getInstance().shareTerm(subscribeId,shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                String nickName=NetworkEngine.getInstance().getUserInfo().getNickName();
                // The label defaults to the column-article wording. ESST_Lesson and ESST_OpenClass
                // replace it; any other type, including null, keeps the default.
                String type="专栏文章";
                if(subscribeType==KModelSubscribe.ESubscribeType.ESST_Lesson)
                    type="课程";
                else if(subscribeType==KModelSubscribe.ESubscribeType.ESST_OpenClass)
                    type="公开课";
                String title=nickName+"向您推荐"+authorName+"的"+type+"："+subscribeTitle;
                String desc="原创精品，快来看看吧";
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,title,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    /**
     * 公共分享
     */
    public static void shareByType(int shareTargetType, KModelBase.EShareType type, String id, final String title, final String desc, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget=resolveTarget(shareTargetType);
        // ShareEngine.shareByType takes the target number first and the share type last, the
        // reverse of this method's parameter order.
        ShareEngine.getInstance().shareByType(shareTarget.getNumber(),id,type,new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                // A blank desc falls back to the title. The moments share uses the title for both
                // fields regardless of desc.
                final String descript=StringUtils.isBlank(desc)?title:desc;
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,descript,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,title,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,descript,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,descript,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }

    /**
     * 直接填充信息分享
     */
    public static void shareWithFallback(int shareTargetType, final String url, final String title, final String desc, final Bitmap cover, final String imageUrl){
        // Makes no server call: the given url goes to every destination. The target is never
        // dereferenced here, so an unknown code matches no branch and nothing is shared;
        // ET_APP_INNER is not handled either.
        final ETarget shareTarget=resolveTarget(shareTargetType);
        final String descript;
        if(StringUtils.isBlank(desc)){
            descript=title;
        }else{
            descript=desc;
        }
        if(ETarget.ET_WX_TLZ==shareTarget){
            shareToWx3(1,title,descript,url,cover,null,null,0);
        }else if(ETarget.ET_WX_PYQ==shareTarget){
            shareToWx3(1,title,title,url,cover,null,null,1);
        }else if(ETarget.ET_QQ==shareTarget){
            shareToQQ2(title,descript,url,imageUrl);
        }else if(ETarget.ET_Weibo==shareTarget){
            shareToWB2(title,descript,url,cover);
        }
    }

    //把分享目标编号转换为ETarget，未知编号返回null
    public static ETarget resolveTarget(int shareTarget){
        // Code 3 is not mapped, so resolveTarget(3) returns null like any other unlisted code.
        // Callers that call getNumber() on the result need one of the five mapped codes.
        ETarget shareTgt;
        switch(shareTarget){
            case 1:
                shareTgt=ETarget.ET_WX_TLZ;
                break;
            case 2:
                shareTgt=ETarget.ET_WX_PYQ;
                break;
            case 4:
                shareTgt=ETarget.ET_APP_INNER;
                break;
            case 5:
                shareTgt=ETarget.ET_QQ;
                break;
            case 6:
                shareTgt=ETarget.ET_Weibo;
                break;
            default:
                shareTgt=null;
                break;
        }
        return shareTgt;
    }

    /**
     * 邀请加入医家号
     */
    public static void inviteTeamMember2(int shareTargetType, final KModelTeam.KTeamDetail team, final Bitmap cover, final String imageUrl, final ShareCallback cbk){
        final ETarget shareTarget= resolveTarget(shareTargetType);
        // The invitation link is tied to both the current user's user name and the team id. The
        // title adds the current nickname to the team name.
        ShareEngine.getInstance().shareTeamInvite(NetworkEngine.getInstance().getUserId2().getUserName(),team.getTeamId(),shareTarget.getNumber(),new NoteEngine.ShareCallback(){
            @Override
            public void onShare(String wxUrl,String wxMomentUrl,String qqUrl,String weiboUrl,String appUrl){
                Logger.debug(LOG_TAG,"inviteTeamMember()");
                String title=NetworkEngine.getInstance().getUserInfo().getNickName()+"诚挚邀请您加入医家号："+team.getName();
                String desc=team.getIntro();
                if(ETarget.ET_WX_TLZ==shareTarget){
                    shareToWx3(1,title,desc,wxUrl,cover,null,null,0);
                }else if(ETarget.ET_WX_PYQ==shareTarget){
                    shareToWx3(1,title,desc,wxMomentUrl,cover,null,null,1);
                }else if(ETarget.ET_QQ==shareTarget){
                    shareToQQ2(title,desc,qqUrl,imageUrl);
                }else if(ETarget.ET_Weibo==shareTarget){
                    shareToWB2(title,desc,weiboUrl,cover);
                }else if(ETarget.ET_APP_INNER==shareTarget){
                    cbk.onCallback(appUrl);
                }
            }
        });
    }



    /**
     * Receives an in-app URL: appUrl from ShareEngine for ET_APP_INNER, or the final link for code
     * 4 in shareByIntentData.
     */
    public static interface ShareCallback{
        void onCallback(String url);
    }

    /**
     * Thin alias kept for callers; all logic is in shareCollageSubscribe.
     */
    public static void shareCollage(int shareTargetType, KModelSubscribe.KSubscribeDetail detail, KModelBase.KCollageInfo collageInfo, Bitmap cover, String imageUrl, ShareCallback cbk){
        shareCollageSubscribe(shareTargetType, detail, collageInfo, cover, imageUrl, cbk);
    }

    /**
     * Thin alias kept for callers; all logic is in shareSubscription.
     */
    public static void prepareSubscribeShare(int shareTargetType, KModelSubscribe.KSubscribeDetail detail, Bitmap cover, String imageUrl, ShareCallback cbk){
        shareSubscription(shareTargetType, detail, cover, imageUrl, cbk);
    }

    /**
     * Thin alias kept for callers; all logic is in shareRecipelRecord2.
     */
    public static void shareRecipelRecord(int shareTargetType, KModelRecipel.KRecipelRecord rr){
        shareRecipelRecord2(shareTargetType, rr);
    }

    /****************************** Low-level API ******************************/

    public static void shareToWx3(int type, String title, String desc, String url, Bitmap iconbm, Bitmap picbm, String iconurl, int scene){
        // Reorders arguments, since WeixinEngine takes url before desc. Type 1 is always used with
        // a link and iconbm, type 2 only by shareBitmapFromIntent with just picbm. Scene 0 goes
        // with ET_WX_TLZ and scene 1 with ET_WX_PYQ. The callback logs whatever success is and
        // ignores onFailure.
        WeixinEngine.getInstance2().share(type,title,url,desc,iconbm,picbm,iconurl,scene,new WeixinEngine.Callback(){
            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareToWx() 分享成功");
            }

            @Override
            public void onFailure(){

            }
        });
    }

    public static void shareToQQ2(String title, String desc, String url, String imageUrl){
        // The image URL is passed through GlideImageLoader.getRelativeUrl first. Callers hand in
        // relative paths, absolute URLs or null. QqShareEngine takes url before desc.
        String imgUrl=GlideImageLoader.getInstance().getRelativeUrl(imageUrl);
        QqShareEngine.getInstance().shareToQq(title,url,desc,imgUrl,new QqShareEngine.ShareCallback(){
            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareToQQ() 分享成功");
            }
        });
    }

    public static void shareToWB2(final String title,final String desc,final String url,Bitmap bitmap){
        // WeiboShareHelper takes url before desc. The bitmap is passed as it is; callers supply
        // the icon drawable when they have no picture.
        WeiboShareHelper.getInstance().shareMultiMessage(title,url,desc,bitmap,new WeiboShareHelper.ShareCallback(){
            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareToWB() 分享成功");
            }
        });
    }

    public static void shareImageToQQ2(String imagePath){
        // QQ image sharing takes a file path, so callers write the bitmap to disk first, as
        // shareBitmapFromIntent does.
        QqShareEngine.getInstance().shareImageToQq(imagePath,new QqShareEngine.ShareCallback(){
            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareImageToQQ() 分享成功");
            }
        });
    }

    public static void shareImageToWB2(Bitmap bm){
        // Weibo image sharing takes the Bitmap itself, so no file is written.
        WeiboShareHelper.getInstance().shareImage(bm,new WeiboShareHelper.ShareCallback(){
            @Override
            public void onResult(boolean success){
                Logger.debug(LOG_TAG,"shareImageToWB() 分享成功");
            }
        });
    }


    /**
     * 根据分享参数分享图片
     */
    public static void shareBitmapFromIntent(Intent intent, Bitmap bitmap){
        // A null intent or bitmap returns before the toast, so the user sees nothing.
        if(intent==null || bitmap==null)
            return;
        ToastUtil.show(AppConfig.APP_CONTEXT,"正在准备分享...");
        Bundle params=intent.getExtras();
        // Uses the same fs.v3 lookup and default of 1 as shareByIntentData. Code 4 has no case
        // here and falls into default.
        int fsTarget=params==null?1:params.getInt("fs.v3",1);
        switch(fsTarget){
            case 1://微信聊天
                // Type 2 with only picbm set: the image is sent without any title, text or link.
                shareToWx3(2,null,null,null,null,bitmap,null,0);
                break;
            case 2://微信朋友圈
                shareToWx3(2,null,null,null,null,bitmap,null,1);
                break;
            case 5://QQ分享
                // The bitmap is saved under the share directory with the current time in
                // milliseconds plus .jpg as its name. A blank returned path means no file, and QQ
                // is skipped.
                final String path=BitmapCacheManager.saveToFile2(AppConfig.getShareBmDir(),bitmap,System.currentTimeMillis()+".jpg");
                if(!StringUtils.isBlank(path))
                    shareImageToQQ2(path);
                break;
            case 6://微博分享
                // Weibo receives the bitmap directly, without the file step the QQ case needs.
                shareImageToWB2(bitmap);
                break;
            default:
                break;
        }
    }
}
