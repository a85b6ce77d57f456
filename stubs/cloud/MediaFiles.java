// Part of the cloud stand-in: the small files that its addresses name, made when they are asked for.
package cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class MediaFiles {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private MediaFiles() {
    }

    /**
     * An MP4 file of the given size and duration: its file-type box, the movie box with the movie
     * header (time scale 1000), then one media data box filling the rest.
     */
    static byte[] mp4(int size, int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isommp41");
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeLong(0);
        out.writeInt(1000);
        out.writeInt(seconds * 1000);
        out.writeInt(0x10000);
        out.writeShort(0x100);
        out.write(new byte[10]);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            out.writeInt(value);
        }
        out.write(new byte[24]);
        out.writeInt(2);
        out.writeInt(size - bytes.size());
        out.writeBytes("mdat");
        for (int i = bytes.size(); i < size; i++) {
            out.write(i);
        }
        return bytes.toByteArray();
    }

    /**
     * A PNG image of one colour (0xRRGGBB).
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                out.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(width);
        fields.writeInt(height);
        fields.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * The file, or its rest from the start of a "Range: bytes=N-" request.
     */
    static MockResponse ranged(RecordedRequest request, byte[] file, String type) {
        MockResponse response = new MockResponse().setHeader("Content-Type", type);
        String range = request.getHeader("Range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        if (!matcher.matches()) {
            return response.setBody(new Buffer().write(file));
        }
        int start = (int) Math.min(Long.parseLong(matcher.group(1)), file.length);
        return response.setResponseCode(206)
                .setHeader("Content-Range", "bytes " + start + "-" + (file.length - 1) + "/" + file.length)
                .setBody(new Buffer().write(file, start, file.length - start));
    }
}
