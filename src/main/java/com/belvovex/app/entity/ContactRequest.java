package com.belvovex.app.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A contact request of the history: when it was made and whether it was sent.
 */
public class ContactRequest {

	private Date date;
	private boolean sent;

	public String getDate() {
		// Needs setDate first, because a null date cannot be formatted. The output uses the
		// device's default time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}
}
