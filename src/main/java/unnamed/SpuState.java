package unnamed;

import android.graphics.Rect;

import java.util.Arrays;

/** The state of a VobSub subpicture: palette and plane from the IDX text, colors, area and field offsets from the packet. */
public final class SpuState {
    public int[] palette;
    public int planeWidth;
    public int planeHeight;
    public boolean hasPlane;
    public boolean hasColors;
    public Rect boundingBox;
    public int evenFieldOffset = -1;
    public int oddFieldOffset = -1;
    public final int[] colors = new int[4];

    public static int paletteColor(int index, int[] palette) {
        return index < palette.length ? palette[index] : palette[0];
    }

    public static int applyAlpha(int color, int alpha) {
        return (color & 0xFFFFFF) | (alpha * 17) << 24;
    }

    // run-length decodes one interlaced field: codes of 4, 8, 12 or 16 bits hold a run and a color index; run 0 fills the row
    public void decodeField(BitReader bits, boolean even, Rect area, int[] pixels) {
        int width = area.width();
        for (int y = even ? 0 : 1; y < area.height(); y += 2) {
            int x = 0;
            while (x < width) {
                int code = bits.readBits(4);
                for (int bound = 0x4; code < bound && bound <= 0x40; bound <<= 2) {
                    code = code << 4 | bits.readBits(4);
                }
                int end = code >> 2 == 0 ? width : Math.min(width, x + (code >> 2));
                Arrays.fill(pixels, y * width + x, y * width + end, colors[code & 3]);
                x = end;
            }
            bits.byteAlign();
        }
    }
}
