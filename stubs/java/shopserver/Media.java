// Helper of the shop server stand-in (stands in for the shop's image and video hosting): the
// pictures and videos its URLs point at, made up from the name (a solid-colour PNG, a few KB of
// video bytes that nothing decodes).
package shopserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            int w = 120, h = 160;
            int[] px = new int[w * h];
            Arrays.fill(px, colour(n));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** the colour of a name: its hue from the name's hash */
    static int colour(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        return Color.HSBtoRGB(hue, 0.45f, 0.85f) & 0xffffff;
    }

    static byte[] mp4(String name) {
        byte[] b = new byte[4096];
        byte[] head = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, b, 0, head.length);
        int seed = name.hashCode();
        for (int i = head.length; i < b.length; i++) {
            seed = seed * 1103515245 + 12345;
            b[i] = (byte) (seed >>> 16);
        }
        return b;
    }
}
