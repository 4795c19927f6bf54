package com.cynedor.ui3;

import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.LibraryDatabase;
import com.idautomation.linear.BarCode;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Base of the catalogue records (albums, books, videos): the row key, the fields the three
 * kinds of record share, the loan of the item and its cover images.
 * <p>
 * The names of the columns behind the fields were kept in the string table of each record
 * class, which is lost; the members that need them ({@link #createInsertStmt()},
 * {@link #createUpdateStmt()}, {@link #createImageUpdateStmt()}) report that with an
 * SQLException, and the column values by name only hold what was set by name.
 */
public abstract class MediaObject extends DatabaseObject {

	private static ImageIcon smallDefaultImage;
	private static ImageIcon largeDefaultImage;

	protected long rowKey = -1;
	protected String title;
	protected String altTitle;
	protected String barcode;
	protected String upc;
	protected String lccn;
	protected String dewey;
	protected String callNumber;
	protected String userNumber;
	protected String keywords;
	protected String shortProductInfo;
	protected String myComments;
	protected String currencySymbol;
	protected String mediaURL;
	protected String externalID;
	protected String asin;
	protected String weight;
	protected String source;
	protected String[] user = new String[10];

	protected long typeID = -1;
	protected long formatID = -1;
	protected long seriesID = -1;
	protected long soundID = -1;
	protected long languageID = -1;
	protected long myRatingID = -1;
	protected long conditionID = -1;
	protected long coverConditionID = -1;
	protected long category1ID = -1;
	protected long category2ID = -1;
	protected long category3ID = -1;
	protected long locationID = -1;
	protected long sourceID = -1;
	protected long purchasePlaceID = -1;
	protected long ownerID = -1;
	protected long statusID = -1;
	protected long composerID = -1;
	protected long editorID = -1;
	protected long authorID = -1;
	protected long publicationPlaceID = -1;

	protected int copies;
	protected int runningTime;
	protected int playedCount;
	protected int inventory;
	protected int newCount;
	protected int usedCount;
	protected int collectibleCount;
	protected int salesRank;
	protected int loanCount;
	protected int thumbImageCount;
	protected int fullImageCount;
	protected int resultCount;

	protected double purchasePrice;
	protected double listPrice;
	protected double itemValue;
	protected double salePrice;
	protected double newPrice;
	protected double usedPrice;
	protected double collectiblePrice;

	protected boolean favorite;
	protected boolean outOfPrint;
	protected boolean inLastBatch;
	protected boolean buyerWaiting;
	protected boolean scraperInput;

	protected Date releaseDate;
	protected Date copyrightDate;
	protected Date lastPlayedDate;
	protected Date dateEntered;
	protected Date dateUpdated;
	protected Date purchaseDate;
	protected Date valuationDate;
	protected Date saleDate;
	protected Date loanDate;

	protected long loanKey = -1;
	protected long loanBorrower = -1;
	protected String loanBorrowerEMail;
	protected String loanBorrowerPhone;
	protected String loanBorrowerID;
	protected Date loanOutDate;
	protected Date loanDueDate;

	/** Small images (index 0 to 3) and large images, as stored in the database. */
	protected byte[][] imageData = new byte[4][];
	protected byte[][] largeImageData = new byte[4][];

	/** Column values set by column name. */
	protected Hashtable columnValues = new Hashtable();

	public MediaObject() {
		super();
	}

	/** @return the title and the main contributor (artist, author) of the item */
	public abstract String[] getTitleAndContributor();

	/*
	 * Row key
	 */

	public long getRowKey() {
		return rowKey;
	}

	public String getRowKeyStr() {
		return "" + rowKey;
	}

	public void setRowKey(long rowKey) {
		this.rowKey = rowKey;
	}

	/*
	 * Fields shared by albums, books and videos
	 */

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAltTitle(String altTitle) {
		this.altTitle = altTitle;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getUPC() {
		return upc;
	}

	public void setUPC(String upc) {
		this.upc = upc;
	}

	public void setLCCN(String lccn) {
		this.lccn = lccn;
	}

	public void setDewey(String dewey) {
		this.dewey = dewey;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setShortProductInfo(String shortProductInfo) {
		this.shortProductInfo = shortProductInfo;
	}

	public void setMyComments(String myComments) {
		this.myComments = myComments;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	public String getExternalID() {
		return externalID;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public String getASIN() {
		return asin;
	}

	public void setASIN(String asin) {
		this.asin = asin;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/** @return the name of the source a lookup script read the record from */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSource(long id) {
		this.sourceID = id;
	}

	public void setScraperInput(boolean scraperInput) {
		this.scraperInput = scraperInput;
	}

	public void setUser1(String value) {
		user[0] = value;
	}

	public void setUser2(String value) {
		user[1] = value;
	}

	public void setUser3(String value) {
		user[2] = value;
	}

	public void setUser4(String value) {
		user[3] = value;
	}

	public void setUser5(String value) {
		user[4] = value;
	}

	public void setUser6(String value) {
		user[5] = value;
	}

	public void setUser7(String value) {
		user[6] = value;
	}

	public void setUser8(String value) {
		user[7] = value;
	}

	public void setUser9(String value) {
		user[8] = value;
	}

	public void setUser10(String value) {
		user[9] = value;
	}

	public void setType(long id) {
		this.typeID = id;
	}

	public void setFormat(long id) {
		this.formatID = id;
	}

	public void setSeries(long id) {
		this.seriesID = id;
	}

	public void setSound(long id) {
		this.soundID = id;
	}

	public void setLanguage(long id) {
		this.languageID = id;
	}

	public void setMyRating(long id) {
		this.myRatingID = id;
	}

	public void setCondition(long id) {
		this.conditionID = id;
	}

	public void setCoverCondition(long id) {
		this.coverConditionID = id;
	}

	public void setCategory1(long id) {
		this.category1ID = id;
	}

	public void setCategory2(long id) {
		this.category2ID = id;
	}

	public void setCategory3(long id) {
		this.category3ID = id;
	}

	public void setLocation(long id) {
		this.locationID = id;
	}

	public void setPurchasePlace(long id) {
		this.purchasePlaceID = id;
	}

	public void setOwner(long id) {
		this.ownerID = id;
	}

	public void setStatus(long id) {
		this.statusID = id;
	}

	public void setComposer(long id) {
		this.composerID = id;
	}

	public void setEditor(long id) {
		this.editorID = id;
	}

	public void setAuthor(long id) {
		this.authorID = id;
	}

	public void setPublicationPlace(long id) {
		this.publicationPlaceID = id;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public void setRunningTime(int runningTime) {
		this.runningTime = runningTime;
	}

	public void setPlayedCount(int playedCount) {
		this.playedCount = playedCount;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public void setCollectibleCount(int collectibleCount) {
		this.collectibleCount = collectibleCount;
	}

	public void setSalesRank(int salesRank) {
		this.salesRank = salesRank;
	}

	/** @return the number of matches the lookup that produced this record found */
	public int getResultCount() {
		return resultCount;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public double getItemValue() {
		return itemValue;
	}

	public void setItemValue(double itemValue) {
		this.itemValue = itemValue;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public void setUsedPrice(double usedPrice) {
		this.usedPrice = usedPrice;
	}

	public void setCollectiblePrice(double collectiblePrice) {
		this.collectiblePrice = collectiblePrice;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setOutOfPrint(boolean outOfPrint) {
		this.outOfPrint = outOfPrint;
	}

	public void setInLastBatch(boolean inLastBatch) {
		this.inLastBatch = inLastBatch;
	}

	public void setBuyerWaiting(boolean buyerWaiting) {
		this.buyerWaiting = buyerWaiting;
	}

	/** @return the release year, or an empty string if the release date is not known */
	public String getReleaseYearStr() {
		if (releaseDate == null)
			return "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(releaseDate);
		return "" + calendar.get(Calendar.YEAR);
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setCopyrightDate(Date copyrightDate) {
		this.copyrightDate = copyrightDate;
	}

	public void setLastPlayedDate(Date lastPlayedDate) {
		this.lastPlayedDate = lastPlayedDate;
	}

	public void setDateEntered(Date dateEntered) {
		this.dateEntered = dateEntered;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setValuationDate(Date valuationDate) {
		this.valuationDate = valuationDate;
	}

	public void setSaleDate(Date saleDate) {
		this.saleDate = saleDate;
	}

	/** @return the title, cut at the first line break, for one-line lists and reports */
	public String getShortItemTitle() {
		if (title == null)
			return "";
		int end = title.indexOf('\n');
		return end == -1 ? title : title.substring(0, end);
	}

	/*
	 * Loans
	 */

	public int getLoanCount() {
		return loanCount;
	}

	public void setLoanCount(int loanCount) {
		this.loanCount = loanCount;
	}

	/** Sets the loan count as read from the database; a blank or non-numeric value is 0. */
	public void setLoanCount(String loanCount) {
		try {
			this.loanCount = loanCount == null ? 0 : Integer.parseInt(loanCount.trim());
		} catch (NumberFormatException e) {
			this.loanCount = 0;
		}
	}

	public void setLoanDate(Date loanDate) {
		this.loanDate = loanDate;
	}

	/** Sets the date of the last loan as read from the database (JDBC date escape form). */
	public void setLoanDate(String loanDate) {
		try {
			this.loanDate = loanDate == null ? null : java.sql.Date.valueOf(loanDate.trim());
		} catch (IllegalArgumentException e) {
			this.loanDate = null;
		}
	}

	public long getLoanKey() {
		return loanKey;
	}

	public void setLoanKey(long loanKey) {
		this.loanKey = loanKey;
	}

	public long getLoanBorrower() {
		return loanBorrower;
	}

	public void setLoanBorrower(long loanBorrower) {
		this.loanBorrower = loanBorrower;
	}

	public void setLoanBorrowerEMail(String loanBorrowerEMail) {
		this.loanBorrowerEMail = loanBorrowerEMail;
	}

	public void setLoanBorrowerPhone(String loanBorrowerPhone) {
		this.loanBorrowerPhone = loanBorrowerPhone;
	}

	public void setLoanBorrowerID(String loanBorrowerID) {
		this.loanBorrowerID = loanBorrowerID;
	}

	public void setLoanOutDate(Date loanOutDate) {
		this.loanOutDate = loanOutDate;
	}

	public Date getLoanDueDate() {
		return loanDueDate;
	}

	public void setLoanDueDate(Date loanDueDate) {
		this.loanDueDate = loanDueDate;
	}

	public String getLoanOutDateStr() {
		return formatDate(loanOutDate);
	}

	public String getLoanDueDateStr() {
		return formatDate(loanDueDate);
	}

	private static String formatDate(Date date) {
		if (date == null)
			return "";
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/*
	 * Column values by name
	 */

	/** @return the value set for the column by {@link #setColumnValue(String, String)}, or null */
	public Object getColumnValue(String column) {
		if (column == null)
			return null;
		return columnValues.get(column.toUpperCase());
	}

	/** Sets the value of a column; null clears it. */
	public void setColumnValue(String column, String value) {
		if (column == null)
			return;
		if (value == null)
			columnValues.remove(column.toUpperCase());
		else
			columnValues.put(column.toUpperCase(), value);
	}

	/** @return the value of the column as a sort key: text in lower case, other values as they are */
	public Object getColumnSortValue(String column) {
		Object value = getColumnValue(column);
		if (value instanceof String)
			return ((String) value).toLowerCase();
		return value;
	}

	/** @return the value of the column as text for printing, an empty string if it has none */
	public Object getFormattedColumnValue(String column) {
		Object value = getColumnValue(column);
		return value == null ? "" : value.toString();
	}

	/** @return an editor for the value of the column, or null if the record has none for it */
	public javax.swing.JComponent getColumnComponent(String column) {
		return null;
	}

	/*
	 * Statements
	 */

	/** @return the statement that inserts this record */
	public PreparedStatement createInsertStmt() throws SQLException {
		throw new SQLException("the insert statement of this record is not known");
	}

	/** @return the statement that updates this record */
	public PreparedStatement createUpdateStmt() throws SQLException {
		throw new SQLException("the update statement of this record is not known");
	}

	/** @return the statement that updates the images of this record */
	public PreparedStatement createImageUpdateStmt() throws SQLException {
		throw new SQLException("the image update statement of this record is not known");
	}

	/**
	 * Sets an image parameter of a statement; an absent image is set to SQL NULL.
	 *
	 * @param database the database the statement belongs to
	 * @param stmt     the statement
	 * @param index    the parameter index
	 * @param data     the image data, or null
	 */
	public static void setImageData(LibraryDatabase database, PreparedStatement stmt, int index, byte[] data)
			throws SQLException {
		if (data == null)
			stmt.setNull(index, Types.BINARY);
		else
			stmt.setBytes(index, data);
	}

	/*
	 * Images
	 */

	/** @return the placeholder shown where a record has no small image */
	public static ImageIcon getSmallDefaultImage() {
		if (smallDefaultImage == null)
			smallDefaultImage = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		return smallDefaultImage;
	}

	/** @return the placeholder shown where a record has no large image */
	public static ImageIcon getLargeDefaultImage() {
		if (largeDefaultImage == null)
			largeDefaultImage = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		return largeDefaultImage;
	}

	/** @return true if the icon shows an image of a record, false for none or a placeholder image */
	public static boolean isMediaImage(ImageIcon icon) {
		return icon != null && icon.getImage() != null && icon.getImage() != getSmallDefaultImage().getImage() && icon.getImage() != getLargeDefaultImage().getImage();
	}

	/** @return true if the record has at least one image */
	public boolean hasImage() {
		for (int i = 0; i < 4; i++) {
			if (imageData[i] != null || largeImageData[i] != null)
				return true;
		}
		return false;
	}

	public void setThumbImageCount(int thumbImageCount) {
		this.thumbImageCount = thumbImageCount;
	}

	public void setFullImageCount(int fullImageCount) {
		this.fullImageCount = fullImageCount;
	}

	/** @return the base file name for the exported image with the given number */
	public String getImageName(int index) {
		return getRowKeyStr() + "_" + index;
	}

	public byte[] getImage1Data(boolean load) {
		return imageData[0];
	}

	public byte[] getImage2Data(boolean load) {
		return imageData[1];
	}

	public byte[] getImage3Data(boolean load) {
		return imageData[2];
	}

	public byte[] getImage4Data(boolean load) {
		return imageData[3];
	}

	public byte[] getLargeImage1Data(boolean load) {
		return largeImageData[0];
	}

	public byte[] getLargeImage2Data(boolean load) {
		return largeImageData[1];
	}

	public byte[] getLargeImage3Data(boolean load) {
		return largeImageData[2];
	}

	public byte[] getLargeImage4Data(boolean load) {
		return largeImageData[3];
	}

	public void setImage1Data(byte[] data) {
		imageData[0] = data;
	}

	public void setImage2Data(byte[] data) {
		imageData[1] = data;
	}

	public void setLargeImage1Data(byte[] data) {
		largeImageData[0] = data;
	}

	public void setLargeImage2Data(byte[] data) {
		largeImageData[1] = data;
	}

	public ImageIcon getImage1() {
		return toIcon(imageData[0], getSmallDefaultImage());
	}

	public ImageIcon getImage2() {
		return toIcon(imageData[1], getSmallDefaultImage());
	}

	public ImageIcon getImage3() {
		return toIcon(imageData[2], getSmallDefaultImage());
	}

	public ImageIcon getImage4() {
		return toIcon(imageData[3], getSmallDefaultImage());
	}

	public ImageIcon getLargeImage1() {
		return toIcon(largeImageData[0], getLargeDefaultImage());
	}

	public ImageIcon getLargeImage2() {
		return toIcon(largeImageData[1], getLargeDefaultImage());
	}

	public ImageIcon getLargeImage3() {
		return toIcon(largeImageData[2], getLargeDefaultImage());
	}

	public ImageIcon getLargeImage4() {
		return toIcon(largeImageData[3], getLargeDefaultImage());
	}

	public void setImage1(Image image) {
		imageData[0] = toBytes(image);
	}

	public void setImage2(Image image) {
		imageData[1] = toBytes(image);
	}

	public void setImage3(Image image) {
		imageData[2] = toBytes(image);
	}

	public void setImage4(Image image) {
		imageData[3] = toBytes(image);
	}

	public void setLargeImage1(Image image) {
		largeImageData[0] = toBytes(image);
	}

	public void setLargeImage2(Image image) {
		largeImageData[1] = toBytes(image);
	}

	public void setLargeImage3(Image image) {
		largeImageData[2] = toBytes(image);
	}

	public void setLargeImage4(Image image) {
		largeImageData[3] = toBytes(image);
	}

	private static ImageIcon toIcon(byte[] data, ImageIcon placeholder) {
		placeholder = new ImageIcon(placeholder.getImage()); // a slot's own icon: a pasted image replaces only its image
		if (data == null)
			return placeholder;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			return image == null ? placeholder : new ImageIcon(image);
		} catch (IOException e) {
			return placeholder;
		}
	}

	/** @return the image as JPEG data, or null for none or a placeholder */
	private static byte[] toBytes(Image image) {
		if (image == null || image == getSmallDefaultImage().getImage() || image == getLargeDefaultImage().getImage())
			return null;
		ImageIcon icon = new ImageIcon(image);
		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
		if (width <= 0 || height <= 0)
			return null;
		BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		buffer.getGraphics().drawImage(icon.getImage(), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffer, "jpg", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	/*
	 * Printing
	 */

	/**
	 * @param mode 0 for the Dewey number (the printers cut it at its segment mark), 1 for the call
	 *             number (they stack its class letters, class number, cutter and date), 2 for the user number
	 * @return the text of the spine label
	 */
	public String getSpineLabelObject(int mode) {
		switch (mode) {
			case 0:
				return dewey;
			case 1:
				return callNumber;
			default:
				return userNumber;
		}
	}

	/**
	 * @param symbology the barcode symbology
	 * @return the barcode of the record, or null if it has none
	 */
	public BarCode getBarcodeObject(int symbology) {
		if (barcode == null || barcode.trim().length() == 0)
			return null;
		BarCode code = new BarCode();
		code.setSymbologyID(symbology);
		code.setDataToEncode(barcode.trim());
		return code;
	}

	/**
	 * Fills a label or tooltip template with the values of the record. The placeholder form of
	 * the templates is not in the code, so the template is returned as it is; no template (the
	 * printers' default when none is set) gives empty text, which the barcode labels measure.
	 */
	public String expandTemplate(String template) {
		return template == null ? "" : template;
	}

	/** @return the name of the record in a list exported for a mobile device: its short title */
	public String getMobileName() {
		return getShortItemTitle();
	}
}
