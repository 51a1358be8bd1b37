package com.evrovan.game.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Small solid-colour PNG images for the pictures the stand-in serves (captchas, icons, banners).
 */
final class Images {

    private Images() {
    }

    /** A 16x16 PNG of one RGB colour. */
    static BackendStandIn.Raw png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendStandIn.Raw(200, "image/png", out.toByteArray());
    }
}
