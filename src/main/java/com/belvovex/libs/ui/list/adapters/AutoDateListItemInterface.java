/*
 * A dated header entry extended with the letter, subject, body, attachment, sender and URL texts
 * the adapters show.
 */
package com.belvovex.libs.ui.list.adapters;

public interface AutoDateListItemInterface extends AutoDateListHeaderItemInterface {
	public String getLetter();
	public String getSubject();
	public String getMessage();
	public String getAttachment();
	public String getRemitent();//Quien emite el mensaje
	public String getUrlValue();
}
