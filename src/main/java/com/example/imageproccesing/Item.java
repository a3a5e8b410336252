/*
 * Has no methods; subclasses and same-package code read and write the two protected fields
 * directly.
 */
package com.example.imageproccesing;

/**
 * Base of the chooser entries: an id and a title, set by the subclass.
 */
public class Item {
	protected int mId;
	protected String mTitle;
}
