/*
 * Builds share, publish and question/answer requests for a protobuf-based server, sends them
 * through the NetworkEngine singleton, and reports replies through callbacks. Most public share
 * methods fill one positional slot of sendShareRequest. That method turns each non-empty id into a
 * key/value KPair, wraps the pairs with a share type and target channel, and sends Cmd_CSShare.
 * The reply handler then picks channel URLs out of the returned pairs with findShareUrl, using the
 * keys "1", "2", "8", "32" and "64". publishTopic and forwardTopic remap the caller's target and
 * send Cmd_CSCreateShareTopic, reporting through TopicCallback, while createQaAsk2 and
 * createQaAnswer2 report new ids through the two nested interfaces. All sends are asynchronous and
 * the only shared state is the lazily created singleton.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cyviro.core.KCore;
import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.CSShare;
import cyviro.model.KModelBase.EShareType;
import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelBase.SCShare;
import cyviro.model.KModelCase.KCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.CSCreateQaAsk;
import cyviro.model.KModelCell.CSCreateShareTopic;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.ETopicCategory;
import cyviro.model.KModelCell.ETopicType;
import cyviro.model.KModelCell.KRefLink;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTag;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCell.SCCreateShareTopic;
import cyviro.model.KModelTopic;

import static cyviro.model.KModelBase.EShareType.EST_CASE;
import static cyviro.model.KModelBase.EShareType.EST_Collage;
import static cyviro.model.KModelBase.EShareType.EST_KbDrug;
import static cyviro.model.KModelBase.EShareType.EST_KbMacc;
import static cyviro.model.KModelBase.EShareType.EST_KbPoint;
import static cyviro.model.KModelBase.EShareType.EST_PATIENT_EDU;
import static cyviro.model.KModelBase.EShareType.EST_PROFILE;
import static cyviro.model.KModelBase.EShareType.EST_PROFILE_PAGE;
import static cyviro.model.KModelBase.EShareType.EST_RECIPEL;
import static cyviro.model.KModelBase.EShareType.EST_RECIPELBOOK;
import static cyviro.model.KModelBase.EShareType.EST_RECIPELRECORD;
import static cyviro.model.KModelBase.EShareType.EST_SUBSCRIBE;
import static cyviro.model.KModelBase.EShareType.EST_TEAM;
import static cyviro.model.KModelBase.EShareType.EST_TEAM_INVITE;
import static cyviro.model.KModelBase.EShareType.EST_TERM;
import static cyviro.model.KModelBase.EShareType.EST_TOPIC_DETAIL;
import static cyviro.model.KModelCell.ETopicCategory.ETC_EDU;
import static cyviro.model.KModelCell.ETopicType.ETT_Topic_Edu;

public class ShareEngine {
		/**
		 * Log tag passed as the first argument of every Logger call in this class.
		 */
		public static final String TAG = "ZYJShareEngine";
		/**
		 * Result channel of createQaAsk2: onSuccess gets the id the server returns for the new
		 * question; onFailure gets both return codes and the server message whenever either code
		 * is non-zero or the reply is missing.
		 */
		public interface AskCallback {
			public void onSuccess(String qkAskId);
			public void onFailure(int retCode, int dataRetCode, String errMsg);
		}
		/**
		 * Result channel of createQaAnswer2, with the same success and failure split as
		 * AskCallback but carrying the new answer's id.
		 */
		public interface AnswerCallback {
			public void onSuccess(String qkAnswerId);
			public void onFailure(int retCode, int dataRetCode, String errMsg);
		}
		/**
		 * Initialization-on-demand holder: the JVM creates INSTANCE when this nested class is
		 * first initialized, which is the first getInstance call, and class initialization runs
		 * once even when several threads race to it.
		 */
		static class SingletonHolder {
			public static ShareEngine INSTANCE = new ShareEngine();
			private SingletonHolder() {}
		}
		public static ShareEngine getInstance() {return SingletonHolder.INSTANCE;}

		/**
		 * The signed-in user's id is read from NetworkEngine at call time, so the request carries
		 * a "KUserId.userId" pair and, when the case id is non-empty, a "KCase.id" pair.
		 */
		public void shareCase(KCase kcase, final int target,
				final NoteEngine.ShareCallback callback) {
			String userId = NetworkEngine.getInstance().getUserId2().getUserId();
			sendShareRequest(EST_CASE,userId, null, kcase, null, null, null, null, null, null, null, null,null,null,null,null, callback, target);
		}
		/**
		 * Only the topic id is sent; a topic with an empty id still produces an EST_TOPIC_DETAIL
		 * request, just with an empty param list.
		 */
		public void shareTopic(KTopic topic, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(EST_TOPIC_DETAIL,null, topic, null, null, null, null, null, null, null, null, null,null,null,null,null, callback, target);
		}
		/**
		 * The name goes in the username slot and becomes a "KUserId.userName" pair, whereas
		 * shareProfilePage below sends an id as "KUserId.userId" under EST_PROFILE_PAGE.
		 */
		public void shareProfile(String username, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(EST_PROFILE,null, null, null, null, username, null, null, null, null, null, null,null,null,null,null, callback, target);
		}
		public void shareProfilePage(String userId, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(EST_PROFILE_PAGE,userId, null, null, null, null, null, null, null, null, null, null,null,null,null,null, callback, target);
		}
		/**
		 * The caller chooses the type. The id is added only when eShareType is EST_RECIPEL,
		 * EST_RECIPELBOOK or EST_RECIPELRECORD, under the key matching that type; any other type
		 * sends the request without the id.
		 */
		public void shareRecipel(KModelBase.EShareType eShareType,String mRecipelId, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(eShareType,null, null, null, mRecipelId, null, null, null, null, null, null, null,null,null,null,null, callback, target);		
		}
		//专栏专用
		public void shareProfileColumn(String colId, final int target,
				final NoteEngine.ShareCallback callback) {
			// isBlank is used here rather than isEmpty, so a whitespace-only column id is dropped
			// and the request goes out with no params.
			ArrayList<KPair> params = new ArrayList<>();
			if (!StringUtils.isBlank(colId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KProfileColumn.colId").setValue(colId).build();
				params.add(pair);
			}
			CSShare.Builder builder = CSShare.newBuilder();
			CSShare request = builder.setShareType(EShareType.EST_PROFILE_COLUMN)
					.setTarget(target).addAllParams(params).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSShare, request, false, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode,
						int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "share()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// Success needs retCode and dataRetCode both 0 and a non-null reply; anything
					// else is logged and handed to PageUtil.showNetworkError without calling the
					// callback.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCShare scShare = (SCShare) resp;
						List<KPair> list = scShare.getShareUrlListList();
						if (list != null && list.size()>0) {
							String talkUrl = findShareUrl(list,"1");//讨论组
							String  weixinUrl= findShareUrl(list,"2");//朋友圈
							String appUrl = findShareUrl(list,"8");//App内
							String qqUrl = findShareUrl(list, "32");//QQ好友
							String weiboUrl = findShareUrl(list, "64");//微博
							if (appUrl != null) {
								Logger.info(TAG, "share() 分享成功 App内",talkUrl);
							}
							if (talkUrl != null) {
								Logger.info(TAG, "share() 分享成功 讨论组",talkUrl);
							}
							if (weixinUrl != null) {
								Logger.info(TAG, "share() 分享成功 朋友圈",weixinUrl);
							}
							if (qqUrl != null) {
								Logger.info(TAG, "share() 分享成功 QQ好友",qqUrl);
							}
							if (weiboUrl != null) {
								Logger.info(TAG, "share() 分享成功 微博",weiboUrl);
							}
							// onShare fires only for targets 1, 2, 8, 32 and 64, the same values
							// used as lookup keys above. For any other target, e.g. 4, the URLs
							// are logged but the callback never runs. URLs the server did not
							// return arrive as null.
							if (callback != null
									&& (target == 8
											|| target == 2
											|| target == 1
											|| target == 32
											|| target == 64))
							{
								callback.onShare(talkUrl, weixinUrl, qqUrl, weiboUrl, appUrl);
							}
						} else {
							// Zero return codes with an empty URL list still count as a failed
							// share: a toast is shown and the callback is skipped.
							ToastUtil.show(AppConfig.APP_CONTEXT,"分享失败");
						}
					} else {
						Logger.error(TAG,"share() failed");
						PageUtil.showNetworkError(retCode, dataRetCode, errMsg, true);
					} 
				}
			});
		}

		/**
		 * The id becomes a "KTeam.teamId" pair under EST_TEAM; shareTeamInvite reuses this slot
		 * and adds a user name.
		 */
		public void shareTeam(String teamId, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(EST_TEAM,null, null, null, null, null, null, teamId, null, null, null, null,null,null,null,null, callback, target);	
		}
		/**
		 * The job id fills the fifteenth slot and becomes a "KOfferJob.id" pair. Because the slots
		 * are positional, a new caller must match sendShareRequest's parameter order exactly, or
		 * the id is sent under the wrong key.
		 */
		public void shareOfferJob(String jobId, final int target,
				final NoteEngine.ShareCallback callback) {
			sendShareRequest(EShareType.EST_OfferJob,null, null, null, null, null,null, null, null, null, null, null,null,null,jobId,null, callback, target);	

		}
		public void shareVisit(String id, final int target,
				final NoteEngine.ShareCallback callback) {
			// The id travels in the visitId slot and becomes a "KVisit.visitId" pair under
			// EST_VISIT.
			sendShareRequest(EShareType.EST_VISIT,null, null, null, null, null,null, null, null, id, null, null,null,null,null,null, callback, target);	
		}
		public void shareCollage(String mcollageId, final int target,
				final NoteEngine.ShareCallback callback) {
			// The id fills the last id slot and becomes a "KCollageInfo.id" pair.
			sendShareRequest(EST_Collage,null, null, null, null, null,null, null, null, null, null, null,null,null,null,mcollageId, callback, target);	
		}

		public void sharePatientEdu(String id,final int target,
				final NoteEngine.ShareCallback callback) {
			// The id travels in the patientId slot of sendShareRequest under type EST_PATIENT_EDU.
			sendShareRequest(EST_PATIENT_EDU,null, null, null, null, null,null, null, null, null,id, null,null,null,null,null, callback, target);	
		}

		public void shareSubscribe(String id,final int target,
				final NoteEngine.ShareCallback callback) {
			// The id fills the subscribeId slot and becomes a "KSubscribe.id" pair.
			sendShareRequest(EST_SUBSCRIBE,null, null, null, null, null,id, null, null, null, null, null,null,null,null,null,callback, target);
		}

		//分享红包
		public void shareRedPackage(final HashMap<String,String> map,
									final int target,
									final NoteEngine.ShareCallback callback) {
				// Of the whole map, only the "KRedPackage.redPackageId" entry is forwarded; every
				// other entry is ignored.
				sendShareRedPackage(EShareType.EST_RED_PACKAGE,map,callback,target);
			}

		/**
		 * 根据eShareType类型选择分享方法
		 *
		 * @param target   分享目标渠道
		 * @param id
		 * @param callback 分享结果回调函数
		 */
		public void shareByType(final int target, String id, EShareType eShareType, final NoteEngine.ShareCallback callback) {
			// Only the three knowledge-base types are dispatched, each to its own method with the
			// same id. Any other EShareType reaches default, so nothing is sent and the callback
			// is never called.
			switch (eShareType) {
				case EST_KbDrug:
					shareKbDrug(target,id,callback);//药典
					break;
				case EST_KbMacc:
					shareKbMacc(target,id,callback);//医疗器械
					break;
				case EST_KbPoint:
					shareKbPoint(target,id,callback);//知识点
					break;
				default:
					break;
			}
		}

		public void shareTerm(String drugId,final int target,
				final NoteEngine.ShareCallback callback) {
			// The id fills the termId slot and becomes a "KTerm.id" pair under EST_TERM.
			sendShareRequest(EST_TERM,null, null, null, null, null,null, null, drugId, null, null, null,null,null,null,null, callback, target);

		}

		//药典分享
		public void shareKbDrug(final int target,String kbDrug,
									final NoteEngine.ShareCallback callback) {
			// The id fills the kbDrug slot and becomes a "KKbDrug.id" pair.
			sendShareRequest(EST_KbDrug,null, null, null, null, null,null, null, null, null, null, kbDrug,null,null,null,null, callback, target);
		}

		//医疗器械分享
		public void shareKbMacc(final int target,String kbMacc,
				final NoteEngine.ShareCallback callback) {
			// The id fills the kbMacc slot and becomes a "KKbMacc.id" pair.
			sendShareRequest(EST_KbMacc,null, null, null, null, null,null, null, null, null, null, null,kbMacc,null,null,null, callback, target);
		}

		//知识点分享
		public void shareKbPoint(final int target, String kbPoint,
									 final NoteEngine.ShareCallback callback) {
			// The id fills the kbPoint slot and becomes a "KKbPoint.id" pair.
			sendShareRequest(EST_KbPoint,null, null, null, null, null,null, null, null, null, null, null,null,kbPoint,null,null, callback, target);
		}


		/**
		 * 团队邀请人员分享
		 */
		public void shareTeamInvite(String username,String teamId,final int target,
								   final NoteEngine.ShareCallback callback) {
			// Both the user name and the team id are sent when non-empty, in that order, as
			// "KUserId.userName" and "KTeam.teamId" under EST_TEAM_INVITE.
			sendShareRequest(EST_TEAM_INVITE,null, null, null, null, username,null, teamId, null, null, null, null,null,null,null,null, callback, target);
		}

		/**
		 * 分享红包
		 *
		 * @param shareType 分享类型
		 * @param map     红包参数
		 * @param target   分享目标渠道
		 * @param callback 分享结果回调函数
		 */
		private void sendShareRedPackage(EShareType shareType,  final HashMap<String,String> map, final NoteEngine.ShareCallback callback, final int target) {
			ArrayList<KPair> params = new ArrayList<>();
			// A null or empty map, or one lacking the red-package key, yields a request with an
			// empty param list that is still sent.
			if(map != null && map.size()>0 ){
				if(map.containsKey("KRedPackage.redPackageId")){
					KPair.Builder builder = KPair.newBuilder();
					KPair pair = builder.setKey("KRedPackage.redPackageId").setValue(map.get("KRedPackage.redPackageId")).build();
					params.add(pair);
				}
			}

			CSShare.Builder builder = CSShare.newBuilder();
			CSShare request = builder.setShareType(shareType)
					.setTarget(target).addAllParams(params).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSShare, request, false, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode,
						int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "share()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// Same reply rules as sendShareRequest: zero codes plus a reply are required,
					// an empty URL list shows the failure toast, and the callback runs only for
					// the five listed targets.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCShare scShare = (SCShare) resp;
						List<KPair> list = scShare.getShareUrlListList();
						if (list != null && list.size()>0) {
							String talkUrl = findShareUrl(list,"1");//讨论组
							String  weixinUrl= findShareUrl(list,"2");//朋友圈
							String appUrl = findShareUrl(list,"8");//App内
							String qqUrl = findShareUrl(list, "32");//QQ好友
							String weiboUrl = findShareUrl(list, "64");//微博
							if (appUrl != null) {
								Logger.info(TAG, "share() 分享成功 App内",talkUrl);
							}
							if (talkUrl != null) {
								Logger.info(TAG, "share() 分享成功 讨论组",talkUrl);
							}
							if (weixinUrl != null) {
								Logger.info(TAG, "share() 分享成功 朋友圈",weixinUrl);
							}
							if (qqUrl != null) {
								Logger.info(TAG, "share() 分享成功 QQ好友",qqUrl);
							}
							if (weiboUrl != null) {
								Logger.info(TAG, "share() 分享成功 微博",weiboUrl);
							}
							if (callback != null
									&& (target == 8
											|| target == 2
											|| target == 1
											|| target == 32
											|| target == 64))
							{
								callback.onShare(talkUrl, weixinUrl, qqUrl, weiboUrl, appUrl);
							}
						} else {
							ToastUtil.show(AppConfig.APP_CONTEXT,"分享失败");
						}
					} else {
						Logger.error(TAG,"share() failed");
						PageUtil.showNetworkError(retCode, dataRetCode, errMsg, true);
					} 
				}
			});
		}

	/**
		 * 分享
		 * 
		 * @param shareType 分享类型
		 * @param userId
		 * @param ktopic    分享主题时指定主题对象
		 * @param kcase     分享病例时指定病例对象
		 * @param teamId
		 * @param termId
		 * @param target   分享目标渠道
		 * @param callback 分享结果回调函数
		 */
		private void sendShareRequest(EShareType shareType, String userId, KTopic ktopic, KCase kcase, String recipeId, String username, String subscribeId, String teamId, String termId, String visitId, String patientId, String kbDrug,String kbMacc,String kbPoint,String jobId,String mcollageId, final NoteEngine.ShareCallback callback, final int target) {
			Logger.info(TAG, "share()", "shareType", shareType, "target", target, "userId",userId, "recipelId",recipeId, "username",username, "subscribeId",subscribeId);
			if (ktopic != null) {
				Logger.debug(TAG, "share()", "target", target, "topicId", ktopic.getId());
			}
			if (kcase != null) {
				Logger.debug(TAG, "share()", "target", target, "kcaseId", kcase.getId());
			}
			// Each non-empty argument becomes one KPair, appended in the fixed order of the checks
			// below. For example, shareTeamInvite("u1","t1",...) yields [KUserId.userName=u1,
			// KTeam.teamId=t1]. Null and "" are both skipped, so a call whose ids are all empty
			// sends no params.
			ArrayList<KPair> params = new ArrayList<>();
			if(!StringUtils.isEmpty(userId)){
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KUserId.userId").setValue(userId).build();
				params.add(pair);
			}
			if (ktopic != null) {
				if (!StringUtils.isEmpty(ktopic.getId())) {
					KPair.Builder builder = KPair.newBuilder();
					KPair pair = builder.setKey("KTopic.id").setValue(ktopic.getId()).build();
					params.add(pair);
				} 
			}
			if (kcase != null) {
				if (!StringUtils.isEmpty(kcase.getId())) {
					KPair.Builder builder = KPair.newBuilder();
					KPair pair = builder.setKey("KCase.id").setValue(kcase.getId()).build();
					params.add(pair);
				} 
			}
			if (!StringUtils.isEmpty(username)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KUserId.userName").setValue(username).build();
				params.add(pair);
			} 
			
			if (!StringUtils.isEmpty(subscribeId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KSubscribe.id").setValue(subscribeId).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(teamId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KTeam.teamId").setValue(teamId).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(termId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KTerm.id").setValue(termId).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(visitId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KVisit.visitId").setValue(visitId).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(patientId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KTopic.id").setValue(patientId).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(kbDrug)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KKbDrug.id").setValue(kbDrug).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(kbMacc)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KKbMacc.id").setValue(kbMacc).build();
				params.add(pair);
			} 
			if (!StringUtils.isEmpty(kbPoint)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KKbPoint.id").setValue(kbPoint).build();
				params.add(pair);
			}
			if (!StringUtils.isEmpty(jobId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KOfferJob.id").setValue(jobId).build();
				params.add(pair);
			}
			if (!StringUtils.isEmpty(mcollageId)) {
				KPair.Builder builder = KPair.newBuilder();
				KPair pair = builder.setKey("KCollageInfo.id").setValue(mcollageId).build();
				params.add(pair);
			}

			// recipeId is read only for the three recipe types and is ignored otherwise. The
			// switch picks the key, so one argument can carry a recipe, recipe-book or
			// recipe-record id.
			if((EST_RECIPEL == shareType ||EST_RECIPELBOOK == shareType || EST_RECIPELRECORD==shareType)
					&& !StringUtils.isEmpty(recipeId)) {
				switch (shareType) {
					case EST_RECIPEL:
						KPair.Builder builder = KPair.newBuilder();
						KPair pair = builder.setKey("KRecipel.id").setValue(recipeId).build();
						params.add(pair);
                    	break;
					case EST_RECIPELBOOK:
						KPair.Builder bookBuilder = KPair.newBuilder();
						KPair bookPair = bookBuilder.setKey("KRecipelBook.id").setValue(recipeId).build();
						params.add(bookPair);
                    	break;
					case EST_RECIPELRECORD:
						KPair.Builder recordBuilder = KPair.newBuilder();
						KPair recordPair = recordBuilder.setKey("KRecipelRecord.id").setValue(recipeId).build();
						params.add(recordPair);
                    	break;
					default:
						break;
				}
			}
			CSShare.Builder builder = CSShare.newBuilder();
			CSShare request = builder.setShareType(shareType)
					.setTarget(target).addAllParams(params).build();
			// The send is asynchronous: this method returns at once, and every outcome, success or
			// failure, is reported later from onFinish.
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSShare, request, false, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode,
						int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "share()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// A non-zero retCode or dataRetCode, or a missing reply, goes to
					// PageUtil.showNetworkError; the callback is not invoked on that path.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCShare scShare = (SCShare) resp;
						List<KPair> list = scShare.getShareUrlListList();
						if (list != null && list.size()>0) {
							// Each channel URL is looked up by a key string that matches a numeric
							// target value checked below; for example, target 2 pairs with key
							// "2".
							String talkUrl = findShareUrl(list,"1");//讨论组
							String  weixinUrl= findShareUrl(list,"2");//朋友圈
							String appUrl = findShareUrl(list,"8");//App内
							String qqUrl = findShareUrl(list, "32");//QQ好友
							String weiboUrl = findShareUrl(list, "64");//微博
							if (appUrl != null) {
								Logger.info(TAG, "share() 分享成功 App内",talkUrl);
							}
							if (talkUrl != null) {
								Logger.info(TAG, "share() 分享成功 讨论组",talkUrl);
							}
							if (weixinUrl != null) {
								Logger.info(TAG, "share() 分享成功 朋友圈",weixinUrl);
							}
							if (qqUrl != null) {
								Logger.info(TAG, "share() 分享成功 QQ好友",qqUrl);
							}
							if (weiboUrl != null) {
								Logger.info(TAG, "share() 分享成功 微博",weiboUrl);
							}
							// The callback receives all five URLs regardless of which target was
							// requested, so a caller picks the one it needs.
							if (callback != null 
									&& (target == 8 
											|| target == 2 
											|| target == 1 
											|| target == 32 
											|| target == 64)) 
							{
								callback.onShare(talkUrl, weixinUrl, qqUrl, weiboUrl, appUrl);
							}
						} else {
							ToastUtil.show(AppConfig.APP_CONTEXT,"分享失败");
						}
					} else {
						Logger.error(TAG,"share() failed");
						PageUtil.showNetworkError(retCode, dataRetCode, errMsg, true);
					} 
				}
			});
		}
		
		/**
		 * Linear scan that returns the value of the first pair whose key equals key exactly,
		 * skipping null entries. Later duplicates are ignored, and null is returned when nothing
		 * matches; for example, key "32" in [1=a, 2=b] gives null. The list itself must be
		 * non-null.
		 */
		public static String findShareUrl(List<KPair> shareUrlListList, String key) {
			for (KPair kPair : shareUrlListList) {
				if (kPair == null) continue;
				if (kPair.getKey().equals(key)) {
					return kPair.getValue();
				}
			}
			return null;
		}

		/**********主题*****************************************************************************/
		/**
		 * 发帖
		 *  @param colId 专栏id
		 * @param title     标题
		 * @param bodyText  内容
		 * @param cover     封面图片
		 * @param category  主题分类
		 * @param resources 附件列表
		 * @param target    分享目标渠道
		 * @param subject   话题名字和ID
		 * @param refMap
		 * @param fromShow
		 * @param termId
		 * @param callback  发帖结果回调函数
		 */
		public void publishTopic(String colId, String title,boolean original, String bodyText, KCore.KFileUrl cover,
								 ETopicCategory category,
								 ArrayList<KResource> resources, int target, KModelTopic.KSubject subject,
								 HashMap refMap, String fromShow, String termId, final NoteEngine.TopicCallback callback) {
			// 如果用户设置了Subject，要检测内容中是否包含话题，如果不包含，需要添加话题
			ArrayList<KTag> tags = new ArrayList<>();
			// With a subject, a subject tag is always sent, and the text gets a "#name# " prefix
			// unless the first text resource already starts with "#name#" or the last one ends
			// with it. For example, subject "flu" and first text "hello" gives "#flu# hello".
			if (subject != null) {
				KTag kTag = KTag.newBuilder().setTagType(KModelCell.ETagType.ETGT_Subject).setTag(subject.getName()).build();
				tags.add(kTag);
				boolean isInsertSubject = true;
				boolean isAddNewResource = true;
				int insertPos = -1;
				// Only the first EAT_Text resource is examined. When there is none, insertPos
				// stays -1, so no text is changed but the tag is still sent.
				for (int i = 0; i < resources.size(); i++) {
					if (resources.get(i).getType() == EAttachType.EAT_Text) {
						if(resources.get(i).getText().startsWith("#" + subject.getName() + "#")) {
							isInsertSubject = false;
							isAddNewResource = false;
						} else {
							insertPos = i;
						}
						break;
					}
				}
				
				// The end is checked only when the first text lacked the marker; with a single
				// text resource, the same resource is checked at both ends.
				if (isAddNewResource) {
					// 检测一下结尾
					for (int i = resources.size() - 1; i >= 0; i--) {
						if (resources.get(i).getType() == EAttachType.EAT_Text) {
							if (resources.get(i).getText().endsWith("#" + subject.getName() + "#")) {
								isInsertSubject = false;
							}
							break;
						}
					}
				}
				
				// 在insertPos处插入一个subject
				if (isInsertSubject && insertPos != -1 && insertPos < resources.size()) {
					// Protobuf messages are immutable, so a rebuilt copy with the new text
					// replaces the original; this changes the caller's resources list in place.
					KResource oldRes = resources.get(insertPos);
					String oldText = oldRes.getText();
					String newText = "#" + subject.getName() + "# " + oldText;
					KResource newRes = KModelCell.KResource.newBuilder(oldRes).setText(newText).build();
					resources.remove(insertPos);
					resources.add(insertPos, newRes);
				}
			}
			KModelCell.KTopicBody topicBody = KModelCell.KTopicBody.newBuilder()
					.addAllResourceList(resources).build();
			int shareTarget;
			// Target 0 maps to server target 1, target 1 maps to 2, and any other value, e.g. 5 or
			// -1, maps to 4.
			switch (target) {
				case 0: {
					shareTarget = 1;
					break;
				}
				case 1: {
					shareTarget = 2;
					break;
				}
				default: {
					shareTarget = 4;
					break;
				}
			}
			// Null or empty title and body become "", because protobuf string setters throw on
			// null.
			title = StringUtils.isEmpty(title) ? "" : title;
			bodyText = StringUtils.isEmpty(bodyText) ? "" : bodyText;
			KModelCell.ETopicType type = ETopicType.ETT_TopicBody;
			// ETC_EDU topics are sent as ETT_Topic_Edu; every other category uses ETT_TopicBody.
			if(category==ETC_EDU){
				type=ETT_Topic_Edu;
			}
			ArrayList<KRefLink> refLinkList = new ArrayList<>();
			// refMap is read as a raw map of alt text to link. Entries whose link is empty are
			// dropped, and the order follows the HashMap's iteration order, not the order of
			// insertion.
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) refMap.entrySet()) {
				String alt = entry.getKey();
				String link = entry.getValue();
				if (!StringUtils.isEmpty(link)) {
					KRefLink.Builder build = KRefLink.newBuilder();
					refLinkList.add(build.setLink(link).setAlt(alt).build());
				}
			}
			// The resource list travels serialized as bytes in the data field, next to the
			// separate plain title and body strings.
			sendCreateTopic(colId, type, original, topicBody.toByteString(), title, bodyText, cover, category, shareTarget, tags, subject, refLinkList, fromShow, termId, callback);
		}

		/**
		 * 创建新分享
		 *
		 * @param type        主题类型
		 * @param data        主题内容具体数据
		 * @param title       主题标题
		 * @param bodyText    主题内容
		 * @param cover       封面图片
		 * @param category    主题分类
		 * @param target      分享目标渠道
		 * @param subject     话题
		 * @param fromShow
		 * @param termId
		 * @param callback    创建新分享结果回调函数
		 */
		private void sendCreateTopic(String colId, ETopicType type, boolean original, ByteString data, String title, String bodyText, KFileUrl cover, ETopicCategory category, int target, ArrayList<KTag> tags, KModelTopic.KSubject subject, ArrayList<KRefLink> kRefLinks, String fromShow, String termId, final NoteEngine.TopicCallback callback) {
			Logger.debug(TAG, "sendCreateShare()", "title", title, "body", bodyText, "target", target, "mSubject", subject);
			CSCreateShareTopic.Builder builder = CSCreateShareTopic.newBuilder();
			// Every field is set unconditionally, so colId, fromShow, termId and cover must be
			// non-null, since protobuf setters throw NullPointerException on null. The client
			// timestamp is taken in epoch milliseconds at send time.
			CSCreateShareTopic request = builder.setColId(colId).setOriginal(original).setFromShow(fromShow).addAllRefLink(kRefLinks).setTopicType(type)
					.setCover(cover).setTopicCg(category).setData(data)
					.setClientTimeStamp(System.currentTimeMillis()).setTitle(title).setBody(bodyText)
					.setTarget(target).addAllTags(tags).setTermId(termId).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreateShareTopic, request, true, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String errMsg,
						GeneratedMessage resp) {
					Logger.debug(TAG, "sendCreateShare()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// On success, only keys "1" and "2" are looked up, and the new topic, both
					// URLs and the success tips go to onTopicChanged; on any failure,
					// onTopicCreated gets the server message. Either call is skipped when callback
					// is null.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCCreateShareTopic scCreateTopic = (SCCreateShareTopic) resp;
						List<KPair> shareUrlListList = scCreateTopic.getShareUrlListList();
						String talkUrl = findShareUrl(shareUrlListList, "1");
						String weixinUrl = findShareUrl(shareUrlListList, "2");
						if (talkUrl != null) {
							Logger.info(TAG, "sendCreateShare() 帖子创建成功", talkUrl);
						}
						if (weixinUrl != null) {
							Logger.info(TAG, "sendCreateShare() 帖子创建成功", weixinUrl);
						}
						if (callback != null) {
							callback.onTopicChanged(scCreateTopic.getNewTopic(), talkUrl, weixinUrl, scCreateTopic.getSuccTips());
						}
					} else {
						Logger.error(TAG, "sendCreateShare() failed");
						if (callback != null) {
							callback.onTopicCreated(errMsg);
						}
					}
				}
			});
		}

		/**
		 * 分享主题
		 *
		 * @param body        主题内容
		 * @param target      分享目标渠道
		 * @param refTopicId  主题ID
		 * @param isComment   是否同时评论
		 * @param commentToId 评论ID
		 * @param callback    分享主题结果回调函数
		 */
		public void forwardTopic(String body, int target, String refTopicId, boolean isComment, String commentToId, final NoteEngine.TopicCallback callback) {
			Logger.debug(TAG, "shareTopicBody()", "body", body);
			int shareTarget;
			// Same target remapping as publishTopic: 0 becomes 1, 1 becomes 2, and anything else
			// becomes 4.
			switch (target) {
				case 0: {
					shareTarget = 1;
					break;
				}
				case 1: {
					shareTarget = 2;
					break;
				}
				default: {
					shareTarget = 4;
					break;
				}
			}
			// Only the body is normalized to ""; refTopicId and commentToId go to protobuf setters
			// as given and must be non-null.
			body = StringUtils.isEmpty(body) ? "" : body;
			sendForwardTopic(ETopicType.ETT_Topic_Forward, body, shareTarget, refTopicId, isComment, commentToId, callback);
		}
		/**
		 * 创建新分享
		 *
		 * @param type        主题类型
		 * @param commentText 主题内容
		 * @param target      分享目标渠道
		 * @param refTopicId  主题ID
		 * @param isComment   是否同时评论
		 * @param commentToId 评论ID
		 * @param callback    创建新分享结果回调函数
		 */
		private void sendForwardTopic(ETopicType type, String commentText, int target, String refTopicId, boolean isComment, String commentToId, final NoteEngine.TopicCallback callback) {
			Logger.debug(TAG, "sendCreateShare()", "body", commentText, "target", target, "refTopicId", refTopicId, "comment", isComment, "commentToTopicId", commentToId);
			CSCreateShareTopic.Builder builder = CSCreateShareTopic.newBuilder();
			// No title, cover, category or data are set. The forward is identified by refTopicId,
			// with isComment and commentToId passed through alongside it.
			CSCreateShareTopic request = builder.setTopicType(type)
					.setClientTimeStamp(System.currentTimeMillis()).setBody(commentText)
					.setTarget(target).setCommentToTopicId(commentToId).setComment(isComment).setRefTopicId(refTopicId).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreateShareTopic, request, true, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String errMsg,
						GeneratedMessage resp) {
					Logger.debug(TAG, "sendCreateShare()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// Same success test as sendCreateTopic; the reply carries the new forward
					// topic, the URLs for keys "1" and "2", and the success tips.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCCreateShareTopic scShareResp = (SCCreateShareTopic) resp;
						List<KPair> shareUrlListList = scShareResp.getShareUrlListList();
						//保存帖子后，返回微信/讨论组分享帖子结果
						String talkUrl = findShareUrl(shareUrlListList, "1");
						String weixinUrl = findShareUrl(shareUrlListList, "2");

						if (talkUrl != null) {
							Logger.info(TAG, "sendCreateShare() 帖子创建成功", talkUrl);
						}
						if (weixinUrl != null) {
							Logger.info(TAG, "sendCreateShare() 帖子创建成功", weixinUrl);
						}
						if (callback != null) {
							callback.onTopicChanged(scShareResp.getNewTopic(),talkUrl,weixinUrl, scShareResp.getSuccTips());
						}
					} else {
						// On failure a log entry is written and the server message goes to onTopicCreated.
						Logger.error(TAG, "sendCreateShare() failed");
						if (callback != null) {
							callback.onTopicCreated(errMsg);
						}
					}
				}
			});
		}

		/*************End 主题******************************************************************************/
		
		/**
		 * 分享话题
		 * 
		 * @param subject
		 * @param target
		 * @param callback
		 */
		public void shareSubject(KModelTopic.KSubject subject, final int target,
				final NoteEngine.ShareCallback callback) {
			// Sent under EST_SUBJECT through its own request builder rather than sendShareRequest.
			sendShareSubject(KModelBase.EShareType.EST_SUBJECT, subject, target, callback);
		}

		/**
		 * 分享话题
		 * 
		 * @param shareType
		 * @param subject
		 * @param target
		 * @param callback
		 */
		private void sendShareSubject(EShareType shareType, KModelTopic.KSubject subject,
				final int target, final NoteEngine.ShareCallback callback) {
			ArrayList<KPair> params = new ArrayList<>();
			// A null subject, or one with an empty id, yields a request with no params.
			if (subject != null) {
				if (!StringUtils.isEmpty(subject.getSubjectId())) {
					KPair.Builder builder = KPair.newBuilder();
					KPair pair = builder.setKey("KSubject.id").setValue(subject.getSubjectId()).build();
					params.add(pair);
				} 
			}
			CSShare.Builder builder = CSShare.newBuilder();
			CSShare request = builder.setShareType(shareType).setTarget(target).addAllParams(params).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSShare, request, false, new NetworkCallback() {

				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "share()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					// URL lookup and the five-target callback check match sendShareRequest.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						SCShare scShare = (SCShare) resp;
						List<KPair> list = scShare.getShareUrlListList();
						if (list != null && list.size() > 0) {
							String talkUrl = findShareUrl(list,"1");//讨论组
							String  weixinUrl= findShareUrl(list,"2");//朋友圈
							String appUrl = findShareUrl(list,"8");//App内
							String qqUrl = findShareUrl(list, "32");//QQ好友
							String weiboUrl = findShareUrl(list, "64");//微博
							if (appUrl != null) {
								Logger.info(TAG, "share() 分享成功 App内",talkUrl);
							}
							if (talkUrl != null) {
								Logger.info(TAG, "share() 分享成功 讨论组",talkUrl);
							}
							if (weixinUrl != null) {
								Logger.info(TAG, "share() 分享成功 朋友圈",weixinUrl);
							}
							if (qqUrl != null) {
								Logger.info(TAG, "share() 分享成功 QQ好友",qqUrl);
							}
							if (weiboUrl != null) {
								Logger.info(TAG, "share() 分享成功 微博",weiboUrl);
							}
							if (callback != null
									&& (target == 8
									|| target == 2
									|| target == 1
									|| target == 32
									|| target == 64))
							{
								callback.onShare(talkUrl, weixinUrl, qqUrl, weiboUrl, appUrl);
							}
						} else {
							ToastUtil.show(AppConfig.APP_CONTEXT,"分享失败");
						}
					} else {
						Logger.error(TAG,"share() failed");
						// Unlike the other share handlers, a failed reply here shows a toast
						// containing both codes and the message, instead of going to
						// PageUtil.showNetworkError.
						ToastUtil.show(AppConfig.APP_CONTEXT, "分享失败(" + retCode + "," + dataRetCode + "," + errMsg + ")");
					} 
				}
			});
		}
		
		/**
		 * 创建问答
		 *
		 * @param text
		 * @param parentId 
		 * @param id
		 * @param imageList
		 * @param fromShow
		 * @param callback
		 */
		public void createQaAsk2(String text, String parentId, String id, List<KResource> imageList,
								 String fromShow, AskCallback callback) {
			// All inputs go straight to protobuf setters, so text, parentId, id and fromShow must
			// be non-null, and imageList must be non-null with no null elements.
			CSCreateQaAsk request = KModelCell.CSCreateQaAsk.newBuilder().setContent(text)
					.setParentId(parentId).setDoctorUid(id).addAllResourceList(imageList).setFromShow(fromShow).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreateQaAsk, request, false, new NetworkCallback() {
				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "createQaAsk()", "seqNo", seqNo, "cmdId", cmdId, "retCode",
							retCode, "dataRetCode", dataRetCode);
					// callback is called directly on both paths, so every caller must supply one.
					// Success needs both codes zero and a reply, and passes on the id from
					// SCCreateQaAsk.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						KModelCell.SCCreateQaAsk scResp = (KModelCell.SCCreateQaAsk) resp;
						String qkAskId = scResp.getId();
						callback.onSuccess(qkAskId);
					} else {
						Logger.error(TAG, "createQaAsk() failed");
						callback.onFailure(retCode, dataRetCode, errMsg);
					}
				}
			});
		}

		/**
		 * 创建问答回复
		 * 
		 * @param qkAskId
		 * @param imageList
		 * @param callback
		 */
		public void createQaAnswer2(String qkAskId, List<KResource> imageList,
				final AnswerCallback callback) {
			// qkAskId must be non-null and imageList free of nulls, for the same protobuf setter
			// reason as createQaAsk2.
			KModelCell.CSCreateQaAnswer request = KModelCell.CSCreateQaAnswer.newBuilder()
					.setQaAskId(qkAskId).addAllResourceList(imageList).build();
			NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreateQaAnswer, request, false, new NetworkCallback() {
				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String errMsg, GeneratedMessage resp) {
					Logger.debug(TAG, "createQaAnswer()", "seqNo", seqNo, "cmdId", cmdId, "retCode",
							retCode, "dataRetCode", dataRetCode);
					// Zero codes plus a reply give the new answer id to onSuccess; anything else
					// passes the raw codes and message to onFailure.
					if (retCode == 0 && dataRetCode == 0 && resp != null) {
						KModelCell.SCCreateQaAnswer scResp = (KModelCell.SCCreateQaAnswer) resp;
						String qkAnswerId = scResp.getId();
						callback.onSuccess(qkAnswerId);
					} else {
						Logger.error(TAG, "createQaAnswer() failed");
						callback.onFailure(retCode, dataRetCode, errMsg);
					}
				}
			});
		}		

	}
