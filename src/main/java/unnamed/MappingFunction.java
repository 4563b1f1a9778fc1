/*
 * Converts single values between forms. Each instance is fixed to one of 28 numbered conversions
 * chosen by mode. The largest pair turns a SubtitleCue into a Bundle (mode 3) and a Bundle back
 * into a SubtitleCue (mode 2), using the same keys and the same span type codes in both
 * directions. The other modes pull out fields, cast, wrap or copy. Modes 11 and 21 build a mode 27
 * instance to read each list node.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.ai.edge.localagents.rag.models.LanguageModelResponse;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.ClosingFuture;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class MappingFunction implements Function {
   /**
    * Picks the branch apply runs. It is set once per instance, so one instance always performs the
    * same conversion.
    */
   public final int mode;

   /**
    * The source argument is not stored. The mode is always 10, which only casts the input to
    * Target.
    */
   public MappingFunction(TargetSource source) {
      this.mode = 10;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.mode) {
      case 0: {
         ObjectWrapper wrapper = (ObjectWrapper)input;
         return wrapper.getClass().getSimpleName();
      }
      case 1:
         // The step's own future, which Guava keeps private; reading it does not finish the step.
         try {
            Field future = ClosingFuture.class.getDeclaredField("future");
            future.setAccessible(true);
            return future.get(input);
         } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
         }
      case 2: {
         // Rebuilds a cue from a Bundle written by mode 3. Each optional field falls back to a
         // default when its key is absent.
         Bundle bundle = (Bundle)input;
         CharSequence text = bundle.getCharSequence(SubtitleCue.KEY_TEXT);
         if (text != null) {
            ArrayList<Bundle> spanBundles = bundle.getParcelableArrayList(SubtitleCue.KEY_SPANS);
            if (spanBundles != null) {
               // Spans are attached to a spannable form of the text, and that form replaces text.
               SpannableString spannable = SpannableString.valueOf(text);
               text = spannable;

               for (Bundle spanBundle : spanBundles) {
                  int start = spanBundle.getInt(SpanBundler.KEY_START);
                  int end = spanBundle.getInt(SpanBundler.KEY_END);
                  int flags = spanBundle.getInt(SpanBundler.KEY_FLAGS);
                  // The default of -1 matches none of the codes 1 to 4, so a span bundle without a
                  // type is skipped. Unknown codes are skipped the same way.
                  int type = spanBundle.getInt(SpanBundler.KEY_TYPE, -1);
                  Bundle params = spanBundle.getBundle(SpanBundler.KEY_PARAMS);
                  // The codes match mode 3: 1 is font, 2 is style, 3 is plain and 4 is link.
                  if (type != 1) {
                     if (type != 2) {
                        if (type != 3) {
                           if (type == 4) {
                              // Link spans need params and a URL. If either is missing,
                              // checkNotNull throws NullPointerException and the whole cue fails.
                              params = Preconditions.checkNotNull(params);
                              spannable.setSpan(new LinkSpan(Preconditions.checkNotNull(params.getString(LinkSpan.KEY_URL))), start, end, flags);
                           }
                        } else {
                           // Plain spans carry no params, because mode 3 writes null for them.
                           spannable.setSpan(new PlainSpan(), start, end, flags);
                        }
                     } else {
                        // Style params are required, but an absent int inside them reads as 0.
                        params = Preconditions.checkNotNull(params);
                        spannable.setSpan(new StyleSpan(params.getInt(StyleSpan.KEY_STYLE), params.getInt(StyleSpan.KEY_WEIGHT), params.getInt(StyleSpan.KEY_FLAG)), start, end, flags);
                     }
                  } else {
                     params = Preconditions.checkNotNull(params);
                     spannable.setSpan(new FontSpan(Preconditions.checkNotNull(params.getString(FontSpan.KEY_FAMILY)), params.getInt(FontSpan.KEY_SIZE)), start, end, flags);
                  }
               }
            }
         }

         // Either alignment is null when its key is missing.
         Layout.Alignment textAlignment = (Layout.Alignment)bundle.getSerializable(SubtitleCue.KEY_TEXT_ALIGNMENT);
         Layout.Alignment multiRowAlignment = (Layout.Alignment)bundle.getSerializable(SubtitleCue.KEY_MULTI_ROW_ALIGNMENT);

         // A cue carrying a bitmap has no text.
         Bitmap bitmap = (Bitmap)bundle.getParcelable(SubtitleCue.KEY_BITMAP);
         // A parceled bitmap wins. The byte array is read only when no parceled bitmap is present.
         if (bitmap == null) {
            byte[] bitmapBytes = bundle.getByteArray(SubtitleCue.KEY_BITMAP_BYTES);
            if (bitmapBytes != null) {
               bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
               text = null;
            }
         } else {
            text = null;
         }

         float line;
         int lineType;
         // The line and its type are used only as a pair. If only one key is present, both fall
         // back to -Float.MAX_VALUE and Integer.MIN_VALUE.
         if (bundle.containsKey(SubtitleCue.KEY_LINE) && bundle.containsKey(SubtitleCue.KEY_LINE_TYPE)) {
            line = bundle.getFloat(SubtitleCue.KEY_LINE);
            lineType = bundle.getInt(SubtitleCue.KEY_LINE_TYPE);
         } else {
            line = -Float.MAX_VALUE;
            lineType = Integer.MIN_VALUE;
         }

         int lineAnchor;
         if (bundle.containsKey(SubtitleCue.KEY_LINE_ANCHOR)) {
            lineAnchor = bundle.getInt(SubtitleCue.KEY_LINE_ANCHOR);
         } else {
            lineAnchor = Integer.MIN_VALUE;
         }

         float position;
         if (bundle.containsKey(SubtitleCue.KEY_POSITION)) {
            position = bundle.getFloat(SubtitleCue.KEY_POSITION);
         } else {
            position = -Float.MAX_VALUE;
         }

         int positionAnchor;
         if (bundle.containsKey(SubtitleCue.KEY_POSITION_ANCHOR)) {
            positionAnchor = bundle.getInt(SubtitleCue.KEY_POSITION_ANCHOR);
         } else {
            positionAnchor = Integer.MIN_VALUE;
         }

         float textSize;
         int textSizeType;
         // Text size is paired with its type in the same way as line.
         if (bundle.containsKey(SubtitleCue.KEY_TEXT_SIZE) && bundle.containsKey(SubtitleCue.KEY_TEXT_SIZE_TYPE)) {
            textSize = bundle.getFloat(SubtitleCue.KEY_TEXT_SIZE);
            textSizeType = bundle.getInt(SubtitleCue.KEY_TEXT_SIZE_TYPE);
         } else {
            textSize = -Float.MAX_VALUE;
            textSizeType = Integer.MIN_VALUE;
         }

         float size;
         if (bundle.containsKey(SubtitleCue.KEY_SIZE)) {
            size = bundle.getFloat(SubtitleCue.KEY_SIZE);
         } else {
            size = -Float.MAX_VALUE;
         }

         float bitmapHeight;
         if (bundle.containsKey(SubtitleCue.KEY_BITMAP_HEIGHT)) {
            bitmapHeight = bundle.getFloat(SubtitleCue.KEY_BITMAP_HEIGHT);
         } else {
            bitmapHeight = -Float.MAX_VALUE;
         }

         // The presence check is kept because the set flag below depends on it.
         boolean hasWindowColor = bundle.containsKey(SubtitleCue.KEY_WINDOW_COLOR);
         int windowColor;
         if (hasWindowColor) {
            windowColor = bundle.getInt(SubtitleCue.KEY_WINDOW_COLOR);
         } else {
            // A fixed default color is used when none was stored, and the set flag then ends up
            // false.
            windowColor = Color.BLACK;
         }

         // The flag only counts when a color was stored as well.
         boolean windowColorSet = bundle.getBoolean(SubtitleCue.KEY_WINDOW_COLOR_SET, false) && hasWindowColor;

         int verticalType;
         if (bundle.containsKey(SubtitleCue.KEY_VERTICAL_TYPE)) {
            verticalType = bundle.getInt(SubtitleCue.KEY_VERTICAL_TYPE);
         } else {
            verticalType = Integer.MIN_VALUE;
         }

         float shear;
         if (bundle.containsKey(SubtitleCue.KEY_SHEAR)) {
            shear = bundle.getFloat(SubtitleCue.KEY_SHEAR);
         } else {
            // Unlike the other numeric fields, shear and z-index default to 0 rather than a
            // sentinel.
            shear = 0.0F;
         }

         int zIndex;
         if (bundle.containsKey(SubtitleCue.KEY_Z_INDEX)) {
            zIndex = bundle.getInt(SubtitleCue.KEY_Z_INDEX);
         } else {
            zIndex = 0;
         }

         // The constructor takes textSizeType before textSize, the reverse of the order they are
         // read in.
         return new SubtitleCue(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shear, zIndex);
      }
      case 3: {
         // Serializes a cue for mode 2 to read back.
         SubtitleCue cue = (SubtitleCue)input;
         Bitmap bitmap = cue.bitmap;
         Bundle bundle = new Bundle();
         CharSequence text = cue.text;
         if (text != null) {
            bundle.putCharSequence(SubtitleCue.KEY_TEXT, text);
            // Only Spanned text gets span entries. Plain CharSequence text is stored as it is.
            if (text instanceof Spanned) {
               Spanned spanned = (Spanned)text;
               ArrayList spanBundles = new ArrayList();

               // Spans are collected one class at a time over the whole text, so the list holds
               // font, then style, then plain, then link spans. Mode 2 re-applies them in that
               // order.
               for (FontSpan fontSpan : spanned.getSpans(0, spanned.length(), FontSpan.class)) {
                  Bundle params = new Bundle();
                  params.putString(FontSpan.KEY_FAMILY, fontSpan.family);
                  params.putInt(FontSpan.KEY_SIZE, fontSpan.size);
                  // The number passed to SpanBundler.toBundle is the type code that mode 2
                  // switches on.
                  spanBundles.add(SpanBundler.toBundle(spanned, fontSpan, 1, params));
               }

               for (StyleSpan styleSpan : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
                  Bundle params = new Bundle();
                  params.putInt(StyleSpan.KEY_STYLE, styleSpan.style);
                  params.putInt(StyleSpan.KEY_WEIGHT, styleSpan.weight);
                  params.putInt(StyleSpan.KEY_FLAG, styleSpan.flag);
                  spanBundles.add(SpanBundler.toBundle(spanned, styleSpan, 2, params));
               }

               for (PlainSpan plainSpan : spanned.getSpans(0, spanned.length(), PlainSpan.class)) {
                  spanBundles.add(SpanBundler.toBundle(spanned, plainSpan, 3, null));
               }

               for (LinkSpan linkSpan : spanned.getSpans(0, spanned.length(), LinkSpan.class)) {
                  Bundle params = new Bundle();
                  params.putString(LinkSpan.KEY_URL, linkSpan.url);
                  spanBundles.add(SpanBundler.toBundle(spanned, linkSpan, 4, params));
               }

               // The spans key is left out when no span was found, so mode 2 keeps the text
               // unchanged.
               if (!spanBundles.isEmpty()) {
                  bundle.putParcelableArrayList(SubtitleCue.KEY_SPANS, spanBundles);
               }
            }
         }

         // Every field is written unconditionally, sentinels included. Mode 2 therefore finds each
         // key present and returns the same values.
         bundle.putSerializable(SubtitleCue.KEY_TEXT_ALIGNMENT, cue.textAlignment);
         bundle.putSerializable(SubtitleCue.KEY_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment);
         bundle.putFloat(SubtitleCue.KEY_LINE, cue.line);
         bundle.putInt(SubtitleCue.KEY_LINE_TYPE, cue.lineType);
         bundle.putInt(SubtitleCue.KEY_LINE_ANCHOR, cue.lineAnchor);
         bundle.putFloat(SubtitleCue.KEY_POSITION, cue.position);
         bundle.putInt(SubtitleCue.KEY_POSITION_ANCHOR, cue.positionAnchor);
         bundle.putInt(SubtitleCue.KEY_TEXT_SIZE_TYPE, cue.textSizeType);
         bundle.putFloat(SubtitleCue.KEY_TEXT_SIZE, cue.textSize);
         bundle.putFloat(SubtitleCue.KEY_SIZE, cue.size);
         bundle.putFloat(SubtitleCue.KEY_BITMAP_HEIGHT, cue.bitmapHeight);
         bundle.putBoolean(SubtitleCue.KEY_WINDOW_COLOR_SET, cue.windowColorSet);
         bundle.putInt(SubtitleCue.KEY_WINDOW_COLOR, cue.windowColor);
         bundle.putInt(SubtitleCue.KEY_VERTICAL_TYPE, cue.verticalType);
         bundle.putFloat(SubtitleCue.KEY_SHEAR, cue.shear);
         bundle.putInt(SubtitleCue.KEY_Z_INDEX, cue.zIndex);
         if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap travels only as PNG bytes, never as a parcelable, so mode 2 takes its
            // decode path. If compress returns false, checkState throws IllegalStateException.
            Preconditions.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream));
            bundle.putByteArray(SubtitleCue.KEY_BITMAP_BYTES, stream.toByteArray());
         }

         return bundle;
      }
      case 4:
         // The int z-index is boxed to Integer.
         return ((SubtitleCue)input).zIndex;
      case 5: {
         long time = ((TimedItem)input).time;
         // The time one above Long.MIN_VALUE is reported as 0. Any other time, for example 5000,
         // passes through unchanged.
         if (time == -9223372036854775807L) {
            time = 0L;
         }

         return time;
      }
      case 6:
         // Wraps the index in a one-element immutable list.
         return ImmutableList.of(((IndexedItem)input).index);
      case 7:
         return new ViewController((Source)input);
      case 8:
         return ((Iterable)input).iterator();
      case 9: {
         KeyValuePair pair = (KeyValuePair)input;
         StringBuilder builder = new StringBuilder();
         builder.append(pair.key);
         builder.append(": ");
         // For key "a" and value 1 the result is "a: 1".
         builder.append(pair.value);
         return builder.toString();
      }
      case 10:
         return (Target)input;
      case 11: {
         Playlist playlist = (Playlist)input;
         // The playlist's state is checked before its items are read.
         playlist.verifyState();
         // Lists.transform gives a lazy view. copyOf reads each node's value once, so later list
         // changes don't reach the result.
         return ImmutableList.copyOf(Lists.transform(playlist.state.items, new MappingFunction(27)));
      }
      case 12:
         return ((Map.Entry)input).getValue();
      case 13:
         return ((Range)input).upperEndpoint();
      case 14:
         return ((Range)input).lowerEndpoint();
      case 15:
         return ((Map.Entry)input).getKey();
      case 16:
         return LanguageModelResponse.create((String)input);
      case 17:
         return MediaType.create("a", "b").withParameter("c", (String)input).toString().substring(7);
      case 18:
         return ImmutableMultiset.copyOf((Collection)input);
      case 19:
         return ((TimedItem)input).time;
      case 20:
         return ((TimedItem)input).value;
      case 21:
         // Same as mode 11, but without the state check.
         return ImmutableList.copyOf(Lists.transform(((Holder)input).getState().items, new MappingFunction(27)));
      case 22:
         return (Target)input;
      case 23:
         // A null input throws NullPointerException when it is unboxed.
         return Duration.ofMillis((Long)input);
      case 24:
         // The value must implement Comparable or the cast throws ClassCastException.
         return (Comparable)((Map.Entry)input).getValue();
      case 25:
         return ImmutableList.of(((IndexedItem)input).index);
      case 26:
         // Returns a read-only view, so later changes to the wrapped map still show through it.
         return Collections.unmodifiableMap((Map)input);
      case 27:
         return ((Node)input).value;
      default:
         return ((Map)input).keySet().iterator();
      }
   }

   public MappingFunction(int mode) {
      this.mode = mode;
   }
}
