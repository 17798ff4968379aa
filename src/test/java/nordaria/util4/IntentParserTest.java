package nordaria.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jump URL a launching intent carries, as UIWelcome and the debug receiver read it. */
@RunWith(RobolectricTestRunner.class)
public class IntentParserTest {

    @Test
    public void campaignLinkWrapsTheJumpUrlAndOwnSchemeLinksAreTheJumpUrl() {
        Intent campaign = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://share.example/open?url=" + Uri.encode("?cAct=6&situs=101010100")));
        assertEquals("?cAct=6&situs=101010100", IntentParser.getJumpUrl(campaign));
        assertNull(IntentParser.getBackupJumpUrl(campaign));

        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse("petweather://open?cAct=26&situs=1"));
        assertNull(IntentParser.parseCampaignUrl(own));
        assertEquals("petweather://open?cAct=26&situs=1", IntentParser.parseOpenAppUrl(own));

        assertNull(IntentParser.getJumpUrl(new Intent(Intent.ACTION_MAIN)));
        assertNull(IntentParser.getBackupJumpUrl(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.example"))));
    }
}
