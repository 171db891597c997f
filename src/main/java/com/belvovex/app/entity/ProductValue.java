/*
 * Holds a product's price data (a cash price, seven installment amounts, a discount, promotion
 * text, a price list, miles and points) and moves it between Android components as a Parcelable.
 * writeToParcel writes the sixteen fields in a fixed sequence. The Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The no-argument constructor leaves every
 * field at its default, to be filled through the setters.
 */
package com.belvovex.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductValue implements Parcelable{
	private String productCode;
	private String pricingConcept;
	/**
	 * A primitive, so an unset price reads back as 0.0 rather than null.
	 */
	private double cashPrice;
	private double installments1;
	private double installments2;
	private double installments3;
	private double installments4;
	private double installments5;
	private double installments6;
	private double installments7;
	private int discount;
	private String promotionType;
	private String message;
	private String priceList;
	private int miles;
	private String points;
	
	public int getDiscount() {
		return discount;
	}
	
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	
	public String getPromotionType() {
		return promotionType;
	}
	
	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getPriceList() {
		return priceList;
	}
	
	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}
	
	public String getProductCode() {
		return productCode;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	public String getPricingConcept() {
		return pricingConcept;
	}
	
	public void setPricingConcept(String pricingConcept) {
		this.pricingConcept = pricingConcept;
	}
	
	/**
	 * Returns a Double boxed from the primitive field, so the result is never null.
	 */
	public Double getCashPrice() {
		return cashPrice;
	}
	
	public void setCashPrice(double cashPrice) {
		this.cashPrice = cashPrice;
	}
	
	public double getInstallments1() {
		return installments1;
	}
	
	public void setInstallments1(double installments1) {
		this.installments1 = installments1;
	}
	
	public double getInstallments3() {
		return installments3;
	}
	
	public void setInstallments3(double installments3) {
		this.installments3 = installments3;
	}
	
	/**
	 * Boxes the primitive field, so an unset value comes back as 0, never null.
	 */
	public Integer getMiles() {
		return miles;
	}
	
	/**
	 * Passing null throws NullPointerException when the Integer is unboxed into the primitive
	 * field.
	 */
	public void setMiles(Integer miles) {
		this.miles = miles;
	}
	
	public String getPoints() {
		return points;
	}
	
	public void setPoints(String points) {
		this.points = points;
	}

	/**
	 * Zero declares that the parcel carries no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public double getInstallments2() {
		return installments2;
	}
	
	public double getInstallments4() {
		return installments4;
	}
	
	public double getInstallments5() {
		return installments5;
	}
	
	public double getInstallments6() {
		return installments6;
	}
	
	public double getInstallments7() {
		return installments7;
	}
	
	public void setInstallments2(double installments2) {
		this.installments2 = installments2;
	}
	
	public void setInstallments4(double installments4) {
		this.installments4 = installments4;
	}
	
	public void setInstallments5(double installments5) {
		this.installments5 = installments5;
	}
	
	public void setInstallments6(double installments6) {
		this.installments6 = installments6;
	}
	
	public void setInstallments7(double installments7) {
		this.installments7 = installments7;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
	 * names, so adding, removing or reordering a field on one side only shifts every later read;
	 * swapping discount and miles on one side would load each into the other.
	 */
	public ProductValue(Parcel in){
		productCode = in.readString();
		pricingConcept = in.readString();
		cashPrice = in.readDouble();
		installments1 = in.readDouble();
		installments2 = in.readDouble();
		installments3 = in.readDouble();
		installments4 = in.readDouble();
		installments5 = in.readDouble();
		installments6 = in.readDouble();
		installments7 = in.readDouble();
		discount = in.readInt();
		promotionType = in.readString();
		message = in.readString();
		priceList = in.readString();
		miles = in.readInt();
		points = in.readString();		
	}
	
	public ProductValue(){
		
	}
	@Override
	public void writeToParcel(Parcel container, int arg1) {
		container.writeString(productCode);
		container.writeString(pricingConcept);
		container.writeDouble(cashPrice);
		container.writeDouble(installments1);
		container.writeDouble(installments2);
		container.writeDouble(installments3);
		container.writeDouble(installments4);
		container.writeDouble(installments5);
		container.writeDouble(installments6);
		container.writeDouble(installments7);
		container.writeInt(discount);
		container.writeString(promotionType);
		container.writeString(message);
		container.writeString(priceList);
		container.writeInt(miles);
		container.writeString(points);
		
	}

	 /**
	  * Android finds this creator through the static field named CREATOR, so the name and its
	  * public static final modifiers must stay.
	  */
	 public static final Parcelable.Creator<ProductValue> CREATOR = new Parcelable.Creator<ProductValue>() {

		@Override
		public ProductValue createFromParcel(Parcel source) {
			return new ProductValue(source);
		}

		@Override
		public ProductValue[] newArray(int size) {
			return new ProductValue[size];
		}
	};
}
