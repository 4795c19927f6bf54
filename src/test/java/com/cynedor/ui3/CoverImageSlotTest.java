package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

import com.cynedor.database.AlbumObject;

/**
 * The cover slots of the image list (ImagePanel): a record without a cover shows the
 * placeholder; a cover pasted into that slot (the slot's icon gets the image) is a cover and is
 * stored on save; a slot cleared back to the placeholder image holds no cover.
 */
public class CoverImageSlotTest {

	@Test
	public void coverPastedIntoAnEmptySlotIsStoredAndStaysInThatSlot() {
		AlbumObject album = new AlbumObject();
		ImageIcon slot = album.getImage1(); // loadImages: the slot of a record without a cover
		assertFalse(MediaObject.isMediaImage(slot));

		slot.setImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)); // pasteImage
		assertTrue(MediaObject.isMediaImage(slot));
		album.setImage1(slot.getImage()); // saveChangedImages
		assertNotNull(album.getImage1Data(false));

		// another record's empty slot still shows the placeholder
		assertFalse(MediaObject.isMediaImage(new AlbumObject().getImage1()));
	}

	@Test
	public void slotClearedToThePlaceholderHoldsNoCover() {
		// clearImage / restore show a new icon of the image given by setImage2
		assertFalse(MediaObject.isMediaImage(new ImageIcon(MediaObject.getSmallDefaultImage().getImage())));
		assertFalse(MediaObject.isMediaImage(new ImageIcon(MediaObject.getLargeDefaultImage().getImage())));
	}
}
