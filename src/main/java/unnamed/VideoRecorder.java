/*
 * Wraps one Android MediaRecorder in a small state machine that records microphone audio and
 * camera video to a given file. The expected order is prepare, start, stop, then release, and
 * start and stop check the prepared and started flags and return without touching the recorder
 * when called out of order. prepare picks a CamcorderProfile through selectProfile, which uses
 * ProfileMerger to gather the supported profiles among its quality list, logs them through the
 * listener, and sets the chosen profile's rates to the smallest values seen. The PrepareCallback
 * is handed each new recorder before its sources are set and is told when the recorder has been
 * released.
 */
package unnamed;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class VideoRecorder {
    /**
     * Thrown by selectProfile when the camera has none of the 480P, 720P or HIGH profiles; its
     * message is empty.
     */
    static class ProfileNotFoundException extends Exception {
        ProfileNotFoundException(String msg) {
            super(msg);
        }
    }

    /**
     * One object receives the recorder's info and error events and also the text logged by
     * selectProfile.
     */
    interface RecorderListener extends MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
        void onLog(String message);
    }

    /**
     * Null before the first prepare and after release; each prepare that gets past its guard
     * replaces it with a new instance.
     */
    private MediaRecorder recorder;
    private CamcorderImpl.PrepareCallback configurator;
    private RecorderListener listener;
    /**
     * Set once prepare completes and cleared by start, stop and release, so isPrepared is true
     * only between prepare and start.
     */
    private boolean prepared = false;
    /**
     * True only between a successful start and the next stop or release.
     */
    private boolean started = false;

    VideoRecorder(CamcorderImpl.PrepareCallback callback, RecorderListener listener) {
        configurator = callback;
        this.listener = listener;
    }

    /**
     * A recorder left in the field after stop does not count, because stop clears prepared.
     */
    private boolean isPrepared() {
        return recorder != null && prepared;
    }

    /**
     * Builds and prepares a new recorder writing to file, with the frame size forced to the given
     * width and height, and does nothing if already prepared. If any step throws, prepared stays
     * false and the partly configured recorder remains in the field.
     */
    void prepare(File file, int videoFrameWidth, int videoFrameHeight, int cameraId)
            throws IllegalStateException, IOException, ProfileNotFoundException {
        if (isPrepared()) {
            return;
        }

        recorder = new MediaRecorder();
        recorder.setOnInfoListener(listener);
        recorder.setOnErrorListener(listener);

        // The callback sees the recorder before any source or profile is set, so whatever it
        // configures comes first in the recorder's setup order.
        configurator.onRecorderReady(recorder);

        // Sources have to be set before setProfile, because setProfile sets the output format and
        // encoders, which MediaRecorder accepts only after the sources.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        CamcorderProfile profile = selectProfile(videoFrameWidth, videoFrameHeight, cameraId);
        recorder.setProfile(profile);

        // The output path is set after setProfile, since MediaRecorder takes the output file only
        // once the output format is known.
        recorder.setOutputFile(file.getAbsolutePath());

        //视频方向
        recorder.setOrientationHint(270);

        // Must be the last configuration step; only after it does the recorder accept start.
        recorder.prepare();

        prepared = true;
    }

    /**
     * Starts recording only from the prepared state; a second call, or a call before prepare,
     * returns without touching the recorder.
     */
    void start() throws IllegalStateException {
        if (!isPrepared() || started) {
            return;
        }

        // Cleared before recorder.start, so isPrepared turns false even if start throws, and a
        // later prepare then builds a new recorder.
        prepared = false;
        recorder.start();
        started = true;
    }

    /**
     * Goes on only while a recording is running: started must be true and isPrepared false, which
     * is what start leaves behind.
     */
    void stop() throws IllegalStateException {
        if (isPrepared() || !started) {
            return;
        }
        prepared = false;

        // started is cleared before recorder.stop, so if stop throws the recorder is already
        // treated as not recording.
        started = false;
        recorder.stop();
        // reset returns the recorder to its idle state; since prepared is false, the next prepare
        // builds a fresh MediaRecorder instead of reusing this one.
        recorder.reset();
    }

    /**
     * Resets and frees the recorder from any state, then notifies the callback through
     * onCameraReady. With no recorder it does nothing and makes no callback.
     */
    void release() {
        if (recorder == null) {
            return;
        }

        prepared = false;
        started = false;
        recorder.reset();
        recorder.release();
        recorder = null;
        configurator.onCameraReady();
    }

    /**
     * Returns the first available of 480P, 720P and HIGH for the camera, with its audio and video
     * rates replaced by the smallest values found across all merged profiles and its frame size
     * set to the requested one.
     */
    private CamcorderProfile selectProfile(int videoFrameWidth, int videoFrameHeight, int cameraId)
            throws ProfileNotFoundException {
        int[] qualitiesList = new int[]{CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_HIGH};

        CamcorderProfile profile = null;
        // The array order sets the preference; for example, a camera with 720P and HIGH but no
        // 480P gets the 720P profile.
        for (int quality : qualitiesList) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                profile = CamcorderProfile.get(cameraId, quality);
                break;
            }
        }

        // Built and logged before the null check, so the supported profiles reach the log even
        // when none of the three qualities exists.
        ProfileMerger merger = new ProfileMerger(cameraId);

        String[] logs = merger.splitDescriptions();
        logMessage(logs[0]);
        logMessage(logs[1]);
        logMessage(merger.describeMerged());

        if (profile == null) {
            throw new ProfileNotFoundException("");
        }

        logMessage("Chosen CamcorderProfile:\n" + ProfileMerger.describeProfile(profile));

        // TreeSet.first gives the smallest value, and these sets are never empty here, because all
        // three preferred qualities are in the merger's list. Each field may come from a different
        // profile: if 480P runs at 30 fps and a high-speed profile at 120 fps, the frame rate
        // becomes 30, while the bit rates may come from QUALITY_LOW.
        profile.audioBitRate = merger.audioBitRates.first();
        profile.audioSampleRate = merger.audioSampleRates.first();
        profile.audioChannels = merger.audioChannels.first();
        profile.videoBitRate = merger.videoBitRates.first();
        profile.videoFrameRate = merger.videoFrameRates.first();
        // Width and height come straight from the caller and are not checked against the merged
        // sizes.
        profile.videoFrameWidth = videoFrameWidth;
        profile.videoFrameHeight = videoFrameHeight;

        logMessage("Modify CamcorderProfile:\n" + ProfileMerger.describeProfile(profile));

        return profile;
    }

    /**
     * Sends msg to the listener in pieces of at most 4000 characters, recursing on the remainder,
     * so a 9000-character message goes out as 4000, 4000 and 1000. Nothing is sent when listener
     * is null.
     */
    private void logMessage(String msg) {
        if (listener != null) {
            //最大長度4000
            if (msg.length() > 4000) {
                String newMsg = msg.substring(0, 4000);
                listener.onLog(newMsg);
                logMessage(msg.substring(4000));
            } else {
                listener.onLog(msg);
            }
        }
    }

    /**
     * Queries every quality level in its constructor's list for one camera, keeps the profiles
     * that exist, and records each profile field's distinct values in a sorted set.
     */
    static class ProfileMerger {
        /**
         * Each TreeSet holds the distinct values of one CamcorderProfile field over all found
         * profiles, in ascending order, so first() is the minimum.
         */
        private TreeSet<Integer> durations = new TreeSet<>();
        private TreeSet<Integer> qualities = new TreeSet<>();
        private TreeSet<Integer> fileFormats = new TreeSet<>();
        private TreeSet<Integer> videoCodecs = new TreeSet<>();
        private TreeSet<Integer> videoBitRates = new TreeSet<>();
        private TreeSet<Integer> videoFrameRates = new TreeSet<>();
        private TreeSet<Integer> videoFrameWidths = new TreeSet<>();
        private TreeSet<Integer> videoFrameHeights = new TreeSet<>();
        private TreeSet<Integer> audioCodecs = new TreeSet<>();
        private TreeSet<Integer> audioBitRates = new TreeSet<>();
        private TreeSet<Integer> audioSampleRates = new TreeSet<>();
        private TreeSet<Integer> audioChannels = new TreeSet<>();
        /**
         * Found profiles, in the order of the constructor's quality list.
         */
        private List<CamcorderProfile> profiles;

        ProfileMerger(int cameraId) {
            int[] list = new int[]{CamcorderProfile.QUALITY_LOW,
                    CamcorderProfile.QUALITY_HIGH,
                    CamcorderProfile.QUALITY_QCIF,
                    CamcorderProfile.QUALITY_CIF,
                    CamcorderProfile.QUALITY_480P,
                    CamcorderProfile.QUALITY_720P,
                    CamcorderProfile.QUALITY_1080P,
                    CamcorderProfile.QUALITY_2160P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_LOW,
                    CamcorderProfile.QUALITY_TIME_LAPSE_HIGH,
                    CamcorderProfile.QUALITY_TIME_LAPSE_QCIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_CIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_480P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_720P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_1080P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_2160P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_LOW,
                    CamcorderProfile.QUALITY_HIGH_SPEED_HIGH,
                    CamcorderProfile.QUALITY_HIGH_SPEED_480P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_720P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_1080P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_2160P};

            profiles = new ArrayList<>();

            // Qualities the camera lacks are skipped; if none exists, the list and every set stay
            // empty.
            for (int quality : list) {
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    CamcorderProfile profile = CamcorderProfile.get(cameraId, quality);
                    profiles.add(profile);
                    addValues(profile);
                }
            }
        }

        /**
         * Duplicate values collapse in the sets, so two profiles at 30 fps leave a single 30 in
         * videoFrameRates.
         */
        private void addValues(CamcorderProfile profile) {
            durations.add(profile.duration);
            qualities.add(profile.quality);
            fileFormats.add(profile.fileFormat);
            videoCodecs.add(profile.videoCodec);
            videoBitRates.add(profile.videoBitRate);
            videoFrameRates.add(profile.videoFrameRate);
            videoFrameWidths.add(profile.videoFrameWidth);
            videoFrameHeights.add(profile.videoFrameHeight);
            audioCodecs.add(profile.audioCodec);
            audioBitRates.add(profile.audioBitRate);
            audioSampleRates.add(profile.audioSampleRate);
            audioChannels.add(profile.audioChannels);
        }

        /**
         * Each set prints in ascending order through its toString, for example [30, 120].
         */
        String describeMerged() {
            StringBuilder builder = new StringBuilder();
            builder.append("Merged CamcorderProfiles: {\n");
            builder.append("\tduration ").append(durations).append("\n");
            builder.append("\tquality ").append(qualities).append("\n");
            builder.append("\tfileFormat ").append(fileFormats).append("\n");
            builder.append("\tvideoCodec ").append(videoCodecs).append("\n");
            builder.append("\tvideoBitRate ").append(videoBitRates).append("\n");
            builder.append("\tvideoFrameRate ").append(videoFrameRates).append("\n");
            builder.append("\tvideoWidth ").append(videoFrameWidths).append("\n");
            builder.append("\tvideoHeight ").append(videoFrameHeights).append("\n");
            builder.append("\taudioCodec ").append(audioCodecs).append("\n");
            builder.append("\taudioBitRate ").append(audioBitRates).append("\n");
            builder.append("\taudioSampleRat ").append(audioSampleRates).append("\n");
            builder.append("\taudioChannels ").append(audioChannels).append("\n");
            builder.append("}");
            return builder.toString();
        }

        /**
         * Splits the profile descriptions into two strings: a header followed by the first half,
         * and then the rest.
         */
        String[] splitDescriptions() {
            String[] div = new String[]{"All Supported Profiles:\n", ""};
            int size = profiles.size();
            for (int i = 0; i < size; i++) {
                String dec = describeProfile(profiles.get(i));
                // For 5 profiles, size / 2 is 2, so indices 0 and 1 go to the first string and 2
                // to 4 to the second. With no profiles, only the header remains and the second
                // string is empty.
                if (i < size / 2) {
                    div[0] += dec;
                } else {
                    div[1] += dec;
                }
            }
            return div;
        }

        /**
         * Formats each field of a profile on its own line, turning known quality, format and codec
         * constants into their names and printing any other value as a number.
         */
        static String describeProfile(CamcorderProfile profile) {
            StringBuilder builder = new StringBuilder();
            builder.append("CamcorderProfile: {\n");
            builder.append("\tduration         = ").append(profile.duration).append("seconds\n");
            // Each value starts as its decimal text and is replaced only when it matches one of
            // the constants below.
            String quality = profile.quality + "";
            if (profile.quality == CamcorderProfile.QUALITY_LOW)
                quality = "QUALITY_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH)
                quality = "QUALITY_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_QCIF)
                quality = "QUALITY_QCIF";
            if (profile.quality == CamcorderProfile.QUALITY_CIF)
                quality = "QUALITY_CIF";
            if (profile.quality == CamcorderProfile.QUALITY_480P)
                quality = "QUALITY_480P";
            if (profile.quality == CamcorderProfile.QUALITY_720P)
                quality = "QUALITY_720P";
            if (profile.quality == CamcorderProfile.QUALITY_1080P)
                quality = "QUALITY_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_2160P)
                quality = "QUALITY_2160P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_LOW)
                quality = "QUALITY_TIME_LAPSE_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_HIGH)
                quality = "QUALITY_TIME_LAPSE_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_QCIF)
                quality = "QUALITY_TIME_LAPSE_QCIF";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_CIF)
                quality = "QUALITY_TIME_LAPSE_CIF";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_480P)
                quality = "QUALITY_TIME_LAPSE_480P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_720P)
                quality = "QUALITY_TIME_LAPSE_720P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_1080P)
                quality = "QUALITY_TIME_LAPSE_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_2160P)
                quality = "QUALITY_TIME_LAPSE_2160P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_LOW)
                quality = "QUALITY_HIGH_SPEED_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_HIGH)
                quality = "QUALITY_HIGH_SPEED_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_480P)
                quality = "QUALITY_HIGH_SPEED_480P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_720P)
                quality = "QUALITY_HIGH_SPEED_720P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_1080P)
                quality = "QUALITY_HIGH_SPEED_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_2160P)
                quality = "QUALITY_HIGH_SPEED_2160P";
            builder.append("\tquality          = ").append(quality).append("\n");
            // The checks are not exclusive, so where two constants share a value the later name
            // wins; RAW_AMR and AMR_NB are the same OutputFormat value, so it prints as AMR_NB.
            String fileFormat = profile.fileFormat + "";
            if (profile.fileFormat == MediaRecorder.OutputFormat.DEFAULT)
                fileFormat = "DEFAULT";
            if (profile.fileFormat == MediaRecorder.OutputFormat.THREE_GPP)
                fileFormat = "THREE_GPP";
            if (profile.fileFormat == MediaRecorder.OutputFormat.MPEG_4)
                fileFormat = "MPEG_4";
            if (profile.fileFormat == MediaRecorder.OutputFormat.RAW_AMR)
                fileFormat = "RAW_AMR";
            if (profile.fileFormat == MediaRecorder.OutputFormat.AMR_NB)
                fileFormat = "AMR_NB";
            if (profile.fileFormat == MediaRecorder.OutputFormat.AMR_WB)
                fileFormat = "AMR_WB";
            if (profile.fileFormat == MediaRecorder.OutputFormat.AAC_ADTS)
                fileFormat = "AAC_ADTS";
            if (profile.fileFormat == MediaRecorder.OutputFormat.MPEG_2_TS)
                fileFormat = "MPEG_2_TS";
            if (profile.fileFormat == MediaRecorder.OutputFormat.WEBM)
                fileFormat = "WEBM";
            builder.append("\tfileFormat       = ").append(fileFormat).append("\n");
            // An encoder value outside these six constants stays as its number.
            String videoCodec = profile.videoCodec + "";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.DEFAULT)
                videoCodec = "DEFAULT";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.H263)
                videoCodec = "H263";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.H264)
                videoCodec = "H264";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.MPEG_4_SP)
                videoCodec = "MPEG_4_SP";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.VP8)
                videoCodec = "VP8";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.HEVC)
                videoCodec = "HEVC";
            builder.append("\tvideoCodec       = ").append(videoCodec).append("\n");
            builder.append("\tvideoBitRate     = ").append(profile.videoBitRate).append("\n");
            builder.append("\tvideoFrameRate   = ").append(profile.videoFrameRate).append("\n");
            builder.append("\tvideoFrameWidth  = ").append(profile.videoFrameWidth).append("\n");
            builder.append("\tvideoFrameHeight = ").append(profile.videoFrameHeight).append("\n");
            // Audio encoders outside the listed constants likewise print as plain numbers.
            String audioCodec = profile.audioCodec + "";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.DEFAULT)
                audioCodec = "DEFAULT";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AMR_NB)
                audioCodec = "AMR_NB";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AMR_WB)
                audioCodec = "AMR_WB";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AAC)
                audioCodec = "AAC";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.HE_AAC)
                audioCodec = "HE_AAC";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AAC_ELD)
                audioCodec = "AAC_ELD";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.VORBIS)
                audioCodec = "VORBIS";
            builder.append("\taudioCodec       = ").append(audioCodec).append("\n");
            builder.append("\taudioBitRate     = ").append(profile.audioBitRate).append("\n");
            builder.append("\taudioSampleRate  = ").append(profile.audioSampleRate).append("\n");
            builder.append("\taudioChannels    = ").append(profile.audioChannels).append("\n");
            builder.append("}\n");
            return builder.toString();
        }
    }
}
