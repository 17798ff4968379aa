/*
 * Contract for writing byte ranges to a file with resizing, seeking, flushing and closing;
 * setLength and seek may also throw IllegalAccessException.
 */
package nordaria.io;

import java.io.IOException;

public interface FileSink {

    public void write(byte[] buffer, int offset, int count) throws IOException;

    public void setLength(long length) throws IOException, IllegalAccessException;

    public void close() throws IOException; 
    public void flush() throws IOException;
    public void seek(long newPosition) throws IOException, IllegalAccessException;

}
