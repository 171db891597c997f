/*
 * Holds a video's id, address, title, image address and category. The id, address and title have
 * getters and setters. The image address and category can only be set.
 */
package com.belvovex.app.entity;

public class Video {

	private String id;
	private String url;
	private String titulo;
	private String imageUrl;
	private String categoria;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
}
