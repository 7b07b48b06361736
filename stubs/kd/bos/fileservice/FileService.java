// Stand-in for the host platform: a file service that stores files in a local folder.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Paths are the service's own ("/a/b/c.png"), resolved under the root folder. Uploads are
 * serialized so two uploads never pick the same new name.
 */
public class FileService {

    private static final Object LOCK = new Object();

    private final Path root;

    FileService(Path root) {
        this.root = root;
    }

    /** Writes the item's stream at its path and returns the path where it was stored. */
    public String upload(FileItem item) {
        synchronized (LOCK) {
            String path = item.getPath();
            Path target = resolve(path);
            if (item.isCreateNewFileWhenExists() && Files.exists(target)) {
                path = newPath(path);
                target = resolve(path);
            }
            try {
                Files.createDirectories(target.getParent());
                Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return path;
        }
    }

    public boolean exists(String path) {
        return Files.exists(resolve(path));
    }

    /** "dir/name.png" -> the first free "dir/name_1.png", "dir/name_2.png", ... */
    private String newPath(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String base = dot > slash ? path.substring(0, dot) : path;
        String ext = dot > slash ? path.substring(dot) : "";
        int n = 1;
        String candidate = base + "_" + n + ext;
        while (Files.exists(resolve(candidate))) {
            n++;
            candidate = base + "_" + n + ext;
        }
        return candidate;
    }

    private Path resolve(String path) {
        String relative = path.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return root.resolve(relative);
    }
}
