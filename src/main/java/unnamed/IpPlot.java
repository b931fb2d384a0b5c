/*
 * Picks the backend host, API path and page URLs for the configured server type, and keeps a
 * rotating list of candidate server addresses. The constructor reads the optional address
 * property, fills the per-type domain entry, restores the saved operator IP lists and expiry from
 * RecordStore, then builds the working list. handleNewIpList2 replaces the three operator lists,
 * persists them and rebuilds the list; onNetworkChanged and setServerType2 rebuild it too.
 * Instance state is changed under the lock object, while serverType and PORT_API_PATH are static
 * and shape every static URL getter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.model.KModelCell;
import cyviro.model.KModelCoupon;

public class IpPlot {
    /**
     * Read by nothing in this class; the server type alone decides which host family is used.
     */
    public static final boolean DEBUG = false;

    //服务器类型的宏定义
    private static final int SERVER_TYPE_OFFICIAL = 1;   //正式服
    /**
     * The three type values are the only cases every switch below handles; any other value makes
     * the URL getters return null and leaves loadDomainList unchanged.
     */
    private static final int SERVER_TYPE_HD = 2;     //技工
    private static final int SERVER_TYPE_TEST = 3;    //测试服

    //技工服务器比较特殊使用这个域名
    public static final String HD_DOMAIN = "hd.appserver.example";

    //正式服使用这个域名
    public static final String WWW_DOMAIN = "www.appserver.example";

    //空域名（测试用）
    public static final String EMPTY_HOST = "";

    //支付宝回调
    public static final String ALIPAY_NOTIFY_URL = "http://" + WWW_DOMAIN + ":8080/pay/notify/alipay";
    /**
     * Unlike the official callback, this one carries no port in the URL.
     */
    public static final String ALIPAY_NOTIFY_HD_URL = "http://" + HD_DOMAIN + "/pay/notify/alipay";
    public static final String ALIPAY_NOTIFY_TEST_URL = "http://" + EMPTY_HOST + ":8080/pay/notify/alipay";

    //网络协议类型
    private static final String HTTP_PREFIX = "http://";
    /**
     * Used by getBaseUrl and the invite-card builders; other getters spell the scheme inline.
     */
    private static final String HTTPS_PREFIX = "https://";

    //API路径
    private static final String WWW_API_PATH = WWW_DOMAIN + "/api";
    /**
     * The HD path has an extra hd segment before api, so toViewsPath turns it into .../hd/views.
     */
    private static final String HD_API_PATH = HD_DOMAIN + "/hd/api";
    /**
     * Not final: the constructor replaces it when the address property is set, and getImgBaseUrl,
     * getDefaultDomain and the test branches all read the current value.
     */
    private static String PORT_API_PATH = EMPTY_HOST + ":6060/api";

    //测试服地址的设置（host:port），启动时读取
    public static final String SERVER_ADDRESS_PROPERTY = "zyj.server.address";
    /**
     * Defined alongside the address key, but only SERVER_ADDRESS_PROPERTY is read in this class.
     */
    public static final String SERVER_TYPE_PROPERTY = "zyj.server.type";

    /**
     * Matches both http and https because only the "http" prefix is tested, and the URL must also
     * contain the host fragment and the topic-share path. A null argument throws
     * NullPointerException on startsWith.
     */
    public static boolean isTopicShareUrl(String caculatedUrl) {
        return caculatedUrl.startsWith("http") && caculatedUrl.contains("appserver.example") && caculatedUrl.contains("api/topic/share");
    }

    /**
     * Same three-part test as isTopicShareUrl, with the column-share path as the third part.
     */
    public static boolean isColumnShareUrl(String url) {
        return url.startsWith("http") && url.contains("appserver.example") && url.contains("api/column/share");
    }

    /**
     * Same three-part test, with the subscribe-share path.
     */
    public static boolean isSubscribeShareUrl(String url) {
        return url.startsWith("http") && url.contains("appserver.example") && url.contains("api/subscribe/share");
    }

    /**
     * Same three-part test, with the team-share path.
     */
    public static boolean isTeamShareUrl(String url) {
        return url.startsWith("http") && url.contains("appserver.example") && url.contains("api/team/share");
    }

    /**
     * Same three-part test, with the profile-share path.
     */
    public static boolean isProfileShareUrl(String url) {
        return url.startsWith("http") && url.contains("appserver.example") && url.contains("api/profile/share");
    }

    /**
     * Same test, but the path fragment is api/offerJob with no share segment, so any URL under it
     * matches.
     */
    public static boolean isOfferJobUrl(String url) {
        return url.startsWith("http") && url.contains("appserver.example") && url.contains("api/offerJob");
    }

    private final String logTag = "IpPlotNew";
    private Context context;
    /**
     * Persists the operator lists, expiry time and hash pair so a new instance can restore them in
     * initFromStore.
     */
    protected RecordStore ipListStore;
    /**
     * Static, so one instance's constructor or setServerType2 changes the type seen by every
     * static URL getter and by other instances.
     */
    protected static int serverType = SERVER_TYPE_OFFICIAL;

    /**
     * The default lists are cleared by loadDomainList and nothing in this class adds to them, so a
     * default rebuild holds only the domain entry.
     */
    private ArrayList<String> defaultCmIps = new ArrayList<String>();
    private ArrayList<String> defaultUnIps = new ArrayList<String>();
    private ArrayList<String> defaultCtIps = new ArrayList<String>();
    /**
     * Server-supplied lists, held in the shuffled order shuffleList produced; a null input in
     * loadList2 keeps the previous list.
     */
    private ArrayList<String> cmIps = new ArrayList<String>();
    private ArrayList<String> unIps = new ArrayList<String>();
    private ArrayList<String> ctIps = new ArrayList<String>();
    /**
     * Holds exactly one API path once loadDomainList has run for a known type; refreshWorkingList2
     * compares the working list size to this size to tell whether any IP was added.
     */
    private ArrayList<String> domainIps = new ArrayList<String>();
    /**
     * Guards the lists, curIpIndex, validUntil and the hash pair; Java monitors are reentrant, so
     * the nested synchronized calls below do not block themselves.
     */
    private Object lock = new Object();

    /**
     * Epoch milliseconds after which the server list counts as stale; zero or less means it never
     * expires.
     */
    private volatile long validUntil;

    /**
     * Volatile so getHash and getHashSeqNo can read without taking the lock.
     */
    private volatile int hash;
    private volatile int hashSeqNo;

    /**
     * Position of the current candidate in workingIpList; reset to 0 whenever the list is cleared
     * and wrapped by gotoNextIp2.
     */
    private int curIpIndex = 0;
    private ArrayList<String> workingIpList = new ArrayList<String>();
    private String overrideDomain = null;

    /**
     * Order matters: PORT_API_PATH must be updated before loadDomainList copies it into domainIps,
     * and domainIps must be filled before refreshWorkingList2 compares sizes against it.
     */
    public IpPlot(Context context, int serverType, RecordStore ipListStore) {

        Logger.info(logTag, "IpPlot() isTest: " + serverType);
        this.context = context;
        this.serverType = serverType;
        this.ipListStore = ipListStore;
        String address = System.getProperty(SERVER_ADDRESS_PROPERTY);
        if (!TextUtils.isEmpty(address)) {
            PORT_API_PATH = address + "/api";
        }

        loadDomainList();//加载域名列表
        initFromStore();

        refreshWorkingList2();
    }

    public void release() {
    }

    /**
     * RecordStore fills the atomic holders as out-parameters; they are read back under the lock so
     * the expiry, hash pair and lists are installed together.
     */
    private void initFromStore() {

        AtomicLong validUntil_ = new AtomicLong();
        AtomicReference<ArrayList<String>> cmvips_ = new AtomicReference<ArrayList<String>>();
        AtomicReference<ArrayList<String>> unvips_ = new AtomicReference<ArrayList<String>>();
        AtomicReference<ArrayList<String>> ctvips_ = new AtomicReference<ArrayList<String>>();
        ipListStore.fillLists(validUntil_, cmvips_, unvips_, ctvips_);

        synchronized (lock) {
            // A stored expiry of zero or less leaves the field at its initial zero, so the
            // restored list is treated as never expiring.
            if (validUntil_.get() > 0) {
                validUntil = validUntil_.get();
            }

            hash = ipListStore.getCount();
            hashSeqNo = ipListStore.getMode();

            // Null stored lists keep the empty lists created at field initialisation.
            loadList2(cmvips_.get(), unvips_.get(), ctvips_.get());
        }
    }

    /**
     * Logs each non-empty entry with its index; null and empty lists get one summary line instead.
     */
    private void printList2(String name, ArrayList<String> list) {
        if (list == null) {
            Logger.error(logTag, "printList() " + name + " is null");
            return;
        }

        if (list.size() <= 0) {
            Logger.info(logTag, "printList() " + name + ".size <= 0");
            return;
        }


        int count = list.size();
        for (int j = 0; j < count; j++) {
            if (!TextUtils.isEmpty(list.get(j))) {
                Logger.info(logTag, "printList() " + name + "[" + j + "]: " + list.get(j));
            }
        }
    }

    /**
     * validperiod is in seconds. The lists are shuffled in place by loadList2 before setLists, so
     * the stored order matches the in-memory order. The working list is rebuilt after the lock is
     * released; refreshWorkingList2 takes the lock again itself.
     */
    public void handleNewIpList2(int hash, int hashSeqNo, int validperiod, ArrayList<String> cmvips, ArrayList<String> unvips, ArrayList<String> ctvips) {
        Logger.info(logTag, "handleNewIpList() hash: " + hash + " hashSeqNo: " + hashSeqNo + " validperiod: " + validperiod);
        printList2("cmvips", cmvips);
        printList2("unvips", unvips);
        printList2("ctvips", ctvips);

        synchronized (lock) {
            // The hash pair is saved before the lists are swapped, and setRange persists it
            // straight away.
            saveHashInfo(hash, hashSeqNo);

            loadList2(cmvips, unvips, ctvips);

            // validperiod * 1000L is computed in long. For example, 3600 gives now + 3,600,000 ms.
            validUntil = System.currentTimeMillis() + validperiod * 1000L;
            ipListStore.setLists(validUntil, cmvips, unvips, ctvips);
        }

        refreshWorkingList2();
    }

    /**
     * Each non-null list is shuffled and then replaces its field; a null argument leaves that
     * operator's current list as it was.
     */
    private void loadList2(ArrayList<String> cmvips, ArrayList<String> unvips, ArrayList<String> ctvips) {

        if (cmvips != null) {
            Logger.debug(logTag, "loadList() cmvips");
            cmIps = shuffleList(cmvips);
        }

        if (unvips != null) {
            Logger.debug(logTag, "loadList() univips");
            unIps = shuffleList(unvips);
        }

        if (ctvips != null) {
            Logger.debug(logTag, "loadList() ctvips");
            ctIps = shuffleList(ctvips);
        }

    }

    public void setOverrideDomain(String domain) {
        synchronized (lock) {
            overrideDomain = domain;
        }
    }

    /**
     * Persists the pair through setRange while holding the lock, so in-memory and stored values
     * change together.
     */
    public void saveHashInfo(int hash, int hashSeqNo) {
        synchronized (lock) {
            this.hash = hash;
            this.hashSeqNo = hashSeqNo;
            ipListStore.setRange(hash, hashSeqNo);
        }
    }

    public int getHash() {
        return hash;
    }

    public int getHashSeqNo() {
        return hashSeqNo;
    }

    private long getValidUntil() {
        long validUntil2 = 0L;
        synchronized (lock) {
            validUntil2 = validUntil;
        }
        return validUntil2;
    }

    /**
     * Returns false while no expiry is set (zero or less); otherwise true once the current time
     * passes it, e.g. validUntil 1000 and now 1001 gives true.
     */
    private boolean isIpListExpired() {
        long validUntil_ = getValidUntil();
        if (validUntil_ <= 0) {
            return false;
        }
        return System.currentTimeMillis() > validUntil_;
    }


    /**
     * Builds the candidate order: the current operator's IPs first, then the domain path, then the
     * other operators' IPs. If the server list has expired, checkIpListTimeout has already put the
     * default list in place and this method returns without filtering.
     */
    protected void refreshWorkingList2() {
        Logger.debug(logTag, "refreshWorkingList()");
        synchronized (lock) {

            if (workingIpList == null) {
                return;
            }

            if (checkIpListTimeout()) {
                return;
            }

            clearWorkingList();

            //1.根据运营商加上IP列表
            addListForOperator(false, workingIpList);

            //2.加上默认域名
            addDomainList(workingIpList);

            //3.加上全部运营商IP
            addAllOperatorLists(false, workingIpList);

            printWorkingIpList();

            // A size no larger than domainIps means no operator IP was added, e.g. three empty
            // operator lists plus one domain entry gives size 1, so the default list replaces it
            // and its expiry is cleared.
            if (workingIpList.size() <= domainIps.size()) {
                Logger.debug(logTag, "refreshWorkingList() only domain");
                resetToDefaultList2();
                Logger.info(logTag, "refreshWorkingList() resetToDefaultList()");
                printWorkingIpList();
            }

            // Keeps null entries, dotted IPv4 strings, WWW_API_PATH and PORT_API_PATH; every other
            // entry is removed, and that includes HD_API_PATH.
            Iterator<String> it = workingIpList.iterator();
            while (it.hasNext()) {
                String ip = it.next();
                if (ip != null && !isIpAddress(ip) && !ip.equals(WWW_API_PATH) && !ip.equals(PORT_API_PATH)) {
                    it.remove();
                }
            }

        }
    }

    private void printWorkingIpList() {
        Logger.debug(logTag, "printWrokingIpList()");
        synchronized (lock) {
            int size = workingIpList.size();
            for (int j = 0; j < size; j++) {
                if (!TextUtils.isEmpty(workingIpList.get(j))) {
                    Logger.info(logTag, "printWrokingIpList() mWorkingIpList[" + j + "]: " + workingIpList.get(j));
                }
            }
        }
    }

    /**
     * Resets the index together with the list so curIpIndex never points past a freshly built
     * list.
     */
    private void clearWorkingList() {
        synchronized (lock) {
            curIpIndex = 0;
            workingIpList.clear();
        }
    }

    /**
     * Same three-step order as refreshWorkingList2 but with the default lists. Writing zero to
     * validUntil and empty lists to the store means the next refresh will not expire, and a
     * restart restores no server lists.
     */
    private void resetToDefaultList2() {
        synchronized (lock) {

            clearWorkingList();

            //1.根据运营商加上IP列表
            addListForOperator(true, workingIpList);

            //2.加上默认域名
            addDomainList(workingIpList);

            //3.加上全部运营商IP
            addAllOperatorLists(true, workingIpList);

            Logger.info(logTag, "resetToDefaultList()");
            printWorkingIpList();
            validUntil = 0;
            ipListStore.setLists(0, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        }
    }


    //乱序
    private final ArrayList<String> shuffleList(ArrayList<String> list) {
        if (null == list || list.size() <= 0) {
            return new ArrayList<String>();
        }
        for (int i = list.size() - 1; i > 0; i--) {
            int index = (int) ((i + 1) * Math.random());
            String tmp = list.get(i);
            list.set(i, list.get(index));
            list.set(index, tmp);
        }
        return list;
    }

    /**********************************************************************************************/
    /**********************************************************************************************/

    //服务器地址
    public static String getServerUrl() {
        // Host and port per server type, built from the domain constants rather than the API
        // paths.
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "http://" + WWW_DOMAIN + ":8080";
            case SERVER_TYPE_HD:
                return "http://" + HD_DOMAIN + ":9080";
            case SERVER_TYPE_TEST:
                return "http://" + EMPTY_HOST + ":8080";
            default:
                return null;
        }
    }

    //图片服务器
    public static String getImgBaseUrl() {
        // Unknown types return null, as in the other type switches.
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "http://img.appserver.example";
            case SERVER_TYPE_HD:
                return "http://img.hd.appserver.example";
            case SERVER_TYPE_TEST:
                // The test server shares the HD image host, unless the address setting names one
                return PORT_API_PATH.startsWith(":") ? "http://img.hd.appserver.example"
                        : HTTP_PREFIX + PORT_API_PATH.substring(0, PORT_API_PATH.length() - "/api".length());
            default:
                return null;
        }
    }

    //支付宝回调
    public static String getAlipayNotifyUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return ALIPAY_NOTIFY_URL;
            case SERVER_TYPE_HD:
                return ALIPAY_NOTIFY_HD_URL;
            case SERVER_TYPE_TEST:
                // The test type gets an empty string rather than null, so only unknown types
                // return null here.
                return "";
            default:
                return null;
        }
    }

    //加载域名列表
    private void loadDomainList() {
        // Every known type clears all three default lists and puts exactly one path in domainIps;
        // an unknown type leaves every list as it was.
        synchronized (lock) {
            switch (serverType) {
                case SERVER_TYPE_OFFICIAL:
                    defaultCmIps.clear();
                    defaultUnIps.clear();
                    defaultCtIps.clear();
                    domainIps.clear();
                    domainIps.add(WWW_API_PATH);
                    break;
                case SERVER_TYPE_HD:
                    defaultCmIps.clear();
                    defaultUnIps.clear();
                    defaultCtIps.clear();
                    domainIps.clear();
                    domainIps.add(HD_API_PATH);
                    break;
                case SERVER_TYPE_TEST:
                    defaultCmIps.clear();
                    defaultUnIps.clear();
                    defaultCtIps.clear();
                    domainIps.clear();
                    domainIps.add(PORT_API_PATH);
                    break;
            }
        }
    }

    //设置服务器类型[接口外部改动服务器类型]
    public void setServerType2(int severType) {
        Logger.info(logTag, "setServerType()", "severType: " + severType);

        this.serverType = severType;
        loadDomainList();//加载域名列表
        refreshWorkingList2();
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * The operator is looked up again during the rebuild, so a network change can reorder which
     * operator's IPs come first.
     */
    public void onNetworkChanged() {
        Logger.info(logTag, "handleNetworkChange()");
        refreshWorkingList2();
    }

    /**********************************************************************************************/
    /**********************************************************************************************/

    public String getBaseUrl() {
        return HTTP_PREFIX + getIp2();
    }

    /**
     * Returns the per-type default path and never reads the working list or curIpIndex.
     */
    public String getIp2() {
        String ip = getDefaultDomain();

        Logger.info(logTag, "getIp() domain: " + ip);
        return ip;
    }

    //过期就重置
    private boolean checkIpListTimeout() {
        // Triggers the default reset as a side effect; the return value tells refreshWorkingList2
        // to stop before its own rebuild.
        boolean isExpired = isIpListExpired();
        if (isExpired) {
            Logger.info(logTag, "checkIpListTimeOut() iplist timeout");
            resetToDefaultList2();
        }

        return isExpired;
    }

    //获得默认接口
    private String getDefaultDomain() {
        // Also the fallback used by getIpInIpList2 when the list is empty or the selected entry is
        // rejected.
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return WWW_API_PATH;
            case SERVER_TYPE_HD:
                return HD_API_PATH;
            case SERVER_TYPE_TEST:
                return PORT_API_PATH;
            default:
                return null;
        }
    }

    //获得域名
    private String getIpInIpList2() {
        Logger.info(logTag, "getIpInIpList()");
        synchronized (workingIpList)
        {


            String domain = null;
            int size = workingIpList.size();
            if (size <= 0) {
                return getDefaultDomain();
            }

            if (curIpIndex >= size) {
                curIpIndex = 0;
            }

            domain = workingIpList.get(curIpIndex);
            Logger.debug(logTag, "getIpInIpList() mCurIpIdx: " + curIpIndex + " ip: " + domain);

            if (TextUtils.isEmpty(domain)) {
                return getDefaultDomain();
            }

            if (!isIpAddress(domain) && !domain.equals(WWW_API_PATH) && !domain.equals(PORT_API_PATH)) {
                return getDefaultDomain();
            }

            return domain;
        }
    }


    /**
     * The list field is assigned once at declaration, so the null check only guards the final
     * return of 0.
     */
    public int getWorkingListSize() {

        synchronized (workingIpList) {
            if (workingIpList != null) {
                return workingIpList.size();
            }
        }

        return 0;
    }

    /**
     * Advances the candidate index and reports true when it wraps past the end, e.g. size 3 and
     * index 2 moves to 3, wraps to 0 and returns true. With an empty list the first call already
     * returns true.
     */
    public boolean gotoNextIp2() {
        Logger.debug(logTag, "gotoNextIp()");
        boolean allTried = false;
        synchronized (lock) {



            curIpIndex++;
            if (curIpIndex >= workingIpList.size()) {
                allTried = true;
                curIpIndex = 0;
            }
            Logger.info(logTag, "gotoNextIp() size: " + workingIpList.size() + " mCurIpIdx: " + curIpIndex);
        }
        return allTried;
    }

    /**
     * Same write as setOverrideDomain but without taking the lock, for callers that already hold
     * it or do not need it.
     */
    public void setOverrideDomainNoLock(String domain) {
        overrideDomain = domain;
    }



    //获得运营商（0:移动 1:联通 2:电信）
    private int getOperator() {

        boolean usingWifi = false;
        {
            int NT = NetworkMonitor.networkType;


            if (4 == NT) {
                usingWifi = true;
            }//WIFI

        }

        if (usingWifi) {
            Logger.debug(logTag, "getOper() usingWifi");
            int oper = 2;
            Logger.debug(logTag, "getOper() oper:" + oper);
            return oper;
        } else {
            int oper = PhoneDialer.getOperator(context);
            if (-1 == oper) {
                Logger.debug(logTag, "getOper() unknowOper");
                oper = 2;
            }
            Logger.debug(logTag, "getOper() oper:" + oper);
            return oper;
        }
    }

    //把当前运营商的IP列表加入队列
    private void addListForOperator(boolean isDefault, ArrayList<String> workingIpList) {
        if (workingIpList == null) {
            return;
        }

        int oper = getOperator();
        switch (oper) {
            case 0:
                workingIpList.addAll(isDefault ? defaultCmIps : cmIps);
                break;
            case 1:
                workingIpList.addAll(isDefault ? defaultUnIps : unIps);
                break;
            case 2:
                workingIpList.addAll(isDefault ? defaultCtIps : ctIps);
                break;
        }
    }

    //加入其他运营商的IP列表
    private void addAllOperatorLists(boolean isDefault, ArrayList<String> workingIpList) {
        if (workingIpList == null) {
            return;
        }

        // getOperator is called again rather than reused from addListForOperator, so a change in
        // between could add the same list twice or skip one.
        int oper = getOperator();
        if (oper != 0) {
            workingIpList.addAll(isDefault ? defaultCmIps : cmIps);
        }

        if (1 != oper) {
            workingIpList.addAll(isDefault ? defaultUnIps : unIps);
        }

        if (2 != oper) {
            workingIpList.addAll(isDefault ? defaultCtIps : ctIps);
        }

    }

    //加入域名列表
    private void addDomainList(ArrayList<String> workingIpList) {
        if (workingIpList == null) {
            return;
        }

        workingIpList.addAll(domainIps);
    }
    // 常用方法
    // 去掉空格
    private String trimSpaces(String IP) {
        while (IP.startsWith(" ")) {
            IP = IP.substring(1, IP.length()).trim();
        }
        while (IP.endsWith(" ")) {
            IP = IP.substring(0, IP.length() - 1).trim();
        }
        return IP;
    }

    // 判断是否为IP
    private boolean isIpAddress(String IP) {
        boolean b = false;
        IP = trimSpaces(IP);
        if (IP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String[] s = IP.split("\\.");
            if (s.length < 4) {
                return false;
            }
            if (Integer.parseInt(s[0]) < 255) {
                if (Integer.parseInt(s[1]) < 255) {
                    if (Integer.parseInt(s[2]) < 255) {
                        if (Integer.parseInt(s[3]) < 255) {
                            b = true;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**********************************************************************************************/
    /**********************************************************************************************/

    //审核完成申请
    public static String getApplyUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/action/apply";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/action/apply";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/action/apply";
            default:
                return null;
        }
    }

    /**
     * Same scheme split as getApplyUrl, with the assistant-share page path.
     */
    public static String getAssistantShareUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/assistant/share";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/assistant/share";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/assistant/share";
            default:
                return null;
        }
    }

    /**
     * Builds the collage guide page under the API path; same scheme split by type.
     */
    public static String getCollageGuideUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/collageGuid";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/collageGuid";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/collageGuid";
            default:
                return null;
        }
    }

    //-------------专栏开通
    public static String getColumnApplyUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/column/columnApply";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/column/columnApply";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/column/columnApply";
            default:
                return null;
        }
    }

    //-------------疾病参考列表
    public static String getDiseaseUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/profile/disease";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/profile/disease";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/profile/disease";
            default:
                return null;
        }
    }

    //--------------------自动登陆网址
    public static String getAutoLoginUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/point/autoLogin";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/point/autoLogin";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/point/autoLogin";
            default:
                return null;
        }
    }

    /**
     * Builds the welfare share page; same scheme split by type.
     */
    public static String getWelfareShareUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/welfare/share";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/welfare/share";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/welfare/share";
            default:
                return null;
        }
    }

    /**
     * Builds the education guide page; same scheme split by type.
     */
    public static String getEduUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/edu";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/edu";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/edu";
            default:
                return null;
        }
    }

    //---------------------邀请函----------
    public static String getInviteCardByTopicUrl(String topicId) {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return HTTPS_PREFIX + toViewsPath(WWW_API_PATH) + "/lot/inviteCard.html?topicId=" + topicId;
            case SERVER_TYPE_HD:
                return HTTPS_PREFIX + toViewsPath(HD_API_PATH) + "/lot/inviteCard.html?topicId=" + topicId;
            case SERVER_TYPE_TEST:
                return HTTP_PREFIX + toViewsPath(PORT_API_PATH) + "/lot/inviteCard.html?topicId=" + topicId;
            default:
                return null;
        }
    }

    //---------------------订阅邀请函---------------
    public static String getInviteCardBySubscribeUrl(String subscribeId) {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return HTTPS_PREFIX + toViewsPath(WWW_API_PATH) + "/lot/inviteCard.html?subscribeId=" + subscribeId;
            case SERVER_TYPE_HD:
                return HTTPS_PREFIX + toViewsPath(HD_API_PATH) + "/lot/inviteCard.html?subscribeId=" + subscribeId;
            case SERVER_TYPE_TEST:
                return HTTP_PREFIX + toViewsPath(PORT_API_PATH) + "/lot/inviteCard.html?subscribeId=" + subscribeId;
            default:
                return null;
        }
    }

    //--------------活动详情
    public static String getActionDetailPath(String actionId) {
        return "/page/actionDetail/detail?id=" + actionId;
    }

    /**
     * The type query value is fixed at 1, and the question id comes from the detail object, so a
     * null detail throws NullPointerException.
     */
    public static String getQaWebViewPath(KModelCell.KQaAskDetail detail) {
        return "/page/webView/webView" + "?type=" + 1 + "&questionId=" + detail.getId();
    }

    /**
     * Relative path; the caller supplies any host.
     */
    public static String getTopicPath(String topicId) {
        return "/page/topicDetail/detail?id=" + topicId;
    }

    /**
     * Relative path built from the detail id.
     */
    public static String getQaDetailPath(KModelCell.KQaAskDetail detail) {
        return "/page/qaDetail/detail?id=" + detail.getId();
    }

    // 接口下的网页地址
    private static String getApiPageUrl(String path) {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + path;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + path;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + path;
            default:
                return null;
        }
    }

    /**
     * For example, guideName "faq" yields .../api/guide/faq on the active server type.
     */
    public static String getUrl(String guideName) {
        return getApiPageUrl("/guide/" + guideName);
    }

    public static String getHelpPath() {
        return getApiPageUrl("/guide/pasteLink");
    }

    //锦旗榜
    public static String getPennantListUrl() {
        return getApiPageUrl("/card/pennant");
    }

    //编辑病种
    public static String getDiseaseEditUrl() {
        return getApiPageUrl("/profile/disease/edit");
    }

    /**
     * String.replace changes every occurrence of api, not only the path segment, so any host text
     * containing api would change too.
     */
    public static String toViewsPath(String string) {
        return string.replace("api", "views");
    }

    //轮播图
    public static String getBannerUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/board/banner";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/board/banner";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/board/banner";
            default:
                return null;
        }
    }

    /**
     * urlName is appended after /man/page/ without encoding.
     */
    public static String getManPageUrl(String urlName) {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/man/page/" + urlName;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/man/page/" + urlName;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/man/page/" + urlName;
            default:
                return null;
        }
    }

    //工作室
    public static String getStudioUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/studio";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/studio";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/studio";
            default:
                return null;
        }
    }

    //about 关于
    public static String getAboutUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/setting/about?";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/setting/about?";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/setting/about?";
            default:
                return null;
        }
    }

    //红包
    public static String getRedPackageUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/redPackage";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/redPackage";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/redPackage";
            default:
                return null;
        }
    }

    //原创源
    public static String getOriginalColUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/originalCol";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/originalCol";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/originalCol";
            default:
                return null;
        }
    }

    //团队申请
    public static String getTeamApplyUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "//team/apply";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "//team/apply";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "//team/apply";
            default:
                return null;
        }
    }

    //病患地址
    public static String getPatientUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/patient";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/patient";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/patient";
            default:
                return null;
        }
    }

    //预约分享
    public static String getReservationShareUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/reservation/share";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/reservation/share";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/reservation/share";
            default:
                return null;
        }
    }

    /**
     * Builds the board analysis page; same scheme split by type.
     */
    public static String getAnalysisUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/board/analysis";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/board/analysis";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/board/analysis";
            default:
                return null;
        }
    }

    public static String getAddressEditUrl(String addressId) {
        // When StringUtils.isEmpty reports the id empty, the URL has no query string, which gives
        // the add-address form; otherwise ?id= is appended.
        String param = StringUtils.isEmpty(addressId) ? "" : "?id=" + addressId;
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/address/edit" + param;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/address/edit" + param;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/address/edit" + param;
            default:
                return null;
        }
    }

    //优惠券 去说明页面
    public static String getCouponWikiUrl(KModelCoupon.KCoupon coupon) {
        // The path carries the coupon type number and then the coupon id, e.g. type 2 and id 15
        // give /coupon/wiki/2/15.
        String param = "/" + coupon.getType().getNumber() + "/" + coupon.getId();

        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/coupon/wiki" + param;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/coupon/wiki" + param;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/coupon/wiki" + param;
            default:
                return null;
        }
    }

    public static String getUserCouponWikiUrl(KModelCoupon.KUserCoupon coupon) {
        // Same path as getCouponWikiUrl, but the id comes from getCouponId of the user coupon
        // rather than its own id.
        String param = "/" + coupon.getType().getNumber() + "/" + coupon.getCouponId();

        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/coupon/wiki" + param;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/coupon/wiki" + param;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/coupon/wiki" + param;
            default:
                return null;
        }
    }

    //积分商城
    public static String getPointMallUrl(String path) {
        // An empty path selects the /home page; otherwise the path gets a leading slash, e.g.
        // "order" becomes /pointMall/order.
        String param = StringUtils.isEmpty(path) ? "/home" : "/" + path;

        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/pointMall" + param;
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/pointMall" + param;
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/pointMall" + param;
            default:
                return null;
        }
    }

    /**
     * Builds the reward guide page; same scheme split by type.
     */
    public static String getRewardUrl() {
        switch (serverType) {
            case SERVER_TYPE_OFFICIAL:
                return "https://" + WWW_API_PATH + "/guide/reward";
            case SERVER_TYPE_HD:
                return "https://" + HD_API_PATH + "/guide/reward";
            case SERVER_TYPE_TEST:
                return "http://" + PORT_API_PATH + "/guide/reward";
            default:
                return null;
        }
    }

}
