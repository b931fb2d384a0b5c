/*
 * Every request goes through requestPage. It fills the request's paging field and sets the filters
 * by reflection over the protobuf field names and enum types, then pulls the answer's first
 * repeated field and its total. Each list kind wraps requestPage in a page method that clears the
 * caller's list only on a successful refresh, appends the new values and rebuilds rows for the
 * whole list. It then works out the next page index (1 after a refresh, page + 1 after a load, the
 * same page after a failure). The many public methods differ only in command, request type, filter
 * names and the callback shape they report through.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.LoginPasswordActivity;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;
import uilib.components.item.BaseItemView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.item.NTColumnContentItemView;
import uilib.components.item.NTCommentView;
import uilib.components.item.NTNewTopicView;
import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.item.NTTeamItemView;
import uilib.components.NTTopicView;
import uilib.components.list.NTRefreshListView;

/**
 * Requests list pages from the backend and turns their answers into list items. A refresh asks for
 * the first page and replaces what the list held; a load asks for the next page and adds to it.
 * The callbacks are called on the network thread. Where callers implement a callback under
 * several method names, the loader calls the first name and its default passes on to the others.
 */
public class DataListLoader {

    // ---- callbacks

    /** Pages of card items (UniversalElementView), told with the page's count and size. */
    public interface BaseDataListCallback extends BaseListCallback {
        /**
         * Redeclaring these two default methods without a body makes them abstract here, so
         * implementers of this interface must write both; cardPage calls them directly.
         */
        @Override
        void onCompelteRefresh(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize);

        @Override
        void onCompelteLoad(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize);
    }

    /**
     * Pages of card items told with whether more may follow; a listener may take them in that form
     * or in the count form, which a full page (hasMore) reaches as a count of PAGE_SIZE.
     */
    public interface BaseListCallback {
        /**
         * hasMore becomes the count: true passes 20 and false passes 0, with a page size of 20. A
         * listener that compares count with pageSize therefore sees a full page exactly when
         * hasMore is true.
         */
        default void onRefresh(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onCompelteRefresh(code, list, items, pageIndex, hasMore ? PAGE_SIZE : 0, PAGE_SIZE);
        }

        /**
         * A load goes down the chain onLoadMore, onLoad, onLoad11, onCompelteLoad. Overriding any
         * link catches the call there, and it goes no further unless that override calls on.
         */
        default void onLoadMore(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onLoad(code, list, items, pageIndex, hasMore);
        }

        default void onLoad(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onLoad11(code, list, items, pageIndex, hasMore);
        }

        default void onLoad11(int code, BaseDataList list, ArrayList<UniversalElementView> items, int pageIndex, boolean hasMore) {
            onCompelteLoad(code, list, items, pageIndex, hasMore ? PAGE_SIZE : 0, PAGE_SIZE);
        }

        /**
         * The ends of the chains are empty, so a listener that overrides nothing ignores every
         * page.
         */
        default void onCompelteRefresh(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize) {
        }

        default void onCompelteLoad(int code, BaseDataList list, ArrayList<UniversalElementView> items, int nextPage, int count, int pageSize) {
        }
    }

    /** Topic pages; onComplete gets the items kept from the last visit before the answer comes. */
    public interface TopicListCallback {
        /**
         * Called by topicPage only on a refresh whose list already holds topics, before the
         * request goes out; onRefresh follows when the answer arrives.
         */
        default void onComplete(ArrayList<BaseItemModel> cached) {
        }

        default void onRefresh(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int pageSize) {
        }

        /**
         * A further topic page reaches onLoad10 unless this method is overridden.
         */
        default void onLoadMore(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad10(code, topics, items, count, nextOffset, pageSize);
        }

        default void onLoad10(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
        }

        /**
         * The subject page forms, which subjectPage calls when it is given this callback; items
         * holds SubjectItemView rows.
         */
        default void onRefresh(int code, ZYJData.SubjectList subjects, Object items, int nextPage, int count, int total) {
        }

        default void onLoad12(int code, ZYJData.SubjectList subjects, Object items, int nextPage, int count, int total) {
        }
    }

    public interface TopicLoadCallback extends TopicListCallback {
        /**
         * Puts onLoad between onLoadMore and onLoad10, so an implementer can take further pages
         * under the name onLoad.
         */
        @Override
        default void onLoadMore(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad(code, topics, items, count, nextOffset, pageSize);
        }

        default void onLoad(int code, ZYJData.TopicList topics, ArrayList<BaseItemModel> items, int count, int nextOffset, int pageSize) {
            onLoad10(code, topics, items, count, nextOffset, pageSize);
        }
    }

    /** Also the card list pages of a query: entries built for the page, the next page index and counts. */
    public interface LoadCallback extends TopicListCallback {
        default void onRefreshSuccess(int key, BaseDataList query, ArrayList<UniversalElementView> entries, int nextIndex, int count, int pageSize) {
        }

        default void onLoadMoreSuccess(int key, BaseDataList query, ArrayList<UniversalElementView> entries, int nextIndex, int count, int pageSize) {
        }
    }

    public interface AaListCallback extends TopicListCallback {
    }

    public interface DataListCallback {
        /**
         * Called by subscribePage: nextPage is the page to ask for next, count is the subscribes
         * in this answer, and total comes from requestPage.
         */
        void onRefresh(int code, ZYJData.SubscribeList list, ArrayList<NewTopicItemModel> items, int nextPage, int count, int total);

        void onLoad5(int code, ZYJData.SubscribeList list, ArrayList<NewTopicItemModel> items, int nextPage, int count, int total);
    }

    public interface TermListCallback {
        /**
         * Called by termPage with the same meanings: next page index, terms in this answer and the
         * answer's total.
         */
        void onRefresh(int code, ZYJData.TermList list, ArrayList<TermItemModel> items, int nextPage, int count, int total);

        void onLoad13(int code, ZYJData.TermList list, ArrayList<TermItemModel> items, int nextPage, int count, int total);
    }

    public interface TeamListCallback {
        /**
         * teamPage passes the next page index as nextOffset, the total as total, and 20 as
         * pageSize.
         */
        void onRefresh(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize);

        /**
         * A further team page reaches onLoad9 unless this method is overridden.
         */
        default void onLoadMore(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize) {
            onLoad9(code, list, items, nextOffset, total, pageSize);
        }

        default void onLoad9(int code, ZYJData.TeamList list, ArrayList<TeamItemView> items, int nextOffset, int total, int pageSize) {
        }
    }

    public interface SubjectPageCallback {
        /**
         * Called by subjectPage when it is given this callback; onLoad8 takes every page after the
         * first.
         */
        void onRefresh(int code, ZYJData.SubjectList list, ArrayList<SubjectItemView> items, int nextPage, int count, int total);

        void onLoad8(int code, ZYJData.SubjectList list, ArrayList<SubjectItemView> items, int nextPage, int count, int total);
    }

    public interface RListCallback {
        void onRefresh(int code, ZYJData.ResourceList list, ArrayList<ResourceItem> items, int nextPage, int total, int count);

        /** A further page; the loaders call this form, which goes on to onLoad unless overridden. */
        default void onLoad14(int code, ZYJData.ResourceList list, ArrayList<ResourceItem> items, int nextPage, int total, int count) {
            onLoad(code, list, items, nextPage, total, count);
        }

        default void onLoad(int code, ZYJData.ResourceList list, ArrayList<ResourceItem> items, int nextPage, int total, int count) {
        }
    }

    public interface NListCallback {
        void onRefresh(int code, ZYJData.PointTimestampList list, ArrayList<BaseItemModel> items, int nextPage, int count, int total);

        void onLoad7(int code, ZYJData.PointTimestampList list, ArrayList<BaseItemModel> items, int nextPage, int count, int total);
    }

    /** User card pages (fans, friends, members). */
    public interface AListCallback {
        /**
         * userPage reports every user list through these two, not only fans: followers, friends,
         * card search and prescription followers. count is the users in this answer.
         */
        void onFansRefreshed(int code, ZYJData.UserIdList list, ArrayList<CardInfoItemModel> items, int nextPage, int count, int pageSize);

        void onFansLoaded(int code, ZYJData.UserIdList list, ArrayList<CardInfoItemModel> items, int nextPage, int count, int pageSize);
    }

    /** Prescription record pages. */
    public interface RecordListCallback {
        /**
         * hasMore is true when the answer held a full page of 20 records.
         */
        void onRecipelRefreshed(int code, ZYJData.RecipelRecordList list, ArrayList<RecordItem> items, int nextPage, int pageSize, boolean hasMore);

        /**
         * A further record page reaches onLoad4 unless this method is overridden.
         */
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
        /**
         * A refresh gets only the rows. A load also gets whether the answer was a full page and
         * how many comments it held.
         */
        void onCompelteRefresh(ArrayList<CommentItemModel> items);

        void onCompelteLoad(ArrayList<CommentItemModel> items, boolean hasMore, int count);
    }

    public interface CommentCallback extends ArrayResultCallback {
    }

    /** Note cells: a refreshed list, or a list grown by a page with the loader's more-flag. */
    public interface ItemsCallback {
        void onItemsLoaded(ArrayList<CellItemModel> items);

        void onItemsLoaded(ArrayList<CellItemModel> items, boolean more);
    }

    /** Plain pages of values. */
    public interface PageCallback {
        /**
         * Called by valuePage: list is the caller's own list after the update, and total comes
         * from requestPage.
         */
        void onRefresh(int code, List list, int nextPage, int count, int total);

        void onListLoaded(int code, List list, int nextPage, int count, int total);
    }

    /** A view that shows a prescription record list the loader fills. */
    public interface RecipelRecordListView {
        void notifyDataChanged();

        void onFail(String message);

        void clear();
    }

    // ---- paging engine

    public static final int PAGE_SIZE = 20;

    /** The values of one answered page and the total count the answer reports. */
    private interface PageHandler {
        /**
         * total is never less than pageIndex * PAGE_SIZE plus the values given here.
         */
        void onPage(int code, List<Object> values, int total);
    }

    /**
     * Sends one page request. The request's KPageRequest field, where it has one, asks for
     * pageIndex; filters are name/value pairs set on the request's fields of that name (an enum
     * value goes to the field of its enum type, a list to the repeated field of its name). The
     * handler gets the answer's repeated values (messages or strings).
     */
    private static void requestPage(ECmd cmd, Message.Builder request, final int pageIndex, Object[] filters,
                                    final PageHandler handler) {
        // Only these two commands put their items inside the page message; every other command
        // leaves packed null, and no packed list is parsed.
        final com.google.protobuf.Parser<? extends Message> packed = cmd == ECmd.Cmd_CSGetReservations
                ? KModelInquiry.KListReservation.parser() : cmd == ECmd.Cmd_CSGetQaDoctorPage ? KModelCell.KListQaDoctor.parser() : null;
        // Any singular KPageRequest field receives the page index and a size of 20. A request
        // without one goes out unpaged, and pageIndex then only raises the total.
        for (Descriptors.FieldDescriptor f : request.getDescriptorForType().getFields()) {
            if (!f.isRepeated() && f.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE
                    && f.getMessageType() == KModelBase.KPageRequest.getDescriptor()) {
                // Page indexes start at 0: every refresh asks for page 0.
                request.setField(f, KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(PAGE_SIZE).build());
            }
        }
        // Filters are set after paging, on the same builder.
        applyFilters(request, filters);
        // The callback receives both the transport code and the data code of the answer.
        NetworkEngine.getInstance().sendItem2(cmd, (GeneratedMessage) request.build(), false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String tip, GeneratedMessage message) {
                // A transport error wins over a data error. Example: retCode 0 and dataRetCode 5
                // give 5; only both zero count as success.
                int errCode = retCode != 0 ? retCode : dataRetCode;
                List<Object> values = new ArrayList<Object>();
                int total = 0;
                // On failure, or with no message, values stays empty and total 0, and the handler
                // is still called with the error code so that the page methods can report it.
                if (errCode == 0 && message != null) {
                    for (Descriptors.FieldDescriptor f : message.getDescriptorForType().getFields()) {
                        // The first repeated message or string field that holds values supplies
                        // the page; an empty repeated field lets a later one fill it, and any
                        // field after that is ignored.
                        if (f.isRepeated() && (f.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE
                                || f.getJavaType() == Descriptors.FieldDescriptor.JavaType.STRING)) {
                            if (values.isEmpty()) {
                                values.addAll((List<?>) message.getField(f));
                            }
                        } else if (!f.isRepeated() && f.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE
                                && f.getMessageType() == KModelBase.KPage.getDescriptor()) {
                            // The page's own count is the answer's total; items packed in the page
                            // are used only when no repeated field has filled values already.
                            KModelBase.KPage page = (KModelBase.KPage) message.getField(f);
                            total = page.getTotalCount();
                            if (values.isEmpty() && packed != null) {
                                // the items come packed in the page's list, as a KListXxx message
                                try {
                                    // The packed bytes are parsed with the command's KList parser,
                                    // and its first non-empty repeated field supplies the values.
                                    Message list = packed.parseFrom(page.getList());
                                    for (Descriptors.FieldDescriptor lf : list.getDescriptorForType().getFields()) {
                                        if (lf.isRepeated() && values.isEmpty()) {
                                            values.addAll((List<?>) list.getField(lf));
                                        }
                                    }
                                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                                    // A parse failure is logged and leaves values empty, so the
                                    // page looks empty but the code stays as the server sent it.
                                    Logger.error("DataListLoader", "requestPage()", e);
                                }
                            }
                        } else if (f.getJavaType() == Descriptors.FieldDescriptor.JavaType.INT && !f.isRepeated()
                                && f.getName().toLowerCase().startsWith("total")) {
                            // A singular int field whose name starts with "total" also sets the
                            // total. When both this and a KPage are present, whichever field comes
                            // later in the message wins.
                            total = (Integer) message.getField(f);
                        }
                    }
                }
                // The total is raised to at least the items seen through this page. Example: page
                // 2 with 7 values and a reported total of 0 gives 2 * 20 + 7 = 47.
                handler.onPage(errCode, values, Math.max(total, pageIndex * PAGE_SIZE + values.size()));
            }
        });
    }

    /**
     * filters alternates names and values. A trailing name without a value is ignored, and a null
     * value is skipped, so the field keeps its default.
     */
    private static void applyFilters(Message.Builder request, Object[] filters) {
        if (filters == null) {
            return;
        }
        // Steps two at a time; the i + 1 bound stops before a lone last name.
        for (int i = 0; i + 1 < filters.length; i += 2) {
            Object value = filters[i + 1];
            if (value == null) {
                continue;
            }
            for (Descriptors.FieldDescriptor f : request.getDescriptorForType().getFields()) {
                // A List may go only to a repeated field, and any other value only to a singular
                // one.
                if (f.isRepeated() != value instanceof List) {
                    continue;
                }
                try {
                    // An enum value goes to the first field of its own enum type whatever name it
                    // was paired with. If a request has two fields of that type, only the first
                    // gets the value.
                    if (value instanceof ProtocolMessageEnum) {
                        ProtocolMessageEnum e = (ProtocolMessageEnum) value;
                        if (f.getJavaType() == Descriptors.FieldDescriptor.JavaType.ENUM
                                && f.getEnumType() == e.getDescriptorForType()) {
                            request.setField(f, e.getValueDescriptor());
                            break;
                        }
                    } else if (f.getName().equals(filters[i])) {
                        // Any other value needs a field with exactly the paired name. setField
                        // throws when the value's type does not fit the field; the catch below
                        // drops the throw and the search goes on.
                        request.setField(f, value);
                        break;
                    }
                } catch (RuntimeException ignored) {
                    // a value of another type than the field's, or an unrecognized enum value
                }
            }
        }
    }

    /**
     * Packs name/value pairs for applyFilters, e.g. filters("type", t) gives {"type", t}.
     */
    private static Object[] filters(Object... pairs) {
        return pairs;
    }

    /** The key of a value in a BaseDataList: its id field when it has one (one named id first). */
    public static String keyOf(Object value) {
        // For a message, a field named "id" is tried first, then every field in order. The first
        // singular non-message field whose lowercased name ends in "id" and whose value is neither
        // empty nor "0" gives the key. Example: an empty userId and a topicId of "t9" give "t9".
        if (value instanceof Message) {
            Message m = (Message) value;
            List<Descriptors.FieldDescriptor> fields = new ArrayList<Descriptors.FieldDescriptor>(m.getDescriptorForType().getFields());
            Descriptors.FieldDescriptor id = m.getDescriptorForType().findFieldByName("id");
            if (id != null) {
                fields.add(0, id);
            }
            for (Descriptors.FieldDescriptor f : fields) {
                String name = f.getName().toLowerCase();
                if (!f.isRepeated() && (name.equals("id") || name.endsWith("id")) && f.getJavaType() != Descriptors.FieldDescriptor.JavaType.MESSAGE) {
                    String key = String.valueOf(m.getField(f));
                    if (!StringUtils.isEmpty(key) && !"0".equals(key)) {
                        return key;
                    }
                }
            }
            // With no usable id, the key is the hash of the serialized bytes, so two messages with
            // equal content share a key.
            return String.valueOf(m.toByteString().hashCode());
        }
        // Other values use their string form; null gives "null".
        return String.valueOf(value);
    }

    // ---- card lists (BaseDataList of values, UniversalElementView rows)

    private static void cardPage(ECmd cmd, Message.Builder request, Object[] filters, final BaseDataList data,
                                 final boolean refresh, final int pageIndex, final BaseDataListCallback callback,
                                 final ItemClickListener clickListener, final BaseItemView.Listener listener,
                                 final int itemType, final int maxCount) {
        // A refresh always asks for page 0, whatever pageIndex says.
        requestPage(cmd, request, refresh ? 0 : pageIndex, filters, new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                // The list is cleared only when the refresh succeeded, so a failed refresh keeps
                // the old rows.
                if (refresh && code == 0) {
                    data.clear();
                }
                // On failure values is empty, so nothing is added; on success the page's values
                // are wrapped with their keys and handed to addToTail.
                data.addToTail(toDataList(values));
                // Rows are rebuilt for the whole list, not just the new page; maxCount becomes
                // every row's mode, with background 0.
                ArrayList<UniversalElementView> items = buildItems(data, listener, clickListener, itemType, maxCount, 0);
                // Example: a successful refresh gives 1, and a successful load of page 3 gives 4.
                // A failure keeps the page index that was asked for, so a retry asks for the same
                // page.
                int next = code == 0 ? (refresh ? 1 : pageIndex + 1) : pageIndex;
                // Without a callback the list is still updated; only the report is skipped.
                if (callback == null) {
                    return;
                }
                if (refresh) {
                    // count is the values in this answer, not in the whole list.
                    callback.onCompelteRefresh(code, data, items, next, values.size(), PAGE_SIZE);
                } else {
                    callback.onCompelteLoad(code, data, items, next, values.size(), PAGE_SIZE);
                }
            }
        });
    }

    /**
     * Works like cardPage but reports whether more may follow, through the BaseListCallback
     * chains.
     */
    private static void listPage(ECmd cmd, Message.Builder request, Object[] filters, final BaseDataList data,
                                 final boolean refresh, final int pageIndex, final BaseListCallback callback,
                                 final ItemClickListener clickListener, final BaseItemView.Listener listener,
                                 final int itemType, final int maxCount) {
        requestPage(cmd, request, refresh ? 0 : pageIndex, filters, new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                if (refresh && code == 0) {
                    data.clear();
                }
                data.addToTail(toDataList(values));
                ArrayList<UniversalElementView> items = buildItems(data, listener, clickListener, itemType, maxCount, 0);
                int next = code == 0 ? (refresh ? 1 : pageIndex + 1) : pageIndex;
                // True for a full page: 20 values give true and 19 give false. A last page of
                // exactly 20 still reports true, and only the next, empty load reports false.
                boolean more = values.size() >= PAGE_SIZE;
                if (callback == null) {
                    return;
                }
                if (refresh) {
                    callback.onRefresh(code, data, items, next, more);
                } else {
                    callback.onLoadMore(code, data, items, next, more);
                }
            }
        });
    }

    /**
     * One row per value of the list; mode is every row view's index, which the views read as
     * their mode (NTDoctorAdviceView 1 managing, NTJobMarketView MODE_HIDE, NTCourseView 1 and 2).
     */
    public static ArrayList<UniversalElementView> buildItems(BaseDataList data, BaseItemView.Listener listener,
                                                             ItemClickListener clickListener, int itemType, int mode, int backgroundRes) {
        // One row per value, in list order; a null list gives no rows.
        ArrayList<UniversalElementView> items = new ArrayList<UniversalElementView>();
        List<?> values = data == null ? new ArrayList<Object>() : data.getList();
        for (int i = 0; i < values.size(); i++) {
            UniversalElementView<Object> item = new UniversalElementView<Object>(values.get(i), itemType, mode, listener, true, backgroundRes, null);
            // Clicks on the row reach clickListener through the renderer slot.
            item.setRenderer(clickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Each of these names forwards its arguments unchanged to buildItems; maxCount becomes the
     * rows' mode.
     */
    public static ArrayList<UniversalElementView> buildItemList(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> buildListItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> buildCardItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> buildCaseItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> buildRedPacketItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> buildReservationItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> createItems(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> createItemViews(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    public static ArrayList<UniversalElementView> toItemViews(BaseDataList data, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        return buildItems(data, listener, l, itemType, maxCount, backgroundRes);
    }

    // ---- values to beans

    public static <T> ArrayList<BaseBean<T>> toDataList(List<T> values) {
        // Each value becomes a BaseBean keyed by keyOf; a null list gives an empty result.
        ArrayList<BaseBean<T>> beans = new ArrayList<BaseBean<T>>();
        if (values != null) {
            for (T value : values) {
                beans.add(new BaseBean<T>(value, keyOf(value)));
            }
        }
        return beans;
    }

    /**
     * Each of these names forwards to toDataList unchanged.
     */
    public static <T> ArrayList<BaseBean<T>> wrapList(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> wrapEduList(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> convert(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> convertList(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> toBeans(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> toFolderItems(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> toReservationItems(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> toGrabbedModels(List<T> values) {
        return toDataList(values);
    }

    public static <T> ArrayList<BaseBean<T>> toRedPackageModels(List<T> values) {
        return toDataList(values);
    }

    /**
     * Wraps one value with the key keyOf gives it, as toDataList does for lists.
     */
    public static BaseBean<KModelCell.KQaAskDetail> toBaseBean(KModelCell.KQaAskDetail detail) {
        return new BaseBean<KModelCell.KQaAskDetail>(detail, keyOf(detail));
    }

    public static BaseBean<KModelRecipel.KDoctorAdvice> toBean(KModelRecipel.KDoctorAdvice advice) {
        return new BaseBean<KModelRecipel.KDoctorAdvice>(advice, keyOf(advice));
    }

    public static BaseBean<KModelInquiry.KReservation> toReservationBean(KModelInquiry.KReservation reservation) {
        return new BaseBean<KModelInquiry.KReservation>(reservation, keyOf(reservation));
    }

    /** The key a case has in case lists. */
    public static String buildCaseItem(KModelCase.KCase kCase) {
        // Both names give the case's keyOf key, the same key it carries inside a list.
        return keyOf(kCase);
    }

    public static String getCaseKey(KModelCase.KCase kCase) {
        return keyOf(kCase);
    }

    // ---- sign-in check

    /** True when a user is signed in; otherwise opens the sign-in page and returns false. */
    public static boolean checkLogin(Context context) {
        // A signed-in user passes straight through, and no page opens.
        if (NetworkEngine.getInstance().isLoggedIn()) {
            return true;
        }
        // A null context opens nothing but still returns false.
        if (context != null) {
            Intent intent = new Intent(context, LoginPasswordActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * Both names are the sign-in check unchanged.
     */
    public static boolean canHandleClick(Context context) {
        return checkLogin(context);
    }

    public static boolean checkAvailable(Context context) {
        return checkLogin(context);
    }

    // ---- card list requests

    public static void requestQaList(String userName, KModelCell.EMyQaListType type, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The filter names must match the request's field names exactly. The type enum goes to the
        // field of its own enum type whatever its name.
        cardPage(ECmd.Cmd_CSGetMyQaList, KModelCell.CSGetMyQaList.newBuilder(), filters("userName", userName, "type", type), data, true, 0, cb, l, null, itemType, maxCount);
    }

    /**
     * The load form sends page as given; the caller keeps track of it from nextPage.
     */
    public static void requestMoreQaList(String userName, KModelCell.EMyQaListType type, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMyQaList, KModelCell.CSGetMyQaList.newBuilder(), filters("userName", userName, "type", type), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void requestOfferJobList(KModelRecruit.EOJListType type, String search, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // A null search string is skipped, so the list comes unfiltered.
        cardPage(ECmd.Cmd_CSGetOfferJobList, KModelRecruit.CSGetOfferJobList.newBuilder(), filters("type", type, "search", search), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void requestMoreOfferJobList(KModelRecruit.EOJListType type, String search, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetOfferJobList, KModelRecruit.CSGetOfferJobList.newBuilder(), filters("type", type, "search", search), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshRecruitList(KModelRecruit.EOJListType type, String search, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // Forwards to the offer-job refresh unchanged.
        requestOfferJobList(type, search, data, cb, l, itemType, maxCount);
    }

    public static void loadRecruitList(KModelRecruit.EOJListType type, String search, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        // Forwards to the offer-job load unchanged.
        requestMoreOfferJobList(type, search, data, cb, page, l, itemType, maxCount);
    }

    public static void refreshOfferings(KModelRecruit.EOJListType type, String teamId, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The same command as the offer-job list, filtered by teamId instead of search.
        cardPage(ECmd.Cmd_CSGetOfferJobList, KModelRecruit.CSGetOfferJobList.newBuilder(), filters("type", type, "teamId", teamId), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadOfferings(KModelRecruit.EOJListType type, String teamId, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetOfferJobList, KModelRecruit.CSGetOfferJobList.newBuilder(), filters("type", type, "teamId", teamId), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshSendJobs(BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // No filters: only the page fields are set.
        cardPage(ECmd.Cmd_CSGetMySend, KModelRecruit.CSGetMySend.newBuilder(), null, data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadSendJobs(BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMySend, KModelRecruit.CSGetMySend.newBuilder(), null, data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void requestSubscribeList(BaseDataList data, KModelSubscribe.ESubscribeType type, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The type enum selects the kind of subscription; this command answers the user's own
        // subscriptions.
        cardPage(ECmd.Cmd_CSGetMySubscribes, KModelSubscribe.CSGetMySubscribes.newBuilder(), filters("type", type), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void requestMoreSubscribeList(BaseDataList data, KModelSubscribe.ESubscribeType type, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMySubscribes, KModelSubscribe.CSGetMySubscribes.newBuilder(), filters("type", type), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void requestSortedSubscribeList(BaseDataList data, KModelSubscribe.ESubscribeType type, KModelSubscribe.ESubSortType sort, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The list on offer, with a sort enum as well; both enums go by type.
        cardPage(ECmd.Cmd_CSGetSubscribeList, KModelSubscribe.CSGetSubscribeList.newBuilder(), filters("type", type, "sortType", sort), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void requestMoreSortedSubscribeList(BaseDataList data, KModelSubscribe.ESubscribeType type, KModelSubscribe.ESubSortType sort, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetSubscribeList, KModelSubscribe.CSGetSubscribeList.newBuilder(), filters("type", type, "sortType", sort), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshActionList(String search, boolean shareSell, boolean shareRecommend, String cityId,
                                         KModelTopic.EActionType actionType, KModelTopic.EOnLineType onLineType,
                                         KModelTopic.EActionPeriodType period, KModelTopic.EActionStatus status,
                                         KModelTopic.EPriceType priceType, String teamId, boolean mine, String userName,
                                         BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // Strings that are null are skipped; the booleans always go to the fields of the same
        // name, so false is sent too.
        cardPage(ECmd.Cmd_CSGetActionList, KModelTopic.CSGetActionList.newBuilder(), filters("search", search, "shareSell", shareSell,
                "shareRecommend", shareRecommend, "cityId", cityId, "actionType", actionType, "onLineType", onLineType, "period", period,
                "status", status, "priceType", priceType, "teamId", teamId), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadActionList(String search, boolean shareSell, boolean shareRecommend, String cityId,
                                      KModelTopic.EActionType actionType, KModelTopic.EOnLineType onLineType,
                                      KModelTopic.EActionPeriodType period, KModelTopic.EActionStatus status,
                                      KModelTopic.EPriceType priceType, String teamId, boolean mine, String userName,
                                      BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetActionList, KModelTopic.CSGetActionList.newBuilder(), filters("search", search, "shareSell", shareSell,
                "shareRecommend", shareRecommend, "cityId", cityId, "actionType", actionType, "onLineType", onLineType, "period", period,
                "status", status, "priceType", priceType, "teamId", teamId), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void loadMoreActionList(String search, boolean shareSell, boolean shareRecommend, String cityId,
                                          KModelTopic.EActionType actionType, KModelTopic.EOnLineType onLineType,
                                          KModelTopic.EActionPeriodType period, KModelTopic.EActionStatus status,
                                          KModelTopic.EPriceType priceType, String teamId, boolean mine, String userName,
                                          BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        // Forwards to loadActionList unchanged.
        loadActionList(search, shareSell, shareRecommend, cityId, actionType, onLineType, period, status, priceType, teamId, mine,
                userName, data, cb, page, l, itemType, maxCount);
    }

    public static void refreshTeamActionList(String teamId, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The join list filtered by team.
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), filters("teamId", teamId), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadMoreTeamActionList(String teamId, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), filters("teamId", teamId), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshDataList(BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The same command with no team filter.
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), null, data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadDataList(BaseDataList data, int page, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), null, data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshFavorites(String userName, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The user name is sent as the "search" filter.
        cardPage(ECmd.Cmd_CSGetFavoriteList, KModelMy.CSGetFavoriteList.newBuilder(), filters("search", userName), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadFavorites(String userName, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetFavoriteList, KModelMy.CSGetFavoriteList.newBuilder(), filters("search", userName), data, false, page, cb, l, null, itemType, maxCount);
    }

    /** A collage's members when given its id; else the profile columns. */
    public static void refreshCollages(String collageId, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The command and the request type are chosen together from collageId. Without an id, the
        // profile-column request gets a null filter, which is skipped.
        cardPage(collageId != null ? ECmd.Cmd_CSCollageUserPage : ECmd.Cmd_CSGetProfileColumn, collageId != null ? KModelBase.CSCollageUserPage.newBuilder()
                : KModelTopic.CSGetProfileColumn.newBuilder(), filters("collageId", collageId), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadCollages(String collageId, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(collageId != null ? ECmd.Cmd_CSCollageUserPage : ECmd.Cmd_CSGetProfileColumn, collageId != null ? KModelBase.CSCollageUserPage.newBuilder()
                : KModelTopic.CSGetProfileColumn.newBuilder(), filters("collageId", collageId), data, false, page, cb, l, null, itemType, maxCount);
    }

    /** The rows of the values the list holds now (no request). */
    public static ArrayList<UniversalElementView> refreshRegistrations(BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount, int backgroundRes) {
        // listener is passed as null, so these rows get no view listener.
        return buildItems(data, null, l, itemType, maxCount, backgroundRes);
    }

    /** The activities the user signed up for. */
    public static void refreshRegistrations(BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // Sends the same join-list command as refreshDataList.
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), null, data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadRegistrations(BaseDataList data, int page, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetMyJoinActionList, KModelTopic.CSGetMyJoinActionList.newBuilder(), null, data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshReservations(String reserveNo, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // mtime is set on the builder before paging and filters. The answer's items come packed in
        // the page and are parsed with KListReservation.
        cardPage(ECmd.Cmd_CSGetReservations, KModelInquiry.CSGetReservations.newBuilder().setMtime(KModelInquiry.EMTime.EMTM_NONE),
                filters("reserveNo", reserveNo), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadReservations(String reserveNo, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetReservations, KModelInquiry.CSGetReservations.newBuilder().setMtime(KModelInquiry.EMTime.EMTM_NONE),
                filters("reserveNo", reserveNo), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshWalletItems(BaseDataList data, KModelWallet.EWalletListType type, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetWalletItemList, KModelWallet.CSGetWalletItemList.newBuilder(), filters("type", type), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadWalletItems(BaseDataList data, KModelWallet.EWalletListType type, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetWalletItemList, KModelWallet.CSGetWalletItemList.newBuilder(), filters("type", type), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshShareInvited(String userName, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetShareInvitedList, KModelWallet.CSGetShareInvitedList.newBuilder(), filters("shareSellId", userName), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadShareInvited(String userName, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetShareInvitedList, KModelWallet.CSGetShareInvitedList.newBuilder(), filters("shareSellId", userName), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshShareSells(BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetShareSellList, KModelWallet.CSGetShareSellList.newBuilder(), null, data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadShareSells(BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetShareSellList, KModelWallet.CSGetShareSellList.newBuilder(), null, data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshRedPackageGrabList(String packageId, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The package id goes to the field named "id".
        cardPage(ECmd.Cmd_CSGetRedPackageGrabList, KModelTopic.CSGetRedPackageGrabList.newBuilder(), filters("id", packageId), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadMoreRedPackageGrabList(String packageId, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetRedPackageGrabList, KModelTopic.CSGetRedPackageGrabList.newBuilder(), filters("id", packageId), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshQuestionList(boolean mine, String userName, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // mine goes to the field "pop". The items come packed in the page as a KListQaDoctor.
        cardPage(ECmd.Cmd_CSGetQaDoctorPage, KModelCell.CSGetQaDoctorPage.newBuilder(), filters("pop", mine), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadMoreQuestionList(boolean mine, String userName, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetQaDoctorPage, KModelCell.CSGetQaDoctorPage.newBuilder(), filters("pop", mine), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshDoctorAdviceList(BaseDataList data, BaseDataListCallback cb, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount) {
        // The view listener is passed through, so these rows can report actions to it.
        cardPage(ECmd.Cmd_CSGetDoctorAdviceList, KModelRecipel.CSGetDoctorAdviceList.newBuilder(), null, data, true, 0, cb, l, listener, itemType, maxCount);
    }

    public static void loadDoctorAdviceList(BaseDataList data, BaseDataListCallback cb, int page, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetDoctorAdviceList, KModelRecipel.CSGetDoctorAdviceList.newBuilder(), null, data, false, page, cb, l, listener, itemType, maxCount);
    }

    public static void refreshLots(long since, BaseDataList data, BaseDataListCallback cb, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount) {
        // A long goes to the field named "since" when that field's type accepts it.
        cardPage(ECmd.Cmd_CSGetLots, KModelTopic.CSGetLots.newBuilder(), filters("since", since), data, true, 0, cb, l, listener, itemType, maxCount);
    }

    public static void loadLots(long since, BaseDataList data, BaseDataListCallback cb, BaseItemView.Listener listener, ItemClickListener l, int itemType, int maxCount) {
        // The page index comes from the list size: 40 items ask for page 2, and so do 45, so a
        // partly filled last page is asked for again.
        cardPage(ECmd.Cmd_CSGetLots, KModelTopic.CSGetLots.newBuilder(), filters("since", since), data, false, data.size() / PAGE_SIZE, cb, l, listener, itemType, maxCount);
    }

    public static void refreshTeams(KModelTeam.ETeamListType type, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The team list type goes by enum type.
        cardPage(ECmd.Cmd_CSGetTeams, KModelTeam.CSGetTeams.newBuilder(), filters("type", type), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadTeams(KModelTeam.ETeamListType type, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetTeams, KModelTeam.CSGetTeams.newBuilder(), filters("type", type), data, false, page, cb, l, null, itemType, maxCount);
    }

    /** The intended-job search page's lists. */
    public static void loadSearchData(String key, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The keyword is the "search" filter of the intended-job search.
        cardPage(ECmd.Cmd_CSSearchIntentJob, KModelRecruit.CSSearchIntentJob.newBuilder(), filters("search", key), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadMoreSearchData(String key, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSSearchIntentJob, KModelRecruit.CSSearchIntentJob.newBuilder(), filters("search", key), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void searchRefresh(String key, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // A profile-column search by keyword.
        cardPage(ECmd.Cmd_CSGetProfileColumn, KModelTopic.CSGetProfileColumn.newBuilder(), filters("search", key), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void searchLoadMore(String key, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetProfileColumn, KModelTopic.CSGetProfileColumn.newBuilder(), filters("search", key), data, false, page, cb, l, null, itemType, maxCount);
    }

    /** Drug lists by category: the pairs name the filters. */
    public static void loadFirstPage(int category, List<KModelBase.KPair> pairs, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The category int goes to the field "category", and the pairs list to the repeated field
        // "pairs".
        cardPage(ECmd.Cmd_CSGetDrugs, KModelRecipel.CSGetDrugs.newBuilder(), pairFilters(category, pairs), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadNextPage(int category, List<KModelBase.KPair> pairs, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSGetDrugs, KModelRecipel.CSGetDrugs.newBuilder(), pairFilters(category, pairs), data, false, page, cb, l, null, itemType, maxCount);
    }

    /** Knowledge base search of one category (drugs, prescriptions, acupoints ...); the pairs hold the keywords. */
    public static void queryFirstPage(int category, List<KModelBase.KPair> pairs, BaseDataList data, BaseDataListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The same filters sent with the knowledge-base search command.
        cardPage(ECmd.Cmd_CSSearchKnowledgeBase, KModelRecipel.CSSearchKnowledgeBase.newBuilder(), pairFilters(category, pairs), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void queryNextPage(int category, List<KModelBase.KPair> pairs, BaseDataList data, BaseDataListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        cardPage(ECmd.Cmd_CSSearchKnowledgeBase, KModelRecipel.CSSearchKnowledgeBase.newBuilder(), pairFilters(category, pairs), data, false, page, cb, l, null, itemType, maxCount);
    }

    private static Object[] pairFilters(int category, List<KModelBase.KPair> pairs) {
        // The category boxes as an Integer; null pairs are skipped.
        return filters("category", category, "pairs", pairs);
    }

    // ---- lists with BaseListCallback

    /** Knowledge base search (drugs, acupoints ...) of one category. */
    public static void refresh(int category, List pairs, BaseDataList data, BaseListCallback cb, ItemClickListener l, int itemType, int maxCount) {
        // The same search as queryFirstPage, reported through the hasMore callback form.
        listPage(ECmd.Cmd_CSSearchKnowledgeBase, KModelRecipel.CSSearchKnowledgeBase.newBuilder(), pairFilters(category, pairs), data, true, 0, cb, l, null, itemType, maxCount);
    }

    public static void loadMore(int category, List pairs, BaseDataList data, BaseListCallback cb, int page, ItemClickListener l, int itemType, int maxCount) {
        listPage(ECmd.Cmd_CSSearchKnowledgeBase, KModelRecipel.CSSearchKnowledgeBase.newBuilder(), pairFilters(category, pairs), data, false, page, cb, l, null, itemType, maxCount);
    }

    public static void refreshCases(BaseDataList data, String folderId, String search, int page, BaseListCallback cb, ItemClickListener l, BaseItemView.Listener listener) {
        // Cases always use item type 14 and mode 0; the page argument is ignored, because a
        // refresh asks for page 0.
        listPage(ECmd.Cmd_CSGetCaseList, KModelCase.CSGetCaseList.newBuilder(), filters("folderId", folderId, "search", search), data, true, 0, cb, l, listener, 14, 0);
    }

    public static void loadMoreCases(BaseDataList data, String folderId, String search, int page, BaseListCallback cb, ItemClickListener l, BaseItemView.Listener listener) {
        // The page comes from the list size, as in loadLots: 20 cases ask for page 1.
        listPage(ECmd.Cmd_CSGetCaseList, KModelCase.CSGetCaseList.newBuilder(), filters("folderId", folderId, "search", search), data, false, data.size() / PAGE_SIZE, cb, l, listener, 14, 0);
    }

    // ---- plain value pages

    /** Knowledge base values straight into the caller's list. */
    public static void refresh(int category, List<KModelBase.KPair> pairs, final List<KModelRecipel.KKbPoint> values, final PageCallback cb) {
        // Values go straight into the caller's list, with no beans or rows.
        valuePage(category, pairs, values, true, 0, cb);
    }

    public static void loadMore(int category, List<KModelBase.KPair> pairs, List<KModelRecipel.KKbPoint> values, PageCallback cb, int page) {
        valuePage(category, pairs, values, false, page, cb);
    }

    private static void valuePage(int category, List<KModelBase.KPair> pairs, final List values, final boolean refresh, final int page, final PageCallback cb) {
        requestPage(ECmd.Cmd_CSSearchKnowledgeBase, KModelRecipel.CSSearchKnowledgeBase.newBuilder(), refresh ? 0 : page, pairFilters(category, pairs), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> got, int total) {
                // The caller's list is cleared only after a successful refresh.
                if (refresh && code == 0) {
                    values.clear();
                }
                values.addAll(got);
                // The same next-page rule as the other page methods: 1 after a refresh, page + 1
                // after a load, unchanged after a failure.
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onRefresh(code, values, next, got.size(), total);
                } else {
                    cb.onListLoaded(code, values, next, got.size(), total);
                }
            }
        });
    }

    // ---- topics

    public static ArrayList<BaseItemModel> buildTopicItems(ZYJData.TopicList topics, NTNewTopicView.ITopicViewListener topicListener,
                                                          ItemClickListener l, boolean zyj, boolean redBag,
                                                          KModelCell.ETopicListType listType, Object category, int itemType) {
        ArrayList<BaseItemModel> items = new ArrayList<BaseItemModel>();
        if (topics == null) {
            return items;
        }
        // Rows follow getList3 in order; the index i tells each row its position.
        List<KModelCell.KTopic> list = topics.getList3();
        for (int i = 0; i < list.size(); i++) {
            // each kind of topic gets its own row: a red packet's, a forward's, or the plain row (text, title, picture)
            ZYJData.CellItem cell = new ZYJData.CellItem(list.get(i));
            KModelCell.ETopicType type = cell.topic.getTopicType();
            // A red packet, a forward or any other topic gets its own row class; each class is
            // given the same arguments.
            BaseItemModel item = type == KModelCell.ETopicType.ETT_Red_Package ? new TopicListItem(cell, topicListener, zyj, redBag, listType, i)
                    : type == KModelCell.ETopicType.ETT_Topic_Forward ? new ShareTopicItemView(cell, topicListener, zyj, redBag, listType, i)
                    : new NewTopicItemView(cell, topicListener, zyj, redBag, listType, i);
            // Clicks on every row reach l.
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static ArrayList<BaseItemModel> buildTopicItems(ZYJData.TopicList topics, NTNewTopicView.ITopicViewListener topicListener,
                                                          ItemClickListener l, boolean zyj, boolean redBag, boolean search,
                                                          KModelCell.ETopicListType listType, Object category, int itemType) {
        // Forwards to the form without the search flag.
        return buildTopicItems(topics, topicListener, l, zyj, redBag, listType, category, itemType);
    }

    private static void topicPage(ECmd cmd, Message.Builder request, Object[] filters, final ZYJData.TopicList topics,
                                  final boolean refresh, final int page, final TopicListCallback cb,
                                  final NTNewTopicView.ITopicViewListener topicListener, final ItemClickListener l,
                                  final boolean zyj, final boolean redBag, final KModelCell.ETopicListType listType) {
        // A refresh of a list that already holds topics first shows those rows through onComplete,
        // then asks the server.
        if (refresh && cb != null && topics.getList3().size() > 0) {
            cb.onComplete(buildTopicItems(topics, topicListener, l, zyj, redBag, listType, null, 0));
        }
        requestPage(cmd, request, refresh ? 0 : page, filters, new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                // Values that are not topics are dropped before the list is touched.
                List<KModelCell.KTopic> got = new ArrayList<KModelCell.KTopic>();
                for (Object v : values) {
                    if (v instanceof KModelCell.KTopic) {
                        got.add((KModelCell.KTopic) v);
                    }
                }
                // The list is cleared only after a successful refresh, so a failed one keeps the
                // rows shown.
                if (refresh && code == 0) {
                    topics.clear();
                }
                topics.addAllToTail(got);
                // Rows are rebuilt for the whole list.
                ArrayList<BaseItemModel> items = buildTopicItems(topics, topicListener, l, zyj, redBag, listType, null, 0);
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    // count is the topics in this answer, and the page size is 20.
                    cb.onRefresh(code, topics, items, got.size(), PAGE_SIZE);
                } else {
                    // After a successful load the next page is page + 1; after a failure it stays
                    // page.
                    cb.onLoadMore(code, topics, items, got.size(), code == 0 ? page + 1 : page, PAGE_SIZE);
                }
            }
        });
    }

    // ---- topic rows of the community tabs (TopicItem), with their own listener names

    /** The community tabs' topic pages; each event has two names, and the second is the one that is called by default. */
    public interface TopicListListener {
        /**
         * Each event goes from its first name to its second: onCompelteLoadCached to
         * onCacheLoaded, onCompelteRefresh to onRefreshComplete, onCompelteLoad to
         * onLoadMoreComplete.
         */
        default void onCompelteLoadCached(ArrayList<TopicItem> items) {
            onCacheLoaded(items);
        }

        default void onCacheLoaded(ArrayList<TopicItem> items) {
        }

        default void onCompelteRefresh(int code, ZYJData.TopicList topics, ArrayList<TopicItem> items, int count, int pageSize) {
            onRefreshComplete(code, topics, items, count, pageSize);
        }

        default void onRefreshComplete(int code, ZYJData.TopicList topics, ArrayList<TopicItem> items, int count, int pageSize) {
        }

        default void onCompelteLoad(int code, ZYJData.TopicList topics, ArrayList<TopicItem> items, int count, int nextPage, int pageSize) {
            onLoadMoreComplete(code, topics, items, count, nextPage, pageSize);
        }

        default void onLoadMoreComplete(int code, ZYJData.TopicList topics, ArrayList<TopicItem> items, int count, int nextPage, int pageSize) {
        }
    }

    /** One TopicItem per topic; the rows take clicks through l (the view listener has no place on them). */
    public static ArrayList<TopicItem> buildTopicItems(ZYJData.TopicList topics, NTTopicView.TopicViewListener topicListener,
                                                      ItemClickListener l, boolean zyj, boolean redBag,
                                                      KModelCell.ETopicListType listType, Object category, int itemType) {
        // A null list gives no rows; otherwise there is one TopicItem per topic, in order.
        ArrayList<TopicItem> items = new ArrayList<TopicItem>();
        if (topics == null) {
            return items;
        }
        for (KModelCell.KTopic topic : topics.getList3()) {
            TopicItem item = new TopicItem(new ZYJData.CellItem(topic));
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static ArrayList<TopicItem> buildItems(ZYJData.TopicList topics, NTTopicView.TopicViewListener topicListener,
                                                 ItemClickListener l, boolean zyj, boolean redBag,
                                                 KModelCell.ETopicListType listType, Object category, int itemType) {
        // Forwards to the TopicItem builder unchanged.
        return buildTopicItems(topics, topicListener, l, zyj, redBag, listType, category, itemType);
    }

    public static void refreshTopics(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                     KModelCell.ETopicCategory category, TopicListListener cb, NTTopicView.TopicViewListener tl,
                                     ItemClickListener l, boolean zyj, boolean redBag, int itemType) {
        // Rows are TopicItem and reports go through TopicListListener.
        topicItemPage(topics, listType, category, true, 0, cb, tl, l, zyj, redBag);
    }

    public static void loadTopics(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                  KModelCell.ETopicCategory category, int page, TopicListListener cb, NTTopicView.TopicViewListener tl,
                                  ItemClickListener l, boolean zyj, boolean redBag, int itemType) {
        // The load form of the same request.
        topicItemPage(topics, listType, category, false, page, cb, tl, l, zyj, redBag);
    }

    public static void refresh(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                               KModelCell.ETopicCategory category, TopicListListener cb, NTTopicView.TopicViewListener tl,
                               ItemClickListener l, boolean zyj, boolean redBag) {
        // Another name for the refresh form above.
        topicItemPage(topics, listType, category, true, 0, cb, tl, l, zyj, redBag);
    }

    public static void loadMore(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                KModelCell.ETopicCategory category, int page, TopicListListener cb, NTTopicView.TopicViewListener tl,
                                ItemClickListener l, boolean zyj, boolean redBag) {
        // Another name for the load form above.
        topicItemPage(topics, listType, category, false, page, cb, tl, l, zyj, redBag);
    }

    private static void topicItemPage(final ZYJData.TopicList topics, final KModelCell.ETopicListType listType,
                                      KModelCell.ETopicCategory category, final boolean refresh, final int page,
                                      final TopicListListener cb, final NTTopicView.TopicViewListener tl, final ItemClickListener l,
                                      final boolean zyj, final boolean redBag) {
        // Sends the topic list command with the list type and category enums, each set by its enum
        // type.
        requestPage(ECmd.Cmd_CSGetTopicList, topicRequest(), refresh ? 0 : page,
                filters("listType", listType, "category", category), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelCell.KTopic> got = new ArrayList<KModelCell.KTopic>();
                for (Object v : values) {
                    if (v instanceof KModelCell.KTopic) {
                        got.add((KModelCell.KTopic) v);
                    }
                }
                // The list is cleared only after a successful refresh.
                if (refresh && code == 0) {
                    topics.clear();
                }
                topics.addAllToTail(got);
                ArrayList<TopicItem> items = buildTopicItems(topics, tl, l, zyj, redBag, listType, null, 0);
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onCompelteRefresh(code, topics, items, got.size(), PAGE_SIZE);
                } else {
                    // Reports the next page as page + 1 after a success, or page unchanged after a
                    // failure.
                    cb.onCompelteLoad(code, topics, items, got.size(), code == 0 ? page + 1 : page, PAGE_SIZE);
                }
            }
        });
    }

    /**
     * A fresh builder for each call, so one request's fields never carry over to the next.
     */
    private static Message.Builder topicRequest() {
        return KModelTopic.CSGetTopicList.newBuilder();
    }

    public static void refreshTopics(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                     KModelCell.ETopicCategory category, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                     ItemClickListener l, boolean zyj, boolean redBag) {
        // The same command as topicItemPage, but the rows come from the ITopicViewListener builder
        // and the reports go through TopicListCallback.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "category", category), topics, true, 0, cb, tl, l, zyj, redBag, listType);
    }

    public static void loadTopics(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                  KModelCell.ETopicCategory category, int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                  ItemClickListener l, boolean zyj, boolean redBag) {
        // The load form of the same request.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "category", category), topics, false, page, cb, tl, l, zyj, redBag, listType);
    }

    public static void refreshTopics(String id, ZYJData.TopicList topics, KModelCell.ETopicListType listType, TopicListCallback cb,
                                     NTNewTopicView.ITopicViewListener tl, ItemClickListener l) {
        // Topics selected by id; zyj and redBag are false for these rows.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "id", id), topics, true, 0, cb, tl, l, false, false, listType);
    }

    public static void loadTopics(String id, ZYJData.TopicList topics, KModelCell.ETopicListType listType, int page, TopicListCallback cb,
                                  NTNewTopicView.ITopicViewListener tl, ItemClickListener l) {
        // The load form of the id-selected topics.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "id", id), topics, false, page, cb, tl, l, false, false, listType);
    }

    public static void refreshTopics(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                     TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l, boolean zyj,
                                     boolean redBag, int itemType, String id) {
        // List type, category and id together; a null id is skipped.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "category", category, "id", id), topics, true, 0, cb, tl, l, zyj, redBag, listType);
    }

    public static void loadTopics(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                  int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l,
                                  boolean zyj, boolean redBag, int itemType, String id) {
        // The load form with the same three filters.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "category", category, "id", id), topics, false, page, cb, tl, l, zyj, redBag, listType);
    }

    public static void refreshTopicList(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                        TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l, boolean zyj,
                                        boolean redBag, int itemType, String id) {
        // Forwards to refreshTopics unchanged.
        refreshTopics(topics, listType, category, cb, tl, l, zyj, redBag, itemType, id);
    }

    public static void loadMoreTopicList(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                         int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l,
                                         boolean zyj, boolean redBag, int itemType, String id) {
        // Forwards to loadTopics unchanged.
        loadTopics(topics, listType, category, page, cb, tl, l, zyj, redBag, itemType, id);
    }

    public static void refreshTeamTopics(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                         TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l, boolean zyj,
                                         boolean redBag, int itemType, String teamId) {
        // The team id is sent as the "id" filter.
        refreshTopics(topics, listType, category, cb, tl, l, zyj, redBag, itemType, teamId);
    }

    public static void loadTeamTopics(ZYJData.TopicList topics, KModelCell.ETopicListType listType, KModelCell.ETopicCategory category,
                                      int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl, ItemClickListener l,
                                      boolean zyj, boolean redBag, int itemType, String teamId) {
        // The load form, also with the team id as "id".
        loadTopics(topics, listType, category, page, cb, tl, l, zyj, redBag, itemType, teamId);
    }

    /** Home tab lists: tab selects the list's category. */
    public static void refreshTopicList(ZYJData.TopicList topics, KModelCell.ETopicListType listType, int tab, TopicListCallback cb,
                                        NTNewTopicView.ITopicViewListener tl, ItemClickListener l, boolean zyj, boolean redBag,
                                        int itemType, String id) {
        // The tab int goes to the field named "tab".
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "tab", tab, "id", id), topics, true, 0, cb, tl, l, zyj, redBag, listType);
    }

    public static void loadTopicList(ZYJData.TopicList topics, KModelCell.ETopicListType listType, int tab, int page, TopicListCallback cb,
                                     NTNewTopicView.ITopicViewListener tl, ItemClickListener l, boolean zyj, boolean redBag,
                                     int itemType, String id) {
        // The load form with the same tab filter.
        topicPage(ECmd.Cmd_CSGetTopicList, topicRequest(), filters("listType", listType, "tab", tab, "id", id), topics, false, page, cb, tl, l, zyj, redBag, listType);
    }

    public static void refreshUserTopics(ZYJData.TopicList topics, String userName, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                         ItemClickListener l, boolean zyj, boolean redBag, KModelCell.ETopicListType listType) {
        // A user's own topics, selected by the "userName" field.
        topicPage(ECmd.Cmd_CSFetchTopicByUserId, KModelCell.CSFetchTopicByUserId.newBuilder(), filters("userName", userName), topics, true, 0, cb, tl, l, zyj, redBag, listType);
    }

    public static void loadUserTopics(ZYJData.TopicList topics, String userName, int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                      ItemClickListener l, boolean zyj, boolean redBag, KModelCell.ETopicListType listType) {
        // The load form of the user's topics.
        topicPage(ECmd.Cmd_CSFetchTopicByUserId, KModelCell.CSFetchTopicByUserId.newBuilder(), filters("userName", userName), topics, false, page, cb, tl, l, zyj, redBag, listType);
    }

    public static void refreshTodayRecommend(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                             KModelCell.ETopicCategory category, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                             ItemClickListener l, boolean zyj, boolean redBag, int itemType) {
        // The recommended topics, filtered only by list type.
        topicPage(ECmd.Cmd_CSGetRecommendTopics, KModelTopic.CSGetRecommendTopics.newBuilder(), filters("listType", listType), topics, true, 0, cb, tl, l, zyj, redBag, listType);
    }

    public static void loadTodayRecommend(NTRefreshListView listView, ZYJData.TopicList topics, KModelCell.ETopicListType listType,
                                          KModelCell.ETopicCategory category, int page, TopicListCallback cb, NTNewTopicView.ITopicViewListener tl,
                                          ItemClickListener l, boolean zyj, boolean redBag, int itemType) {
        // The load form of the recommended topics.
        topicPage(ECmd.Cmd_CSGetRecommendTopics, KModelTopic.CSGetRecommendTopics.newBuilder(), filters("listType", listType), topics, false, page, cb, tl, l, zyj, redBag, listType);
    }

    // ---- subjects

    public static void refreshTopics(NTRefreshListView listView, final ZYJData.SubjectList subjects, int type, final TopicListCallback cb, ItemClickListener l) {
        // A null key leaves out the search filter; the report goes through TopicListCallback.
        subjectPage(null, subjects, true, 0, cb, null, l);
    }

    public static void loadMoreTopics(NTRefreshListView listView, final ZYJData.SubjectList subjects, int page, final TopicListCallback cb, ItemClickListener l) {
        // The load form with no search filter.
        subjectPage(null, subjects, false, page, cb, null, l);
    }

    public static void refreshSubjects(String key, ZYJData.SubjectList subjects, int type, SubjectPageCallback cb, ItemClickListener l) {
        // Searches subjects by key; the report goes through SubjectPageCallback.
        subjectPage(key, subjects, true, 0, null, cb, l);
    }

    public static void loadSubjects(String key, ZYJData.SubjectList subjects, int page, SubjectPageCallback cb, ItemClickListener l) {
        // The load form of the subject search.
        subjectPage(key, subjects, false, page, null, cb, l);
    }

    private static void subjectPage(String key, final ZYJData.SubjectList subjects, final boolean refresh, final int page,
                                    final TopicListCallback topicCallback, final SubjectPageCallback cb, final ItemClickListener l) {
        requestPage(ECmd.Cmd_CSGetSubjectList, KModelTopic.CSGetSubjectList.newBuilder(), refresh ? 0 : page, filters("search", key), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelTopic.KSubject> got = new ArrayList<KModelTopic.KSubject>();
                for (Object v : values) {
                    // Each value is cast to KSubject, so the answer's first repeated field must
                    // hold subjects.
                    got.add((KModelTopic.KSubject) v);
                }
                if (refresh && code == 0) {
                    subjects.clear();
                }
                // Rows are rebuilt from the whole list after the append, one SubjectItemView per
                // subject.
                subjects.addAllToTail(got);
                ArrayList<SubjectItemView> items = new ArrayList<SubjectItemView>();
                for (KModelTopic.KSubject subject : subjects.getList21()) {
                    SubjectItemView item = new SubjectItemView(subject);
                    item.setRenderer(l);
                    items.add(item);
                }
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                // Each callback that is given gets the report, and both get the same rows and
                // numbers.
                if (topicCallback != null) {
                    if (refresh) {
                        topicCallback.onRefresh(code, subjects, items, next, got.size(), total);
                    } else {
                        topicCallback.onLoad12(code, subjects, items, next, got.size(), total);
                    }
                }
                if (cb != null) {
                    if (refresh) {
                        cb.onRefresh(code, subjects, items, next, got.size(), total);
                    } else {
                        cb.onLoad8(code, subjects, items, next, got.size(), total);
                    }
                }
            }
        });
    }

    // ---- subscribes

    public static void refreshMySubscribes(ZYJData.SubscribeList list, DataListCallback cb, ItemClickListener l, int mode) {
        // mine selects the user's own subscriptions.
        subscribePage(list, true, true, 0, cb, l, mode);
    }

    /** All columns on offer (the others: the user's own). */
    public static void refreshSubscribes(ZYJData.SubscribeList list, DataListCallback cb, ItemClickListener l, int mode) {
        // mine false selects the list on offer.
        subscribePage(list, false, true, 0, cb, l, mode);
    }

    public static void loadMySubscribes(ZYJData.SubscribeList list, DataListCallback cb, int page, ItemClickListener l, int mode) {
        // Loads the user's own subscriptions; this form takes the callback before the page.
        subscribePage(list, true, false, page, cb, l, mode);
    }

    public static void loadMySubscribes(ZYJData.SubscribeList list, int page, DataListCallback cb, ItemClickListener l, int mode) {
        // The same as the form above, with the page before the callback.
        subscribePage(list, true, false, page, cb, l, mode);
    }

    public static void loadSubscribePage(ZYJData.SubscribeList list, DataListCallback cb, int page, ItemClickListener l, int mode) {
        // Loads the list on offer.
        subscribePage(list, false, false, page, cb, l, mode);
    }

    private static void subscribePage(final ZYJData.SubscribeList list, boolean mine, final boolean refresh, final int page, final DataListCallback cb,
                                      final ItemClickListener l, final int mode) {
        // The command and the request type follow mine; no filters are sent, so only the page
        // fields are set.
        requestPage(mine ? ECmd.Cmd_CSGetMySubscribes : ECmd.Cmd_CSGetSubscribeList, mine ? KModelSubscribe.CSGetMySubscribes.newBuilder()
                : KModelSubscribe.CSGetSubscribeList.newBuilder(), refresh ? 0 : page, null, new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelSubscribe.KSubscribe> got = new ArrayList<KModelSubscribe.KSubscribe>();
                for (Object v : values) {
                    // Each value is cast to KSubscribe, so the answer's first repeated field must
                    // hold subscriptions.
                    got.add((KModelSubscribe.KSubscribe) v);
                }
                if (refresh && code == 0) {
                    list.clear();
                }
                list.addAllToTail(got);
                ArrayList<NewTopicItemModel> items = new ArrayList<NewTopicItemModel>();
                for (KModelSubscribe.KSubscribe subscribe : list.getList22()) {
                    // Every row gets the caller's mode and no view listener.
                    NewTopicItemModel item = new NewTopicItemModel(subscribe, null, mode);
                    item.setRenderer(l);
                    items.add(item);
                }
                // The same next-page rule as the other page methods.
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onRefresh(code, list, items, next, got.size(), total);
                } else {
                    cb.onLoad5(code, list, items, next, got.size(), total);
                }
            }
        });
    }

    // ---- terms

    public static ArrayList<TermItemModel> buildTermItems(ZYJData.TermList terms, int type, ItemClickListener l,
                                                          NTColumnContentItemView.TermClickListener termListener, AudioPlayService service) {
        // A null list gives no rows; each term row shares the type, the term listener and the play
        // service.
        ArrayList<TermItemModel> items = new ArrayList<TermItemModel>();
        if (terms == null) {
            return items;
        }
        for (KModelSubscribe.KTerm term : terms.getList25()) {
            TermItemModel item = new TermItemModel(term, type, termListener, service);
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static void refreshTerms(ZYJData.TermList terms, KModelSubscribe.ESortType sort, int type, String subscribeId, boolean mine,
                                    TermListCallback cb, ItemClickListener l, NTColumnContentItemView.TermClickListener tl, AudioPlayService service) {
        // Refreshes the terms of one subscription.
        termPage(terms, sort, type, subscribeId, true, 0, cb, l, tl, service);
    }

    public static void loadTerms(ZYJData.TermList terms, KModelSubscribe.ESortType sort, int type, int page, String subscribeId, boolean mine,
                                 TermListCallback cb, ItemClickListener l, NTColumnContentItemView.TermClickListener tl, AudioPlayService service) {
        // Loads a further page of the same terms.
        termPage(terms, sort, type, subscribeId, false, page, cb, l, tl, service);
    }

    private static void termPage(final ZYJData.TermList terms, KModelSubscribe.ESortType sort, final int type, String subscribeId,
                                 final boolean refresh, final int page, final TermListCallback cb, final ItemClickListener l,
                                 final NTColumnContentItemView.TermClickListener tl, final AudioPlayService service) {
        // The sort enum goes by type, and the subscription id by the field name "subscribeId".
        requestPage(ECmd.Cmd_CSGetTermList, KModelSubscribe.CSGetTermList.newBuilder(), refresh ? 0 : page,
                filters("sortType", sort, "subscribeId", subscribeId), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelSubscribe.KTerm> got = new ArrayList<KModelSubscribe.KTerm>();
                for (Object v : values) {
                    // Each value is cast to KTerm, so the answer's first repeated field must hold
                    // terms.
                    got.add((KModelSubscribe.KTerm) v);
                }
                if (refresh && code == 0) {
                    terms.clear();
                }
                terms.addAllToTail(got);
                // Rows are rebuilt for the whole list with the same type, listeners and service.
                ArrayList<TermItemModel> items = buildTermItems(terms, type, l, tl, service);
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onRefresh(code, terms, items, next, got.size(), total);
                } else {
                    cb.onLoad13(code, terms, items, next, got.size(), total);
                }
            }
        });
    }

    // ---- teams

    public static ArrayList<TeamItemView> buildTeamItems(ZYJData.TeamList teams, NTTeamItemView.TeamClickListener teamListener, ItemClickListener l, int type) {
        // One row per team, in list order, each with the given listener and type.
        ArrayList<TeamItemView> items = new ArrayList<TeamItemView>();
        if (teams == null) {
            return items;
        }
        List<KModelTeam.KTeam> list = teams.getList23();
        for (int i = 0; i < list.size(); i++) {
            TeamItemView item = new TeamItemView(list.get(i), teamListener, type);
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static void refreshTeams(int type, String key, ZYJData.TeamList teams, TeamListCallback cb, ItemClickListener l, int itemType) {
        // Refresh and search both send the key as the search filter; a null key is skipped.
        teamPage(type, key, teams, true, 0, cb, l);
    }

    public static void loadTeams(int type, String key, ZYJData.TeamList teams, TeamListCallback cb, ItemClickListener l, int page, int itemType) {
        // The load form of the same team request.
        teamPage(type, key, teams, false, page, cb, l);
    }

    public static void searchTeams(int type, String key, ZYJData.TeamList teams, TeamListCallback cb, ItemClickListener l, int itemType) {
        // Another name for the refresh form.
        teamPage(type, key, teams, true, 0, cb, l);
    }

    public static void loadMoreTeams(int type, String key, ZYJData.TeamList teams, TeamListCallback cb, ItemClickListener l, int page, int itemType) {
        // Another name for the load form.
        teamPage(type, key, teams, false, page, cb, l);
    }

    private static void teamPage(int type, String key, final ZYJData.TeamList teams, final boolean refresh, final int page,
                                 final TeamListCallback cb, final ItemClickListener l) {
        // type: 1002 the teams joined, 1001 and 1003 those followed (as TestPage numbers them), 0 a
        // search, any other a team type's key
        boolean mine = type >= 1001 && type <= 1003;
        // Example: type 1002 gives ETLP_Join with teamType 0, type 1001 gives ETLP_Follow with
        // teamType 0, and type 5 gives ETLP_Follow with teamType 5.
        requestPage(ECmd.Cmd_CSGetTeams, KModelTeam.CSGetTeams.newBuilder(), refresh ? 0 : page, filters("search", key,
                "type", type == 1002 ? KModelTeam.ETeamListType.ETLP_Join : KModelTeam.ETeamListType.ETLP_Follow,
                "teamType", mine ? 0 : type), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelTeam.KTeam> got = new ArrayList<KModelTeam.KTeam>();
                for (Object v : values) {
                    got.add((KModelTeam.KTeam) v);
                }
                if (refresh && code == 0) {
                    teams.clear();
                }
                teams.addAllToTail(got);
                // The rows get no team listener and type 0.
                ArrayList<TeamItemView> items = buildTeamItems(teams, null, l, 0);
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    // The next page index goes in the nextOffset slot and the total in the total
                    // slot.
                    cb.onRefresh(code, teams, items, next, total, PAGE_SIZE);
                } else {
                    cb.onLoadMore(code, teams, items, next, total, PAGE_SIZE);
                }
            }
        });
    }

    // ---- users (fans, friends, search)

    public static void refreshFans(String userName, ZYJData.UserIdList users, int type, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        // Followers of the user named.
        userPage(ECmd.Cmd_CSGetFollowerList, KModelMy.CSGetFollowerList.newBuilder(), filters("userName", userName), users, true, 0, cb, l, ul);
    }

    public static void loadFans(String userName, ZYJData.UserIdList users, int page, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        userPage(ECmd.Cmd_CSGetFollowerList, KModelMy.CSGetFollowerList.newBuilder(), filters("userName", userName), users, false, page, cb, l, ul);
    }

    public static void refreshFriends(String userName, String key, ZYJData.UserIdList users, int type, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        // Friends of the user, narrowed by the search key when one is given.
        userPage(ECmd.Cmd_CSGetFriendList, KModelMy.CSGetFriendList.newBuilder(), filters("userName", userName, "search", key), users, true, 0, cb, l, ul);
    }

    public static void loadFriends(String userName, String key, ZYJData.UserIdList users, int page, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        userPage(ECmd.Cmd_CSGetFriendList, KModelMy.CSGetFriendList.newBuilder(), filters("userName", userName, "search", key), users, false, page, cb, l, ul);
    }

    public static void searchUsers(String key, ZYJData.UserIdList users, int type, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        // A card search by keyword.
        userPage(ECmd.Cmd_CSSearchCard, KModelCard.CSSearchCard.newBuilder(), filters("search", key), users, true, 0, cb, l, ul);
    }

    public static void loadMoreUsers(String key, ZYJData.UserIdList users, int page, AListCallback cb, ItemClickListener l, NTCardInfoItemView.UserClickListener ul) {
        userPage(ECmd.Cmd_CSSearchCard, KModelCard.CSSearchCard.newBuilder(), filters("search", key), users, false, page, cb, l, ul);
    }

    /** The users who follow a prescription. */
    public static void refreshRecipelFollowers(String recipelId, ZYJData.UserIdList users, int type, AListCallback cb, ItemClickListener l) {
        // These rows get no user listener.
        userPage(ECmd.Cmd_CSGetRecipelBookFollowedList, KModelRecipel.CSGetRecipelBookFollowedList.newBuilder(), filters("recipelId", recipelId), users, true, 0, cb, l, null);
    }

    public static void loadRecipelFollowers(String recipelId, ZYJData.UserIdList users, int page, AListCallback cb, ItemClickListener l) {
        userPage(ECmd.Cmd_CSGetRecipelBookFollowedList, KModelRecipel.CSGetRecipelBookFollowedList.newBuilder(), filters("recipelId", recipelId), users, false, page, cb, l, null);
    }

    private static void userPage(ECmd cmd, Message.Builder request, Object[] filters, final ZYJData.UserIdList users,
                                 final boolean refresh, final int page, final AListCallback cb,
                                 final ItemClickListener l, final NTCardInfoItemView.UserClickListener ul) {
        requestPage(cmd, request, refresh ? 0 : page, filters, new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<cyviro.core.KRegist.KUserId> got = new ArrayList<cyviro.core.KRegist.KUserId>();
                for (Object v : values) {
                    // Values that are not KUserId are dropped.
                    if (v instanceof cyviro.core.KRegist.KUserId) {
                        got.add((cyviro.core.KRegist.KUserId) v);
                    }
                }
                if (refresh && code == 0) {
                    users.clear();
                }
                users.addAllToTail(got);
                ArrayList<CardInfoItemModel> items = new ArrayList<CardInfoItemModel>();
                for (cyviro.core.KRegist.KUserId userId : users.getList2()) {
                    // Every row uses TYPE_THREE and passes true.
                    CardInfoItemModel item = new CardInfoItemModel(userId, ul, CardInfoItemModel.TYPE_THREE, true);
                    item.setRenderer(l);
                    items.add(item);
                }
                // The same next-page rule as the other page methods.
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onFansRefreshed(code, users, items, next, got.size(), PAGE_SIZE);
                } else {
                    cb.onFansLoaded(code, users, items, next, got.size(), PAGE_SIZE);
                }
            }
        });
    }

    // ---- prescription records

    /** The record rows with the listener for their long clicks and actions. */
    public static ArrayList<RecordItem> buildRecipelRecordList(ZYJData.RecipelRecordList records, ItemClickListener l,
                                                               ItemListener listener,
                                                               NTRecipelRecordItemView2.RecordActionListener recordListener, int tab) {
        // Rows are built without an action listener; each one is then given the caller's
        // ItemListener.
        ArrayList<RecordItem> items = buildRecipelRecordItems(records, l, null, recordListener, tab);
        for (RecordItem item : items) {
            item.setListener(listener);
        }
        return items;
    }

    public static ArrayList<RecordItem> buildRecipelRecordItems(ZYJData.RecipelRecordList records, ItemClickListener l,
                                                                ItemActionListener actionListener,
                                                                NTRecipelRecordItemView2.RecordActionListener recordListener, int tab) {
        ArrayList<RecordItem> items = new ArrayList<RecordItem>();
        if (records == null) {
            return items;
        }
        // One row per record, in list order.
        for (KModelRecipel.KRecipelRecord record : records.getList18()) {
            RecordItem item = new RecordItem(record, recordListener, false, 40, 0);
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static void refreshRecipelRecords(ZYJData.RecipelRecordList records, KModelRecipel.EBuyCategory category,
                                             KModelRecipel.ERecipelRecordListType type, RecordListCallback cb, ItemClickListener l,
                                             ItemActionListener actionListener, NTRecipelRecordItemView2.RecordActionListener recordListener,
                                             int tab, String search) {
        // Refreshes the record list with the category, type and search filters.
        recordPage(records, category, type, true, 0, cb, l, actionListener, recordListener, tab, search);
    }

    public static void loadRecipelRecords(ZYJData.RecipelRecordList records, KModelRecipel.EBuyCategory category,
                                          KModelRecipel.ERecipelRecordListType type, int page, RecordListCallback cb, ItemClickListener l,
                                          ItemActionListener actionListener, NTRecipelRecordItemView2.RecordActionListener recordListener,
                                          int tab, String search) {
        // The load form of the same request.
        recordPage(records, category, type, false, page, cb, l, actionListener, recordListener, tab, search);
    }

    private static void recordPage(final ZYJData.RecipelRecordList records, KModelRecipel.EBuyCategory category,
                                   KModelRecipel.ERecipelRecordListType type, final boolean refresh, final int page,
                                   final RecordListCallback cb, final ItemClickListener l, final ItemActionListener actionListener,
                                   final NTRecipelRecordItemView2.RecordActionListener recordListener, final int tab, String search) {
        // Both enums go by type, and search by name; a null search is skipped.
        requestPage(ECmd.Cmd_CSGetRecipelRecordList, KModelRecipel.CSGetRecipelRecordList.newBuilder(), refresh ? 0 : page,
                filters("category", category, "type", type, "search", search), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelRecipel.KRecipelRecord> got = new ArrayList<KModelRecipel.KRecipelRecord>();
                for (Object v : values) {
                    // Each value is cast to KRecipelRecord, so the answer's first repeated field
                    // must hold records.
                    got.add((KModelRecipel.KRecipelRecord) v);
                }
                if (refresh && code == 0) {
                    records.clear();
                }
                records.addAllToTail(got);
                ArrayList<RecordItem> items = buildRecipelRecordItems(records, l, actionListener, recordListener, tab);
                int next = code == 0 ? (refresh ? 1 : page + 1) : page;
                // A full page of 20 records counts as a sign that more may follow.
                boolean more = got.size() >= PAGE_SIZE;
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onRecipelRefreshed(code, records, items, next, PAGE_SIZE, more);
                } else {
                    cb.onRecipelLoaded(code, records, items, next, PAGE_SIZE, more);
                }
            }
        });
    }

    // ---- comments

    public static ArrayList<CommentItemModel> buildCommentItems(ZYJData.CommentList comments, NTCommentView.CommentClickListener commentListener,
                                                                ItemClickListener l, boolean checkable) {
        // One row per comment, each with type 0 and the same checkable flag.
        ArrayList<CommentItemModel> items = new ArrayList<CommentItemModel>();
        if (comments == null) {
            return items;
        }
        for (KModelCell.KComment comment : comments.getList7()) {
            CommentItemModel item = new CommentItemModel(comment, 0, commentListener, checkable);
            item.setRenderer(l);
            items.add(item);
        }
        return items;
    }

    public static void refreshComments(String topicId, ZYJData.CommentList comments, boolean byTime, ArrayResultCallback cb,
                                       NTCommentView.CommentClickListener commentListener, ItemClickListener l, boolean checkable) {
        // Always page 0, with no limit.
        commentPage(topicId, comments, true, 0, cb, commentListener, l, checkable);
    }

    public static void loadComments(String topicId, ZYJData.CommentList comments, ArrayResultCallback cb,
                                    NTCommentView.CommentClickListener commentListener, ItemClickListener l, boolean checkable) {
        // A load: the page comes from the comments already held, and there is no limit.
        commentPage(topicId, comments, false, 0, cb, commentListener, l, checkable);
    }

    /** Shows only the first count comments (the preview under a topic), as a refresh. */
    public static void loadComments(int count, String topicId, ZYJData.CommentList comments, boolean byTime, ArrayResultCallback cb,
                                    NTCommentView.CommentClickListener commentListener, ItemClickListener l, boolean checkable) {
        // A refresh that keeps only the first count comments of page 0.
        commentPage(topicId, comments, true, count, cb, commentListener, l, checkable);
    }

    /** Adds the comments posted since those already loaded after them, as loadComments does. */
    public static void updateComments(String topicId, ZYJData.CommentList comments, ArrayResultCallback cb,
                                      NTCommentView.CommentClickListener commentListener, ItemClickListener l, boolean checkable) {
        // The same call as loadComments.
        loadComments(topicId, comments, cb, commentListener, l, checkable);
    }

    /** Sets the list's pull-to-refresh to reload the comments, and loads them now. */
    public static void bindCommentList(NTRefreshListView listView, String topicId, ZYJData.CommentList comments, ArrayResultCallback cb,
                                       NTCommentView.CommentClickListener commentListener, ItemClickListener l,
                                       NTRefreshListView.OnRefreshListener refreshListener, boolean checkable) {
        // The refresh listener is set only when both the view and the listener are given; the
        // comments load either way.
        if (listView != null && refreshListener != null) {
            listView.setOnRefreshListener(refreshListener, false);
        }
        refreshComments(topicId, comments, false, cb, commentListener, l, checkable);
    }

    private static void commentPage(String topicId, final ZYJData.CommentList comments, final boolean refresh,
                                    final int limit, final ArrayResultCallback cb,
                                    final NTCommentView.CommentClickListener commentListener, final ItemClickListener l, final boolean checkable) {
        // Example: 45 comments held ask for page 2 (45 / 20), so the partly filled page is asked
        // for again.
        int page = refresh ? 0 : comments.getList7().size() / PAGE_SIZE;
        requestPage(ECmd.Cmd_CSFetchComment, KModelCell.CSFetchComment.newBuilder(), page, filters("topicId", topicId), new PageHandler() {
            @Override
            public void onPage(int code, List<Object> values, int total) {
                List<KModelCell.KComment> got = new ArrayList<KModelCell.KComment>();
                for (Object v : values) {
                    got.add((KModelCell.KComment) v);
                }
                if (refresh && code == 0) {
                    comments.clear();
                }
                // Example: a limit of 3 with 20 comments received keeps 3; a limit of 0 keeps all
                // of them.
                comments.addAllToTail(limit > 0 && got.size() > limit ? got.subList(0, limit) : got);
                ArrayList<CommentItemModel> items = buildCommentItems(comments, commentListener, l, checkable);
                if (cb == null) {
                    return;
                }
                if (refresh) {
                    cb.onCompelteRefresh(items);
                } else {
                    // hasMore is true for a full page of 20, and count is the comments received,
                    // even though only rows are passed on a refresh.
                    cb.onCompelteLoad(items, got.size() >= PAGE_SIZE, got.size());
                }
            }
        });
    }
}
