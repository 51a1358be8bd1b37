package com.evrovan.game.standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Small PNG images for the pictures the stand-in serves: solid colours (icons, banners) and captchas.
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
        return encode(image);
    }

    /** A picture captcha: its text in white on blue, for the player to read and type. */
    static BackendStandIn.Raw captcha(String text) throws IOException {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x3F51B5));
        graphics.fillRect(0, 0, 64, 24);
        graphics.setColor(Color.WHITE);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        graphics.drawString(text, 6, 19);
        graphics.dispose();
        return encode(image);
    }

    private static BackendStandIn.Raw encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendStandIn.Raw(200, "image/png", out.toByteArray());
    }
}
