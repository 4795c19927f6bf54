package com.idautomation.linear.encoder;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.idautomation.linear.BarCode;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The label printers write a barcode image file that reads back as the code they passed. */
public class BarCodeEncoderTest {

	@Test
	public void writesAnImageThatReadsBackAsTheCode() throws Exception {
		// as ui3/CatalogItem builds it and the label printers lay it out
		BarCode barCode = new BarCode();
		barCode.setSymbologyID(13);
		barCode.setDataToEncode("Vol. 12/b");
		barCode.setTopMarginCM(0.2);
		barCode.setLeftMarginCM(0.0);
		barCode.setTextMarginCM(0.1);
		File file = File.createTempFile("barcode", ".png");
		file.deleteOnExit();

		new barCodeEncoder(barCode, "png", file.getAbsolutePath());

		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(file))));
		Result result = new MultiFormatReader().decode(bitmap);
		assertEquals("Vol. 12/b", result.getText());
		assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
	}
}
