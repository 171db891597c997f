/*
 * Holds a product category's name, numeric code and product list. They are filled through the
 * three-argument constructor or the setters. The list reference is stored and returned as given,
 * so callers share the same list object.
 */
package com.belvovex.app.entity;

import java.util.List;

public class ProductCategory {

	private String name;
	private long code;
	private List<Product> productList;

	public ProductCategory() {
	}

	public ProductCategory(String name, long code, List<Product> productList) {
		this.name = name;
		this.code = code;
		this.productList = productList;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
}
