/*
 * Turns text into QR code images. Each public entry point builds a payload string and has ZXing's
 * QRCodeWriter render it into a 320 by 320 BitMatrix. The BitMatrix writeImage then paints each
 * cell black or white into a BufferedImage, saves it as a PNG in the temp directory and returns
 * it. All entry points write the same file name, so each call overwrites the previous image. Any
 * failure is printed and the entry point returns null.
 */
package com.telvozo.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

public class QrCodeHelper {

    /**
     * Encodes data at the given error-correction level with ZXing's Encoder and returns the raw
     * module grid, one cell per module with no quiet zone or scaling; writeImage treats a cell
     * value of 1 as a dark module.
     */
    private static ByteMatrix generateMatrix(String data, ErrorCorrectionLevel level)
            throws WriterException {
        QRCode qr = new QRCode();
        QRCodeWriter writer = new QRCodeWriter();

        qr = Encoder.encode(data, level);

        ByteMatrix matrix = qr.getMatrix();

        return matrix;
    }

    /**
     * QRCodeWriter scales the code itself to width by height pixels, including its margin, so each
     * matrix cell maps to exactly one image pixel.
     */
    private static BitMatrix generateMatrix(String data, int width, int height)
            throws WriterException {
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);

        return bitMatrix;
    }

    /**
     * The matrix must cover at least width by height, because get(i, j) is read for every pixel;
     * image type 1 is BufferedImage.TYPE_INT_RGB. A failed file write is only printed, and the
     * image is still returned to the caller.
     */
    private static BufferedImage writeImage(String outputFileName, String imageFormat,
            BitMatrix matrix, int width, int height) {

        BufferedImage image = new BufferedImage(width, height, 1);
        int white = 0xFFFFFF;
        int black = 0x000000;

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // i is the x column and j the y row; set bits become black pixels.
                image.setRGB(i, j, matrix.get(i, j) ? black : white);
            }
        }

        try {
            ImageIO.write(image, imageFormat, new File(outputFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Builds the code as vector shapes in module units, then scales them so the grid plus a
     * four-module border exactly fills a size by size image.
     */
    @SuppressWarnings("CallToThreadDumpStack")
    private static BufferedImage writeImage(String outputFileName, String imageFormat,
            ByteMatrix matrix, int size) throws FileNotFoundException, IOException {

        BufferedImage im = null;
        Area area = new Area();
        // One module is a unit cell shrunk by 0.05 on each side; this template is moved across the
        // grid instead of a new shape being created per cell.
        Area module = new Area(new Rectangle2D.Float(.05f, .05f, .9f, .9f));
        AffineTransform at = new AffineTransform();

        int width = matrix.getWidth();

        // i walks rows and j walks columns; the template moves one unit right after each cell, so
        // it sits at (j, i) whenever that cell is tested.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < width; j++) {
                if (matrix.get(j, i) == 1) {
                    area.add(module);
                }
                at.setToTranslation(1, 0);
                module.transform(at);
            }
            // After width steps to the right, this moves the template back to column 0 and one row
            // down.
            at.setToTranslation(-width, 1);
            module.transform(at);
        }
        // The scale fits width modules plus four on each side into size pixels. For example, with
        // width 21 and size 320: ratio = 320/21 * 21/29 = 320/29 ≈ 11.03, and 29 modules times
        // 11.03 give 320 pixels.
        double ratio = (double) size / width;
        double adjustment = width / (width + 8.0);
        ratio *= adjustment;

        // The offset is applied before scaling, so the four-module border becomes 4 * ratio
        // pixels.
        at.setToTranslation(4.0, 4.0);
        area.transform(at);
        at.setToScale(ratio, ratio);
        area.transform(at);

        im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) im.getGraphics();

        // Fills in black on a background cleared to white.
        Color couleur1 = new Color(0);
        g.setPaint(couleur1);
        g.setBackground(new Color(0x00FFFFFF));
        g.clearRect(0, 0, size, size);

        g.fill(area);
        
        File f = new File(outputFileName);
        f.setWritable(true);

        try {
            ImageIO.write(im, imageFormat, f);
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return im;
    }

    /**
     * Create qr_code from order object
     *
     *
     * @param order
     * @param source
     * @param id_ticket
     * @return
     */
    public static BufferedImage orderToImageQrCode(TicketInfo order, String source, int id_ticket) {
        // Stays null when anything fails, and the catch below then falls through to return it.
        BufferedImage image = null;

        try {
            // A null order encodes text built from id_ticket alone; otherwise the text comes from
            // the order and source.
            String data = (order == null) ? JsonHelperOrder.orderToText(id_ticket) : JsonHelperOrder.orderToText(order, source);
            String imageFormat = "png";
            System.out.println("++++++++++ data : " + data);
            // The file name is fixed, so concurrent or repeated calls share and overwrite one temp
            // file.
            String outputFileName = FileUtils.getTempDirectoryPath() + "qrcode-04." + imageFormat;
            // Side of the square image in pixels.
            int size = 320;

            ErrorCorrectionLevel level = ErrorCorrectionLevel.M;

            return writeImage(outputFileName, imageFormat, generateMatrix(data, size, size), size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }
    
    /**
     * Encodes web_site unchanged, following the same render-and-save path as the other entry
     * points.
     */
    public static BufferedImage siteTicketToImageQrCode(String web_site) {
        BufferedImage image = null;

        try {
            String data = web_site;
            String imageFormat = "png";
            String outputFileName = FileUtils.getTempDirectoryPath() + "qrcode-04." + imageFormat;
            int size = 320;

            return writeImage(outputFileName, imageFormat, generateMatrix(data, size, size), size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Create qr_code from string
     *
     *
     * @param data
     * @return
     */
    public static BufferedImage stringToImageQrCode(String data) {
        // Same path as orderToImageQrCode, but data is encoded exactly as passed.
        BufferedImage image = null;

        try {
            String imageFormat = "png";
            System.out.println("++++++++++ data : " + data);
            String outputFileName = FileUtils.getTempDirectoryPath() + "qrcode-04." + imageFormat;
            int size = 320;

            return writeImage(outputFileName, imageFormat, generateMatrix(data, size, size), size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

}
