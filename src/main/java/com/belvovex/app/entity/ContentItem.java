/*
 * News item that holds its texts, a date string, a section, HTML, context image maps and a main
 * bitmap. getFechaOrder turns the date string into an integer that sorts chronologically, and it
 * accepts both day-first and year-first forms.
 */
package com.belvovex.app.entity;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A news item. fecha is shown as is ("dd/MM/yyyy"); getFechaOrder turns it into yyyyMMdd to sort by date.
 */
public class ContentItem {

	private int id;
	private String titulo;
	private String imagen;
	private String desc_breve;
	private String desc_amplia;
	private String fecha;
	private String seccion;
	private String html;
	/**
	 * Starts as an empty list, so images can be added without a null check until a setter replaces
	 * it.
	 */
	private ArrayList<HashMap<String, String>> contextImages = new ArrayList<HashMap<String, String>>();
	private Bitmap mainImage;

	/**
	 * The context is accepted but not kept, so every field starts unset.
	 */
	public ContentItem(Context context) {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getDesc_breve() {
		return desc_breve;
	}

	public void setDesc_breve(String desc_breve) {
		this.desc_breve = desc_breve;
	}

	public String getDesc_amplia() {
		return desc_amplia;
	}

	public void setDesc_amplia(String desc_amplia) {
		this.desc_amplia = desc_amplia;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public int getFechaOrder() {
		// A missing date maps to 0, which sorts before any real date.
		if (fecha == null) {
			return 0;
		}
		// Splits on runs of non-digits, so slashes, dashes or spaces all separate the parts; for
		// example "12/6/1234" gives the parts 12, 6 and 1234.
		String[] parts = fecha.trim().split("\\D+");
		// With fewer than three numeric parts, such as a month and a year only, the value is also
		// 0.
		if (parts.length < 3) {
			return 0;
		}
		// A four-digit first part means year-first order, so the parts are read as year, month,
		// day.
		if (parts[0].length() == 4) {
			return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
		}
		// Day-first form: "12/6/1234" gives 1234*10000 + 6*100 + 12 = 12340612, so a larger number
		// is a later date.
		return Integer.parseInt(parts[2]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[0]);
	}

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public ArrayList<HashMap<String, String>> getContextImages() {
		return contextImages;
	}

	public void setContextImages(ArrayList<HashMap<String, String>> contextImages) {
		this.contextImages = contextImages;
	}

	public void setMainImage(Bitmap mainImage) {
		this.mainImage = mainImage;
	}
}
