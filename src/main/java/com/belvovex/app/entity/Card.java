/*
 * Card with an id, a name and its banks, all set at construction; getBanks returns the same list
 * object that was passed in.
 */
package com.belvovex.app.entity;

import java.util.ArrayList;

public class Card {

	private String id;
	private String name;
	private ArrayList<Bank> banks;

	public Card(String id, String name, ArrayList<Bank> banks) {
		this.id = id;
		this.name = name;
		this.banks = banks;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Bank> getBanks() {
		return banks;
	}
}
