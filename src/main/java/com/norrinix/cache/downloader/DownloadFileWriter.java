/*
 * Writes the body of a successful OkHttp response to a file and works out the file name when none
 * is given. The name comes first from the Content-Disposition filename, then from the last URL
 * path segment before any query, and finally from a fixed fallback. For the URL case, an extension
 * from the Content-Type is added through MimeTypeRegistry when the segment has no dot. saveToFile
 * creates the directory, rejects names that resolve outside it, replaces any existing file and
 * streams the body in 2048-byte chunks.
 */
package com.norrinix.cache.downloader;

import android.os.Environment;
import android.text.TextUtils;

import com.fenlero.immo.ResponseCloser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class DownloadFileWriter {

    /**
     * Appended to the external storage root, giving root + "/download/" when no directory is
     * supplied.
     */
    private static final String downloadDirSuffix = File.separator
            + "download" + File.separator;
    private static final long progressIntervalMs = 200L;

    private String dir;
    private String fileName;
    private boolean resolveNameFromType;

    public DownloadFileWriter() {
        this(null);
    }

    public DownloadFileWriter(String fileName) {
        this(Environment.getExternalStorageDirectory()
                + downloadDirSuffix, fileName);
    }

    public DownloadFileWriter(String dir, String fileName) {
        this(dir, fileName, false);
    }

    public DownloadFileWriter(String dir, String fileName,
                              boolean resolveNameFromType) {
        this.dir = dir;
        this.fileName = fileName;
        this.resolveNameFromType = resolveNameFromType;
    }

    /**
     * Adds "." plus the registered extension. An empty type, an unknown type, or a type without an
     * extension leaves the name unchanged.
     */
    private static String appendExtension(String fileName, String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return fileName;
        }
        MimeType type =
                MimeTypeRegistry.getInstance().getMimeType(mimeType);
        if (type != null) {
            String extension = type.getExtension();
            if (!TextUtils.isEmpty(extension)) {
                fileName += "." + extension;
            }
        }
        return fileName;
    }

    private static String resolveFileName(String url, Response response) {
        String fileName = "";
        String mimeType = response.header("Content-Type");
        int queryIndex = url.lastIndexOf('?');
        if (queryIndex > 1) {
            fileName = url.substring(url.lastIndexOf('/', queryIndex) + 1,
                    queryIndex);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }

        // Only dotless names get an extension, so "app" with a Content-Type whose registered
        // extension is "apk" becomes "app.apk".
        if (!fileName.contains(".")) {
            fileName = appendExtension(fileName, mimeType);
        }

        return fileName;
    }

    public static String getFileName(Response response, String url) {

        String fileName = parseContentDispositionName(response);

        if(TextUtils.isEmpty(fileName)){
            fileName = resolveFileName(url,response);
        }

        if(TextUtils.isEmpty(fileName)){
            fileName = "nofilename";
        }
        return fileName;
    }

    private static String parseContentDispositionName(Response response) {
        String fileName = null;
        String contentDisposition =  response.header("Content-Disposition");
        if (contentDisposition != null) {
            final String sFileNameKey = "filename=";
            int index = contentDisposition.indexOf(sFileNameKey);
            if (index != -1) {
                // Everything after "filename=" is kept and all double quotes are removed. Example:
                // attachment; filename="a.apk" gives a.apk.
                fileName = contentDisposition.substring(index
                        + sFileNameKey.length(), contentDisposition.length());
                fileName = fileName.replaceAll("\"", "");
            }
        }
        return fileName;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps a sibling such as /data/dl2 from counting as inside /data/dl.
     */
    private static boolean isInsideDir(File dirFile, File file) throws IOException {
        String dirPath = dirFile.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * dir and fileName are filled in on this instance, so reusing a writer keeps the first derived
     * name. A response with an error status throws IOException before anything is written.
     */
    public File saveToFile(Response response)  throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }

        if (TextUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory()
                    + downloadDirSuffix;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileName(response, response.request()
                    .url().toString());
        } else {
            // With resolveNameFromType, the type's extension is added even when the given name
            // already has one. resolveFileName, by contrast, adds it only to dotless names.
            if (resolveNameFromType) {
                String mimeType = response.header("Content-Type");
                fileName = appendExtension(fileName, mimeType);
            }
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File(dirFile, fileName);
        // Runs after the name is final, so a header name such as "../x" is refused before any file
        // is deleted or written.
        if (!isInsideDir(dirFile, file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // Any existing file with the same name is removed so the new body fully replaces it.
        if (file.exists()) {
            file.delete();
        }

        byte[] buf = new byte[2048];
        int len = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();

            response.body().contentLength();
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream. Only len bytes are written each time, because a
            // read may fill less than the 2048-byte buffer.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Both streams are closed even on failure. The response itself is left to the caller,
            // e.g. DownloadExecutor closes it.
            ResponseCloser.closeQuietly(is, fos);
        }

        return file;
    }
}
