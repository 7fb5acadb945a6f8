/*
 * Reads a whole file into memory and decodes it as UTF-8, using copyStream to move the bytes in 8
 * KB chunks.
 */
package com.tencent.tga.livesdk.uitl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String ReadTxtFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            // copyStream turns a read or write failure into false, which becomes an IOException
            // naming the path.
            if (!copyStream(in, out)) throw new IOException("read " + path);
        }
        return out.toString("utf-8");
    }

    /**
     * Both streams are closed in every case, on success or failure, so callers cannot use them
     * afterwards. Errors while closing are ignored and do not change the result.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
