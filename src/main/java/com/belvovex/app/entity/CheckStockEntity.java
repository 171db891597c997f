/*
 * Holds one stock value as text, with a plain getter and setter.
 */
package com.belvovex.app.entity;

public class CheckStockEntity {

	private String stock;

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
