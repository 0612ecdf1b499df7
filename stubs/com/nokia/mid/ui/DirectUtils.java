/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui) under MicroEmulator, which does not
 * ship it: ARGB 4444 pixels are drawn to and read from the MIDP Graphics through MicroEmulator's
 * images, and createImage gives a mutable image that keeps its alpha.
 */
package com.nokia.mid.ui;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                boolean flipX = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean flipY = (manipulation & FLIP_VERTICAL) != 0;
                if ((manipulation & 0x1FF) == ROTATE_180) {
                    flipX = !flipX;
                    flipY = !flipY;
                }
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int c = (p >> 12 & 15) * 0x11000000 | (p >> 8 & 15) * 0x110000
                                | (p >> 4 & 15) * 0x1100 | (p & 15) * 0x11;
                        if (!transparency) {
                            c |= 0xFF000000;
                        }
                        argb[(flipY ? height - 1 - row : row) * width + (flipX ? width - 1 - col : col)] = c;
                    }
                }
                // Drawn as an image, so pixels off the target are clipped as drawImage clips them.
                g.drawImage(Image.createRGBImage(argb, width, height, true), x, y,
                        Graphics.TOP | Graphics.LEFT);
            }

            public void getPixels(short[] pixels, int offset, int scanlength, int x, int y,
                    int width, int height, int format) {
                int[] argb = new int[width * height];
                ((DisplayGraphics) g).getImage().getRGB(argb, 0, width, x + g.getTranslateX(),
                        y + g.getTranslateY(), width, height);
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int c = argb[row * width + col];
                        pixels[offset + row * scanlength + col] = (short) (c >>> 16 & 0xF000
                                | c >>> 12 & 0x0F00 | c >>> 8 & 0x00F0 | c >>> 4 & 0x000F);
                    }
                }
            }
        };
    }

    public static Image createImage(int width, int height, int argb) {
        return new ArgbImage(width, height, argb);
    }

    /**
     * MicroEmulator's mutable images are opaque; this one is backed by an ARGB image, so what is
     * left undrawn stays transparent.
     */
    private static class ArgbImage extends J2SEMutableImage {

        private final BufferedImage argbImage;

        ArgbImage(int width, int height, int argb) {
            super(width, height);
            argbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    argbImage.setRGB(x, y, argb);
                }
            }
        }

        public java.awt.Image getImage() {
            return argbImage;
        }

        public Graphics getGraphics() {
            return new J2SEDisplayGraphics(argbImage.createGraphics(), this);
        }

        public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
                int height) {
            argbImage.getRGB(x, y, width, height, rgbData, offset, scanlength);
        }
    }
}
