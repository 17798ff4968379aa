package nordaria.taskinfo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nordaria.download3.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded package counts as ready under each suffix the app downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppTaskTest {

    @Test
    public void aPackageWithAnotherSuffixThanApkIsReady() throws Exception {
        StoragePaths.initPaths(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        AppTask task = new AppTask();
        task.setName("weather_npk");
        new File(StoragePaths.appsDir).mkdirs();
        Files.write(new File(StoragePaths.appsDir, "weather_npk.npk").toPath(), new byte[]{1, 2});
        assertTrue(task.isFileReady());
    }
}
