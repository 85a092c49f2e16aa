package app.compat;

import android.net.Uri;

import java.io.File;

/**
 * Maps a content URI to the file it stands for.
 */
public interface FileUriResolver {
    File getFileForUri(Uri uri);
}
