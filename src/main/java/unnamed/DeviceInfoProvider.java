/*
 * Supplies device details to the network client in two forms. getDeviceInfo(int) gathers one live
 * value per numeric code from the phone helpers, the app context and fixed constants, turning a
 * null string into an empty one for several codes and returning null for codes it has no case for.
 * setDeviceInfo(Object) takes a registration record, writes its device ID to a uuid.dat file under
 * FileUtils.getSdPath(), and stores every field in the "guid" preferences, using the field's code
 * as a decimal string key. The no-argument getDeviceInfo reads those keys back to rebuild the
 * record, so it reflects whatever the last stored record held. Code 0 reads the same uuid.dat file
 * first.
 */
package unnamed;

import java.io.File;
import java.util.UUID;

import cyviro.core.KRegist;

public class DeviceInfoProvider implements KingNetworkClient.DeviceInfoProvider {

    private static final String TAG = "LocalInfoHandler";

    /**
     * Shared by readSdUuid and saveSdUuid2, so both resolve the same uuid.dat path.
     */
    public static final String APP_DIR = "/.zyj/";

    private static final String UUID_FILE_NAME = "uuid.dat";

    @Override
    public Object getDeviceInfo(int uiCode) {
        Logger.logValue(TAG, uiCode);

        switch (uiCode) {
            case 0:
                // Code 0 prefers the ID kept in the file. An empty value, or one longer than 36
                // characters (the length of UUID.toString() output), is replaced by a random UUID.
                // That UUID is not written back here and only reaches the file when setDeviceInfo
                // receives a record carrying it.
                String uuid = readSdUuid();
                if (StringUtils.isEmpty(uuid) || uuid.length() > 36) {
                    uuid = UUID.randomUUID().toString();
                }
                return uuid;
            // Codes 1 and 2 return the helper result unchanged, unlike the codes below that
            // substitute an empty string for null.
            case 1:
                return PhoneDialer.getImei(AppConfig.APP_CONTEXT);
            case 2:
                return PhoneDialer.getImsi(AppConfig.APP_CONTEXT);
            case 3:
                String macAddress = PhoneDialer.getMacAddress(AppConfig.APP_CONTEXT);
                if (macAddress == null) {
                    macAddress = "";
                }
                return macAddress;
            case 4:
                return "";
            // Code 34 matches the DeviceToken key that both record methods use.
            case 34:
                return UmengEngine.getInstance().getDeviceToken();
            // Codes 4, 5, 7, 8, 13, 16 and 30 return fixed values that do not depend on the
            // device. Results are boxed as String, Integer, enum or Boolean depending on the code,
            // so callers must cast according to the code they asked for.
            case 5:
                return 124;
            case 7:
                return KRegist.EPlatform.ERC_ADR;
            case 8:
                return false;
            case 9:
                return AppConfig.APP_CONTEXT.getPackageName();
            case 30:
                return "3.8.4";
            case 6:
                return new ChannelUtil().getChannelId2(AppConfig.APP_CONTEXT);
            case 10:
                String ua = PhoneDialer.getUserAgent();
                if (ua == null) {
                    ua = "";
                }
                return ua;
            case 11:
                // Returned as an Integer read directly from Build.VERSION.SDK_INT rather than
                // through PhoneDialer.
                return android.os.Build.VERSION.SDK_INT;
            case 12:
                String androidId = PhoneDialer.getAndroidId();
                if (androidId == null) {
                    androidId = "";
                }
                return androidId;
            case 13:
                return 1;
            case 14:
                String cpuModel = PhoneDialer.getCpuModel(AppConfig.APP_CONTEXT);
                if (cpuModel == null) {
                    cpuModel = "";
                }
                return cpuModel;
            case 15:
                return PhoneDialer.getCpuFrequency();
            case 16:
                return  1;
            case 17:
                // Width and height are joined with '*'; for example, a 1080 by 1920 screen gives
                // 1080*1920.
                return Integer.toString(PhoneDialer.getScreenWidth(AppConfig.APP_CONTEXT)) + "*" + Integer.toString(PhoneDialer.getScreenHeight(AppConfig.APP_CONTEXT));
            case 18:
                return PhoneDialer.getRamSize();
            case 19:
                return PhoneDialer.getRomSize();
            case 20:
                PhoneDialer.StorageInfo storageInfo = new PhoneDialer.StorageInfo();
                // fillStorage writes into the holder passed to it, and only its sdcardSize field
                // is returned.
                PhoneDialer.fillStorage(storageInfo);

                return storageInfo.sdcardSize;
            case 21:
                String buildBrand = PhoneDialer.getBuildBrand();
                if (buildBrand == null) {
                    buildBrand = "";
                }
                return buildBrand;
            case 22:
                String buildVersionIncremental = PhoneDialer.getBuildVersionIncremental();
                if (buildVersionIncremental == null) {
                    buildVersionIncremental = "";
                }
                return buildVersionIncremental;
            case 23:
                String buildVersionRelease = PhoneDialer.getBuildVersionRelease();
                if (buildVersionRelease == null) {
                    buildVersionRelease = "";
                }
                return buildVersionRelease;
            case 25:                                    //厂商
                String manufacturer = PhoneDialer.getManufacturer();
                if (manufacturer == null) {
                    manufacturer = "";
                }
                return manufacturer;
        }
        // Codes without a case yield null. That includes 24, 26-29 and 31-33, which the stored
        // record does hold.
        return null;
    }

    //PB定义
    @Override
    public Object getDeviceInfo()
    {
        // Each field is read from the "guid" preferences under the decimal string of its code, the
        // same keys setDeviceInfo writes. Only DeviceToken passes an explicit empty default.
        String DeviceID = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(0));
        String DeviceToken = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(34), "");
        String Imei = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(1));
        String Imsi = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(2));
        String Mac = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(3));
        String Phone = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(4));
        int Buildno = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(5));
        int  Channelid = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(6));
        int Platform = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(7));
        int Buildin = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(8));
        String pkgname = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(9));
        String ua = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(10));
        int OsVer = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(11));
        String Androidid = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(12));
        int Simnum = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(13));
        String Cpu = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(14));
        String Cpufreq = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(15));
        int Cpunum = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(16));
        String Resolution = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(17));
        long Ram = PrefsManager.getInstance().getPrefs("guid").getLong(Integer.toString(18));
        long Rom = PrefsManager.getInstance().getPrefs("guid").getLong(Integer.toString(19));
        long Sdcard = PrefsManager.getInstance().getPrefs("guid").getLong(Integer.toString(20));
        String BuildBrand = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(21));
        String BuildVersionIncremental = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(22));
        String BuildVersionRelease = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(23));
        String Romname = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(24));
        String Manufactory = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(25));
        String BoardPlatform = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(26));
        String ScreenPdi = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(27));
        int CamPix = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(28));
        int FrontCamPix = PrefsManager.getInstance().getPrefs("guid").getInt(Integer.toString(29));
        String Version = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(30));
        String RomFingerprint = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(31));
        String BuildRadiover = PrefsManager.getInstance().getPrefs("guid").getString(Integer.toString(32));
        long InnerStorage = PrefsManager.getInstance().getPrefs("guid").getLong(Integer.toString(33));

        // Fields are copied one to one into the builder. Platform is rebuilt through valueOf from
        // its stored number, and Buildin is true only when the stored int is 1.
        KRegist.CSRegistDevice csregistDevice = KRegist.CSRegistDevice
                .newBuilder().setDeviceID(DeviceID).setDeviceToken(DeviceToken)
                .setImei(Imei).setImsi(Imsi)
                .setMac(Mac).setPhone(Phone)
                .setBuildno(Buildno).setChannelid(Channelid)
                .setPlatform(KRegist.EPlatform.valueOf(Platform))
                .setBuildin(1 == Buildin)

                .setPkgname(pkgname).setUa(ua)
                .setOsVer(OsVer).setAndroidid(Androidid)
                .setSimnum(Simnum).setCpu(Cpu)
                .setCpufreq(Cpufreq).setCpunum(Cpunum)

                .setResolution(Resolution).setRam(Ram)
                .setRom(Rom).setSdcard(Sdcard)
                .setBuildBrand(BuildBrand).setBuildVersionIncremental(BuildVersionIncremental)
                .setBuildVersionRelease(BuildVersionRelease).setRomname(Romname)

                .setManufactory(Manufactory).setBoardPlatform(BoardPlatform)
                .setScreenPdi(ScreenPdi).setCamPix(CamPix)
                .setFrontCamPix(FrontCamPix).setVersion(Version)
                .setRomFingerprint(RomFingerprint).setBuildRadiover(BuildRadiover)
                .setInnerStorage(InnerStorage).build();

        return csregistDevice;
    }
    @Override
    public void setDeviceInfo(Object obj)
    {
        // Anything other than a CSRegistDevice is ignored without error.
        if (obj instanceof KRegist.CSRegistDevice)
        {
            KRegist.CSRegistDevice csregistDevice = (KRegist.CSRegistDevice)obj;
            // keep a copy of the device id on the SD card as well
            saveSdUuid2(csregistDevice.getDeviceID());
            // These keys mirror the codes of getDeviceInfo(int) and the reads in getDeviceInfo(),
            // so changing a key here requires the same change in both places.
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(0),csregistDevice.getDeviceID(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(34), csregistDevice.getDeviceToken(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(1), csregistDevice.getImei(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(2),csregistDevice.getImsi(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(3), csregistDevice.getMac(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(4), csregistDevice.getPhone(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(5), csregistDevice.getBuildno(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(6),csregistDevice.getChannelid(), false);
            // Platform is kept as its enum number and Buildin as 1 or 0 so they fit int
            // preferences. getDeviceInfo() reverses both conversions.
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(7), csregistDevice.getPlatform().getNumber(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(8), csregistDevice.getBuildin()?1:0, false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(9), csregistDevice.getPkgname(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(10), csregistDevice.getUa(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(11), csregistDevice.getOsVer(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(12), csregistDevice.getAndroidid(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(13), csregistDevice.getSimnum(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(14), csregistDevice.getCpu(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(15), csregistDevice.getCpufreq(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(16), csregistDevice.getCpunum(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(17), csregistDevice.getResolution(), false);
            PrefsManager.getInstance().getPrefs("guid").putLong(Integer.toString(18), csregistDevice.getRam(), false);
            PrefsManager.getInstance().getPrefs("guid").putLong(Integer.toString(19), csregistDevice.getRom(), false);
            PrefsManager.getInstance().getPrefs("guid").putLong(Integer.toString(20), csregistDevice.getSdcard(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(21), csregistDevice.getBuildBrand(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(22), csregistDevice.getBuildVersionIncremental(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(23), csregistDevice.getBuildVersionRelease(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(24), csregistDevice.getRomname(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(25), csregistDevice.getManufactory(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(26), csregistDevice.getBoardPlatform(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(27), csregistDevice.getScreenPdi(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(28), csregistDevice.getCamPix(), false);
            PrefsManager.getInstance().getPrefs("guid").putInt(Integer.toString(29), csregistDevice.getFrontCamPix(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(30), csregistDevice.getVersion(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(31), csregistDevice.getRomFingerprint(), false);
            PrefsManager.getInstance().getPrefs("guid").putString(Integer.toString(32), csregistDevice.getBuildRadiover(), false);
            // This is the only put with true as its last argument; every earlier write passes
            // false. Inserting writes after it changes which write carries that flag.
            PrefsManager.getInstance().getPrefs("guid").putLong(Integer.toString(33), csregistDevice.getInnerStorage(), true);

        }
    }

    @Override
    public void setDeviceInfo(int uiCode, String value) {
    }

    /**
     * Returns the first line of uuid.dat, or null when the file is missing or yields no lines.
     * getDeviceInfo(0) then falls back to a random UUID.
     */
    private String readSdUuid() {
        String uuid = null;
        String filePath = FileUtils.getSdPath() + APP_DIR + UUID_FILE_NAME;
        if (FileUtils.isFileExists(filePath)) {
            String[] lines = FileUtils.readLines(filePath);
            if (lines != null && lines.length > 0) {
                uuid = lines[0];
            }
        }

        Logger.logDebug(TAG, "getSdUuid()", "uuid", uuid);
        return uuid;
    }

    /**
     * Replaces uuid.dat with the given ID. An empty ID is logged and skipped. An existing file
     * must be deleted first, and nothing is written if that deletion fails. Exceptions from
     * creating or writing the file are logged, not rethrown.
     */
    private void saveSdUuid2(String uuid) {
        Logger.logDebug(TAG, "saveSdUuid()", "uuid", uuid);

        if (StringUtils.isEmpty(uuid)) {
            Logger.logError(TAG, "saveSdUuid()", "uuid empty");
            return;
        }

        String path = FileUtils.getSdPath() + APP_DIR + UUID_FILE_NAME;
        if (FileUtils.isFileExists(path)) {
            if (!FileUtils.deleteFile(path)) {
                return;
            }
        }

        File file = new File(path);
        try {
            StringBuffer buf = new StringBuffer(uuid);
            FileUtils.writeFile(file, buf);
        }
        catch (Exception e) {
            Logger.logError(TAG, "saveSdUuid()", "e", e.toString());
        }
    }
}
