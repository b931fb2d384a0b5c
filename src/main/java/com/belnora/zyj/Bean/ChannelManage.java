package com.belnora.zyj.Bean;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import unnamed.Logger;
import unnamed.PageUtil;
import unnamed.PrefsManager;

/**
 * The home page's channels and the team types, kept in the "settings" prefs: "channel_list" holds
 * the user's channels in their order, "catogray_list" and "team_channel_list" the topic categories
 * and team types last fetched (pairs of number and name).
 */
public class ChannelManage {
    private static final String TAG = "ChannelManage";

    private static class InstanceHolder {
        static final ChannelManage INSTANCE = new ChannelManage();
    }

    public static ChannelManage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChannelManage() {
    }

    /**
     * The user's channels. Categories fetched since the list was saved are added at its end,
     * marked new; with nothing saved every category is a channel.
     */
    public List<ChannelItem> getUserChannel() {
        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        List<ChannelItem> saved = decode("channel_list");
        if (saved != null) {
            channels.addAll(saved);
        }
        List<KModelBase.KPair> categories = decode("catogray_list");
        if (categories != null) {
            for (KModelBase.KPair pair : categories) {
                int category = toInt(pair.getKey());
                if (indexOf(channels, category) < 0) {
                    channels.add(new ChannelItem(category, pair.getValue(), saved != null));
                }
            }
        }
        return channels;
    }

    /** The team types last fetched; empty when there are none. */
    public List<KModelBase.KPair> getTeamsChannel() {
        List<KModelBase.KPair> types = decode("team_channel_list");
        return types != null ? types : new ArrayList<KModelBase.KPair>();
    }

    /**
     * Marks the channel at position as the one chosen (and no longer new), the others not, and
     * saves the list. @return whether the choice changed
     */
    public boolean upDataUserChannel(List<ChannelItem> channels, int position, boolean fromSort) {
        if (channels == null || position < 0 || position >= channels.size()) {
            return false;
        }
        boolean changed = !channels.get(position).isSelected();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelected(i == position);
        }
        channels.get(position).setNew(false);
        try {
            PrefsManager.getInstance().getPrefs("settings").putString("channel_list", PageUtil.encodeList(channels), true);
        } catch (java.io.IOException e) {
            Logger.error(TAG, "upDataUserChannel()", e);
        }
        return changed;
    }

    private static int indexOf(List<ChannelItem> channels, int category) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getCategory() == category) {
                return i;
            }
        }
        return -1;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> decode(String key) {
        try {
            return (List<T>) PageUtil.decodeList(PrefsManager.getInstance().getPrefs("settings").getString(key, ""));
        } catch (Exception e) {
            Logger.error(TAG, "decode()", key, e);
            return null;
        }
    }
}
