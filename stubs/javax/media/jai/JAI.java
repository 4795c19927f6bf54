/*
 * Stand-in for javax.media.jai.JAI of Java Advanced Imaging (JAI), which neither Maven Central
 * (it lists the name without the jar) nor Debian serves. It is a stand-in, written from its
 * callers (002 ui2/ImagePanel, 001 ui2/ClipboardImageLabel), which read an image file through
 * it when ImageIO.read throws CMMException. It knows the one operation they ask for: decoding
 * the image from the stream that is the first parameter. The callers' operation name is
 * hidden text, so the name is not looked at.
 */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;

public class JAI {

    public static RenderedOp create(String opName, ParameterBlock args) {
        return new RenderedOp(args);
    }
}
