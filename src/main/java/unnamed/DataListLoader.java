package unnamed;

import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests list pages from the backend and turns their answers into list items. A refresh asks for
 * the first page and replaces what the list held; a load asks for the next page and adds to it.
 * The callbacks are called on the network thread. Where callers implement a callback under
 * several method names, the loader calls the first name and its default passes on to the others.
 */
public class DataListLoader {

    // ---- callbacks

    /** Pages of card items (UniversalElementView). */
    public interface BaseDataListCallback {
        void onCompelteRefresh(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize);

        void onCompelteLoad(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize);
    }

    public interface BaseListCallback {
        void onRefresh(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore);

        default void onLoadMore(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onLoad(code, list, items, pageIndex, hasMore);
        }

        default void onLoad(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onLoad11(code, list, items, pageIndex, hasMore);
        }

        default void onLoad11(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
        }
    }

    /** Topic pages; onComplete gets the items kept from the last visit before the answer comes. */
    public interface TopicListCallback {
        default void onComplete(ArrayList<BaseItemModel> cached) {
        }

        default void onRefresh(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int pageSize) {
        }

        default void onLoadMore(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad10(code, topics, items, count, nextOffset, pageSize);
        }

        default void onLoad10(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
        }

        default void onRefresh(int code, ZYJData.SubjectList subjects, Object items, int nextPage, int count, int total) {
        }

        default void onLoad12(int code, ZYJData.SubjectList subjects, Object items, int nextPage, int count, int total) {
        }
    }

    public interface TopicLoadCallback extends TopicListCallback {
        @Override
        default void onLoadMore(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad(code, topics, items, count, nextOffset, pageSize);
        }

        default void onLoad(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad10(code, topics, items, count, nextOffset, pageSize);
        }
    }

    public interface LoadCallback extends TopicListCallback {
    }

    public interface AaListCallback extends TopicListCallback {
    }

    public interface DataListCallback {
        void onRefresh(int code, ZYJData.SubscribeList list, ArrayList<NewTopicItemModel> items, int nextPage, int count, int total);

        void onLoad5(int code, ZYJData.SubscribeList list, ArrayList<NewTopicItemModel> items, int nextPage, int count, int total);
    }

    public interface TermListCallback {
        void onRefresh(int code, ZYJData.TermList list, ArrayList<TermItemModel> items, int nextPage, int count, int total);

        void onLoad13(int code, ZYJData.TermList list, ArrayList<TermItemModel> items, int nextPage, int count, int total);
    }

    public interface TeamListCallback {
        void onRefresh(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize);

        default void onLoadMore(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize) {
            onLoad9(code, list, items, nextOffset, total, pageSize);
        }

        default void onLoad9(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize) {
        }
    }

    public interface SubjectPageCallback {
        void onRefresh(int code, ZYJData.SubjectList list, ArrayList<SubjectItemView> items, int nextPage, int count, int total);

        void onLoad8(int code, ZYJData.SubjectList list, ArrayList<SubjectItemView> items, int nextPage, int count, int total);
    }

    public interface RListCallback {
        void onRefresh(int code, ZYJData.ResourceList list, ArrayList<ResourceItem> items, int nextPage, int total, int count);

        void onLoad(int code, ZYJData.ResourceList list, ArrayList<ResourceItem> items, int nextPage, int total, int count);
    }

    public interface NListCallback {
        void onRefresh(int code, ZYJData.PointTimestampList list, ArrayList<ListItemData> items, int nextPage, int count, int total);

        void onLoad7(int code, ZYJData.PointTimestampList list, ArrayList<ListItemData> items, int nextPage, int count, int total);
    }

    /** User card pages (fans, friends, members). */
    public interface AListCallback {
        void onFansRefreshed(int code, ZYJData.UserIdList list, ArrayList<CardInfoItemModel> items, int nextPage, int count, int total);

        void onFansLoaded(int code, ZYJData.UserIdList list, ArrayList<CardInfoItemModel> items, int nextPage, int count, int total);
    }

    /** Prescription record pages. */
    public interface RecordListCallback {
        void onRecipelRefreshed(int code, ZYJData.RecipelRecordList list, ArrayList<RecordItem> items, int nextPage, int pageSize, boolean hasMore);

        default void onRecipelLoaded(int code, ZYJData.RecipelRecordList list, ArrayList<RecordItem> items, int nextPage, int pageSize, boolean hasMore) {
            onLoad4(code, list, items, nextPage, pageSize, hasMore);
        }

        default void onLoad4(int code, ZYJData.RecipelRecordList list, ArrayList<RecordItem> items, int nextPage, int pageSize, boolean hasMore) {
        }
    }

    public interface DriListCallback extends RecordListCallback {
    }

    /** Comment pages. */
    public interface ArrayResultCallback {
        void onCompelteRefresh(ArrayList<CommentItemModel> items);

        void onCompelteLoad(ArrayList<CommentItemModel> items, boolean hasMore, int count);
    }

    /** Plain pages of values. */
    public interface PageCallback {
        void onRefresh(int code, List list, int nextPage, int count, int total);

        void onListLoaded(int code, List list, int nextPage, int count, int total);
    }

    /** A view that shows a prescription record list the loader fills. */
    public interface RecipelRecordListView {
        void notifyDataChanged();

        void onFail(String message);

        void clear();
    }
}
