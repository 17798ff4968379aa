package nordaria.weather2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jump and request URLs: parameters are read, replaced and removed in place and the URL is rebuilt in order. */
@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void editsParametersAndRebuildsInOrder() {
        UrlBuilder b = new UrlBuilder("https://h.example/p?cAct=5&del=a,b&a=1&title=%E5%A4%A9#top");

        assertEquals(5, b.getIntParam("cAct", 0));
        assertEquals("%E5%A4%A9", b.getParam("title"));
        assertEquals("", b.optParam("missing"));
        assertNull(b.getParam("missing"));

        b.removeParam("a");
        b.putParam("cAct", "6");
        b.putParam("title", null);
        b.addEncoded("q", "a b&c");

        assertFalse(b.hasParam("title"));
        assertEquals("https://h.example/p?cAct=6&del=a,b&q=a+b%26c#top", b.build());
        assertEquals("h.example", b.getHost());
    }

    @Test
    public void aBadNumberGivesTheDefault() {
        assertEquals(-1, new UrlBuilder("x://y?cAct=abc").getIntParam("cAct", -1));
    }
}
