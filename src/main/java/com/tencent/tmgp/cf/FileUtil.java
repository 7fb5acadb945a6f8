/*
 * Two stateless file helpers: an existence check, and a stream-to-file copy. The copy joins dir
 * and fileName by plain concatenation, creates the directory, and removes the partial file on any
 * failure, so a later existence check finds nothing.
 */
package com.tencent.tmgp.cf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the hotfix downloader. */
public class FileUtil {
    public boolean isFileExist(String fullPath) {
        return new File(fullPath).exists();
    }

    /** Copies the stream to dir + fileName (dir ends with a separator); null on error. */
    public File write2SDFromInput(String dir, String fileName, InputStream in) {
        if (in == null) return null;
        File file = new File(dir + fileName);
        try {
            // The mkdirs result is ignored; if the directory cannot be made, opening the output
            // fails and the catch handles it.
            new File(dir).mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream; the loop also stops on 0. The caller's stream
                // is not closed here.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
