package com.belvovex.app.ws.recipes;

/**
 * One item of a recipes web-service list: an id with its name (and plural name, for measurement
 * units), or a related recipe with its code, name and image.
 */
public class jsonResponseItem {

	/**
	 * Which fields are set depends on the list. Either id and name (with the plural for units), or
	 * the recipe's code, name and image. The rest stay null.
	 */
	private String id;
	private String name;
	private String pluralName;
	private String recipeCode;
	private String recipeImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPluralName() {
		return pluralName;
	}

	public void setPluralName(String pluralName) {
		this.pluralName = pluralName;
	}

	public String getRecipeCode() {
		return recipeCode;
	}

	public void setRecipeCode(String recipeCode) {
		this.recipeCode = recipeCode;
	}

	public String getRecipeImage() {
		return recipeImage;
	}

	public void setRecipeImage(String recipeImage) {
		this.recipeImage = recipeImage;
	}
}
