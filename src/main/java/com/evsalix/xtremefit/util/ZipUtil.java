package com.evsalix.xtremefit.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for zip compression
 *
 */
public class ZipUtil {
    /**
     * Copy buffer size in bytes, for both compressing and extracting.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Add a new File to the compressed zip
     *
     * @param file the file to add
     * @param zos  the zip output stream
     * @throws IOException
     */
    private static void addFileToZip(final File file, final ZipOutputStream zos) throws IOException {
        // Entries take only the file name. Two files with the same name make ZipOutputStream throw
        // ZipException for a duplicate entry.
        zos.putNextEntry(new ZipEntry(file.getName()));

        final BufferedInputStream in =
                new BufferedInputStream(new FileInputStream(file));
        try {
            final byte[] data = new byte[BUFFER_SIZE];
            int b;
            while ((b = in.read(data)) != -1) {
                zos.write(data, 0, b);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }

    /**
     * Add a new folder to the compressed zip
     *
     * @param folder the folder to add
     * @param path   the entry path of the folder inside the zip
     * @param zos    the zip output stream
     * @throws IOException
     */
    private static void addFolderToZip(final File folder,
                                       final String path,
                                       final ZipOutputStream zos)
            throws IOException {
        // Entry names are joined with File.separator, which is '/' on Android as the zip format
        // expects. Empty folders produce no entries.
        for (final File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addFolderToZip(file,
                        path + File.separator + file.getName(),
                        zos);
            } else {
                zos.putNextEntry(new ZipEntry(path + File.separator + file.getName()));

                final BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(file));
                try {
                    final byte[] data = new byte[BUFFER_SIZE];
                    int b;
                    while ((b = in.read(data)) != -1) {
                        zos.write(data, 0, b);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Compress a list of files into a zip file.
     *
     * @param files   the files and folders to compress
     * @param zipFile the path of the zip file to create
     * @throws IOException
     */
    public static void compressFiles(final List<File> files, final String zipFile) throws IOException {
        final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (final File file : files) {
                if (file.isDirectory()) {
                    // A top-level folder keeps its own name as the root of its entries, e.g.
                    // photos/a.jpg. Plain files sit at the zip root.
                    addFolderToZip(file, file.getName(), zos);
                } else {
                    addFileToZip(file, zos);
                }
            }
            zos.flush();
        } finally {
            zos.close();
        }
    }

    /**
     * Decompress a zip file into a destination folder.
     *
     * @param zipFile    the path of the zip file
     * @param destDir    the destination folder
     * @param prefixFile text prepended to each extracted entry name, may be empty
     * @param suffixFile text appended to each extracted entry name, may be empty
     * @throws IOException
     */
    public static void decompressFile(final String zipFile,
                                      final String destDir,
                                      final String prefixFile,
                                      final String suffixFile)
            throws IOException {
        final File dir = new File(destDir);
        // create output directory if it doesn't exist
        if (!dir.exists()) {
            // mkdir creates only the last path segment, so the parent of destDir must already
            // exist.
            dir.mkdir();
        }

        final ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile));

        try {
            ZipEntry ze = is.getNextEntry();
            while (ze != null) {
                final StringBuffer buffer = new StringBuffer(destDir)
                        .append(File.separator);
                if (!TextUtils.isEmpty(prefixFile)) {
                    buffer.append(prefixFile);
                }

                // The prefix goes before the whole entry name and the suffix after it. Prefix "p_",
                // suffix ".bak" and entry "a/b.txt" give destDir/p_a/b.txt.bak.
                buffer.append(ze.getName());
                if (!TextUtils.isEmpty(suffixFile)) {
                    buffer.append(suffixFile);
                }

                // ensure that parent directories exist
                if (!ze.isDirectory()) {
                    // refuse entries that would be written outside the destination folder
                    if (!new File(buffer.toString()).getCanonicalPath()
                            .startsWith(dir.getCanonicalPath() + File.separator)) {
                        // Canonical paths resolve ".." and links. The trailing separator keeps a
                        // sibling such as /data/out2 from passing for /data/out. One rejected entry
                        // aborts the whole extraction, and files already written stay in place.
                        throw new IOException("Zip entry outside of the destination folder: " + ze.getName());
                    }
                    // Directory entries are skipped. Their folders appear only as parents of file
                    // entries.
                    final File parent = new File(buffer.toString()).getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    // Reads the current entry to its end. closeEntry then moves on to the next entry.
                    extractFile(is, buffer.toString());
                }
                is.closeEntry();
                ze = is.getNextEntry();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Extract a file from a zip file.
     *
     * @param is       the zip input stream positioned at the entry
     * @param filePath the path of the file to write
     * @throws IOException
     */
    private static void extractFile(final ZipInputStream is,
                                    final String filePath) throws IOException {
        final BufferedOutputStream bos =
                new BufferedOutputStream(new FileOutputStream(filePath));
        try {
            int bytesRead = 0;
            final byte[] buffer = new byte[BUFFER_SIZE];
            while ((bytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
        } finally {
            bos.close();
        }
    }
}
