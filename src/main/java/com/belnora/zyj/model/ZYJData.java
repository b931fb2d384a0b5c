/*
 * Keeps the app's in-memory model. It has wrapper items that decode a protobuf payload chosen by a
 * type tag, and many list holders that each keep one record kind in an ArrayList guarded by a
 * private lock. Most holders find an entry by a key field of the record. Their insert step either
 * overwrites a match in place or adds a new record at the head or the tail, so reloading the same
 * records updates them instead of repeating them. Readers get either the live list through getList
 * or a reversed shallow copy through getReverseList. MediaInfo and ShareData are plain value
 * holders, and the outer instance comes from a lazily initialized holder class.
 */
package com.belnora.zyj.model;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.dao.ChatDao.ChatItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import cyviro.core.KCore.KFileUrl;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelCell.ECellType;
import cyviro.model.KModelCell.ENtType;
import cyviro.model.KModelCell.KCard;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KComment;
import cyviro.model.KModelCell.KConsilia;
import cyviro.model.KModelCell.KConsult;
import cyviro.model.KModelCell.KNote;
import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.KNtCommon;
import cyviro.model.KModelCell.KNtFollower;
import cyviro.model.KModelCell.KNtItem;
import cyviro.model.KModelCell.KNtTopic;
import cyviro.model.KModelCell.KPatient;
import cyviro.model.KModelCell.KQaAskDetail;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCell.KTopicBody;
import cyviro.model.KModelCoupon.KCoupon;
import cyviro.model.KModelCoupon.KUserCoupon;
import cyviro.model.KModelPoint.KPoint;
import cyviro.model.KModelRecipel.KBook;
import cyviro.model.KModelRecipel.KDrugItem;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelTopic.KRewarder;
import cyviro.model.KModelTopic.KSubject;

import unnamed.PbUtil;
import unnamed.Logger;

public class ZYJData {
    /**
     * Log tag used by every nested class that does not declare its own; ResourceList, CommentList
     * and TermCommentList hide it with their own TAG, so their log lines carry a different tag.
     */
    private static final String TAG = "ZYJEngine";

    /**
     * Returns the single ZYJData held by SingletonHolder; the first call makes the JVM initialize
     * the holder class, which creates the instance once.
     */
    public static ZYJData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 朋友圈
     */
    public static class CellItem {
        /**
         * Tags which constructor built the item: TYPE_CELL means cell and its decoded fields are
         * set, TYPE_TOPIC means topic and its decoded fields are set, and the other group stays
         * null.
         */
        public final static int TYPE_CELL = 1, TYPE_TOPIC = 2;

        /**
         * Both constructors assign type explicitly, so this initializer only matters if another
         * constructor is added.
         */
        public int type = TYPE_CELL;
        public KCell cell;
        public KTopic topic;

        /**
         * Starts as EET_Note and is never changed by the topic constructor, so a topic-built item
         * also reports EET_Note here; readers must check type before trusting cellType.
         */
        public ECellType cellType = ECellType.EET_Note;
        public KNote note; // 想法
        public KCard card; // 名片
        public KConsilia consilia; // 会诊
        public KConsult consult; // 邀请会诊

        /**
         * Filled only by the topic constructor, and only for the two topic types it decodes; a
         * cell-built item leaves both null.
         */
        public KTopicBody topicBody;
        public KQaAskDetail qaAskDetail;

        /**
         * Stores the cell, copies its type, then decodes cell.getData() into the one field
         * matching that type, e.g. EET_Card fills card and leaves note, consilia and consult null.
         * Any other cell type falls to default and only the raw cell is kept, so callers must
         * null-check the decoded field they read.
         */
        public CellItem(KCell cell) {
            type = TYPE_CELL;
            this.cell = cell;
            cellType = cell.getCellType();
            switch (cellType) {
                case EET_Note:
                    note = PbUtil.parseNote(cell.getData());
                    break;
                case EET_Card:
                    card = PbUtil.parseCard(cell.getData());
                    break;
                case EET_Consilia:
                    consilia = PbUtil.parseConsilia(cell.getData());
                    break;
                case EET_Consult:
                    consult = PbUtil.parseConsult(cell.getData());
                    break;
                default:
                    break;
            }
        }

        /**
         * Stores the topic and decodes topic.getData() by topic type: ETT_TopicBody fills
         * topicBody, ETT_Qa_Ask fills qaAskDetail, and any other type keeps only the raw topic.
         * cell stays null here, so a reader branching on cellType alone would see a note with no
         * note payload.
         */
        public CellItem(KTopic topic) {
            type = TYPE_TOPIC;
            this.topic = topic;
            switch (topic.getTopicType()) {
                case ETT_TopicBody:
                    topicBody = PbUtil.parseTopicBody(topic.getData());
                    break;
                case ETT_Qa_Ask:
                    qaAskDetail = PbUtil.parseQaAskDetail(topic.getData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 消息
     */
    public static class NotificationItem {
        /**
         * At most one of the four payload fields below is set, chosen by the notification type;
         * the others stay null.
         */
        public KNotification notification;
        public KNtTopic topic;
        public KNtItem item;
        public KNtCommon common;
        public KNtFollower follower;

        /**
         * Defaults to false, but the constructor always overwrites it with its argument.
         */
        public boolean read = false;

        /**
         * Keeps the raw notification and decodes its data by ntType. Example: an ENT_Like
         * notification goes through the first branch into topic, an ENT_Wallet one through the
         * third branch into common, and an ENT_Chat one reaches the final switch and sets nothing.
         */
        public NotificationItem(KNotification notification, boolean read) {
            this.notification = notification;
            // ENT_TOPIC, ENT_At and ENT_Like share the KNtTopic payload. This branch catches any
            // Exception and prints its stack trace, so a failed parse just leaves topic null.
            if (ENtType.ENT_TOPIC == notification.getNtType() || ENtType.ENT_At == notification.getNtType() || ENtType.ENT_Like == notification.getNtType()) {
                try {
                    topic = KNtTopic.parseFrom(notification.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ENtType.ENT_ITEM == notification.getNtType()) {
                try {
                    item = KNtItem.parseFrom(notification.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (ENtType.ENT_Assistant == notification.getNtType() || ENtType.ENT_COMMON == notification.getNtType() || ENtType.ENT_Wallet == notification.getNtType() || ENtType.ENT_Inquiry == notification.getNtType() || ENtType.ENT_Patient == notification.getNtType() || ENtType.ENT_Action == notification.getNtType()) {
                try {
                    common = KNtCommon.parseFrom(notification.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (ENtType.ENT_Follower == notification.getNtType()) {
                try {
                    follower = KNtFollower.parseFrom(notification.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else {
                // Every case here just breaks, so ENT_Chat and any type not listed above keep only
                // the raw notification with all payload fields null.
                switch (notification.getNtType()) {
                    case ENT_Chat:
                        break;
                    default:
                        break;
                }
            }
            // Assigned after decoding, so it is set even when a parse above failed.
            this.read = read;
        }
    }

    /**
     * 卡券
     */
    public static class CouponList {
        /**
         * Coupons keyed by getId(). Every mutator and the reverse copy take this lock. Java
         * monitors are reentrant, so insert and replace can call indexOf and setAt, which lock
         * again, while already holding it.
         */
        private final Object lock = new Object();
        /**
         * List order is display order; head inserts put the latest-added record at index 0.
         */
        private ArrayList<KCoupon> items = new ArrayList<>();

        /**
         * Empties the same ArrayList object rather than replacing it, so a list obtained earlier
         * from getList8 becomes empty too.
         */
        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Adds one coupon at index 0, or overwrites the existing entry with the same id where it
         * already sits.
         */
        public void addToHead8(KCoupon p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Inserts each element at index 0 in turn, so a batch ends up reversed: adding [A, B] to
         * an empty list gives [B, A]. A null list makes the for-each throw NullPointerException.
         */
        public void addAllToHead(List<KCoupon> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KCoupon p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Keeps the batch's order for new ids; ids already present are overwritten where they are
         * and do not move to the tail.
         */
        public void addAllToTail(List<KCoupon> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KCoupon p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Only overwrites an entry whose id matches; an unknown coupon is ignored, not added.
         */
        public void replace(KCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first entry with the same id; because insert overwrites matches instead of
         * adding, there is at most one unless setAt placed a duplicate.
         */
        public void remove(KCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Linear scan comparing ids, O(n) per call, so a batch insert of k records into n costs
         * about n·k comparisons. Null slots are skipped, and p must be non-null because getId() is
         * called on it. Returns -1 for an empty list or no match.
         */
        private int indexOf(KCoupon p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KCoupon temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert step. Example: items [A(id 1), B(id 2)] and insert(true, B2(id 2)) gives [A, B2];
         * the match stays at index 1 even though head was requested. Only a new id goes to index 0
         * or the end.
         */
        private void insert(boolean head, KCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Overwrites by position without checking the key; index must be in 0..size-1 or
         * ArrayList.set throws IndexOutOfBoundsException.
         */
        public void setAt(int index, KCoupon p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the backing list itself, not a copy, and without taking the lock; later clears,
         * inserts and removes show through it.
         */
        public ArrayList<KCoupon> getList8() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * ArrayList.clone makes a shallow copy under the lock, and only that copy is reversed, so
         * items keeps its order and both lists share the same coupon objects. Example: [C, B, A]
         * comes back as [A, B, C].
         */
        public ArrayList<KCoupon> getReverseList8() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KCoupon> newItems = (ArrayList<KCoupon>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 用户卡券
     */
    public static class UserCouponList {
        /**
         * User coupons keyed by getCode() instead of an id; otherwise the same upsert rules as
         * CouponList.
         */
        private final Object lock = new Object();
        private ArrayList<KUserCoupon> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Puts one new code at index 0, or overwrites an existing entry with the same code at its
         * current position.
         */
        public void addToHead4(KUserCoupon p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each element goes to index 0 in turn, so [X, Y] is stored as [Y, X]; the list argument
         * must be non-null.
         */
        public void addAllToHead(List<KUserCoupon> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KUserCoupon p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        public void addAllToTail(List<KUserCoupon> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KUserCoupon p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites only an entry with the same code; an unknown code is ignored.
         */
        public void replace(KUserCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KUserCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * p must be non-null and have a code, because getCode().equals is called on it; stored
         * null entries are skipped.
         */
        private int indexOf(KUserCoupon p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KUserCoupon temp = items.get(i);
                    if (temp != null) {
                        if (p.getCode().equals(temp.getCode())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Example: with [U1(code a), U2(code b)], insert(false, U3(code a)) overwrites index 0 and
         * gives [U3, U2]; no element is appended.
         */
        private void insert(boolean head, KUserCoupon p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KUserCoupon p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Same live list, read without the lock.
         */
        public ArrayList<KUserCoupon> getList4() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy taken under the lock; the stored order is unchanged.
         */
        public ArrayList<KUserCoupon> getReverseList4() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KUserCoupon> newItems = (ArrayList<KUserCoupon>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 积分列表
     */
    public static class PointList {
        /**
         * Point records keyed by getPointId(); PointTimestampList holds the same record type under
         * a different key.
         */
        private final Object lock = new Object();
        private ArrayList<KPoint> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one point at the head by point id.
         */
        public void addToHead14(KPoint p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Inserts the batch one by one at index 0, reversing it; e.g. a page [P1, P2, P3] lands as
         * [P3, P2, P1]. A null list throws.
         */
        public void addAllToHead(List<KPoint> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KPoint p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Adds new point ids at the end in batch order; known ids are overwritten in place.
         */
        public void addAllToTail(List<KPoint> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KPoint p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites a matching point id and ignores an absent one.
         */
        public void replace(KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Compares getPointId() with equals, so p's id must be non-null; returns -1 when nothing
         * matches.
         */
        private int indexOf(KPoint p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KPoint temp = items.get(i);
                    if (temp != null) {
                        if (p.getPointId().equals(temp.getPointId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Matching id: overwrite at its index; no match: add at head or tail as asked.
         */
        private void insert(boolean head, KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KPoint p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live backing list without locking.
         */
        public ArrayList<KPoint> getList14() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Copy under the lock, then reverse only the copy.
         */
        public ArrayList<KPoint> getReverseList14() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KPoint> newItems = (ArrayList<KPoint>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 积分时间轴
     */
    public static class PointTimestampList {
        /**
         * Points keyed by getTimestamp() compared with ==, so two different points that share a
         * timestamp count as the same entry.
         */
        private final Object lock = new Object();
        private ArrayList<KPoint> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one point at the head, matched by timestamp.
         */
        public void addToHead15(KPoint p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Head insert per element, so the batch order is reversed in the list.
         */
        public void addAllToHead(List<KPoint> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KPoint p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail insert per element in batch order; a point whose timestamp is already present
         * overwrites that entry instead of being added.
         */
        public void addAllToTail(List<KPoint> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KPoint p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        public void replace(KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Numeric == comparison, so no null check on the key is needed, but p itself must be
         * non-null.
         */
        private int indexOf(KPoint p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KPoint temp = items.get(i);
                    if (temp != null) {
                        if (p.getTimestamp() == temp.getTimestamp()) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Example: items [P(ts 100)], insert(false, Q(ts 100)) gives [Q], not [P, Q]; a point with
         * ts 200 would be appended.
         */
        private void insert(boolean head, KPoint p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KPoint p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list, no lock and no copy.
         */
        public ArrayList<KPoint> getList15() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy; elements are shared with items.
         */
        public ArrayList<KPoint> getReverseList15() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KPoint> newItems = (ArrayList<KPoint>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 会话
     */
    public static class ChatItemList {
        /**
         * Chat items keyed by their messageId field, read directly rather than through a getter.
         */
        private final Object lock = new Object();
        private ArrayList<ChatItem> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one chat item at the head; unlike addToTail2 it has no null check, so a null
         * item throws inside indexOf.
         */
        public void addToHead6(ChatItem p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Iterates the batch forward and inserts each at index 0, so [m1, m2] becomes [m2, m1] on
         * an empty list.
         */
        public void addAllToHead(List<ChatItem> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (ChatItem p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Keeps batch order; a messageId already present is overwritten in place.
         */
        public void addAllToTail(List<ChatItem> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (ChatItem p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Returns quietly for a null item, then upserts it at the tail; the log lines here do not
         * include the size.
         */
        public void addToTail2(ChatItem chatItem) {
            if (chatItem == null) {
                return;
            }
            Logger.d(TAG, "addToTail()");
            synchronized (lock) {
                insert(false, chatItem);
            }
            Logger.d(TAG, "addToTail() end");
        }

        /**
         * Overwrites the entry with the same messageId; absent items are ignored.
         */
        public void replace(ChatItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first entry whose messageId equals p's.
         */
        public void remove(ChatItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * p.messageId must be non-null, since equals is called on it; stored null items are
         * skipped.
         */
        private int indexOf(ChatItem p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ChatItem temp = items.get(i);
                    if (temp != null) {
                        if (p.messageId.equals(temp.messageId)) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Overwrites by position with no key check; index must be within 0..size-1.
         */
        public void setAt(int index, ChatItem p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Same upsert rule as the other lists: a match keeps its position, a new messageId goes to
         * the chosen end.
         */
        private void insert(boolean head, ChatItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Returns the backing list directly without the lock.
         */
        public ArrayList<ChatItem> getList6() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy under the lock, reversed; items keeps its order.
         */
        public ArrayList<ChatItem> getReverseList6() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<ChatItem> newItems = (ArrayList<ChatItem>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 我的药方
     */
    public static class RecipelList {
        /**
         * Recipes keyed by getId().
         */
        private final Object lock = new Object();
        private ArrayList<KRecipel> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one recipe at index 0.
         */
        public void addToHead10(KRecipel p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Reverses batch order on the way in, since each element goes to index 0; a null list
         * throws.
         */
        public void addAllToHead(List<KRecipel> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KRecipel p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * New ids are appended in batch order; known ids keep their slot and get the new value.
         */
        public void addAllToTail(List<KRecipel> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KRecipel p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        public void replace(KRecipel p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first recipe with an equal id; an absent one is ignored.
         */
        public void remove(KRecipel p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Linear id scan; -1 for no match, p must be non-null.
         */
        private int indexOf(KRecipel p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KRecipel temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert: existing id overwritten where it is, otherwise added at head or tail.
         */
        private void insert(boolean head, KRecipel p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KRecipel p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live backing list, read without locking.
         */
        public ArrayList<KRecipel> getList10() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed copy; the stored list is left as it was.
         */
        public ArrayList<KRecipel> getReverseList10() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KRecipel> newItems = (ArrayList<KRecipel>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 选材列表
     */
    public static class DrugItemList {
        /**
         * Drug items keyed by the id of their nested drug, getDrug().getId(), not by a field of
         * the item itself.
         */
        private final Object lock = new Object();
        private ArrayList<KDrugItem> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one drug item at the head, matched by its drug's id.
         */
        public void addToHead9(KDrugItem p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each element is inserted at index 0, so the batch ends up in reverse order.
         */
        public void addAllToHead(List<KDrugItem> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KDrugItem p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Appends new drugs in batch order; an item for a drug already listed overwrites that
         * entry in place.
         */
        public void addAllToTail(List<KDrugItem> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KDrugItem p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        public void replace(KDrugItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KDrugItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Two items that wrap the same drug id count as one entry, whatever their other fields
         * hold. Stored null items are skipped, and p must be non-null.
         */
        private int indexOf(KDrugItem p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KDrugItem temp = items.get(i);
                    if (temp != null) {
                        if (p.getDrug().getId().equals(temp.getDrug().getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Example: [D(drug 7)] plus insert(true, E(drug 7)) gives [E]; a new drug id 8 would give
         * [F, E].
         */
        private void insert(boolean head, KDrugItem p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KDrugItem p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live list without the lock.
         */
        public ArrayList<KDrugItem> getList9() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy taken under the lock, then reversed.
         */
        public ArrayList<KDrugItem> getReverseList9() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KDrugItem> newItems = (ArrayList<KDrugItem>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 药方记录
     */
    public static class RecipelRecordList {
        /**
         * Recipe records keyed by getId().
         */
        private final Object lock = new Object();
        private ArrayList<KRecipelRecord> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one record at index 0, or overwrites a record with the same id in place.
         */
        public void addToHead18(KRecipelRecord p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Head inserts in turn, reversing the batch; the argument must be non-null.
         */
        public void addAllToHead(List<KRecipelRecord> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KRecipelRecord p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail inserts in batch order with the same overwrite-on-match rule.
         */
        public void addAllToTail(List<KRecipelRecord> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KRecipelRecord p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites a record with the same id and ignores an absent one.
         */
        public void replace(KRecipelRecord p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KRecipelRecord p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Linear scan by id; -1 when no record matches.
         */
        private int indexOf(KRecipelRecord p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KRecipelRecord temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert step shared by the add methods: match → set, no match → add at the chosen end.
         */
        private void insert(boolean head, KRecipelRecord p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KRecipelRecord p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list, no copy, no lock.
         */
        public ArrayList<KRecipelRecord> getList18() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed copy; elements shared with items.
         */
        public ArrayList<KRecipelRecord> getReverseList18() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KRecipelRecord> newItems = (ArrayList<KRecipelRecord>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 药方书籍
     */
    public static class RecipelBookList {
        /**
         * Recipe books keyed by getId(); this holder has no remove method.
         */
        private final Object lock = new Object();
        private ArrayList<KRecipelBook> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one book at the head; no null check on the book.
         */
        public void addToHead16(KRecipelBook p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Returns before locking when list is null, so a null page is a no-op here; otherwise each
         * element goes to index 0 and the batch is reversed.
         */
        public void addAllToHead(List<KRecipelBook> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KRecipelBook p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list is ignored; otherwise new ids are appended in batch order and known ids are
         * overwritten in place.
         */
        public void addAllToTail(List<KRecipelBook> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KRecipelBook p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites a book with the same id; absent ones are ignored.
         */
        public void replace(KRecipelBook p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Compares getId() with equals; p must be non-null.
         */
        private int indexOf(KRecipelBook p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KRecipelBook temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Example: [B1(id x), B2(id y)] and insert(false, B3(id x)) gives [B3, B2].
         */
        private void insert(boolean head, KRecipelBook p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KRecipelBook p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the backing list itself, unlocked.
         */
        public ArrayList<KRecipelBook> getList16() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KRecipelBook> getReverseList16() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KRecipelBook> newItems = (ArrayList<KRecipelBook>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 书籍列表
     */
    public static class BookList {
        /**
         * Books keyed by getId(); like RecipelBookList, it accepts a null batch and has no remove.
         */
        private final Object lock = new Object();
        private ArrayList<KBook> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one book at index 0.
         */
        public void addToHead17(KBook p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Null list → return early; otherwise head inserts reverse the batch order.
         */
        public void addAllToHead(List<KBook> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KBook p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Null list → return early; otherwise append new ids in batch order.
         */
        public void addAllToTail(List<KBook> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KBook p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrite-only update; an unknown book is not added.
         */
        public void replace(KBook p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Linear id scan returning the first match or -1.
         */
        private int indexOf(KBook p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KBook temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Matching id keeps its index; only a new id is placed at the head or tail.
         */
        private void insert(boolean head, KBook p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KBook p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list returned without locking.
         */
        public ArrayList<KBook> getList17() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Copy under the lock, reversed.
         */
        public ArrayList<KBook> getReverseList17() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KBook> newItems = (ArrayList<KBook>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 搜索结果
     */
    public static class PoiInfoList {
        /**
         * Map search results (Baidu PoiInfo) keyed by the public uid field.
         */
        private final Object lock = new Object();
        private ArrayList<PoiInfo> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one result at the head, matched by uid.
         */
        public void addToHead13(PoiInfo p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * A null list is ignored; each result is otherwise inserted at index 0, so a result page
         * [r1, r2, r3] is stored as [r3, r2, r1].
         */
        public void addAllToHead(List<PoiInfo> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (PoiInfo p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list is ignored; new uids are appended in page order, and repeated uids overwrite
         * their entry in place.
         */
        public void addAllToTail(List<PoiInfo> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (PoiInfo p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites the result with the same uid, if any.
         */
        public void replace(PoiInfo p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * p.uid must be non-null, because equals is called on it; stored null results are skipped.
         */
        private int indexOf(PoiInfo p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    PoiInfo temp = items.get(i);
                    if (temp != null) {
                        if (p.uid.equals(temp.uid)) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert by uid: a repeated search result replaces the stored one at its position.
         */
        private void insert(boolean head, PoiInfo p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, PoiInfo p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list, read without the lock.
         */
        public ArrayList<PoiInfo> getList13() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy; the stored order stays as inserted.
         */
        public ArrayList<PoiInfo> getReverseList13() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<PoiInfo> newItems = (ArrayList<PoiInfo>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 用户ID
     */
    public static class UserIdList {
        /**
         * User ids keyed by getUserId(); indexOf is public here, so callers can look up a position
         * directly.
         */
        private final Object lock = new Object();
        private ArrayList<KUserId> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one user id at the head.
         */
        public void addToHead2(KUserId p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * A null list returns early; otherwise each entry goes to index 0, reversing the batch.
         */
        public void addAllToHead(List<KUserId> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KUserId p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list returns early; otherwise new user ids are appended in batch order.
         */
        public void addAllToTail(List<KUserId> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KUserId p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Logs the found index, -1 when absent, then overwrites only on a match.
         */
        public void replace(KUserId p) {
            synchronized (lock) {
                int index = indexOf(p);
                Logger.d(TAG, "updateCardContent()", index);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Public linear scan by user id; callers get -1 for no match, and p must be non-null.
         */
        public int indexOf(KUserId p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KUserId temp = items.get(i);
                    if (temp != null) {
                        if (p.getUserId().equals(temp.getUserId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert: a known user id is overwritten in place, a new one is added at the chosen end.
         */
        private void insert(boolean head, KUserId p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KUserId p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live backing list without locking.
         */
        public ArrayList<KUserId> getList2() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed copy; items is not reordered.
         */
        public ArrayList<KUserId> getReverseList2() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KUserId> newItems = (ArrayList<KUserId>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 朋友圈.
     */
    public static class CellList {
        /**
         * Cells keyed by getClientTimeStamp() compared with ==, so two cells created at the same
         * client timestamp collapse into one entry.
         */
        private final Object lock = new Object();
        private ArrayList<KCell> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one cell at the head, matched by client timestamp.
         */
        public void addToHead5(KCell p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * A null list returns early; head inserts reverse the batch order.
         */
        public void addAllToHead(List<KCell> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KCell p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list returns early; new client timestamps are appended in batch order.
         */
        public void addAllToTail(List<KCell> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KCell p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites the cell with the same client timestamp; absent cells are ignored.
         */
        public void replace(KCell p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Numeric key comparison; p must be non-null, and -1 means no cell with that client
         * timestamp.
         */
        private int indexOf(KCell p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KCell temp = items.get(i);
                    if (temp != null) {
                        if (p.getClientTimeStamp() == temp.getClientTimeStamp()) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Example: [C(ts 5)] and insert(true, D(ts 5)) gives [D]; D(ts 6) would give [D, C].
         */
        private void insert(boolean head, KCell p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KCell p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live list without locking.
         */
        public ArrayList<KCell> getList5() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KCell> getReverseList5() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KCell> newItems = (ArrayList<KCell>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 话题.
     */
    public static class TopicList {
        /**
         * Topics keyed by getTimeStamp() with ==. insert refuses to overwrite a match with a
         * non-positive timestamp, and setTopics replaces the whole contents.
         */
        private final Object lock = new Object();
        private ArrayList<KTopic> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one topic at the head.
         */
        public void addToHead3(KTopic p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Forward iteration with head inserts reverses the batch; a null list throws.
         */
        public void addAllToHead(List<KTopic> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KTopic p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Walks the batch from last to first, inserting each at index 0, so the batch keeps its
         * own order at the head: [T1, T2] on [X] gives [T1, T2, X]. A null list returns early.
         */
        public void addAllToHead2(List<KTopic> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    KTopic p = list.get(i);
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail inserts in batch order; a null list throws.
         */
        public void addAllToTail(List<KTopic> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KTopic p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites by position directly, so unlike insert it does not check for a non-positive
         * timestamp.
         */
        public void replace(KTopic p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first topic with the same timestamp and logs whether one was found.
         */
        public void remove(KTopic p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    Logger.d(TAG, "removeCell() 存在");
                    items.remove(index);
                } else {
                    Logger.d(TAG, "removeCell() 不存在");
                }
            }
        }

        /**
         * Matches on timestamp only; p must be non-null, and -1 means no topic shares that
         * timestamp.
         */
        private int indexOf(KTopic p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KTopic temp = items.get(i);
                    if (temp != null) {
                        if (p.getTimeStamp() == temp.getTimeStamp()) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * A topic with a new timestamp is always added, whatever its value. On a match, it
         * overwrites only when its timestamp is positive. Example: with [A(ts 0)], inserting B(ts
         * 0) matches index 0 and returns, leaving [A]; inserting C(ts 9) that matches a stored ts
         * 9 overwrites it.
         */
        private void insert(boolean head, KTopic p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    if (p.getTimeStamp() <= 0)
                        return;
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Writes by position with no key or timestamp check; index must be within 0..size-1.
         */
        public void setAt(int index, KTopic p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /** Replaces the topics with those of list, in its order. */
        public void setTopics(List<KTopic> list) {
            // Clearing and adding under the lock means another locked operation never sees a
            // half-filled list; no dedupe is applied, so repeated timestamps in list are kept as
            // given.
            synchronized (lock) {
                items.clear();
                items.addAll(list);
            }
        }

        /**
         * Live backing list, unlocked.
         */
        public ArrayList<KTopic> getList3() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy reversed; items keeps its order.
         */
        public ArrayList<KTopic> getReverseList3() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KTopic> newItems = (ArrayList<KTopic>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 消息.
     */
    public static class NotificationList {
        /**
         * Notifications keyed by getId(); insert refuses to overwrite a match when the new
         * timestamp is negative.
         */
        private final Object lock = new Object();
        private ArrayList<KNotification> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one notification at the head.
         */
        public void addToHead11(KNotification p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each notification goes to index 0 in turn, so the batch is stored reversed; a null list
         * throws.
         */
        public void addAllToHead(List<KNotification> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KNotification p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Appends new ids in batch order; matches are overwritten in place when allowed.
         */
        public void addAllToTail(List<KNotification> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KNotification p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites by position without the timestamp check that insert applies.
         */
        public void replace(KNotification p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Linear scan by id; p must be non-null.
         */
        private int indexOf(KNotification p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KNotification temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * A new id is always added. A match is overwritten unless p's timestamp is below zero, so
         * zero is accepted here, while TopicList rejects it. Example: a stored N(id 3) and insert
         * of N2(id 3, ts -1) leaves N in place.
         */
        private void insert(boolean head, KNotification p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    if (p.getTimeStamp() < 0)
                        return;
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KNotification p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live list without the lock.
         */
        public ArrayList<KNotification> getList11() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KNotification> getReverseList11() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KNotification> newItems = (ArrayList<KNotification>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    public static class ResourceList {
        /**
         * Own tag, so this class logs under ResourceList rather than the outer tag.
         */
        private static final String TAG = "ResourceList";
        /**
         * Resources are keyed by the pair of client timestamp and type; unlike most holders here,
         * the single-item and batch adds ignore a null argument.
         */
        private final Object lock = new Object();
        private ArrayList<KResource> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }


        /**
         * Removes the first resource with the same client timestamp and type; a null p matches
         * nothing because indexOf returns -1 for it.
         */
        public void remove(KResource p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    Logger.d(TAG, "removeResource() 存在");
                    items.remove(index);
                } else {
                    Logger.d(TAG, "addResource() 不存在");
                }
            }
        }


        /**
         * A null resource is ignored; otherwise it is upserted at the head.
         */
        public void addToHead19(KResource p) {
            if (p == null)
                return;
            Logger.d(TAG, "addToHead()");
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() end");
        }

        /**
         * Null list → nothing. Each element is inserted at index 0 in turn, so the batch is
         * reversed; a null element inside the list is added as-is, since indexOf returns -1 for
         * it.
         */
        public void addAllToHead(List<KResource> list) {
            if (list == null)
                return;
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KResource p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Null list → nothing; new keys are appended in batch order, known keys are overwritten in
         * place.
         */
        public void addAllToTail(List<KResource> list) {
            if (list == null)
                return;
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KResource p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Null-guarded single upsert at the tail.
         */
        public void addToTail3(KResource p) {
            if (p == null)
                return;
            Logger.d(TAG, "addToTail()");
            synchronized (lock) {
                insert(false, p);
            }
            Logger.d(TAG, "addToTail() end");
        }

        /**
         * Appends the whole batch without looking for matches, so a key already present ends up
         * twice; indexOf, replace and remove then act only on the first copy.
         */
        public void appendAll(List<KResource> list) {
            if (list == null)
                return;
            Logger.d(TAG, "addToTailDirect()", items.size());
            synchronized (lock) {
                items.addAll(list);
            }
            Logger.d(TAG, "addToTailDirect() end", items.size());
        }

        /**
         * Overwrites a matching resource; a null or absent one is ignored.
         */
        public void replace(KResource p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Returns -1 for a null p before locking. Both fields must match, so the same client
         * timestamp with a different type counts as a separate resource.
         */
        private int indexOf(KResource p) {
            if (p == null)
                return -1;
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KResource temp = items.get(i);
                    if (temp != null) {
                        if (p.getClientTimeStamp() == temp.getClientTimeStamp() && p.getType() == temp.getType()) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Logs whether the key existed, then overwrites at the found index or adds at the chosen
         * end.
         */
        private void insert(boolean head, KResource p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    Logger.d(TAG, "addResource() 存在");
                    items.set(index, p);
                } else {
                    Logger.d(TAG, "addResource() 不存在");
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Like insert, but a new resource goes to the given position. A match is overwritten where
         * it is, and pos is then ignored.
         */
        private void insertDirect(int pos, KResource p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    Logger.d(TAG, "addResource() 存在");
                    items.set(index, p);
                } else {
                    Logger.d(TAG, "addResource() 不存在");
                    items.add(pos, p);
                }
            }
        }

        /**
         * A null resource is ignored. Otherwise pos must be in 0..size when the key is new, or
         * ArrayList.add throws IndexOutOfBoundsException. Example: with 3 items, insertAt(3, r)
         * appends and insertAt(4, r) throws.
         */
        public void insertAt(int pos, KResource p) {
            Logger.d(TAG, "addToList()");
            if (p == null)
                return;
            synchronized (lock) {
                insertDirect(pos, p);
            }
            Logger.d(TAG, "addToList() end");
        }

        /**
         * Overwrites by position without a key check; index must be within 0..size-1.
         */
        public void setAt(int index, KResource p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live backing list without locking.
         */
        public ArrayList<KResource> getList19() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy; items is unchanged.
         */
        public ArrayList<KResource> getReverseList19() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KResource> newItems = (ArrayList<KResource>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 评论.
     */
    public static class CommentList {
        /**
         * Own tag, so this class logs under CommentList.
         */
        private static final String TAG = "CommentList";
        /**
         * Comments are matched by client timestamp, but the overwrite guard in insert reads the
         * server timestamp, getTimeStamp().
         */
        private final Object lock = new Object();
        private ArrayList<KComment> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one comment at the head.
         */
        public void addToHead7(KComment p) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Head inserts one by one, reversing the batch; a null list throws.
         */
        public void addAllToHead(List<KComment> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KComment p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail inserts in batch order under the same overwrite rule.
         */
        public void addAllToTail(List<KComment> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KComment p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Appends without looking for matches, so a client timestamp already present ends up twice
         * and indexOf finds the first copy.
         */
        public void appendAll(List<KComment> list) {
            Logger.d(TAG, "addToTailDirect()", items.size());
            synchronized (lock) {
                items.addAll(list);
            }
            Logger.d(TAG, "addToTailDirect() end", items.size());
        }

        /**
         * Returns the index it overwrote, or -1 when no comment had that client timestamp; it
         * writes even when the new timestamp is zero or less.
         */
        public int replace(KComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
                return index;
            }
        }

        /**
         * Public so callers can find a comment's position; p must be non-null.
         */
        public int indexOf(KComment p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KComment temp = items.get(i);
                    if (temp != null) {
                        if (p.getClientTimeStamp() == temp.getClientTimeStamp()) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Removes the first comment with the same client timestamp.
         */
        public void remove(KComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * A match is overwritten only when the new comment's server timestamp is above zero.
         * Example: a stored comment with client ts 42 stays in place when a copy with client ts 42
         * and server ts 0 arrives, and is overwritten by a copy with server ts 1700. Any comment
         * with a new client timestamp is always added.
         */
        private void insert(boolean head, KComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    if (p.getTimeStamp() <= 0)
                        return;
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Writes by position with no checks; index must be in range.
         */
        public void setAt(int index, KComment p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list returned unlocked.
         */
        public ArrayList<KComment> getList7() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy under the lock, reversed.
         */
        public ArrayList<KComment> getReverseList7() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KComment> newItems = (ArrayList<KComment>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 就诊人.
     */
    public static class PatientList {
        /**
         * Patients keyed by getId().
         */
        private final Object lock = new Object();
        private ArrayList<KPatient> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one patient at index 0.
         */
        public void addToHead12(KPatient p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each patient goes to the head in turn, reversing the batch; a null list throws.
         */
        public void addAllToHead(List<KPatient> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KPatient p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * New ids are appended in batch order; known ids are overwritten in place.
         */
        public void addAllToTail(List<KPatient> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KPatient p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrite-only; an absent patient is not added.
         */
        public void replace(KPatient p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first patient with the same id.
         */
        public void remove(KPatient p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Linear scan by id; p must be non-null.
         */
        private int indexOf(KPatient p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KPatient temp = items.get(i);
                    if (temp != null) {
                        if (p.getId().equals(temp.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert by id, a match keeps its position.
         */
        private void insert(boolean head, KPatient p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KPatient p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the backing list itself without locking.
         */
        public ArrayList<KPatient> getList12() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KPatient> getReverseList12() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KPatient> newItems = (ArrayList<KPatient>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 关注专辑.
     */
    public static class SubscribeList {
        /**
         * Subscriptions keyed by getSubscribeId().
         */
        private final Object lock = new Object();
        private ArrayList<KModelSubscribe.KSubscribe> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one subscription at the head.
         */
        public void addToHead22(KModelSubscribe.KSubscribe p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Batch is stored reversed because each element is inserted at index 0; a null list
         * throws.
         */
        public void addAllToHead(List<KModelSubscribe.KSubscribe> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KSubscribe p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * New subscription ids are appended in batch order.
         */
        public void addAllToTail(List<KModelSubscribe.KSubscribe> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KSubscribe p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites the entry with the same subscription id, if present.
         */
        public void replace(KModelSubscribe.KSubscribe p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first subscription with the same id.
         */
        public void remove(KModelSubscribe.KSubscribe p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Compares subscription ids with equals; p must be non-null.
         */
        private int indexOf(KModelSubscribe.KSubscribe p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KModelSubscribe.KSubscribe temp = items.get(i);
                    if (temp != null) {
                        if (p.getSubscribeId().equals(temp.getSubscribeId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Matching id → overwrite in place; new id → add at head or tail.
         */
        private void insert(boolean head, KModelSubscribe.KSubscribe p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KModelSubscribe.KSubscribe p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list, unlocked.
         */
        public ArrayList<KModelSubscribe.KSubscribe> getList22() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy reversed under the lock.
         */
        public ArrayList<KModelSubscribe.KSubscribe> getReverseList22() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KModelSubscribe.KSubscribe> newItems = (ArrayList<KModelSubscribe.KSubscribe>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }


    }

    /**
     * 投稿.
     */
    public static class SubjectList {
        /**
         * Subjects keyed by getSubjectId(); null batches are ignored and there is no remove.
         */
        private final Object lock = new Object();
        private ArrayList<KSubject> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one subject at the head.
         */
        public void addToHead21(KSubject p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * A null list returns early; otherwise head inserts reverse the batch.
         */
        public void addAllToHead(List<KSubject> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KSubject p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list returns early; otherwise new ids are appended in order.
         */
        public void addAllToTail(List<KSubject> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KSubject p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites a subject with the same id; an absent subject is ignored.
         */
        public void replace(KSubject p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Linear scan by subject id; p must be non-null.
         */
        private int indexOf(KSubject p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KSubject temp = items.get(i);
                    if (temp != null) {
                        if (p.getSubjectId().equals(temp.getSubjectId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert by subject id.
         */
        private void insert(boolean head, KSubject p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KSubject p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live list without locking.
         */
        public ArrayList<KSubject> getList21() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed copy; items keeps its order.
         */
        public ArrayList<KSubject> getReverseList21() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KSubject> newItems = (ArrayList<KSubject>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 团队.
     */
    public static class TeamList {
        /**
         * Teams keyed by getTeamId(); null batches are ignored and there is no remove.
         */
        private final Object lock = new Object();
        private ArrayList<KModelTeam.KTeam> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one team at the head.
         */
        public void addToHead23(KModelTeam.KTeam p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * A null list is ignored; head inserts store the batch reversed.
         */
        public void addAllToHead(List<KModelTeam.KTeam> list) {
            Logger.d(TAG, "addToHead()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KModelTeam.KTeam p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * A null list is ignored; new team ids are appended in batch order.
         */
        public void addAllToTail(List<KModelTeam.KTeam> list) {
            Logger.d(TAG, "addToTail()", items.size());
            if (list == null) return;
            synchronized (lock) {
                for (KModelTeam.KTeam p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Logs the found index, -1 if absent, and overwrites only on a match.
         */
        public void replace(KModelTeam.KTeam p) {
            synchronized (lock) {
                int index = indexOf(p);
                Logger.d(TAG, "updateCardContent()", index);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Linear scan by team id; p must be non-null.
         */
        private int indexOf(KModelTeam.KTeam p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KModelTeam.KTeam temp = items.get(i);
                    if (temp != null) {
                        if (p.getTeamId().equals(temp.getTeamId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert by team id; a match keeps its position.
         */
        private void insert(boolean head, KModelTeam.KTeam p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KModelTeam.KTeam p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live backing list, read without the lock.
         */
        public ArrayList<KModelTeam.KTeam> getList23() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KModelTeam.KTeam> getReverseList23() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KModelTeam.KTeam> newItems = (ArrayList<KModelTeam.KTeam>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 专题.
     */
    public static class TermList {
        /**
         * Terms keyed by getTermId(); indexOf is public here.
         */
        private final Object lock = new Object();
        private ArrayList<KModelSubscribe.KTerm> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one term at the head.
         */
        public void addToHead25(KModelSubscribe.KTerm p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each term is inserted at index 0, reversing the batch; a null list throws.
         */
        public void addAllToHead(List<KModelSubscribe.KTerm> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KTerm p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * New term ids are appended in batch order; matches are overwritten in place.
         */
        public void addAllToTail(List<KModelSubscribe.KTerm> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KTerm p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrite-only update by term id.
         */
        public void replace(KModelSubscribe.KTerm p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Removes the first term with the same id.
         */
        public void remove(KModelSubscribe.KTerm p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Public lookup returning the first matching position or -1; p must be non-null.
         */
        public int indexOf(KModelSubscribe.KTerm p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KModelSubscribe.KTerm temp = items.get(i);
                    if (temp != null) {
                        if (p.getTermId().equals(temp.getTermId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * Upsert by term id.
         */
        private void insert(boolean head, KModelSubscribe.KTerm p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        public void setAt(int index, KModelSubscribe.KTerm p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the live list without the lock.
         */
        public ArrayList<KModelSubscribe.KTerm> getList25() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy; elements shared with items.
         */
        public ArrayList<KModelSubscribe.KTerm> getReverseList25() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KModelSubscribe.KTerm> newItems = (ArrayList<KModelSubscribe.KTerm>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 专题评论.
     */
    public static class TermCommentList {
        /**
         * Own tag, so this class logs under TermCommentList.
         */
        private static final String TAG = "TermCommentList";
        private final Object lock = new Object();
        /**
         * Term comments keyed by getCommentId() through Objects.equals, so a null id on either
         * side does not throw, and two null ids count as equal.
         */
        private ArrayList<KModelSubscribe.KTermComment> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one term comment at the head.
         */
        public void addToHead24(KModelSubscribe.KTermComment p) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Head inserts in turn reverse the batch; a null list throws.
         */
        public void addAllToHead(List<KModelSubscribe.KTermComment> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KTermComment p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail inserts in batch order with the timestamp guard in insert.
         */
        public void addAllToTail(List<KModelSubscribe.KTermComment> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KModelSubscribe.KTermComment p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Appends the whole batch with no matching, so repeated comment ids can appear more than
         * once.
         */
        public void appendAll(List<KModelSubscribe.KTermComment> list) {
            Logger.d(TAG, "addToTailDirect()", items.size());
            synchronized (lock) {
                items.addAll(list);
            }
            Logger.d(TAG, "addToTailDirect() end", items.size());
        }

        /**
         * Removes the first comment with an equal comment id.
         */
        public void remove(KModelSubscribe.KTermComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        /**
         * Overwrites a match without the timestamp guard that insert applies.
         */
        public void replace(KModelSubscribe.KTermComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Objects.equals tolerates null ids, but p itself must be non-null.
         */
        private int indexOf(KModelSubscribe.KTermComment p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KModelSubscribe.KTermComment temp = items.get(i);
                    if (temp != null) {
                        if (Objects.equals(p.getCommentId(), temp.getCommentId())) {
                            index = i;
                            break;
                        }
                    }
                }
                return index;
            }
        }

        /**
         * A match is overwritten only when the incoming timestamp is above zero; otherwise the
         * stored comment stays. Example: stored id c1 and incoming c1 with ts 0 leaves the list as
         * it was, while ts 5 overwrites it. A new id is always added.
         */
        private void insert(boolean head, KModelSubscribe.KTermComment p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    if (p.getTimeStamp() > 0) {
                        items.set(index, p);
                    }
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Writes by position without checks; index must be in 0..size-1.
         */
        public void setAt(int index, KModelSubscribe.KTermComment p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live list, unlocked.
         */
        public ArrayList<KModelSubscribe.KTermComment> getList24() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy reversed under the lock.
         */
        public ArrayList<KModelSubscribe.KTermComment> getReverseList24() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KModelSubscribe.KTermComment> newItems = (ArrayList<KModelSubscribe.KTermComment>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 话题列表.
     */
    public static class ActionTopicList {
        private final Object lock = new Object();
        /**
         * Action topics keyed by the timestamp of their wrapped topic, getKtopic().getTimeStamp();
         * an entry whose wrapped topic is null never matches anything.
         */
        private ArrayList<KModelTopic.KActionTopic> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Upserts one action topic at the head.
         */
        public void addToHead26(KModelTopic.KActionTopic p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Head inserts in turn reverse the batch; a null list throws.
         */
        public void addAllToHead(List<KModelTopic.KActionTopic> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KModelTopic.KActionTopic p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Tail inserts in batch order; matches follow the guard in insert.
         */
        public void addAllToTail(List<KModelTopic.KActionTopic> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KModelTopic.KActionTopic p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        /**
         * Overwrites a match without the null and timestamp checks of insert.
         */
        public void replace(KModelTopic.KActionTopic p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        /**
         * Counts a match only when both p and the stored entry have a wrapped topic and their
         * timestamps are equal; p itself must be non-null. Returns -1 otherwise.
         */
        private int indexOf(KModelTopic.KActionTopic p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KModelTopic.KActionTopic temp = items.get(i);
                    if (temp != null) {
                        if (p.getKtopic() != null && temp.getKtopic() != null) {
                            if (p.getKtopic().getTimeStamp() == temp.getKtopic().getTimeStamp()) {
                                index = i;
                                break;
                            }
                        }
                    }
                }
                return index;
            }
        }

        /**
         * A matched entry is overwritten only if p has a wrapped topic with a timestamp above
         * zero. With no match, p is added whatever its topic holds, including a null topic.
         */
        private void insert(boolean head, KModelTopic.KActionTopic p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    if (p.getKtopic() == null)
                        return;
                    if (p.getKtopic().getTimeStamp() <= 0)
                        return;
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Writes by position with no checks; index must be in range.
         */
        public void setAt(int index, KModelTopic.KActionTopic p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Returns the backing list directly without locking.
         */
        public ArrayList<KModelTopic.KActionTopic> getList26() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Reversed shallow copy made under the lock.
         */
        public ArrayList<KModelTopic.KActionTopic> getReverseList26() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KModelTopic.KActionTopic> newItems = (ArrayList<KModelTopic.KActionTopic>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    /**
     * 打赏
     */
    public static class RewarderList {
        /**
         * Rewarders stored in arrival order under the shared lock.
         */
        private final Object lock = new Object();
        private ArrayList<KRewarder> items = new ArrayList<>();

        public void clear() {
            synchronized (lock) {
                items.clear();
            }
        }

        /**
         * Adds one rewarder at index 0 through insert.
         */
        public void addToHead20(KRewarder p) {
            Logger.d(TAG, "addToHead() 1", items.size());
            synchronized (lock) {
                insert(true, p);
            }
            Logger.d(TAG, "addToHead() 1 end", items.size());
        }

        /**
         * Each element is inserted at index 0 in turn, so [R1, R2] is stored as [R2, R1]; a null
         * list throws.
         */
        public void addAllToHead(List<KRewarder> list) {
            Logger.d(TAG, "addToHead()", items.size());
            synchronized (lock) {
                for (KRewarder p : list) {
                    insert(true, p);
                }
            }
            Logger.d(TAG, "addToHead() end", items.size());
        }

        /**
         * Appends the batch in its own order; a null list throws.
         */
        public void addAllToTail(List<KRewarder> list) {
            Logger.d(TAG, "addToTail()", items.size());
            synchronized (lock) {
                for (KRewarder p : list) {
                    insert(false, p);
                }
            }
            Logger.d(TAG, "addToTail() end", items.size());
        }

        public void replace(KRewarder p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    setAt(index, p);
                }
            }
        }

        public void remove(KRewarder p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.remove(index);
                }
            }
        }

        // No key is compared, so no entry is ever found.
        private int indexOf(KRewarder p) {
            synchronized (lock) {
                int index = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    KRewarder temp = items.get(i);
                }
                return index;
            }
        }

        /**
         * indexOf returns -1 here, so each call takes the else branch and adds p at the head or
         * the tail.
         */
        private void insert(boolean head, KRewarder p) {
            synchronized (lock) {
                int index = indexOf(p);
                if (index >= 0) {
                    items.set(index, p);
                } else {
                    if (head) {
                        items.add(0, p);
                    } else {
                        items.add(p);
                    }
                }
            }
        }

        /**
         * Writes by position; index must be within 0..size-1.
         */
        public void setAt(int index, KRewarder p) {
            synchronized (lock) {
                items.set(index, p);
            }
        }

        /**
         * Live backing list, read without the lock.
         */
        public ArrayList<KRewarder> getList20() {
            Logger.d(TAG, "getList()");
            return items;
        }

        /**
         * Shallow copy under the lock, reversed.
         */
        public ArrayList<KRewarder> getReverseList20() {
            Logger.d(TAG, "getReverseList()");
            synchronized (lock) {
                ArrayList<KRewarder> newItems = (ArrayList<KRewarder>) items.clone();
                Collections.reverse(newItems);
                return newItems;
            }
        }
    }

    public static class MediaInfo {
        /**
         * The two state values MediaInfo may hold; state starts at STATE_DEFAULT.
         */
        public static int STATE_DEFAULT = 1, STATE_ALT = 2;

        private String name;
        private String path;
        private String extra;
        private String text;
        /**
         * Remote file reference, kept alongside the local path; nothing here relates the two.
         */
        private KFileUrl fileUrl;
        private int state = STATE_DEFAULT;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public KFileUrl getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(KFileUrl fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

    /**
     * Serializable, so it can be passed through Java serialization when all five strings are set.
     */
    public static class ShareData implements Serializable {
        private String title;
        private String desc;
        private String link;
        private String imgUrl;
        private String id;

        /**
         * Sets all five fields; any may be null, since none is checked.
         */
        public ShareData(String title, String desc, String link, String imgUrl, String id) {
            this.title = title;
            this.desc = desc;
            this.link = link;
            this.imgUrl = imgUrl;
            this.id = id;
        }

        public ShareData(String title, String desc, String link, String imgUrl) {
            this.title = title;
            this.desc = desc;
            this.link = link;
            this.imgUrl = imgUrl;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Lazy-holder pattern: the JVM initializes this class, and so creates INSTANCE, only when
     * getInstance first reads it, and class initialization runs once.
     */
    static class SingletonHolder {
        public static ZYJData INSTANCE = new ZYJData();

        /**
         * Private constructor, so the holder itself is never instantiated.
         */
        private SingletonHolder() {}
    }
}
