// Stand-in backend helper: reads the stand-in's own data files (data/*.txt on its class path),
// one record a line, fields split by '|', '#' lines and blank lines skipped.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class DataFiles {

    List<String[]> records(String name) throws IOException {
        InputStream in = DataFiles.class.getResourceAsStream("/data/" + name);
        if (in == null) {
            throw new IOException("missing data file " + name);
        }
        List<String[]> records = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    records.add(line.split("\\|", -1));
                }
            }
        }
        return records;
    }
}
