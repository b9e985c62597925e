/*
 * Part of the shop back-end stand-in: the images the app asks for come back as small solid
 * placeholder PNGs, a colour per path so that different goods look different.
 */
package shopstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

class Placeholder {
	static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor(new Random(path.hashCode()).nextFloat(), 0.5f, 0.9f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
