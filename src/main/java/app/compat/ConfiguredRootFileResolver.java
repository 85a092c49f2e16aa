/*
 * Maps a content Uri to a File under one of several named root directories held in the roots map,
 * and rejects any path that resolves outside its root.
 */
package app.compat;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class ConfiguredRootFileResolver implements FileUriResolver {
    public final String authority;
    public final HashMap<String, File> roots = new HashMap<>();

    public ConfiguredRootFileResolver(String authority) {
        this.authority = authority;
    }

    @Override
    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // The first path segment names the root, the rest is the path below it
        int splitIndex = encodedPath.indexOf('/', 1);
        // A path with no second slash gives -1 here, so substring throws; for example
        // "/docs/a%20b.txt" splits into root "docs" and "a%20b.txt", which decodes to "a b.txt".
        String encodedRootName = encodedPath.substring(1, splitIndex);
        String encodedRelativePath = encodedPath.substring(splitIndex + 1);
        String rootName = Uri.decode(encodedRootName);
        String relativePath = Uri.decode(encodedRelativePath);
        File root = roots.get(rootName);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, relativePath);
        try {
            // Canonicalizing first resolves ".." and symbolic links, so the check below compares
            // real path elements rather than raw text.
            file = file.getCanonicalFile();
            if (file.toPath().startsWith(root.toPath())) {
                return file;
            }
            throw new SecurityException("Resolved path jumped beyond configured root");
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }
}
