// Part of the media player stand-ins (this package's IjkMediaPlayer and the RTC engine's
// bjyMediaPlayer), which decode nothing: the duration of an MP4 source from its movie header.
package tv.danmaku.ijk.media.bjplayer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Mp4Duration {

    private Mp4Duration() {
    }

    /**
     * The duration in ms from the MP4 box tree's movie header (moov/mvhd), or 0 when the source
     * cannot be read or holds none.
     */
    public static long read(String source) {
        Response response = null;
        try (InputStream stream = source.startsWith("http")
                ? (response = new OkHttpClient().newCall(new Request.Builder().url(source).build()).execute()).body().byteStream()
                : new FileInputStream(source.replace("file://", ""))) {
            DataInputStream in = new DataInputStream(stream);
            long left = Long.MAX_VALUE;
            while (left > 8) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (type == 0x6d6f6f76) { // moov: look inside
                    left = size - 8;
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : length * 1000 / timescale;
                }
                if (size < 8) {
                    return 0;
                }
                for (long skip = size - 8; skip > 0; skip -= in.skip(skip)) {
                    in.readByte();
                    skip--;
                }
                left -= size;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return 0;
    }
}
