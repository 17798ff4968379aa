package nordaria.sink;

import nordaria.io.FileSink;
import nordaria.io.RandomAccessFileSink;

import java.io.File;
import java.io.IOException;

/**
 * Chooses how downloaded bytes reach their file: every download opens its file through the
 * creator held here.
 */
public class SinkRegistry {

    public interface Creator {
        FileSink create(File file) throws IOException;

        /** Whether the sinks made here can seek and change their length. */
        boolean isSupported();
    }

    public static Creator creator = new RandomAccessFileSink.Factory();

    public static FileSink open(File file) throws IOException {
        return creator.create(file);
    }
}
