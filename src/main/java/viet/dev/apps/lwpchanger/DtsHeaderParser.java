package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzx;

import java.util.Arrays;

/**
 * Util class for parsing input specific to DTS headers.
 */
public final class DtsHeaderParser {

  /**
   * Each table is indexed by a header bit field. Sample rate codes marked -1 have no defined rate.
   */
  public static final int[] channelCounts = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};
  public static final int[] sampleRates = {
    -1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1};
  /**
   * Rates in kbit/s, 29 entries. Codes 29 to 31 fall past the end and yield a bitrate of -1.
   */
  public static final int[] bitrates = {
    64, 112, 128, 192, 224, 256, 384, 448, 512, 640, 768, 896,
    1024, 1152, 1280, 1536, 1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944, 3072, 3840, 4096,
    6144, 7680};

    /**
     * Parses the channel count, sample rate and bitrate from a DTS synchronization frame.
     *
     * @param sync The input starting from the synchronization word.
     * @return The parsed format.
     */
    public static TrackFormat parseFormat(byte[] sync, String trackId, String language, zzx drmInitData) {

        BitBuffer frame;
        if (sync[0] == (byte) 0x7F) {
            // Sync frame is in 16-bit big-endian format.
            frame = new BitBuffer(sync, sync.length);
        } else {
            // Copied so that swapping and repacking never alter the caller's array.
            byte[] in = Arrays.copyOf(sync, sync.length);
            if (in[0] == (byte) 0xFE || in[0] == (byte) 0xFF) {
                // Little-endian frame: swap each byte pair.
                for (int i = 0; i < in.length - 1; i += 2) {
                    byte temp = in[i];
                    in[i] = in[i + 1];
                    in[i + 1] = temp;
                }
            }

            frame = new BitBuffer(in, in.length);
            // Repacking writes into the same array it reads from. The writer advances 14 bits per
            // 16 read, so it never overtakes unread bits.
            if (in[0] == (byte) 0x1F) {
                // 14-bit format: drop the 2 leading bits of every 16-bit word and pack the rest.
                BitBuffer source = new BitBuffer(in, in.length);
                while (source.bitsLeft() >= 16) {
                    source.skipBits(2);
                    frame.putInt(source.readBits(14), 14);
                }
            }
            // Rewinds to the start so the fields below are read from the repacked data.
            frame.reset(in, in.length);
        }

        frame.skipBits(60);
        int channelIndex = frame.readBits(6);
        int channelCount = channelCounts[channelIndex];
        int sampleRateIndex = frame.readBits(4);
        int sampleRate = sampleRates[sampleRateIndex];
        int rate = frame.readBits(5);
        // The table value is halved into bit/s. For example, code 8 gives 512 * 1000 / 2 = 256000.
        int bitrate = rate >= bitrates.length ? -1 : (bitrates[rate] * 1000) / 2;
        frame.skipBits(10);
        // A nonzero 2-bit field adds exactly one channel, whatever its value.
        int extraChannelCount = frame.readBits(2) > 0 ? 1 : 0;

        FormatBuilder format = new FormatBuilder();
        format.setId(trackId);
        format.setMimeType("audio/vnd.dts");
        format.setAverageBitrate(bitrate);
        format.setChannelCount(channelCount + extraChannelCount);
        format.setSampleRate(sampleRate);
        format.setDrmInitData(drmInitData);
        format.setLanguage(language);
        return format.build();
    }

}
