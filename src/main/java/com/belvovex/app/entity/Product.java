/*
 * Catalogue product that can be marked as a favourite by its code and passed between screens as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Booleans travel as the ints 1 and 0, and the nested ProductValue travels as its own
 * Parcelable. CREATOR rebuilds single products and arrays from a parcel.
 */
package com.belvovex.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements FavoriteItem, Parcelable {

	private String code;
	private long type;
	private long category;
	private String categoryName;
	private String description;
	private String name;
	private String consumerMessage;
	private String salesforceMessage;
	private String fullDescription;
	private String group;
	private boolean promoFlag;
	private boolean limitedFlag;
	private boolean newFlag;
	private ProductValue productValue;
	private String complementFromProductCode;
	/**
	 * Not a constructor argument: it stays 0 until setPositionInArray is called, and it survives
	 * parceling.
	 */
	private int positionInArray;

	/**
	 * Empty constructor for building a product through setters.
	 */
	public Product() {
	}

	/**
	 * Sets every field except positionInArray, which keeps its default of 0.
	 */
	public Product(String code, long type, long category, String categoryName, String description, String name,
			String consumerMessage, String salesforceMessage, String fullDescription, String group,
			boolean promoFlag, boolean limitedFlag, boolean newFlag, ProductValue productValue,
			String complementFromProductCode) {
		this.code = code;
		this.type = type;
		this.category = category;
		this.categoryName = categoryName;
		this.description = description;
		this.name = name;
		this.consumerMessage = consumerMessage;
		this.salesforceMessage = salesforceMessage;
		this.fullDescription = fullDescription;
		this.group = group;
		this.promoFlag = promoFlag;
		this.limitedFlag = limitedFlag;
		this.newFlag = newFlag;
		this.productValue = productValue;
		this.complementFromProductCode = complementFromProductCode;
	}

	/**
	 * The read order must match writeToParcel field for field; one mismatch shifts every value
	 * read after it.
	 */
	public Product(Parcel in) {
		code = in.readString();
		type = in.readLong();
		category = in.readLong();
		categoryName = in.readString();
		description = in.readString();
		name = in.readString();
		consumerMessage = in.readString();
		salesforceMessage = in.readString();
		fullDescription = in.readString();
		group = in.readString();
		// Booleans come back from the ints written as 1 or 0, and any other int reads as false.
		promoFlag = in.readInt() == 1;
		limitedFlag = in.readInt() == 1;
		newFlag = in.readInt() == 1;
		// The ProductValue class loader lets the parcel build the nested object; a null written
		// there reads back as null.
		productValue = in.readParcelable(ProductValue.class.getClassLoader());
		complementFromProductCode = in.readString();
		positionInArray = in.readInt();
	}

	/**
	 * Favourites identify a product by its code.
	 */
	@Override
	public String getIdentifier() {
		return code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConsumerMessage() {
		return consumerMessage;
	}

	public void setConsumerMessage(String consumerMessage) {
		this.consumerMessage = consumerMessage;
	}

	public String getSalesforceMessage() {
		return salesforceMessage;
	}

	public void setSalesforceMessage(String salesforceMessage) {
		this.salesforceMessage = salesforceMessage;
	}

	public String getFullDescription() {
		return fullDescription;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean getPromoFlag() {
		return promoFlag;
	}

	public void setPromoFlag(boolean promoFlag) {
		this.promoFlag = promoFlag;
	}

	public boolean getLimitedFlag() {
		return limitedFlag;
	}

	public void setLimitedFlag(boolean limitedFlag) {
		this.limitedFlag = limitedFlag;
	}

	public boolean getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public ProductValue getProductValue() {
		return productValue;
	}

	public void setProductValue(ProductValue productValue) {
		this.productValue = productValue;
	}

	public String getComplementFromProductCode() {
		return complementFromProductCode;
	}

	public int getPositionInArray() {
		return positionInArray;
	}

	public void setPositionInArray(int positionInArray) {
		this.positionInArray = positionInArray;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the format the Parcel constructor reads; a new field must be added at the same
	 * point in both methods.
	 */
	@Override
	public void writeToParcel(Parcel container, int flags) {
		container.writeString(code);
		container.writeLong(type);
		container.writeLong(category);
		container.writeString(categoryName);
		container.writeString(description);
		container.writeString(name);
		container.writeString(consumerMessage);
		container.writeString(salesforceMessage);
		container.writeString(fullDescription);
		container.writeString(group);
		// Each boolean is written as an int, 1 for true and 0 for false.
		container.writeInt(promoFlag ? 1 : 0);
		container.writeInt(limitedFlag ? 1 : 0);
		container.writeInt(newFlag ? 1 : 0);
		// The write flags are passed on to the nested ProductValue.
		container.writeParcelable(productValue, flags);
		container.writeString(complementFromProductCode);
		container.writeInt(positionInArray);
	}

	/**
	 * Android looks for this static CREATOR field when it rebuilds Products, or arrays of them,
	 * from a parcel.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new Product[size];
		}
	};
}
