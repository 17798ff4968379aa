// Stand-in backend: the analytics collector (api2.ashx) and the crash collector
// (/CrashCollection/collect). Each keeps the reports it is sent in memory.

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

final class Collectors {

    /** A packet's header: version, compression, key, app id (4), net type, device flag, digest offset, digest (4), padding. */
    private static final int HEADER = 16;

    private final Map<String, Object> policy = new LinkedHashMap<>();
    private final List<Map<String, Object>> packets = new ArrayList<>();
    private final List<Object> crashes = new ArrayList<>();

    Collectors(DataFiles files) throws IOException {
        for (String[] r : files.records("collector.txt")) policy.put(r[0], Integer.parseInt(r[1]));
    }

    /**
     * POST /api2.ashx with a packet (16-byte header, then the JSON report, gzipped when the
     * compression byte is odd): a startup report (it carries the client's Revision) is answered with
     * the collection policy; event, session, error and installation uploads with the count of each
     * list kept.
     */
    StandInServer.Reply analytics(StandInServer.Req req) throws IOException {
        if (req.raw.length < HEADER) {
            throw new IllegalArgumentException("packet shorter than its header");
        }
        byte[] content = Arrays.copyOfRange(req.raw, HEADER, req.raw.length);
        if ((req.raw[1] & 1) != 0) {
            content = new GZIPInputStream(new ByteArrayInputStream(content)).readAllBytes();
        }
        Map<String, Object> report = Json.readObject(new String(content, StandardCharsets.UTF_8));
        synchronized (packets) {
            packets.add(report);
        }
        if (report.containsKey("Revision")) {
            return StandInServer.Reply.ok(policy);
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        for (String list : new String[]{"Events", "AccEvents", "Sessions", "Errors", "Installations"}) {
            if (report.get(list) instanceof List) kept.put(list, ((List<?>) report.get(list)).size());
        }
        return StandInServer.Reply.ok(kept);
    }

    /**
     * POST /CrashCollection/collect with the deflated JSON array of crash reports: keeps them and
     * answers the crash_time of each, the value by which the client deletes the crashes it sent.
     */
    StandInServer.Reply crash(StandInServer.Req req) throws IOException {
        byte[] text = new InflaterInputStream(new ByteArrayInputStream(req.raw)).readAllBytes();
        Object reports = Json.read(new String(text, StandardCharsets.ISO_8859_1));
        if (!(reports instanceof List)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "a JSON array of crash reports is needed");
        }
        List<Object> accepted = new ArrayList<>();
        for (Object report : (List<?>) reports) {
            if (report instanceof Map && ((Map<?, ?>) report).get("crash_time") instanceof Long) {
                synchronized (crashes) {
                    crashes.add(report);
                }
                accepted.add(((Map<?, ?>) report).get("crash_time"));
            }
        }
        return StandInServer.Reply.ok(accepted);
    }
}
