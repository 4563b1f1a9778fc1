/*
 * Static helpers over Android platform APIs. They copy a device EncoderProfiles object into plain
 * snapshot objects, look up PackageInfo for the context's own package, and read typed Parcelable
 * values from a Bundle or an Intent through the overloads that take a Class or a flags object.
 * They also map a camera's recommended ten-bit dynamic range profile to a DynamicRangeValue. None
 * of the helpers keeps any state between calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.EncoderProfiles;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.SignInAccount;

import java.util.ArrayList;
import java.util.List;

public abstract class CodecProfiles {
    /**
     * Copies the default duration and recommended file format, then converts every audio profile
     * and every video profile in the order the platform returns them; an empty platform list
     * yields an empty snapshot list. The audio snapshot takes the media type as its last argument
     * but the video snapshot takes it second, so keep argument order in mind when editing either
     * constructor call.
     */
    public static EncoderProfilesSnapshot toCodecCapabilities(EncoderProfiles encoderProfiles) {
        int defaultDurationSeconds = encoderProfiles.getDefaultDurationSeconds();
        int recommendedFileFormat = encoderProfiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audioProfiles = encoderProfiles.getAudioProfiles();
        ArrayList audioList = new ArrayList<>();
        for (EncoderProfiles.AudioProfile audioProfile : audioProfiles) {
            int codec = audioProfile.getCodec();
            String mediaType = audioProfile.getMediaType();
            int bitrate = audioProfile.getBitrate();
            int sampleRate = audioProfile.getSampleRate();
            int channels = audioProfile.getChannels();
            int profile = audioProfile.getProfile();
            audioList.add(new AudioProfileSnapshot(codec, bitrate, sampleRate, channels, profile, mediaType));
        }
        List<EncoderProfiles.VideoProfile> videoProfiles = encoderProfiles.getVideoProfiles();
        ArrayList videoList = new ArrayList<>();
        for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
            int codec = videoProfile.getCodec();
            String mediaType = videoProfile.getMediaType();
            int bitrate = videoProfile.getBitrate();
            int frameRate = videoProfile.getFrameRate();
            int width = videoProfile.getWidth();
            int height = videoProfile.getHeight();
            int profile = videoProfile.getProfile();
            int bitDepth = videoProfile.getBitDepth();
            int chromaSubsampling = videoProfile.getChromaSubsampling();
            int hdrFormat = videoProfile.getHdrFormat();
            videoList.add(new VideoProfileSnapshot(codec, mediaType, bitrate, frameRate, width, height, profile, bitDepth,
                    chromaSubsampling, hdrFormat));
        }
        return EncoderProfilesSnapshot.create(defaultDurationSeconds, recommendedFileFormat, audioList, videoList);
    }

    public static PackageInfo getPackageInfoCompat(PackageManager pm, Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 request no optional sections; the call throws NameNotFoundException if the
        // package lookup fails, and that is passed to the caller.
        return pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
    }

    public static Object getParcelableCompat(Bundle bundle, String key, Class cls) {
        Object parcelable;
        // The typed overload returns null when the key is absent or the stored value is not of the
        // requested class.
        parcelable = bundle.getParcelable(key, cls);
        return parcelable;
    }

    public static Object getSignInAccountExtra(Intent intent) {
        Object parcelableExtra;
        // Reads the extra under the fixed key "signInAccount", typed to SignInAccount; the result
        // is null when the intent lacks it.
        parcelableExtra = intent.getParcelableExtra("signInAccount", SignInAccount.class);
        return parcelableExtra;
    }

    public static DynamicRangeValue getDynamicRangeProfile(AllowlistEntry entry) {
        CameraCharacteristics.Key<Long> key = CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE;
        // The entry must really be a CameraCharacteristicsWrapper, or the cast throws
        // ClassCastException.
        Long profile = ((CameraCharacteristicsWrapper) entry).get(key);
        // A device that does not report the characteristic gives null here, and the method then
        // returns null rather than consulting the table.
        if (profile != null) {
            return DynamicRangeProfiles.BY_PROFILE.get(profile);
        }
        return null;
    }
}
