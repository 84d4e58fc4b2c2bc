/*
 * File filter that accepts only entries that are regular files, not directories.
 */
package cloud.zallario;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {
    @Override
    public final boolean accept(File f) {
        return f.isFile();
    }
}
