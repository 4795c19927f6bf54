/*
 * Stand-in for javax.media.jai.RenderedOp of Java Advanced Imaging (JAI), which neither Maven
 * Central (it lists the name without the jar) nor Debian serves. It is a stand-in, written
 * from its callers (002 ui2/ImagePanel, 001 ui2/ClipboardImageLabel): the image that
 * JAI.create makes of an image stream. The JDK's image reader decodes it into the colour
 * space the file names, which is not applied; the samples are then taken as plain sRGB (or
 * grey), so a broken embedded colour profile is left out.
 */
package javax.media.jai;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class RenderedOp {
    private final ParameterBlock args;

    RenderedOp(ParameterBlock args) {
        this.args = args;
    }

    /** Decodes the image from the stream (and closes it); null when no reader knows it. */
    public BufferedImage getAsBufferedImage() {
        try (InputStream source = (InputStream) args.getObjectParameter(0);
             ImageInputStream input = ImageIO.createImageInputStream(source)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                ImageReadParam param = reader.getDefaultReadParam();
                param.setDestinationType(reader.getRawImageType(0));
                BufferedImage image = reader.read(0, param);
                ColorModel model = image.getColorModel();
                if (!(model instanceof ComponentColorModel) || model.getColorSpace().isCS_sRGB()) {
                    return image;
                }
                ColorSpace plain = ColorSpace.getInstance(
                        model.getNumColorComponents() == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
                ColorModel plainModel = new ComponentColorModel(plain, model.hasAlpha(),
                        model.isAlphaPremultiplied(), model.getTransparency(), model.getTransferType());
                return new BufferedImage(plainModel, image.getRaster(), model.isAlphaPremultiplied(), null);
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
