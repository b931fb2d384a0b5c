/*
 * Sends a favorite or unfavorite request for one reference id through NetworkEngine and passes the
 * server's resulting state to a FavoriteCallback. A blank id returns at once, and a failed reply
 * shows a network error; in both cases the callback is not called.
 */
package unnamed;

import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.CSFavorite;
import cyviro.model.KModelBase.EFavType;
import cyviro.model.KModelBase.SCFavorite;

/**
 * 收藏引擎类
 *
 */
public class FavoriteEngine {

    private static final String TAG = "ZYJCollectEngine";

    /**
     * Holder idiom together with the private constructor: getInstance always returns the one
     * instance created here.
     */
    static class FavoriteEngineHolder {
        public static FavoriteEngine INSTANCE = new FavoriteEngine();

        private FavoriteEngineHolder() {
        }
    }

    public static FavoriteEngine getInstance() {
        return FavoriteEngineHolder.INSTANCE;
    }

    private FavoriteEngine() {
    }

    /**
     * 收藏回调接口定义
     */
    public interface FavoriteCallback {
        /**
         * 处理完成回调方法
         *
         * @param refId     收藏参照id
         * @param faveType    收藏类型
         * @param favorited 收藏状态
         */
        void handleComplete(String refId, EFavType
                faveType, boolean favorited);
    }


    /**
     * 设置收藏状态
     *
     * @param refId     收藏参照id
     * @param faveType    收藏类型
     * @param unfavorite 是否取消收藏
     */

    public void favoriteDrug2(final String refId, EFavType faveType, boolean unfavorite,
                              final FavoriteCallback callback) {
        Logger.d(TAG, "favoriteDrug()", unfavorite);

        // When refId is blank, no request is sent and the callback is never called.
        if (StringUtils.isBlank(refId)) {
            return;
        }
        // A final copy, so the anonymous callback below can capture the type.
        final EFavType faveType2 = faveType;

        final CSFavorite csFavorite =
                CSFavorite.newBuilder().setFavType(faveType).setRefId(refId).setUnfavorite(unfavorite)
                        .build();

        NetworkEngine.getInstance().
                sendItem2(ECmd.Cmd_CSFavorite, csFavorite, true, new NetworkCallback() {

                    @Override
                    public void onFinish(int seqNo, ECmd ecmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataBody) {

                        Logger.d(TAG, "favoriteDrug() onFinish()", retCode, dataRetCode, dataRetString);


                        // On any failure, PageUtil shows the error and the callback is skipped, so
                        // callers get no completion for a failed request.
                        if (retCode != 0 || dataRetCode != 0 || dataBody == null) {
                            Logger.error(TAG, "favoriteDrug() get failed");
                            PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                            return;
                        }

                        Logger.d(TAG, "favoriteDrug() Succ");


                        SCFavorite scCollect = (SCFavorite) dataBody;
                        // The state reported by the server after the request is passed on as is,
                        // not derived from the unfavorite flag.
                        boolean favorited = scCollect.getFavorited();


                        if (callback != null) {
                            callback.handleComplete(refId, faveType2, favorited);
                        } else {
                            Logger.d(TAG, "onHandleComplete is null");
                        }
                    }
                });
    }
}
