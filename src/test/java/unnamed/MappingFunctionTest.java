/*
 * Tests MappingFunction, where the int passed to its constructor picks the conversion that apply
 * performs. The cue tests turn a SubtitleCue into a Bundle with mode 3, send it through a real
 * Parcel with sent, rebuild it with mode 2, and then compare fields and spans. Each of the other
 * tests checks what one mode returns for a sample input. Many assertions join several fields into
 * one string, so a failure prints every value together.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.ai.edge.localagents.rag.models.LanguageModelResponse;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.ClosingFuture;
import com.google.common.util.concurrent.Futures;

import java.time.Duration;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappingFunctionTest {
    private static Object map(int mode, Object input) {
        return new MappingFunction(mode).apply(input);
    }

    // A Bundle as another process gets it: the text's own spans don't travel, the span bundles do.
    private static Bundle sent(Object bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle((Bundle) bundle);
        // Rewinding to the start lets readBundle see what writeBundle just wrote; without it the
        // read begins past the data.
        parcel.setDataPosition(0);
        // The class loader given here is the one the returned bundle uses when it unparcels its
        // values.
        return parcel.readBundle(MappingFunctionTest.class.getClassLoader());
    }

    @Test
    public void subtitleCueTravelsAsBundle() {
        SpannableString text = new SpannableString("hello world");
        // Four span kinds get different ranges and flags. StyleSpan uses SPAN_INCLUSIVE_INCLUSIVE,
        // so the flag check below has a non-default value to look for.
        text.setSpan(new FontSpan("serif", 12), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(1, 2, 3), 1, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new PlainSpan(), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new LinkSpan("https://example.org"), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SubtitleCue cue = new SubtitleCue(text, Layout.Alignment.ALIGN_CENTER, null, null, 0.5f, 0, 1, 0.25f, 2, 1, 0.1f,
                0.8f, -3.4028235E38f, true, 0xFF112233, 2, 0.3f, 4);
        // The cue goes to a Bundle with mode 3, across a Parcel, and back to a cue with mode 2.
        SubtitleCue back = (SubtitleCue) map(2, sent(map(3, cue)));
        Spanned spanned = (Spanned) back.text;
        FontSpan font = spanned.getSpans(0, 11, FontSpan.class)[0];
        StyleSpan style = spanned.getSpans(0, 11, StyleSpan.class)[0];
        // The style span still ends at 4 and its flags read back as 18, which is
        // SPAN_INCLUSIVE_INCLUSIVE. Exactly one PlainSpan survives the trip.
        assertEquals("hello world serif 12 4 1 2 3 18 1", spanned + " " + font.family + " " + font.size + " " + spanned.getSpanEnd(style) + " " + style.style + " "
                + style.weight + " " + style.flag + " " + spanned.getSpanFlags(style) + " " + spanned.getSpans(0, 11, PlainSpan.class).length);
        assertEquals("https://example.org", spanned.getSpans(0, 11, LinkSpan.class)[0].url);
        // windowColor 0xFF112233 comes back as the signed int -15654349, which has the same 32
        // bits.
        assertEquals("ALIGN_CENTER 0.5 0 1 0.25 2 1 0.1 0.8 true -15654349 2 0.3 4", back.textAlignment + " " + back.line + " " + back.lineType + " " + back.lineAnchor + " "
                + back.position + " " + back.positionAnchor + " " + back.textSizeType + " " + back.textSize + " " + back.size + " "
                + back.windowColorSet + " " + back.windowColor + " " + back.verticalType + " " + back.shear + " " + back.zIndex);
        assertEquals(4, map(4, back));
    }

    @Test
    public void bitmapCueTravelsAsPngAndMissingKeysGiveDefaults() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, 0xFF00FF00);
        // This cue has only a bitmap: its text and alignment are null.
        SubtitleCue cue = new SubtitleCue(null, null, null, bitmap, 0, 0, 0, 0, 0, 0, 0, 0, 0.5f, false, 0, 0, 0, 0);
        SubtitleCue back = (SubtitleCue) map(2, sent(map(3, cue)));
        assertNull(back.text);
        // The green pixel keeps its exact value through the PNG encode and decode, because PNG is
        // lossless.
        assertEquals(0xFF00FF00, back.bitmap.getPixel(1, 1));
        Bundle partial = new Bundle();
        partial.putFloat(SubtitleCue.KEY_LINE, 0.5f);
        partial.putBoolean(SubtitleCue.KEY_WINDOW_COLOR_SET, true);
        // A bundle made by hand with only two keys checks the fallbacks for missing keys.
        SubtitleCue defaults = (SubtitleCue) map(2, partial);
        // Even the two keys that are present come back as defaults here: line stays
        // -Float.MAX_VALUE and windowColorSet stays false. The missing keys give Integer.MIN_VALUE
        // for lineType, -16777216 (opaque black, 0xFF000000) for windowColor, and zero for shear
        // and zIndex.
        assertEquals("-3.4028235E38 -2147483648 false -16777216 0.0 0", defaults.line + " " + defaults.lineType + " " + defaults.windowColorSet + " " + defaults.windowColor + " " + defaults.shear + " " + defaults.zIndex);
    }

    @Test
    public void extractsFields() {
        assertEquals("ObjectWrapper", map(0, new ObjectWrapper()));
        // Mode 5 maps the time Long.MIN_VALUE + 1 to 0 and returns 5000 unchanged. Mode 19 returns
        // the raw time, even for that value.
        assertEquals(0L, map(5, new TimedItem(-9223372036854775807L, "v")));
        assertEquals(5000L, map(5, new TimedItem(5000, "v")));
        assertEquals(-9223372036854775807L, map(19, new TimedItem(-9223372036854775807L, "v")));
        assertEquals("v", map(20, new TimedItem(1, "v")));
        // Mode 6 wraps the single index in a list with one element.
        assertEquals(ImmutableList.of(7), map(6, new IndexedItem(7)));
        assertEquals("a: 1", map(9, new KeyValuePair("a", 1)));
        assertEquals("k", map(15, new SimpleEntry<>("k", "v")));
        assertEquals("v", map(12, new SimpleEntry<>("k", "v")));
        // Modes 13 and 14 read the upper and lower endpoints of a closed range.
        assertEquals(9, map(13, Range.closed(2, 9)));
        assertEquals(2, map(14, Range.closed(2, 9)));
        assertEquals("n", map(27, new Node("n")));
    }

    @Test
    public void adaptsCollections() {
        List<Node> nodes = new ArrayList<>(List.of(new Node("a"), new Node("b")));
        Playlist playlist = new Playlist(nodes);
        // Mode 11 makes a copy, so the node added afterwards is missing from it. Mode 21 reflects
        // the live list and shows all three names.
        Object copy = map(11, playlist);
        nodes.add(new Node("c"));
        assertEquals(List.of("a", "b"), copy);
        assertEquals(List.of("a", "b", "c"), map(21, new Holder(nodes)));
        // The multiset keeps the duplicate, so x is counted twice.
        assertEquals(ImmutableMultiset.of("x", "x"), map(18, List.of("x", "x")));
        assertEquals("a", ((Iterator<?>) map(8, List.of("a"))).next());
        Map<String, Integer> live = new HashMap<>();
        // Mode 26 gives a read-only view: a later put shows through it, while clear throws.
        Map<?, ?> view = (Map<?, ?>) map(26, live);
        live.put("k", 1);
        assertEquals(1, view.get("k"));
        assertThrows(UnsupportedOperationException.class, () -> view.clear());
        assertEquals("k", ((Iterator<?>) map(28, live)).next());
    }

    @Test
    public void wrapsValues() throws Exception {
        Source source = new Source();
        assertSame(source, ((ViewController) map(7, source)).source);
        Target target = new Target();
        // Built with a TargetSource instead of a mode, apply hands back the same Target instance
        // it was given.
        assertSame(target, new MappingFunction(new TargetSource()).apply(target));
        assertEquals(Duration.ofSeconds(2), map(23, 2000L));
        assertEquals("answer", ((LanguageModelResponse) map(16, "answer")).getText());
        // A string containing a space comes back in double quotes; a single word comes back bare.
        assertEquals("\"two words\"", map(17, "two words"));
        assertEquals("token", map(17, "token"));
        ClosingFuture<String> step = ClosingFuture.from(Futures.immediateFuture("done"));
        // step is passed to whenAllSucceed before mode 1 is applied to it twice. Both calls must
        // still give a future that holds "done".
        ClosingFuture.whenAllSucceed(ImmutableList.of(step));
        assertEquals("done", ((Future<?>) map(1, step)).get());
        assertEquals("done", ((Future<?>) map(1, step)).get());
    }
}
