/*
 * FileSink backed by a RandomAccessFile opened read-write, with writes buffered through a stream
 * on the same file descriptor. Factory supplies it through SinkRegistry.Creator and reports
 * support unconditionally.
 */
package nordaria.io;

import nordaria.sink.SinkRegistry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSink implements FileSink {

    public final RandomAccessFile file;
    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream output;

    public RandomAccessFileSink(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        fileDescriptor = this.file.getFD();
        // The stream shares the file's descriptor, so buffered bytes land at the file's current
        // position when flushed. Flush before seek or setLength to keep them where intended.
        output = new BufferedOutputStream(new FileOutputStream(
                this.file.getFD()));
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {

        output.write(buffer, offset, count);
    }

    @Override
    public void setLength(long length) throws IOException {

        file.setLength(length);
    }

    @Override
    public void close() throws IOException {

        // Closing the buffered stream first writes out pending bytes before the file itself is
        // closed.
        output.close();
        file.close();
    }

    public static class Factory implements SinkRegistry.Creator {

        @Override
        public FileSink create(File file) throws IOException {
            return new RandomAccessFileSink(file);
        }

        @Override
        public boolean isSupported() {
            return true;
        }

    }

    @Override
    public void flush() throws IOException {

        output.flush();
        // sync forces the flushed bytes through to the underlying storage device.
        fileDescriptor.sync();

    }

    @Override
    public void seek(long newPosition) throws IOException {

        file.seek(newPosition);
    }
}
