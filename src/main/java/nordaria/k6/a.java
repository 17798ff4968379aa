package nordaria.k6;

import nordaria.io.FileSink;
import nordaria.sink.SinkRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download. Bytes go to "path.temp" first; the file at path appears only once the whole
 * body is in. Its id follows from url and path, so the same pair is one task.
 */
public class a {
    public final String url;
    public String path;
    public Object tag;
    public i listener;
    public int autoRetryTimes;
    public boolean callbackProgress = true;
    public volatile boolean paused;
    public volatile long soFarBytes;
    public volatile long totalBytes = -1;

    public a(String url) {
        this.url = url;
    }

    /** Labels the task; the label names its download thread. */
    public a r(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The file the download ends in. */
    public a h(String path) {
        this.path = path;
        return this;
    }

    public int getId() {
        return (url + "\n" + path).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String j() {
        return path;
    }

    public File tempFile() {
        return new File(path + ".temp");
    }

    /** Runs on a download thread; tries 1 + autoRetryTimes times, then reports the last error. */
    public void download(r owner) {
        Thread.currentThread().setName("k6 download " + (tag != null ? tag : url));
        for (int attempt = 0; ; attempt++) {
            try {
                transfer(owner);
                owner.finish(this, null);
                return;
            } catch (IOException e) {
                if (paused) {
                    tempFile().delete();
                    return;
                }
                if (attempt >= autoRetryTimes) {
                    owner.finish(this, e);
                    return;
                }
            }
        }
    }

    public void transfer(r owner) throws IOException {
        File target = new File(path);
        File temp = tempFile();
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        soFarBytes = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            totalBytes = connection.getContentLengthLong();
            temp.delete();
            FileSink sink = SinkRegistry.open(temp);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                long reported = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (paused) {
                        throw new IOException("paused");
                    }
                    sink.write(buffer, 0, count);
                    soFarBytes += count;
                    // about a hundred progress reports when the size is known, one per 64 KiB otherwise
                    long step = totalBytes > 0 ? Math.max(totalBytes / 100, 1) : 65536;
                    if (callbackProgress && soFarBytes - reported >= step) {
                        reported = soFarBytes;
                        owner.progress(this);
                    }
                }
                sink.flush();
            } finally {
                sink.close();
            }
        } finally {
            connection.disconnect();
        }
        if (totalBytes >= 0 && soFarBytes != totalBytes) {
            throw new IOException("got " + soFarBytes + " of " + totalBytes + " bytes from " + url);
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }
}
