/*
 * Static helpers that construct java.nio file-system exceptions from file, other-file and reason
 * strings and look up a cache entry by class.
 */
package unnamed;

import java.nio.file.FileSystemException;
import java.nio.file.NoSuchFileException;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class JvmFileUtils {
    public static NoSuchFileException newNoSuchFileException(String file, String other, String reason) {
        return new NoSuchFileException(file, other, reason);
    }

    public static FileSystemException newFileSystemException(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }
    /**
     * Returns the cache's entry for the class, typed only as Object.
     */
    public static Object getCachedInstance(ClassValueCtorCache$cache$1 cache, Class aClass) {
        return cache.get(aClass);
    }
    public static void empty() {}
}
