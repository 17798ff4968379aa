package nordaria.download2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream in chunks of at most 8192 bytes and hands each chunk to a sink until the stream
 * ends or the cancel check says stop.
 */
public class StreamReader {

    public static final int BUFFER_SIZE = 8192;

    public interface CancelCheck {
        boolean cancel();
    }

    public interface DataSink {
        void onData(byte[] data, int offset, int length);
    }

    public void read(InputStream input, DataSink sink, CancelCheck cancelCheck) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while (!cancelCheck.cancel() && (count = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
            if (count > 0) {
                sink.onData(buffer, 0, count);
            }
        }
    }

    /**
     * Speed in bytes per second of the bytes counted since the first update after a start or stop.
     */
    public static final class SpeedMeter {
        private long startTime;
        private double speed;

        public double update(long bytes) {
            long now = System.currentTimeMillis();
            if (startTime == 0L) {
                startTime = now;
                speed = 0.0D;
            } else if (now > startTime) {
                speed = bytes * 1000.0D / (now - startTime);
            }
            return speed;
        }

        public void stop() {
            startTime = 0L;
            speed = 0.0D;
        }
    }
}
