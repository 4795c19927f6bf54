/*
 * Stand-in for com.sun.media.jai.codec.FileSeekableStream of Java Advanced Imaging (JAI),
 * which neither Maven Central (it lists the name without the jar) nor Debian serves. It is a
 * stand-in, written from its callers (002 ui2/ImagePanel, 001 ui2/ClipboardImageLabel): a
 * stream on an image file, handed to JAI.create in a ParameterBlock.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSeekableStream extends FileInputStream {

    public FileSeekableStream(File file) throws IOException {
        super(file);
    }
}
