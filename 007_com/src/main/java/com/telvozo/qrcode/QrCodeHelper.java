/*
 * Turns an order into a QR code image: JsonHelperOrder builds the text payload, ZXing encodes it,
 * and the result is drawn into a BufferedImage that is also written as a PNG. There are two
 * rendering paths. One copies a pre-scaled BitMatrix pixel by pixel; the other draws each module
 * of a raw ByteMatrix as a slightly inset square and scales the whole shape. orderToImageQrCode
 * uses the first path.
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
     * Encodes the raw module grid at the given error-correction level, with one cell per module,
     * no quiet zone and no scaling.
     */
    private static ByteMatrix generateMatrix(String data, ErrorCorrectionLevel level) throws WriterException {
        QRCode qr = new QRCode();

        QRCodeWriter writer = new QRCodeWriter();
        Encoder.encode(data, level, qr);
        ByteMatrix matrix = qr.getMatrix();

        return matrix;
    }
    
    /**
     * ZXing scales the code to the requested size in pixels and adds its own quiet-zone margin, so
     * matrix cells map one-to-one onto image pixels.
     */
    private static BitMatrix generateMatrix(String data,int width, int height) throws WriterException {

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);

        return bitMatrix;
    }

    private static BufferedImage writeImage(String outputFileName, String imageFormat, BitMatrix matrix, int width, int height) {
        
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        
        int white = 0xFFFFFF;
        int black = 0x000000;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // BitMatrix.get takes x then y, so i runs across columns and j runs down rows.
                image.setRGB(i, j, (matrix.get(i, j) ? black : white));
            }
        }

        // A write failure is only printed, and the image is still returned to the caller.
        try {
            ImageIO.write(image, imageFormat, new File(outputFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return image;
    }

    private static BufferedImage writeImage(String outputFileName, String imageFormat, ByteMatrix matrix, int size) throws FileNotFoundException, IOException {
        BufferedImage im = null;
        Area area = new Area();
        // Each module is a 0.9-unit square inset by 0.05, which leaves a thin gap between
        // neighbouring modules once the area is filled.
        Area module = new Area(new Rectangle2D.Float(0.05f, 0.05f, 0.9f, 0.9f));
        final AffineTransform at = new AffineTransform();
        int width = matrix.getWidth();

        // Map the matrix to the image
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < width; j++) {
                // Rows are walked with i and columns with j. The module moves one unit right per
                // column and, after each row, back by width and down one, so its position always
                // tracks cell (j, i).
                if (matrix.get(j, i) == 1) {
                    area.add(module);
                }
                at.setToTranslation(1, 0);
                module.transform(at);
            }
            at.setToTranslation(-width, 1);
            module.transform(at);
        }

        // Scale the image
        double ratio = (double) size / (double) width;
        // Scales so that width + 8 units (the modules plus a four-module margin on each side) fill
        // size pixels; for example, width 25 and size 320 give 320/33, about 9.7 pixels per
        // module.
        double adjustment = (double) width / (double) (width + 8);
        ratio *= adjustment;

        // The translate is applied before the scale, so the 4-unit margin is scaled too, to about
        // 39 pixels in the example above.
        at.setToTranslation(4, 4);
        area.transform(at);
        at.setToScale(ratio, ratio);
        area.transform(at);

        im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) im.getGraphics();
        Color couleur1 = new Color(0x000000);
        g.setPaint(couleur1);
        g.setBackground((new Color(0xFFFFFF)));
        g.clearRect(0, 0, size, size);
        g.fill(area);

        // saving the QRCODE --------------------------------------------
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
     * When order is null, only the ticket id is encoded; otherwise the full order text is built
     * using source. Any failure is printed and null is returned.
     */
    public static BufferedImage orderToImageQrCode(TicketInfo order, String source, int id_ticket) {
        
        
        try{
            // get the data!
        
            String data = (order == null)? JsonHelperOrder.orderToText(id_ticket): JsonHelperOrder.orderToText(order, source);
            String imageFormat = "png";

            System.out.println("++++++++++ data : " + data);

            // The same file name is used on every call, so each new code overwrites the previous
            // file.
            String outputFileName = FileUtils.getTempDirectoryPath() + "qrcode-04." + imageFormat;
            int size = 320;
            ErrorCorrectionLevel level = ErrorCorrectionLevel.M;
            
            return writeImage(outputFileName, "png", generateMatrix(data,size,size), size, size);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }


}
