/*
 * Stands in for the app's server: the pictures it serves. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The pictures under /img/: a PNG per name, coloured from the name, with a lighter frame and
 * diagonal. A name ending in "_W_H" (the size key DialogUtil.buildImageUrl adds) gives the size,
 * "_full" a large one, any other name a list-size one.
 */
final class PngImage {

    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})_(\\d{1,4})$");

    private static final int MAX_SIDE = 1024;

    private PngImage() {
    }

    static byte[] forPath(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        name = name.substring(0, name.length() - ".png".length());
        int width = 160;
        int height = 120;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            width = Integer.parseInt(m.group(1));
            height = Integer.parseInt(m.group(2));
            name = name.substring(0, m.start());
        } else if (name.endsWith("_full")) {
            width = 480;
            height = 360;
        }
        width = Math.max(1, Math.min(MAX_SIDE, width));
        height = Math.max(1, Math.min(MAX_SIDE, height));
        return encode(width, height, name.hashCode());
    }

    /**
     * An RGB PNG of the size, its colour picked by seed.
     */
    static byte[] encode(int width, int height, int seed) throws IOException {
        int r = 64 + ((seed >>> 16) & 0x7f);
        int g = 64 + ((seed >>> 8) & 0x7f);
        int b = 64 + (seed & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + width * 3];
        for (int y = 0; y < height; y++) {
            row[0] = 0;
            for (int x = 0; x < width; x++) {
                boolean light = x == 0 || y == 0 || x == width - 1 || y == height - 1
                        || Math.abs(x * height - y * width) < Math.max(width, height);
                row[1 + x * 3] = (byte) (light ? Math.min(255, r + 80) : r);
                row[2 + x * 3] = (byte) (light ? Math.min(255, g + 80) : g);
                row[3 + x * 3] = (byte) (light ? Math.min(255, b + 80) : b);
            }
            deflate.write(row);
        }
        deflate.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8); // bit depth
        h.writeByte(2); // colour type RGB
        h.writeByte(0); // deflate
        h.writeByte(0); // adaptive filtering
        h.writeByte(0); // no interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        out.flush();
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
